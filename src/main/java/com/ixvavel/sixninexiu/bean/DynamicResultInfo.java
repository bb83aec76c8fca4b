/*
 * Wraps a list of Dynamic posts with an int code and a message; the list is kept and returned by
 * reference, and it stays null rather than empty when not set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicResultInfo implements Serializable{

	public static final long serialVersionUID = 1L;
	public int code;
	public List<Dynamic> data;
	public String message;
	public int getCode() {
		return code;
	}
	public List<Dynamic> getData() {
		return data;
	}
	public String getMessage() {
		return message;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(List<Dynamic> data) {
		this.data = data;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	
	

}
