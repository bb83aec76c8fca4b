/*
 * Adds a single UserBase data field to BaseResultInfo, with a fixed serialization id.
 */
package com.ixvavel.sixninexiu.bean;

public class MBUserInfo extends BaseResultInfo {
	public static final long serialVersionUID = 1L;
	public UserBase data;

	public UserBase getData() {
		return data;
	}

	public void setData(UserBase data) {
		this.data = data;
	}
	
}
