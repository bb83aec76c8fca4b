/*
 * Holds a gift id and a message as plain strings; both stay null until set.
 */
package com.ixvavel.sixninexiu.bean;

public class ZodiacGiftInfo {
	public String gid;
	public String message;

	public String getGid() {
		return gid;
	}

	public String getMessage() {
		return message;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
