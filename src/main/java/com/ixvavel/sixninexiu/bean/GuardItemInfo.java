/*
 * Wraps a list of GuardItem records with an int code and a message string in a Serializable
 * response shape. data stays null until set, so callers must check it before iterating.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class GuardItemInfo implements Serializable{

	public static final long serialVersionUID = 1L;
	
	public int code;
	
	public String message;
	
	public List<GuardItem> data;

	public int getCode() {
		return code;
	}

	public List<GuardItem> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(List<GuardItem> data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
