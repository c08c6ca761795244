package de.rallerel.KartinaDroid;

import java.util.ArrayList;

public class UiState {
	private static UiState instance = null;

	private ArrayList<String> cachingOptions = null;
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

	public int getGenreIndex() {
		return streamServerIndex;
	}

	public void setSearchText(String value) {
		timezone = value;
		timezoneSet = true;
	}

	public void setPrograms(ArrayList<String> options, int selected) {
		bitrates = options;
		bitrateIndex = selected;
		bitratesSet = true;
	}

	public void setArchiveSearch(ArrayList<String> lst, String search) {
		archiveNames = lst;
		timezone = search;
		timezoneSet = true;
	}

	public void setGenres(ArrayList<String> names, ArrayList<String> ids,
			int selected) {
		streamServerNames = names;
		streamServerIds = ids;
		streamServerIndex = selected;
		streamServersSet = true;
	}

	public int getChannelIndex() {
		return bitrateIndex;
	}

	public void setChannelNames(ArrayList<String> options, int selected) {
		cachingOptions = options;
		cachingIndex = selected;
		cachingSet = true;
	}

	public ArrayList<String> getChannelNames() {
		return cachingOptions;
	}

	public void setArchiveItems(ArrayList<String> options, int selected) {
		timeshiftOptions = options;
		timeshiftIndex = selected;
		timeshiftSet = true;
	}

	public ArrayList<String> getArchiveNames() {
		return archiveNames;
	}
	
	public ArrayList<String> getPrograms() {
		return bitrates;
	}

	public boolean isArchiveSet() {
		return timeshiftSet;
	}

	public ArrayList<String> getGenreList() {
		return streamServerNames;
	}

	public boolean isChannelNamesSet() {
		return cachingSet;
	}

	public ArrayList<String> getGenreItems() {
		return streamServerIds;
	}

	public String getSearchText() {
		return timezone;
	}

	public int getDayIndex() {
		return cachingIndex;
	}

	public boolean isSearchSet() {
		return timezoneSet;
	}

	public boolean isProgramsSet() {
		return bitratesSet;
	}

	public boolean isGenreSet() {
		return streamServersSet;
	}

	public int getArchiveIndex() {
		return timeshiftIndex;
	}

	public ArrayList<String> getArchiveItems() {
		return timeshiftOptions;
	}
}
