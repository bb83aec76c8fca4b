/*
 * Wraps an anchor photo list as a code, a message and a data list of AnchorPhotoInfo entries, each
 * held as a public field with a getter and a setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 主播相册
 */

public class AnchorPhotoDatas implements Serializable {
	public static final long serialVersionUID = 1L;
	public int code;
	public String message;
	public List<AnchorPhotoInfo> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<AnchorPhotoInfo> getData() {
		return data;
	}

	public void setData(List<AnchorPhotoInfo> data) {
		this.data = data;
	}
}
