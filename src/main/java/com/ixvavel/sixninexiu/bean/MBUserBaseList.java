/*
 * Holds a manager list and a user list of UserBase entries, plus a long room count.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MBUserBaseList {
	public List<UserBase> manager;
	public List<UserBase> user;
	public long roomcount;
	public List<UserBase> getManager() {
		return manager;
	}
	public long getRoomcount() {
		return roomcount;
	}
	public List<UserBase> getUser() {
		return user;
	}
	/**
	 * Named setManagers although the field and getter use manager, so bean tools that pair
	 * getManager with setManager will not find this setter.
	 */
	public void setManagers(List<UserBase> managers) {
		this.manager = managers;
	}
	public void setRoomcount(long roomcount) {
		this.roomcount = roomcount;
	}
	public void setUser(List<UserBase> user) {
		this.user = user;
	}
}
