/*
 * Describes one family in full: name, description, notice, badge and background strings, owner and
 * admin ids, a status and two int counts, all with plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyInfoData implements Serializable {

	public static final long serialVersionUID = 1L;
	public String addtime;
	public String adminid;
	public int anchornum;
	public String fbackground;
	public String fbadge;
	public String fdesc;
	public String fname;
	public String fnotic;
	public String fuid;
	/**
	 * A single string here, unlike the List<String> honor in FamilyData; nothing in this class
	 * splits it into separate titles.
	 */
	public String honor;
	public String id;
	/**
	 * Held as int, so an absent value reads as 0, while status and the ids stay null strings when
	 * absent.
	 */
	public int membernum;
	public String status;
	/**
	 * Accessors read and write fields directly without validation. The fields are public, so they
	 * can also be set without the accessors.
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
	public String getFuid() {
		return fuid;
	}
	public String getHonor() {
		return honor;
	}
	public String getId() {
		return id;
	}
	public int getMembernum() {
		return membernum;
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
	public void setFuid(String fuid) {
		this.fuid = fuid;
	}
	public void setHonor(String honor) {
		this.honor = honor;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMembernum(int membernum) {
		this.membernum = membernum;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
