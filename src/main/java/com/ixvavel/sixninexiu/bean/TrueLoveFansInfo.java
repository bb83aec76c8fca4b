/*
 * Wraps one DataBean payload in data on top of the members inherited from BaseResultInfo. DataBean
 * describes an anchor and the fan relation, and holds a nested UserDataBean for the viewing user.
 * All three classes are Serializable and expose public fields with direct accessors. Nothing
 * checks that userData is present before it is read.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class TrueLoveFansInfo extends BaseResultInfo implements Serializable {

	/**
	 * Only the outer class pins its stream version. DataBean and UserDataBean get runtime-computed
	 * ones that shift whenever their fields change.
	 */
	public static final long serialVersionUID = 1L;

	public DataBean data;


	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		public String anchorNickname;
		public String anchorHeadimage;
		/**
		 * The boolean field is already named isTrueLove, so its getter becomes isIsTrueLove.
		 * Bean-property tools that go by accessors therefore see a property called isTrueLove,
		 * while tools that go by fields see the field name.
		 */
		public boolean isTrueLove;
		public String badge;
		public int fans;
		public int monthrank;
		/**
		 * points exists both here and in UserDataBean. The two are separate values, and setting
		 * one never updates the other.
		 */
		public int points;
		/**
		 * userData stays null until set, so callers must check it before reading its fields.
		 */
		public UserDataBean userData;

		public String getAnchorNickname() {
			return anchorNickname;
		}

		public void setAnchorNickname(String anchorNickname) {
			this.anchorNickname = anchorNickname;
		}

		public String getAnchorHeadimage() {
			return anchorHeadimage;
		}

		public void setAnchorHeadimage(String anchorHeadimage) {
			this.anchorHeadimage = anchorHeadimage;
		}

		public boolean isIsTrueLove() {
			return isTrueLove;
		}

		public void setIsTrueLove(boolean isTrueLove) {
			this.isTrueLove = isTrueLove;
		}

		public String getBadge() {
			return badge;
		}

		public void setBadge(String badge) {
			this.badge = badge;
		}

		public int getFans() {
			return fans;
		}

		public void setFans(int fans) {
			this.fans = fans;
		}

		public int getMonthrank() {
			return monthrank;
		}

		public void setMonthrank(int monthrank) {
			this.monthrank = monthrank;
		}

		public int getPoints() {
			return points;
		}

		public void setPoints(int points) {
			this.points = points;
		}

		public UserDataBean getUserData() {
			return userData;
		}

		public void setUserData(UserDataBean userData) {
			this.userData = userData;
		}

		public static class UserDataBean implements Serializable {
			public int loveLevel;
			public int points;
			/**
			 * expire is a plain int stored as given. No unit or reference time is applied here.
			 */
			public int expire;
			public String headimage;
			public String nickname;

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
			public int getLoveLevel() {
				return loveLevel;
			}

			public void setLoveLevel(int loveLevel) {
				this.loveLevel = loveLevel;
			}

			public int getPoints() {
				return points;
			}

			public void setPoints(int points) {
				this.points = points;
			}

			public int getExpire() {
				return expire;
			}

			public void setExpire(int expire) {
				this.expire = expire;
			}
		}
	}

}
