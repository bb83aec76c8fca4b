/*
 * Holds one entry's identifiers, titles and nicknames, image URLs, tags, counters and two Level
 * objects. Nearly all values are Strings stored as received; only follownum, usercount,
 * activityroom_newanchor and weekxing_rank are ints, defaulting to 0. The class has no logic
 * beyond getters and setters, and its public fields can be assigned directly.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdviseAnchorInfo implements Serializable{
	/**
	 * Fixed serialization version; changing it makes older serialized copies unreadable.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * rid, uid, artist_id and open_uid are separate String identifiers; no code here links or
	 * validates them.
	 */
	public String rid;
	public String uid;
	public String video_line;
	public String ownernickname;
	public String mobilelivetitle;
	public String opentime;
	public String accountid;
	/**
	 * credit and wealth are Strings, so any arithmetic on them needs parsing first.
	 */
	public String credit;
	public String nickname;
	public String wealth;
	/**
	 * headimage and headimage120 are stored independently; neither falls back to the other when
	 * null.
	 */
	public String headimage;
	public String headimage120;
	public String status;
	public String artist_id;
	public String speadimage;
	/**
	 * room_type and status are Strings, so their values are not restricted to any fixed set here.
	 */
	public String room_type;
	public String phonehallposter;
	public String recommend;
	/**
	 * timestr, statussrt, usertagstr and userstylestr are text kept exactly as supplied; this
	 * class never builds them from the time or status fields.
	 */
	public String timestr;
	public String tag;
	public String statussrt;
	/**
	 * Declared with element type Object, so the compiler checks nothing about its contents, and
	 * serializing this object succeeds only if every element is Serializable.
	 */
	public ArrayList<Object> activity_haibao_bage; // 相关角标
	public String image;
	/**
	 * Primitive ints default to 0, so an unset count is indistinguishable from a real zero.
	 */
	public int follownum;
	public int usercount;
	public String avatar;
	public String usertagstr;
	public String userstylestr;
	public String identity;
	/**
	 * wealthlevel and level share the Level type; the number is read as getLevel().getLevel() on
	 * either.
	 */
	public Level wealthlevel;
	public Level level;
	public String open_uid;
	public int activityroom_newanchor;
    public int weekxing_rank;
	
	public int getWeekxing_rank() {
		return weekxing_rank;
	}

	public void setWeekxing_rank(int weekxing_rank) {
		this.weekxing_rank = weekxing_rank;
	}
	

	public int getActivityroom_newanchor() {
		return activityroom_newanchor;
	}

	public void setActivityroom_newanchor(int activityroom_newanchor) {
		this.activityroom_newanchor = activityroom_newanchor;
	}
	public String getSpeadimage() {
		return speadimage;
	}

	public void setSpeadimage(String speadimage) {
		this.speadimage = speadimage;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getPhonehallposter() {
		return phonehallposter;
	}

	public void setPhonehallposter(String phonehallposter) {
		this.phonehallposter = phonehallposter;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getTimestr() {
		return timestr;
	}

	public void setTimestr(String timestr) {
		this.timestr = timestr;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getStatussrt() {
		return statussrt;
	}

	public void setStatussrt(String statussrt) {
		this.statussrt = statussrt;
	}

	public ArrayList<Object> getActivity_haibao_bage() {
		return activity_haibao_bage;
	}

	public void setActivity_haibao_bage(ArrayList<Object> activity_haibao_bage) {
		this.activity_haibao_bage = activity_haibao_bage;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getFollownum() {
		return follownum;
	}

	public void setFollownum(int follownum) {
		this.follownum = follownum;
	}

	public int getUsercount() {
		return usercount;
	}

	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUsertagstr() {
		return usertagstr;
	}

	public void setUsertagstr(String usertagstr) {
		this.usertagstr = usertagstr;
	}

	public String getUserstylestr() {
		return userstylestr;
	}

	public void setUserstylestr(String userstylestr) {
		this.userstylestr = userstylestr;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public Level getWealthlevel() {
		return wealthlevel;
	}

	public void setWealthlevel(Level wealthlevel) {
		this.wealthlevel = wealthlevel;
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public String getOpen_uid() {
		return open_uid;
	}

	public void setOpen_uid(String open_uid) {
		this.open_uid = open_uid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVideo_line() {
		return video_line;
	}

	public void setVideo_line(String video_line) {
		this.video_line = video_line;
	}

	public String getOwnernickname() {
		return ownernickname;
	}

	public void setOwnernickname(String ownernickname) {
		this.ownernickname = ownernickname;
	}

	public String getMobilelivetitle() {
		return mobilelivetitle;
	}

	public void setMobilelivetitle(String mobilelivetitle) {
		this.mobilelivetitle = mobilelivetitle;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getWealth() {
		return wealth;
	}

	public void setWealth(String wealth) {
		this.wealth = wealth;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getArtist_id() {
		return artist_id;
	}

	public void setArtist_id(String artist_id) {
		this.artist_id = artist_id;
	}

	/**
	 * Level is an inner class, not static, so each instance needs an enclosing AdviseAnchorInfo,
	 * and outside code creates one as info.new Level(). Serializing a Level also writes its
	 * enclosing AdviseAnchorInfo, so removing Serializable from the outer class would make
	 * serializing a Level fail.
	 */
	public class Level implements Serializable{
		/**
		 * Plain int holding the level number; it defaults to 0 when never set.
		 */
		public int level;

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}
	}
	
	
}
