/*
 * Carries a status code, a message and a list of anchor entries, with each entry modelled by the
 * nested AnchorInfo class. Inside this class, the name AnchorInfo resolves to that nested class
 * rather than to the same-named top-level class in the package, so data holds nested instances
 * only. Every field of both classes is public, with a plain getter and setter and no validation.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionAnchorBean implements Serializable {
	public static final long serialVersionUID = 1L;

	public int code;

	public String message;

	/**
	 * No constructor or initializer fills this list, so it defaults to null.
	 */
	public List<AnchorInfo> data;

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

	public List<AnchorInfo> getData() {
		return data;
	}

	public void setData(List<AnchorInfo> data) {
		this.data = data;
	}

	/**
	 * Static, so it can be created without an outer instance. It implements Serializable.
	 */
	public static class AnchorInfo implements Serializable {
		public int anchor;

		public int creditlevel;

		public int fansnum;

		public String headimage;

		/**
		 * is_love and isfollow are int flags rather than booleans.
		 */
		public int is_love;

		public int isfollow;

		public String livetitle;

		public String mobilelivetitle;

		public String nickname;

		public String rid;

		/**
		 * Kept as a String rather than an int code.
		 */
		public String status;

		/**
		 * An int here, while other beans in the package keep uid as a String or a long. Values may
		 * need converting when they are passed between those beans.
		 */
		public int uid;

		public int wealthlevel;

		public int getAnchor() {
			return anchor;
		}

		public void setAnchor(int anchor) {
			this.anchor = anchor;
		}

		public int getCreditlevel() {
			return creditlevel;
		}

		public void setCreditlevel(int creditlevel) {
			this.creditlevel = creditlevel;
		}

		public int getFansnum() {
			return fansnum;
		}

		public void setFansnum(int fansnum) {
			this.fansnum = fansnum;
		}

		public String getHeadimage() {
			return headimage;
		}

		public void setHeadimage(String headimage) {
			this.headimage = headimage;
		}

		public int getIs_love() {
			return is_love;
		}

		public void setIs_love(int is_love) {
			this.is_love = is_love;
		}

		public int getIsfollow() {
			return isfollow;
		}

		public void setIsfollow(int isfollow) {
			this.isfollow = isfollow;
		}

		public String getLivetitle() {
			return livetitle;
		}

		public void setLivetitle(String livetitle) {
			this.livetitle = livetitle;
		}

		public String getMobilelivetitle() {
			return mobilelivetitle;
		}

		public void setMobilelivetitle(String mobilelivetitle) {
			this.mobilelivetitle = mobilelivetitle;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getRid() {
			return rid;
		}

		public void setRid(String rid) {
			this.rid = rid;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public int getWealthlevel() {
			return wealthlevel;
		}

		public void setWealthlevel(int wealthlevel) {
			this.wealthlevel = wealthlevel;
		}

	}

}
