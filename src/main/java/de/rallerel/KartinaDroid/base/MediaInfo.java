/*
 * Parses one media entry from a JSONObject into five string fields, each read only when its key is
 * present. Only the summary has HTML stripped; the name, detail, file id and extra field are
 * stored as received, and missing fields stay empty.
 */
package de.rallerel.KartinaDroid.base;

import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaInfo {

	private String summary = "";

	private String detail = "";

	private String name = "";

	private String fileId = "";

	private String extra = "";

	/**
	 * Key names for the JSON fields, built at class load by the two decode overloads and used by
	 * index in the constructor.
	 */
	private static final String[] keys = {
		decode(decode("")),
		decode(decode("")),
		decode(decode("")),
		decode(decode("")),
		decode(decode(""))};

	/**
	 * A JSONException is printed and ends parsing; fields already read are kept and the others
	 * stay empty.
	 */
	public MediaInfo(JSONObject obj) {
		try {
			if(obj.has(keys[0])) {
				name = obj.getString(keys[0]);
			}
			if(obj.has(keys[3])) {
				summary = Html.fromHtml(obj.getString(keys[3])).toString();
			}
			if(obj.has(keys[4])) {
				detail = obj.getString(keys[4]);
			}
			if(obj.has(keys[2])) {
				fileId = obj.getString(keys[2]);
			}
			if(obj.has(keys[1])) {
				extra = obj.getString(keys[1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getDetail() {
		return detail;
	}

	/**
	 * Stores the text as given, without the HTML stripping the constructor applies.
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getFileId() {
		return fileId;
	}

	public String getName() {
		return name;
	}

	public String getExtra() {
		return extra;
	}

	public String getSummary() {
		return summary;
	}
	
	/**
	 * XORs each character in place with a key that repeats every five positions, then interns the
	 * result.
	 */
	private static String decode(char[] chars) {
		int size = chars.length;
		for (int i = 0; size > i; i++) { 
			chars[i] ^= 
					i % 5 == 0? 61 :
					i % 5 == 1? 21 :
					i % 5 == 2? 125 :
					i % 5 == 3? 18 :
					/* fallback */ 76;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Only a one-character input is first XORed with 0x4c, matching the value at position 4 in the
	 * other overload.
	 */
	private static char[] decode(String buffer) {
		char[] data = buffer.toCharArray();
		if(data.length == 1) {
			data[0] ^= 0x4c;
		}
		return data;
	}

}
