/*
 * A serializable response envelope: a status code, a message and a list of Version entries, with
 * plain accessors and no logic.
 */
package com.ixvavel.sixninexiu.bean;

import com.ixvavel.sixninexiu.game.Version;

import java.io.Serializable;
import java.util.List;

public class VersionResultInfo implements Serializable{
	public static final long serialVersionUID = 1L;
	public int code;
	public String message;
	/**
	 * Null until assigned. Serializing the envelope throws NotSerializableException if any Version
	 * element in the list is not serializable.
	 */
	public List<Version> data;

	public int getCode() {
		return code;
	}
	public List<Version> getData() {
		return data;
	}
	public String getMessage() {
		return message;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(List<Version> data) {
		this.data = data;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
