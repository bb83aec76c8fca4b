/*
 * Adds a single RoomInfo payload, data, to what BaseResultInfo carries.
 */
package com.ixvavel.sixninexiu.bean;

public class EnterRoomResultInfo extends BaseResultInfo{

	public static final long serialVersionUID = 1L;
	public RoomInfo data;

	public RoomInfo getData() {
		return data;
	}

	public void setData(RoomInfo data) {
		this.data = data;
	}
	
	

}
