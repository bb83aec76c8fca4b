/*
 * Models one feed post: its text, time stamp, counters, flags, author info, a list of photos and a
 * list of short comments. Every field is public with direct getters and setters, so the lists
 * handed in are stored and returned as the same references, not copies, and a change made through
 * one holder shows in the other. The lists and info stay null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also serializes its info object and the elements of both
 * lists, so AnchorInfo, DynamicCommentSimple and DynamicPhotoInfo must each be serializable for
 * writeObject to succeed.
 */
public class Dynamic implements Serializable {

	public static final long serialVersionUID = 1L;
	public long addtime;
	public List<DynamicCommentSimple> comment; // 评论列表
	public String content;
	public long dynamicid;
	public long fanscount;
	public AnchorInfo info;
	/**
	 * The flags here are numeric (long or int) and default to 0 when absent, unlike the string "0"
	 * used for follow state in DeluxeRoomAnchorInfo.
	 */
	public long isfollow;
	public long isplay;
	public int ispraise;
	public int os;
	public List<DynamicPhotoInfo> photo;
	public long replynum;
	public long rid;
	public int type;
	public long upnum;
	
	/**
	 * Set to 0 explicitly, which matches the int default; it changes only through setRoomType or
	 * direct field writes.
	 */
	public int roomType = 0;
	
	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public long getAddtime() {
		return addtime;
	}

	public List<DynamicCommentSimple> getComment() {
		return comment;
	}

	public String getContent() {
		return content;
	}

	public long getDynamicid() {
		return dynamicid;
	}

	public long getFanscount() {
		return fanscount;
	}

	public AnchorInfo getInfo() {
		return info;
	}

	public long getIsfollow() {
		return isfollow;
	}

	public long getIsplay() {
		return isplay;
	}

	public int getIspraise() {
		return ispraise;
	}

	public int getOs() {
		return os;
	}

	public List<DynamicPhotoInfo> getPhoto() {
		return photo;
	}

	public long getReplynum() {
		return replynum;
	}

	public long getRid() {
		return rid;
	}

	public int getType() {
		return type;
	}

	public long getUpnum() {
		return upnum;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public void setComment(List<DynamicCommentSimple> comment) {
		this.comment = comment;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDynamicid(long dynamicid) {
		this.dynamicid = dynamicid;
	}

	public void setFanscount(long fanscount) {
		this.fanscount = fanscount;
	}

	public void setInfo(AnchorInfo info) {
		this.info = info;
	}

	public void setIsfollow(long isfollow) {
		this.isfollow = isfollow;
	}

	public void setIsplay(long isplay) {
		this.isplay = isplay;
	}

	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public void setPhoto(List<DynamicPhotoInfo> photo) {
		this.photo = photo;
	}

	public void setReplynum(long replynum) {
		this.replynum = replynum;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpnum(long upnum) {
		this.upnum = upnum;
	}

}
