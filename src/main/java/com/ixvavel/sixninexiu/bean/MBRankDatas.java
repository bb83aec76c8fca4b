/*
 * Serializable holder of one list of UserBase entries, day, which its accessors return and replace
 * as a whole.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MBRankDatas implements Serializable {

	public static final long serialVersionUID = 1L;
	public List<UserBase> day;
	public List<UserBase> getDay() {
		return day;
	}
	public void setDay(List<UserBase> day) {
		this.day = day;
	}
}
