/*
 * Groups an anchor, a love_rank list of UserBase entries and a single user entry. Accessors return
 * fields as stored, and love_rank stays null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MBLoveFansResult {
	public AnchorInfo anchor;
	public List<UserBase> love_rank;
	public UserBase user;
	
	public AnchorInfo getAnchor() {
		return anchor;
	}
	public List<UserBase> getLove_rank() {
		return love_rank;
	}
	public UserBase getUser() {
		return user;
	}
	public void setAnchor(AnchorInfo anchor) {
		this.anchor = anchor;
	}
	public void setLove_rank(List<UserBase> love_rank) {
		this.love_rank = love_rank;
	}
	public void setUser(UserBase user) {
		this.user = user;
	}
}
