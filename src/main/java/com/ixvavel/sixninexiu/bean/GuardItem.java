/*
 * Carries one guard record, mostly as String fields even where the values read like numbers or
 * times. A few fields are int: the two experience levels, dueTime and guardType. Each getter and
 * setter touches its public field directly, so callers that need numbers must parse the strings
 * themselves and handle null or non-numeric text.
 */
package com.ixvavel.sixninexiu.bean;

public class GuardItem {

		/**
		 * userExp is a String, while userExpLevel and userExpNextLevel are int. The three cannot
		 * be compared or combined without parsing userExp first.
		 */
		public String userExp;
	    public int userExpLevel;
	    public int userExpNextLevel;
		public String id;
		/**
		 * Kept as a String, unlike the long uid in GuardEntity. Moving a value between the two
		 * needs Long.parseLong or String.valueOf, plus handling for null.
		 */
		public String uid;
		public String headimage;
		public String anchor_nickname;
		public String rid;
		public String stocktype;
		public String num;
		/**
		 * endtime and starttime are free-form Strings. The class does no date parsing, so any
		 * check that one comes before the other is left to the caller.
		 */
		public String endtime;
		public String starttime;
		public String gid;
		public String guard_status;
		public String room_type;
		public String isactive;
		/** 主播直播的状态 */
		public String anchor_isplay;
		public String url;
		/** 守护特权到期时间 */
		public int dueTime;

		/**
		 * An int that reads 0 when never set, so an unset guardType cannot be told apart from an
		 * explicit 0.
		 */
		public int guardType;




		public int getGuardType() {
			return guardType;
		}
		public void setGuardType(int guardType) {
			this.guardType = guardType;
		}



		public String getUserExp() {
			return userExp;
		}
		public void setUserExp(String userExp) {
			this.userExp = userExp;
		}
		public int getUserExpLevel() {
			return userExpLevel;
		}
		public void setUserExpLevel(int userExpLevel) {
			this.userExpLevel = userExpLevel;
		}
		public int getUserExpNextLevel() {
			return userExpNextLevel;
		}
		public void setUserExpNextLevel(int userExpNextLevel) {
			this.userExpNextLevel = userExpNextLevel;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getHeadimage() {
			return headimage;
		}
		public void setHeadimage(String headimage) {
			this.headimage = headimage;
		}
		public String getAnchor_nickname() {
			return anchor_nickname;
		}
		public void setAnchor_nickname(String anchor_nickname) {
			this.anchor_nickname = anchor_nickname;
		}
		public String getRid() {
			return rid;
		}
		public void setRid(String rid) {
			this.rid = rid;
		}
		public String getStocktype() {
			return stocktype;
		}
		public void setStocktype(String stocktype) {
			this.stocktype = stocktype;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
		public String getEndtime() {
			return endtime;
		}
		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}
		public String getStarttime() {
			return starttime;
		}
		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}
		public String getGid() {
			return gid;
		}
		public void setGid(String gid) {
			this.gid = gid;
		}
		public String getGuard_status() {
			return guard_status;
		}
		public void setGuard_status(String guard_status) {
			this.guard_status = guard_status;
		}
		public String getRoom_type() {
			return room_type;
		}
		public void setRoom_type(String room_type) {
			this.room_type = room_type;
		}
		public String getIsactive() {
			return isactive;
		}
		public void setIsactive(String isactive) {
			this.isactive = isactive;
		}
		public String getAnchor_isplay() {
			return anchor_isplay;
		}
		public void setAnchor_isplay(String anchor_isplay) {
			this.anchor_isplay = anchor_isplay;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		/**
		 * dueTime is an int, unlike the long endtime in GuardEntity, so a value beyond
		 * Integer.MAX_VALUE cannot be stored here.
		 */
		public int getDueTime() {
			return dueTime;
		}
		public void setDueTime(int dueTime) {
			this.dueTime = dueTime;
		}
}
