/*
 * Mutable record of one programme, holding start and end times, two titles, channel id and name,
 * icon URL, a protection flag, an archive flag and a display color. It has one getter per field.
 * The setters check nothing, so a caller can store an end time before the start time.
 */
package de.rallerel.KartinaDroid;

import android.graphics.Color;

public class ProgramInfo {
	private long startTime;
	private long endTime;
	private String title;
	private String programTitle;
	private int channelId;
	private String channelName;
	private String iconUrl;
	private boolean codeProtected;
	private boolean hasArchive;
	private int color;
	
	/**
	 * Package-private constructor. Before any setter runs, the getters return -1 for the times and
	 * channel id, empty strings, false flags and black; a stored -1 therefore cannot be told apart
	 * from an unset value.
	 */
	ProgramInfo() {
		startTime = -1;
		endTime = -1;
		title = "";
		programTitle = "";
		channelId = -1;
		channelName = "";
		iconUrl = "";
		codeProtected = false;
		hasArchive = false;
		color = Color.BLACK;
	}
	
	public String getChannelName() {
		return channelName;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setHasArchive(boolean hasArchive) {
		this.hasArchive = hasArchive;
	}

	public int getColor() {
		return color;
	}
	
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setProtected(boolean codeProtected) {
		this.codeProtected = codeProtected;
	}
	
	public int getChannelId() {
		return channelId;
	}
	
	public void setProgramTitle(String programTitle) {
		this.programTitle = programTitle;
	}
	
	public String getProgramTitle() {
		return programTitle;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public boolean hasArchive() {
		return hasArchive;
	}
	
	public long getEndTime() {
		return endTime;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public boolean isProtected() {
		return codeProtected;
	}
	
	public String getTitle(){
		return title;
	}
}
