package de.rallerel.KartinaDroid.base;

import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel {

	private String iconUrl = "";
	private String logoUrl = "";
	private String token = "";
	private String index = "";
	private String title = "";
	private String shortName = "";
	private String caption = "";
	private String info = "";
	private String subtitle = "";
	private ArrayList<MediaInfo> entries = new ArrayList<MediaInfo>();
	private String archiveUrl = "";
	private String extraInfo = "";

	private static final String[] keys = {
		decode(decode("")),
		decode(decode("")),
		decode(decode("")),
		decode(decode("")),
		decode(decode("")),
		decode(decode("")),
		decode(decode("")),
		decode(decode("")),
		decode(decode("")),
		decode(decode("")),
		decode(decode("")),
		};

	public Channel(JSONObject chanInfo) {
		try {
			if(chanInfo.has(keys[3])) {
				this.logoUrl = chanInfo.getString(keys[3]);
			}
			if(chanInfo.has(keys[7])) {
				this.subtitle = Html.fromHtml(chanInfo.getString(keys[7])).toString();
			}
			if(chanInfo.has(keys[0])) {
				this.title = Html.fromHtml(chanInfo.getString(keys[0])).toString();
			}
			if(chanInfo.has(keys[2])) {
				this.index = chanInfo.getString(keys[2]);
			}
			if(chanInfo.has(keys[10])) {
				this.token = chanInfo.getString(keys[10]);
			}
			if(chanInfo.has(keys[1])) {
				this.caption = Html.fromHtml(chanInfo.getString(keys[1])).toString();
			}
			if(chanInfo.has(keys[8])){
				this.shortName = Html.fromHtml(chanInfo.getString(keys[8])).toString();
			}
			if(chanInfo.has(keys[5])){
				this.iconUrl = chanInfo.getString(keys[5]);
			}
			if(chanInfo.has(keys[4])){
				this.archiveUrl = chanInfo.getString(keys[4]);
			}
			if(chanInfo.has(keys[9])){
				this.info = chanInfo.getString(keys[9]);
			}
			if(chanInfo.has(keys[6])) {
				final JSONArray entries = chanInfo.getJSONArray(keys[6]);
				for(int i=0;i<entries.length();i++)
				{
					JSONObject entryObject = entries.getJSONObject(i);
					this.entries.add(new MediaInfo(entryObject));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addEntry(MediaInfo entry) {
		this.entries.add(entry);
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getCaption() {
		return caption;
	}

	public String getInfo() {
		return info;
	}
	
	public ArrayList<MediaInfo> getEntries() {
		return entries;
	}

	public String getIndex() {
		return this.index;
	}

	public String getArchiveUrl() {
		return archiveUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getShortName() {
		return shortName;
	}
	
	private static String decode(char[] buffer) {
		int size = buffer.length;
		for (int i = 0; size > i; i++) { 
			buffer[i] ^= 
					i % 5 == 0? 70 :
					i % 5 == 1? 54 :
					i % 5 == 2? 105 :
					i % 5 == 3? 119 :
					/* fallback */ 52;
		}
		return new String(buffer).intern();
	}
	
	
	private static char[] decode(String buffer) {
		char[] data = buffer.toCharArray();
		if(data.length == 1) {
			data[0] ^= 0x34;
		}
		return data;
	}
}
