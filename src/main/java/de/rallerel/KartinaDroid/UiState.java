/*
 * Holder for settings choices shared through one static instance: bitrates, caching, stream
 * servers, timeshift, timezone and archive names. Each setter stores its option list by reference,
 * together with the selected index, and sets a matching flag that nothing in this class resets.
 * Callers can therefore test the isXxxSet methods to see whether a group was ever filled.
 */
package de.rallerel.KartinaDroid;

import java.util.ArrayList;

public class UiState {
	/**
	 * Created lazily by the first getInstance call; every later call returns that same object.
	 */
	private static UiState instance = null;

	private ArrayList<String> cachingOptions = null;
	/**
	 * Indices start at -1, meaning nothing is selected until the matching setter runs; setters
	 * store the index as given, with no check against the list size.
	 */
	private int bitrateIndex = -1;

	private int cachingIndex = -1;

	private int streamServerIndex = -1;
	private int timeshiftIndex = -1;
	private String timezone = "";

	private ArrayList<String> bitrates = null;
	private boolean bitratesSet = false;

	private boolean timeshiftSet = false;

	private boolean streamServersSet = false;

	private boolean timezoneSet = false;

	private boolean cachingSet = false;

	private ArrayList<String> streamServerNames = null;
	private ArrayList<String> streamServerIds = null;

	private ArrayList<String> timeshiftOptions = null;
	
	private ArrayList<String> archiveNames = null;

	public static UiState getInstance() {
		if (instance == null)
			instance = new UiState();
		return instance;
	}

	public int getStreamServerIndex() {
		return streamServerIndex;
	}

	public void setTimezone(String value) {
		timezone = value;
		timezoneSet = true;
	}

	public void setBitrates(ArrayList<String> options, int selected) {
		bitrates = options;
		bitrateIndex = selected;
		bitratesSet = true;
	}

	/**
	 * Writes the search text into the timezone field, so getTimezone returns it and isTimezoneSet
	 * becomes true. This replaces any timezone set earlier, and there is no separate flag for the
	 * archive list.
	 */
	public void setArchiveSearch(ArrayList<String> lst, String search) {
		archiveNames = lst;
		timezone = search;
		timezoneSet = true;
	}

	/**
	 * Server names and ids are kept as two separate lists, and streamServerIndex is stored without
	 * checking it against either list's size.
	 */
	public void setStreamServers(ArrayList<String> names, ArrayList<String> ids,
			int selected) {
		streamServerNames = names;
		streamServerIds = ids;
		streamServerIndex = selected;
		streamServersSet = true;
	}

	public int getBitrateIndex() {
		return bitrateIndex;
	}

	public void setCachingOptions(ArrayList<String> options, int selected) {
		cachingOptions = options;
		cachingIndex = selected;
		cachingSet = true;
	}

	public ArrayList<String> getCachingOptions() {
		return cachingOptions;
	}

	public void setTimeshiftOptions(ArrayList<String> options, int selected) {
		timeshiftOptions = options;
		timeshiftIndex = selected;
		timeshiftSet = true;
	}

	public ArrayList<String> getArchiveNames() {
		return archiveNames;
	}
	
	public ArrayList<String> getBitrates() {
		return bitrates;
	}

	public boolean isTimeshiftSet() {
		return timeshiftSet;
	}

	public ArrayList<String> getStreamServerNames() {
		return streamServerNames;
	}

	public boolean isCachingSet() {
		return cachingSet;
	}

	public ArrayList<String> getStreamServerIds() {
		return streamServerIds;
	}

	public String getTimezone() {
		return timezone;
	}

	public int getCachingIndex() {
		return cachingIndex;
	}

	public boolean isTimezoneSet() {
		return timezoneSet;
	}

	public boolean isBitratesSet() {
		return bitratesSet;
	}

	public boolean isStreamServersSet() {
		return streamServersSet;
	}

	public int getTimeshiftIndex() {
		return timeshiftIndex;
	}

	public ArrayList<String> getTimeshiftOptions() {
		return timeshiftOptions;
	}
}
