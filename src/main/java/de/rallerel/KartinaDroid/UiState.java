package de.rallerel.KartinaDroid;

import java.util.ArrayList;

public class UiState {
	private static UiState instance = null;

	private ArrayList<String> channelNames = null;
	private int channelIndex = -1;

	private int dayIndex = -1;

	private int genreIndex = -1;
	private int archiveIndex = -1;
	private String searchText = "";

	private ArrayList<String> programs = null;
	private boolean programsSet = false;

	private boolean archiveSet = false;

	private boolean genreSet = false;

	private boolean searchSet = false;

	private boolean channelNamesSet = false;

	private ArrayList<String> genreList = null;
	private ArrayList<String> genreItems = null;

	private ArrayList<String> archiveItems = null;
	
	private ArrayList<String> archiveNames = null;

	public static UiState getInstance() {
		if (instance == null)
			instance = new UiState();
		return instance;
	}

	public int getGenreIndex() {
		return genreIndex;
	}

	public void setSearchText(String text) {
		searchText = text;
		searchSet = true;
	}

	public void setPrograms(ArrayList<String> lst, int index) {
		programs = lst;
		channelIndex = index;
		programsSet = true;
	}

	public void setArchiveSearch(ArrayList<String> lst, String search) {
		archiveNames = lst;
		searchText = search;
		searchSet = true;
	}

	public void setGenres(ArrayList<String> lst, ArrayList<String> items,
			int index) {
		genreList = lst;
		genreItems = items;
		genreIndex = index;
		genreSet = true;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public void setChannelNames(ArrayList<String> lst, int index) {
		channelNames = lst;
		dayIndex = index;
		channelNamesSet = true;
	}

	public ArrayList<String> getChannelNames() {
		return channelNames;
	}

	public void setArchiveItems(ArrayList<String> lst, int index) {
		archiveItems = lst;
		archiveIndex = index;
		archiveSet = true;
	}

	public ArrayList<String> getArchiveNames() {
		return archiveNames;
	}
	
	public ArrayList<String> getPrograms() {
		return programs;
	}

	public boolean isArchiveSet() {
		return archiveSet;
	}

	public ArrayList<String> getGenreList() {
		return genreList;
	}

	public boolean isChannelNamesSet() {
		return channelNamesSet;
	}

	public ArrayList<String> getGenreItems() {
		return genreItems;
	}

	public String getSearchText() {
		return searchText;
	}

	public int getDayIndex() {
		return dayIndex;
	}

	public boolean isSearchSet() {
		return searchSet;
	}

	public boolean isProgramsSet() {
		return programsSet;
	}

	public boolean isGenreSet() {
		return genreSet;
	}

	public int getArchiveIndex() {
		return archiveIndex;
	}

	public ArrayList<String> getArchiveItems() {
		return archiveItems;
	}
}
