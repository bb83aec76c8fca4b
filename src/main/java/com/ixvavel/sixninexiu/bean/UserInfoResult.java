/*
 * Result type whose data field carries one UserBase alongside what it inherits from
 * BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

public class UserInfoResult extends BaseResultInfo {
	public static final long serialVersionUID = 1L;
	public UserBase data;
	public UserBase getData() {
		return data;
	}
	public void setData(UserBase data) {
		this.data = data;
	}

}
