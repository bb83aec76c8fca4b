package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * The frame of every answer of the live platform: {"code":200,"message":...,"data":...}. code 200
 * is success; the subclasses add their own data field.
 */
public class BaseResultInfo implements Serializable {

	public static final long serialVersionUID = 1L;

	public int code;
	public String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
