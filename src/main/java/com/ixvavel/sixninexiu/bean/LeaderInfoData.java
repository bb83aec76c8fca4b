/*
 * Carries three string values for one listed person (an image reference, a nickname and a wealth
 * figure), each read and written without checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 观众展示实体
 */
public class LeaderInfoData implements Serializable{

	/**
	 * A fixed serialization id keeps older serialized copies loadable after fields are added; the
	 * new fields take their default values.
	 */
	public static final long serialVersionUID = 1L;
	public String headimage;
	public String nickname;
	/**
	 * Wealth is kept as text, not a number, so any sorting or arithmetic on it needs a parse
	 * first.
	 */
	public String wealth;
	public String getHeadimage() {
		return headimage;
	}
	public String getNickname() {
		return nickname;
	}
	public String getWealth() {
		return wealth;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setWealth(String wealth) {
		this.wealth = wealth;
	}
}
