/*
 * Holds one program or film listing parsed from a JSONObject, with an optional parent Channel set
 * afterwards through setGroup. parseJson reads each optional key from the static keys table
 * through private setters. Name and description are HTML-stripped, and the text is HTML-stripped
 * and then URL-decoded. getIconUrl builds a URL from the configured server URL and the stored icon
 * path.
 */
package de.rallerel.KartinaDroid.base;

import android.text.Html;

import de.rallerel.KartinaDroid.AppUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramItem {

	private String country = "";
	private String text = "";
	private Channel group = null;
	private String filmId = "";
	private String name = "";
	private String description = "";
	private String iconPath = "";
	private String period = "";
	private String thumb = "";
	private String image = "";
	private String year = "";
	private String summary = "";

	/**
	 * Key names for the JSON fields, with one more entry at index 10 that getIconUrl uses as a
	 * format pattern; all are built at class load by the two decode overloads.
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
	
	public ProgramItem(JSONObject obj) {
		parseJson(obj);
	}

	/**
	 * The text is stripped of HTML, then URL-decoded, so "a+b%20c" becomes "a b c". Malformed
	 * percent escapes throw IllegalArgumentException, which falls back to the stripped text
	 * without decoding; if that also fails, text keeps its previous value.
	 */
	private void setText(String text) {
		try {
			this.text = URLDecoder.decode(Html.fromHtml(text).toString());
		} catch (IllegalArgumentException e) {
			try {
				this.text = Html.fromHtml(text).toString();
			} catch(Exception ignored) {
				/* Nothing to do */
			}
		}
	}

	/**
	 * A null object leaves every field at its default. A JSONException is ignored silently, so the
	 * fields read before the failing key are kept.
	 */
	private void parseJson(JSONObject filmInfo) {
		if(filmInfo != null) {
			try {
				if(filmInfo.has(keys[5])) {
					setFilmId(filmInfo.getString(keys[5]));
				}
				if(filmInfo.has(keys[8])) {
					setName(filmInfo.getString(keys[8]));
				}
				if(filmInfo.has(keys[1])) {
					setDescription(filmInfo.getString(keys[1]));
				}
				if(filmInfo.has(keys[0])) {
					setText(filmInfo.getString(keys[0]));
				}
				if(filmInfo.has(keys[4])) {
					setIconPath(filmInfo.getString(keys[4]));
				}
				if(filmInfo.has(keys[7])) {
					setYear(filmInfo.getString(keys[7]));
				}
				if(filmInfo.has(keys[6])) {
					setCountry(filmInfo.getString(keys[6]));
				}
				if(filmInfo.has(keys[3])) {
					setPeriod(filmInfo.getString(keys[3]));
				}
				if(filmInfo.has(keys[2])) {
					setThumb(filmInfo.getString(keys[2]));
				}
				if(filmInfo.has(keys[9])) {
					setSummary(filmInfo.getString(keys[9]));
				}
			} catch (JSONException e) {
				/* Parse errors are ignored */
			}
		}
	}

	private void setCountry(String country) {
		this.country = country;
	}

	private void setDescription(String description) {
		this.description = Html.fromHtml(description).toString();
	}

	private void setSummary(String summary) {
		this.summary = summary;
	}

	private void setPeriod(String start) {
		this.period = start;
	}

	private void setThumb(String thumb) {
		this.thumb = thumb;
	}

	private void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	private void setName(String name) {
		this.name = Html.fromHtml(name).toString();
	}

	private void setImage(String image) {
		this.image = image;
	}

	private void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	private void setYear(String year) {
		this.year = year;
	}

	public String getName() {
		return this.name;
	}

	public void setGroup(Channel group) {
		this.group = group;
	}

	public String getPeriod() {
		return this.period;
	}

	public String getCountry() {
		return this.country;
	}

	public String getText() {
		return this.text;
	}

	public String getYear() {
		return this.year;
	}

	/**
	 * keys[10] is used as a format pattern that receives the server URL from AppUtils first and
	 * iconPath second.
	 */
	public String getIconUrl() {
		return String.format(keys[10], AppUtils.getServerUrl(), this.iconPath);
	}

	public String getThumb() {
		return this.thumb;
	}

	public String getFilmId() {
		return this.filmId;
	}

	public String getImage() {
		return this.image;
	}

	/**
	 * Null until setGroup is called; parsing never sets it.
	 */
	public Channel getGroup() {
		return this.group;
	}

	public String getSummary() {
		return summary;
	}

	public String getDescription() {
		return description;
	}
	
	private static String decode(char[] buffer) {
		int size = buffer.length;
		for (int i = 0; size > i; i++) { 
			buffer[i] ^= 
					i % 5 == 0? 10 :
					i % 5 == 1? 87 :
					i % 5 == 2? 26 :
					i % 5 == 3? 74 :
					/* fallback */ 58;
		}
		return new String(buffer).intern();
	}
	
	private static char[] decode(String buffer) {
		char[] data = buffer.toCharArray();
		if(data.length == 1) {
			data[0] ^= 0x3a;
		}
		return data;
	}
}
