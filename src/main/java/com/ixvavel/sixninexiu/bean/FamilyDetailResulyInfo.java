package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Response wrapper for family detail. code is an int here, whereas FamilyHallResultInfo and
 * FamilyMemberResult carry code as a String.
 */
public class FamilyDetailResulyInfo implements Serializable{

	public static final long serialVersionUID = 1L;
	public int code;
	public FamilyDetailData data;
	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
	/**
	 * @return the data
	 */
	public FamilyDetailData getData() {
		return data;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(FamilyDetailData data) {
		this.data = data;
	}
}
