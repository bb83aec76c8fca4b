/*
 * Holds one family in a search result list. It has the same kind of family fields as
 * FamilyInfoData, plus a nickname, keywords, a formatted time and a third int count.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilySearchListInfo implements Serializable {

	public static final long serialVersionUID = 1L;

	public String addtime;
	public String adminid;
	public int anchornum;
	public String fbackground;
	public String fbadge;
	public String fdesc;
	public String fname;
	public String fnotic;
	/**
	 * Kept beside addtime as its own string; this class never derives it from addtime.
	 */
	public String formatTime;
	public String fuid;
	/**
	 * A single string, not a list; nothing here splits it into parts.
	 */
	public String honor;
	public String id;
	/**
	 * Stored as given; no matching against any search keyword happens in this class.
	 */
	public String keywords;
	/**
	 * The three counts anchornum, membernum and richernum are ints and read as 0 when absent.
	 * Every other field is a string that stays null.
	 */
	public int membernum;
	public String nickname;
	public int richernum;
	public String status;

	/**
	 * Accessors pass values straight through with no validation or copying.
	 */
	public String getAddtime() {
		return addtime;
	}

	public String getAdminid() {
		return adminid;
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

	public String getFdesc() {
		return fdesc;
	}

	public String getFname() {
		return fname;
	}

	public String getFnotic() {
		return fnotic;
	}

	public String getFormatTime() {
		return formatTime;
	}

	public String getFuid() {
		return fuid;
	}

	public String getHonor() {
		return honor;
	}

	public String getId() {
		return id;
	}

	public String getKeywords() {
		return keywords;
	}

	public int getMembernum() {
		return membernum;
	}

	public String getNickname() {
		return nickname;
	}

	public int getRichernum() {
		return richernum;
	}

	public String getStatus() {
		return status;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setAdminid(String adminid) {
		this.adminid = adminid;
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

	public void setFdesc(String fdesc) {
		this.fdesc = fdesc;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public void setFnotic(String fnotic) {
		this.fnotic = fnotic;
	}

	public void setFormatTime(String formatTime) {
		this.formatTime = formatTime;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setMembernum(int membernum) {
		this.membernum = membernum;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRichernum(int richernum) {
		this.richernum = richernum;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
