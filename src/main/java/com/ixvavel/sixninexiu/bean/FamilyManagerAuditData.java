/*
 * Carries one application entry for a family. It records who applied, which family, the
 * application status and times, and admin fields, all as strings apart from type.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyManagerAuditData implements Serializable {
	public static final long serialVersionUID = 1L;
	public String accountid;
	public String adminid;
	public String admintime;
	/**
	 * A second form of the application time, kept beside appytime. This class never derives one
	 * from the other, so each must be filled separately.
	 */
	public String applytime_formate;
	/**
	 * The status is kept as a string, and no set of allowed values is enforced here.
	 */
	public String appystuts;
	public String appytime;
	public String fid;
	public String fname;
	public String headimage;
	public String id;
	public String identity;
	public String level;
	public String nickname;
	public String uid;
    /**
     * Unlike every other field, type has no getter or setter, so it is reachable only as a public
     * field. It defaults to 0 when not set.
     */
    public int type;
	/**
	 * Getters and setters pass references in and out with no checks.
	 */
	public String getAccountid() {
		return accountid;
	}
	public String getAdminid() {
		return adminid;
	}
	public String getAdmintime() {
		return admintime;
	}
	public String getApplytime_formate() {
		return applytime_formate;
	}
	public String getAppystuts() {
		return appystuts;
	}
	public String getAppytime() {
		return appytime;
	}
	public String getFid() {
		return fid;
	}
	public String getFname() {
		return fname;
	}
	public String getHeadimage() {
		return headimage;
	}
	public String getId() {
		return id;
	}
	public String getIdentity() {
		return identity;
	}
	public String getLevel() {
		return level;
	}
	public String getNickname() {
		return nickname;
	}
	public String getUid() {
		return uid;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}
	public void setAdmintime(String admintime) {
		this.admintime = admintime;
	}
	public void setApplytime_formate(String applytime_formate) {
		this.applytime_formate = applytime_formate;
	}
	public void setAppystuts(String appystuts) {
		this.appystuts = appystuts;
	}
	public void setAppytime(String appytime) {
		this.appytime = appytime;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
