/*
 * Describes one photo on a post: a name, a thumbnail URL and the thumbnail's height and width as
 * two ints. The size values default to 0 when absent, so any aspect ratio computed from thumbw and
 * thumbh must handle zero first.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicPhotoInfo implements Serializable {

	public static final long serialVersionUID = 1L;
	public String photoname;
	public String photothumburl;
	public int thumbh;
	public int thumbw;
	public String getPhotoname() {
		return photoname;
	}
	public String getPhotothumburl() {
		return photothumburl;
	}
	public int getThumbh() {
		return thumbh;
	}
	public int getThumbw() {
		return thumbw;
	}
	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}
	public void setPhotothumburl(String photothumburl) {
		this.photothumburl = photothumburl;
	}
	public void setThumbh(int thumbh) {
		this.thumbh = thumbh;
	}
	public void setThumbw(int thumbw) {
		this.thumbw = thumbw;
	}
	
	

}
