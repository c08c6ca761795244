package de.rallerel.KartinaDroid;

import android.graphics.Color;

public class ProgramInfo {
	private long id;
	private long endTime;
	private String title;
	private String channelName;
	private int order;
	private String imageUrl;
	private String genre;
	private boolean favorite;
	private boolean archived;
	private int color;
	
	ProgramInfo() {
		id = -1;
		endTime = -1;
		title = "";
		channelName = "";
		order = -1;
		imageUrl = "";
		genre = "";
		favorite = false;
		archived = false;
		color = Color.BLACK;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public int getColor() {
		return color;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	
	public int getOrder() {
		return order;
	}
	
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	
	public String getChannelName() {
		return channelName;
	}
	
	public void setGenre(String genre) {
		this.genre = genre;
	}
	
	public long getId() {
		return id;
	}
	
	public boolean isArchived() {
		return archived;
	}
	
	public long getEndTime() {
		return endTime;
	}
	
	public String getGenre() {
		return genre;
	}
	
	public boolean isFavorite() {
		return favorite;
	}
	
	public String getTitle(){
		return title;
	}
}
