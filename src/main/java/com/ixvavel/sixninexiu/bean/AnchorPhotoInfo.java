/*
 * Holds one photo entry of an anchor's album as plain mutable state. Every field is public and
 * also reachable through a getter and a setter, so both paths read and write the same value.
 * Nothing validates the values. toString prints every field except the selection flag.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 主播相册
 */
public class AnchorPhotoInfo implements Serializable{

	public static final long serialVersionUID = 1L;
	public long id;
	public String photoname;
	public String photothumburl;
	/**
	 * thumbw and thumbh are ints that default to 0 when never set. Nothing here checks that they
	 * are positive.
	 */
	public int thumbw;
	public int thumbh;
	public String smallsize;
	public String bigsize;
	/**
	 * Per-instance selection state, exposed as the bean property "select" through isSelect() and
	 * setSelect(). It is left out of toString.
	 */
	public boolean isSelect;
	
	public String getBigsize() {
		return bigsize;
	}
	public long getId() {
		return id;
	}
	public String getPhotoname() {
		return photoname;
	}
	public String getPhotothumburl() {
		return photothumburl;
	}
	public String getSmallsize() {
		return smallsize;
	}
	public int getThumbh() {
		return thumbh;
	}
	public int getThumbw() {
		return thumbw;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setBigsize(String bigsize) {
		this.bigsize = bigsize;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}
	public void setPhotothumburl(String photothumburl) {
		this.photothumburl = photothumburl;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public void setSmallsize(String smallsize) {
		this.smallsize = smallsize;
	}
	public void setThumbh(int thumbh) {
		this.thumbh = thumbh;
	}
	public void setThumbw(int thumbw) {
		this.thumbw = thumbw;
	}
	@Override
	public String toString() {
		return "AnchorPhotoInfo [id=" + id + ", photoname=" + photoname
				+ ", photothumburl=" + photothumburl + ", thumbw=" + thumbw
				+ ", thumbh=" + thumbh + ", smallsize=" + smallsize
				+ ", bigsize=" + bigsize + "]";
	}
	
	
	
}
