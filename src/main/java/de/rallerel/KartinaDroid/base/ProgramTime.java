/*
 * Holds one time entry, an integer time and a label, either parsed from a JSONObject or filled
 * through setters. Parsing also sets an end time 10800 later than time. timestamp stays -1 until
 * setTimestamp is called, and neither constructor sets it otherwise.
 */
package de.rallerel.KartinaDroid.base;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramTime {

	private int endTime = 0;

	private String label = "";
	private int time = 0;
	private long timestamp = -1;

	/**
	 * Two key names for the JSON fields, built at class load by the two decode overloads: index 1
	 * for the time and index 0 for the label.
	 */
	private static final String[] keys = {
		decode(decode("")),
		decode(decode(""))};

	public ProgramTime(JSONObject obj) {
		try {
			if(obj.has(keys[1])) {
				time = obj.getInt(keys[1]);
				// The end time is derived only here, as time + 3*3600; time 1000 gives 11800.
				// setTime later does not move endTime, and setEndTime must be called separately.
				endTime = time + (3*3600);
			}
			if(obj.has(keys[0])) {
				label = obj.getString(keys[0]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the same values the field initializers already give.
	 */
	public ProgramTime() {
		label = "";
		time = 0;
		endTime = 0;
		timestamp = -1;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getLabel() {
		return label;
	}

	public int getTime() {
		return time;
	}
	
	/**
	 * XORs each character in place with a five-value key picked by position modulo 5 and returns
	 * the interned string.
	 */
	private static String decode(char[] buffer) {
		int size = buffer.length;
		for (int i = 0; size > i; i++) { 
			buffer[i] ^= 
					i % 5 == 0? 91 :
					i % 5 == 1? 118 :
					i % 5 == 2? 1 :
					i % 5 == 3? 26 :
					/* fallback */ 70;
		}
		return new String(buffer).intern();
	}
	
	/**
	 * Only a one-character input is pre-XORed with 0x46, which is also the value applied at
	 * position 4 by the other overload.
	 */
	private static char[] decode(String buffer) {
		char[] data = buffer.toCharArray();
		if(data.length == 1) {
			data[0] ^= 0x46;
		}
		return data;
	}

}
