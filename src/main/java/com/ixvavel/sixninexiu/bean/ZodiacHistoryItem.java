/*
 * Serializable record of one zodiac history entry, with outer and inner ids and names, a time
 * string, and a winner id and name.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ZodiacHistoryItem implements Serializable {

	public int outer_id;
	public String outer_name;
	public int inner_id;
	public String inner_name;
	public String time;

	/**
	 * These two start as empty strings, unlike the other String fields, which start null. So
	 * getWinId and getWinName return non-null values unless a setter stores null.
	 */
	public String winId = "";
	public String winName = "";

	public int getOuter_id() {
		return outer_id;
	}

	public String getOuter_name() {
		return outer_name;
	}

	public int getInner_id() {
		return inner_id;
	}

	public String getInner_name() {
		return inner_name;
	}

	public String getTime() {
		return time;
	}

	public String getWinId() {
		return winId;
	}

	public String getWinName() {
		return winName;
	}

	public void setOuter_id(int outer_id) {
		this.outer_id = outer_id;
	}

	public void setOuter_name(String outer_name) {
		this.outer_name = outer_name;
	}

	public void setInner_id(int inner_id) {
		this.inner_id = inner_id;
	}

	public void setInner_name(String inner_name) {
		this.inner_name = inner_name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setWinId(String winId) {
		this.winId = winId;
	}

	public void setWinName(String winName) {
		this.winName = winName;
	}

	public static final long serialVersionUID = 1L;
}
