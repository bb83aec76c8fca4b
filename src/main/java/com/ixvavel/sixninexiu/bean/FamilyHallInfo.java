/*
 * Holds one family record from the family hall response. Ids, names, text and image fields are
 * kept as strings, and the two counts are kept as ints.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyHallInfo implements Serializable {

	public static final long serialVersionUID = 1L;

	/**
	 * Stored as the string it arrives as; nothing in this class parses or formats it.
	 */
	public String addtime;
	/**
	 * Held as int, unlike the string fields, so a missing value reads as 0 instead of null.
	 */
	public int anchornum;
	public String fbackground;
	public String fbadge;
	public String fid;
	public String fname;
	public String fnotic;
	public int membernum;
	public String nickname;
	public String uid;
	/**
	 * Kept as a string even if it holds a number; no parsing happens here.
	 */
	public String value;
	/**
	 * Each accessor reads or writes its field directly, with no checks and no copies.
	 */
	public String getAddtime() {
		return addtime;
	}
	public int getAnchornum() {
		return anchornum;
	}
	public String getFbackground() {
		return fbackground;
	}
	public String getFbadge() {
		return fbadge;
	}
	public String getFid() {
		return fid;
	}
	public String getFname() {
		return fname;
	}
	public String getFnotic() {
		return fnotic;
	}
	public int getMembernum() {
		return membernum;
	}
	public String getNickname() {
		return nickname;
	}
	public String getUid() {
		return uid;
	}
	public String getValue() {
		return value;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setAnchornum(int anchornum) {
		this.anchornum = anchornum;
	}
	public void setFbackground(String fbackground) {
		this.fbackground = fbackground;
	}
	public void setFbadge(String fbadge) {
		this.fbadge = fbadge;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public void setFnotic(String fnotic) {
		this.fnotic = fnotic;
	}
	public void setMembernum(int membernum) {
		this.membernum = membernum;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
