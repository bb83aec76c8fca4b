/*
 * Describes one guard-list user as a Serializable bean with public fields and matching accessors
 * that neither validate nor convert values. It can be built empty or with only uid set, and every
 * other field stays at its default until a setter or a direct field write fills it.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class GuardEntity implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	public static final long serialVersionUID = 1L;
	
	public long wealth;
	public String nickname;
	public String headimage;
	public int level;
	public int wealthlevel;
	/**
	 * uid is long here. Copying it into the int uid fields of GrapHatInfoBean needs an explicit
	 * cast, which drops the high bits of large ids.
	 */
	public long uid;
	public int online;
	/** 神秘人数量 */
	public int stealthCard;
	public String fbadge;
	public String url;
	public long endtime;
	public int gid;



	public long getEndtime() {
		return endtime;
	}

	public String getFbadge() {
		return fbadge;
	}

	public GuardEntity() {
	}
	
	public int getGid() {
		return gid;
	}

	public String getHeadimage() {
		return headimage;
	}
	public int getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public int getOnline() {
		return online;
	}
	public int getStealthCard() {
		return stealthCard;
	}
	
	public long getUid() {
		return uid;
	}
	public String getUrl() {
		return url;
	}

	public long getWealth() {
		return wealth;
	}

	public int getWealthlevel() {
		return wealthlevel;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public void setFbadge(String fbadge) {
		this.fbadge = fbadge;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	/**
	 * Sets only uid after the Object constructor, so numeric fields stay 0 and String fields stay
	 * null.
	 */
	public GuardEntity(long uid) {
		super();
		this.uid = uid;
	}

	public void setStealthCard(int stealthCard) {
		this.stealthCard = stealthCard;
	}
	
	public void setUid(long uid) {
		this.uid = uid;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setWealth(long wealth) {
		this.wealth = wealth;
	}

	public void setWealthlevel(int wealthlevel) {
		this.wealthlevel = wealthlevel;
	}

}
