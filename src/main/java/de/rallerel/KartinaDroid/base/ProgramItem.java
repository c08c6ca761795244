package de.rallerel.KartinaDroid.base;

import android.text.Html;

import de.rallerel.KartinaDroid.AppUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramItem {

	private String category = "";
	private String text = "";
	private Channel group = null;
	private String owner = "";
	private String name = "";
	private String description = "";
	private String extra = "";
	private String period = "";
	private String thumb = "";
	private String image = "";
	private String link = "";
	private String summary = "";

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

	private void parseJson(JSONObject progInfo) {
		if(progInfo != null) {
			try {
				if(progInfo.has(keys[5])) {
					setOwner(progInfo.getString(keys[5]));
				}
				if(progInfo.has(keys[8])) {
					setName(progInfo.getString(keys[8]));
				}
				if(progInfo.has(keys[1])) {
					setDescription(progInfo.getString(keys[1]));
				}
				if(progInfo.has(keys[0])) {
					setText(progInfo.getString(keys[0]));
				}
				if(progInfo.has(keys[4])) {
					setExtra(progInfo.getString(keys[4]));
				}
				if(progInfo.has(keys[7])) {
					setLink(progInfo.getString(keys[7]));
				}
				if(progInfo.has(keys[6])) {
					setCategory(progInfo.getString(keys[6]));
				}
				if(progInfo.has(keys[3])) {
					setPeriod(progInfo.getString(keys[3]));
				}
				if(progInfo.has(keys[2])) {
					setThumb(progInfo.getString(keys[2]));
				}
				if(progInfo.has(keys[9])) {
					setSummary(progInfo.getString(keys[9]));
				}
			} catch (JSONException e) {
				/* Parse errors are ignored */
			}
		}
	}

	private void setCategory(String category) {
		this.category = category;
	}

	private void setDescription(String des) {
		this.description = Html.fromHtml(des).toString();
	}

	private void setSummary(String summ) {
		this.summary = summ;
	}

	private void setPeriod(String start) {
		this.period = start;
	}

	private void setThumb(String thumb) {
		this.thumb = thumb;
	}

	private void setOwner(String owner) {
		this.owner = owner;
	}

	private void setName(String name) {
		this.name = Html.fromHtml(name).toString();
	}

	private void setImage(String image) {
		this.image = image;
	}

	private void setExtra(String eo) {
		this.extra = eo;
	}

	private void setLink(String link) {
		this.link = link;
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

	public String getCategory() {
		return this.category;
	}

	public String getText() {
		return this.text;
	}

	public String getLink() {
		return this.link;
	}

	public String buildUrl() {
		return String.format(keys[10], AppUtils.getServerUrl(), this.extra);
	}

	public String getThumb() {
		return this.thumb;
	}

	public String getOwner() {
		return this.owner;
	}

	public String getImage() {
		return this.image;
	}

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
