/*
 * Carries a status code, an image URL and a message, with plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

public class MBPhoneLiveInfo {
	public int code;
	public String imgurl;
	public String message;
	public int getCode() {
		return code;
	}
	public String getImgurl() {
		return imgurl;
	}
	public String getMessage() {
		return message;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Prints all three fields in brackets; a null imgurl or message shows as the text null.
	 */
	@Override
	public String toString() {
		return "MBPhoneLiveInfo [code=" + code + ", imgurl=" + imgurl
				+ ", message=" + message + "]";
	}
	
	
}
