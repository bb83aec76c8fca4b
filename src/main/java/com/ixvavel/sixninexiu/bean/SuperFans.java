/*
 * Holds one fan record as plain mutable state. Every field is public and also has a getter and
 * setter that read or write that same field directly, so values set one way are always seen the
 * other way. It implements Serializable with a fixed serialVersionUID, so instances can pass
 * through a Java object stream. No method checks or converts anything: nulls, zeros and negative
 * numbers are stored and returned exactly as given.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class SuperFans implements Serializable{

	/**
	 * The stream version is pinned at 1. If it changes, objects serialized under the old value
	 * fail to deserialize with InvalidClassException.
	 */
	public static final long serialVersionUID = 1L;
	
	
	public String headimage;
	public String headimage120;
	
	public String nickname;
	public int online;
	public int star;
	public int level;
	public int credit_level;
	public int stealthCard;
	
	/**
	 * wealth_level and wealth are separate fields. Nothing here derives one from the other, so a
	 * caller that changes one must update the other itself.
	 */
	public int wealth_level;
	public long wealth;
	
	public String url;
	public String uid;
	public int gid;
	
	/**
	 * Both endtime and totalprice are longs taken as given. No unit or range is applied here, so
	 * every reader and writer has to agree on what they mean.
	 */
	public long endtime;
	public long totalprice;
	
	public int getCredit_level() {
		return credit_level;
	}
	public void setCredit_level(int credit_level) {
		this.credit_level = credit_level;
	}
	public long getEndtime() {
		return endtime;
	}
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getHeadimage120() {
		return headimage120;
	}
	public void setHeadimage120(String headimage120) {
		this.headimage120 = headimage120;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getOnline() {
		return online;
	}
	public void setOnline(int online) {
		this.online = online;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public int getStealthCard() {
		return stealthCard;
	}
	public void setStealthCard(int stealthCard) {
		this.stealthCard = stealthCard;
	}
	public long getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(long totalprice) {
		this.totalprice = totalprice;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getWealth() {
		return wealth;
	}
	public void setWealth(long wealth) {
		this.wealth = wealth;
	}
	public int getWealth_level() {
		return wealth_level;
	}
	public void setWealth_level(int wealth_level) {
		this.wealth_level = wealth_level;
	}
	

}
