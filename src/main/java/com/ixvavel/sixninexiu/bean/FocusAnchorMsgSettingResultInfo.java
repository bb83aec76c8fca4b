package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response for the anchor message settings. data is a List of AnchorInfo, and code is an int,
 * unlike the String code in FamilyMemberResult.
 */
public class FocusAnchorMsgSettingResultInfo implements Serializable{

	public static final long serialVersionUID = 1L;
	public int code;
	public List<AnchorInfo> data;
	public String message;
	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
	/**
	 * @return the data
	 */
	public List<AnchorInfo> getData() {
		return data;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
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
	public void setData(List<AnchorInfo> data) {
		this.data = data;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
