package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Response wrapper for the member list. Call data.handlerResult() before reading any member's
 * mTypeName. code is a String here.
 */
public class FamilyMemberResult implements Serializable {

	public static final long serialVersionUID = 1L;
	public String code;
	public FamilyData data;
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @return the data
	 */
	public FamilyData getData() {
		return data;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(FamilyData data) {
		this.data = data;
	}
	
}
