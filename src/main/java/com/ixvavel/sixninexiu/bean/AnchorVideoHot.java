/*
 * Represents one row of a hotness ranking: an image link, nickname, uid string, score, star,
 * wealth and wealth level, each a public field with a getter and setter. Score and wealth are
 * longs, while star and wealthlevel are ints. None of them is range-checked.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 热度榜单
 */
public class AnchorVideoHot implements Serializable{

	public String headimage;
	public String nickname;
	public long score;
	public int star;
	public String uid;
	public long wealth;
	public int wealthlevel;
	
	public String getHeadimage() {
		return headimage;
	}
	public String getNickname() {
		return nickname;
	}
	public long getScore() {
		return score;
	}
	public int getStar() {
		return star;
	}
	public String getUid() {
		return uid;
	}
	public long getWealth() {
		return wealth;
	}
	public int getWealthlevel() {
		return wealthlevel;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setScore(long score) {
		this.score = score;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setWealth(long wealth) {
		this.wealth = wealth;
	}
	public void setWealthlevel(int wealthlevel) {
		this.wealthlevel = wealthlevel;
	}
	
	
}
