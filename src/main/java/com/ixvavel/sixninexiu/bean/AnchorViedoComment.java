/*
 * Holds one comment on a video as public fields with getters and setters. These cover the author's
 * uid, nickname, image link and levels, the text, the video id, and a second uid and nickname in
 * touid and tonickname. The times addtime and times are kept as strings with no parsing, and the
 * ids are longs. Nothing links touid to tonickname or checks that either one is present.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 视频评论
 */
public class AnchorViedoComment implements Serializable{

	public String addtime; 
	public String content;
	public long credit;
	public String headimage;
	public long id;
	/**
	 * An int flag, not a boolean, so callers compare it against whatever values the data uses.
	 */
	public int isowner;
	public String nickname;
	/**
	 * An int code whose values are not defined in this class.
	 */
	public int os;
	public long spaceuid;
	public int star;
	public String times;
	public String tonickname;
	public long touid;
	public long uid;
	public long videoid;
	public long wealth;
	
	public String getAddtime() {
		return addtime;
	}
	public String getContent() {
		return content;
	}
	public long getCredit() {
		return credit;
	}
	public String getHeadimage() {
		return headimage;
	}
	public long getId() {
		return id;
	}
	public int getIsowner() {
		return isowner;
	}
	public String getNickname() {
		return nickname;
	}
	public int getOs() {
		return os;
	}
	public long getSpaceuid() {
		return spaceuid;
	}
	public int getStar() {
		return star;
	}
	public String getTimes() {
		return times;
	}
	public String getTonickname() {
		return tonickname;
	}
	public long getTouid() {
		return touid;
	}
	public long getUid() {
		return uid;
	}
	public long getVideoid() {
		return videoid;
	}
	public long getWealth() {
		return wealth;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCredit(long credit) {
		this.credit = credit;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setIsowner(int isowner) {
		this.isowner = isowner;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOs(int os) {
		this.os = os;
	}
	public void setSpaceuid(long spaceuid) {
		this.spaceuid = spaceuid;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}
	public void setTouid(long touid) {
		this.touid = touid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public void setVideoid(long videoid) {
		this.videoid = videoid;
	}
	public void setWealth(long wealth) {
		this.wealth = wealth;
	}
	
	
}
