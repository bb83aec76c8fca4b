/*
 * Wraps a response with a numeric code, a message and a list of DataBean entries. Each entry is a
 * flat record of one user, with getter and setter pairs over public fields.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class MyGuardInfo implements Serializable{
	

	public int code;
	public String message;
	/**
	 * Null until set. getData returns the stored list itself, not a copy.
	 */
	public List<DataBean> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * Static nested, so entries can be created without an outer MyGuardInfo.
	 */
	public static class DataBean {

		/**
		 * uid and wealthlevel are ints while gid and wealth are Strings, so any arithmetic on
		 * wealth needs parsing first.
		 */
		public int uid;
		public String gid;
		public String headimage;
		public String nickname;
		public int endtime;
		public String wealth;
		public int level;
		public String url;//svgaurl
		public int wealthlevel;
		/**
		 * The default of 0 matches neither value in the note, so an entry whose online was never
		 * set falls into neither state.
		 */
		public int online;//=1时绿点在线=2时红点离线
		/**
		 * Left at 0 unless set, which is not the value 1 that the note ties to the medal.
		 */
		public int stealthCard;//=1时，显示隐身勋章
		public String fbadge;

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getGid() {
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}

		public String getHeadimage() {
			return headimage;
		}

		public void setHeadimage(String headimage) {
			this.headimage = headimage;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getEndtime() {
			return endtime;
		}

		public void setEndtime(int endtime) {
			this.endtime = endtime;
		}

		public String getWealth() {
			return wealth;
		}

		public void setWealth(String wealth) {
			this.wealth = wealth;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getWealthlevel() {
			return wealthlevel;
		}

		public void setWealthlevel(int wealthlevel) {
			this.wealthlevel = wealthlevel;
		}

		public int getOnline() {
			return online;
		}

		public void setOnline(int online) {
			this.online = online;
		}

		public int getStealthCard() {
			return stealthCard;
		}

		public void setStealthCard(int stealthCard) {
			this.stealthCard = stealthCard;
		}

		public String getFbadge() {
			return fbadge;
		}

		public void setFbadge(String fbadge) {
			this.fbadge = fbadge;
		}
	}
}
