/*
 * Serializable reply carrying a code, a message and a list of ZodiacHistoryItem records. data is
 * null until set, and getData hands back the stored list itself, so changes made by callers show
 * up here.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZodiacHistoryInfos implements Serializable {
	public int code;
	public String message;

	public ArrayList<ZodiacHistoryItem> data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<ZodiacHistoryItem> getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(ArrayList<ZodiacHistoryItem> data) {
		this.data = data;
	}

	public static final long serialVersionUID = 1L;
}
