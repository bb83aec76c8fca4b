/*
 * Pairs a numeric code and message with one AnchorInfo payload, plus two integer values, dan and
 * grade, that sit beside the payload rather than inside it. Accessors read and write fields
 * directly; unset ints are 0 and unset references are null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicAnchorInfo implements Serializable{

	public static final long serialVersionUID = 1L;
	public int code;
	public int dan;
	public AnchorInfo data;
	public int grade;
	public String message;

	public int getCode() {
		return code;
	}

	public int getDan() {
		return dan;
	}

	public AnchorInfo getData() {
		return data;
	}

	public int getGrade() {
		return grade;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDan(int dan) {
		this.dan = dan;
	}

	public void setData(AnchorInfo data) {
		this.data = data;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	

}
