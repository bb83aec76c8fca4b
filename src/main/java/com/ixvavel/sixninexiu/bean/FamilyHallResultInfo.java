/*
 * Wraps a FamilyHallData payload together with a result code.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyHallResultInfo implements Serializable {

	public static final long serialVersionUID = 1L;

	public FamilyHallData data;

	/**
	 * The code is held as a String here, so it compares as text, not as a number.
	 */
	public String code;

	public FamilyHallData getData() {
		return data;
	}

	public String getCode() {
		return code;
	}

	public void setData(FamilyHallData data) {
		this.data = data;
	}

	public void setCode(String code) {
		this.code = code;
	}


}
