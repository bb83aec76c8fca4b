package com.ixvavel.sixninexiu.common.util;

/**
 * A song file found on the device, for the room's background music.
 */
public class Music {

	public long id;
	public String title;
	public String artist;
	public String album;
	public long album_id;
	public long duration;
	public long size;
	public String url;
	public boolean select;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getArtist() { return artist; }
	public void setArtist(String artist) { this.artist = artist; }
	public void setAlbum(String album) { this.album = album; }
	public void setAlbum_id(long album_id) { this.album_id = album_id; }
	public void setDuration(long duration) { this.duration = duration; }
	public void setSize(long size) { this.size = size; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public boolean isSelect() { return select; }
	public void setSelect(boolean select) { this.select = select; }
}
