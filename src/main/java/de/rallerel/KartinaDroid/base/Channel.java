/*
 * Holds one film-like record parsed from a JSONObject, together with its list of MediaInfo
 * entries. The constructor reads each optional field by a key from the static keys table, strips
 * HTML from the text fields and turns every object in the entries array into a MediaInfo. Fields
 * absent from the JSON stay as empty strings, and callers read them through plain getters.
 */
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
	private String length = "";
	private String title = "";
	private String actors = "";
	private String director = "";
	private String kinopoiskRating = "";
	private String subtitle = "";
	private ArrayList<MediaInfo> entries = new ArrayList<MediaInfo>();
	private String imdbRating = "";
	private String extraInfo = "";

	/**
	 * Key names for the JSON fields, built once at class load by the two decode overloads and read
	 * by index in the constructor in a different order than listed.
	 */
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

	/**
	 * Subtitle, title, director and actors pass through Html.fromHtml to drop markup and resolve
	 * entities; URLs, length, token and ratings are stored raw. A JSONException stops parsing at
	 * that field, keeping the fields read before it and leaving the rest empty; it is printed, not
	 * rethrown.
	 */
	public Channel(JSONObject filmInfo) {
		try {
			if(filmInfo.has(keys[3])) {
				this.logoUrl = filmInfo.getString(keys[3]);
			}
			if(filmInfo.has(keys[7])) {
				this.subtitle = Html.fromHtml(filmInfo.getString(keys[7])).toString();
			}
			if(filmInfo.has(keys[0])) {
				this.title = Html.fromHtml(filmInfo.getString(keys[0])).toString();
			}
			if(filmInfo.has(keys[2])) {
				this.length = filmInfo.getString(keys[2]);
			}
			if(filmInfo.has(keys[10])) {
				this.token = filmInfo.getString(keys[10]);
			}
			if(filmInfo.has(keys[1])) {
				this.director = Html.fromHtml(filmInfo.getString(keys[1])).toString();
			}
			if(filmInfo.has(keys[8])){
				this.actors = Html.fromHtml(filmInfo.getString(keys[8])).toString();
			}
			if(filmInfo.has(keys[5])){
				this.iconUrl = filmInfo.getString(keys[5]);
			}
			if(filmInfo.has(keys[4])){
				this.imdbRating = filmInfo.getString(keys[4]);
			}
			if(filmInfo.has(keys[9])){
				this.kinopoiskRating = filmInfo.getString(keys[9]);
			}
			if(filmInfo.has(keys[6])) {
				// Each element of the array must be an object; a non-object element throws and
				// ends parsing, keeping the entries added so far.
				final JSONArray entries = filmInfo.getJSONArray(keys[6]);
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

	public String getDirector() {
		return director;
	}

	public String getKinopoiskRating() {
		return kinopoiskRating;
	}
	
	/**
	 * Returns the internal list itself, so changes a caller makes to it show up in this Channel.
	 */
	public ArrayList<MediaInfo> getEntries() {
		return entries;
	}

	public String getLength() {
		return this.length;
	}

	public String getImdbRating() {
		return imdbRating;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getActors() {
		return actors;
	}
	
	/**
	 * XORs each character in place with a five-value key chosen by position modulo 5 and returns
	 * the interned result.
	 */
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
	
	
	/**
	 * Only a one-character input is pre-XORed with 0x34, the same value used at position 4 by the
	 * other overload.
	 */
	private static char[] decode(String buffer) {
		char[] data = buffer.toCharArray();
		if(data.length == 1) {
			data[0] ^= 0x34;
		}
		return data;
	}
}
