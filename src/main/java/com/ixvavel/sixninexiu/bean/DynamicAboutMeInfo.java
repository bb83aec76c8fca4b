/*
 * Records one comment-like entry: the sender's uid, nickname, head image and three levels, a
 * target uid and nickname, the text, its time and id, and the Dynamic it belongs to. Because that
 * post is held as a full Dynamic, each entry wraps a post that carries its own photo and comment
 * lists. All accessors are plain field reads and writes with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicAboutMeInfo implements Serializable{

	public static final long serialVersionUID = 1L;
	public long addtime;
	public long commentid;
	public String content;
	/**
	 * Serializing this entry also serializes the whole nested Dynamic, including its lists, so the
	 * same serializability requirement applies.
	 */
	public Dynamic dynamicInfo;
	public int guardgid;
	public String headimage;
	public String nickname;
	public int os;
	public String tonickname;
	/**
	 * uid and touid are longs here, while DynamicCommentSimple stores its ids as strings, so
	 * moving values between the two needs conversion.
	 */
	public long touid;
	public long uid;
	/**
	 * These three level values default to 0 when never set.
	 */
	public int uidcredit;
	public int uididentity;
	public int uidwealth;
	
	public long getAddtime() {
		return addtime;
	}
	public long getCommentid() {
		return commentid;
	}
	public String getContent() {
		return content;
	}
	public Dynamic getDynamicInfo() {
		return dynamicInfo;
	}
	public int getGuardgid() {
		return guardgid;
	}
	public String getHeadimage() {
		return headimage;
	}
	
	public String getNickname() {
		return nickname;
	}
	public int getOs() {
		return os;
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
	public int getUidcredit() {
		return uidcredit;
	}
	public int getUididentity() {
		return uididentity;
	}
	public int getUidwealth() {
		return uidwealth;
	}
	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	public void setCommentid(long commentid) {
		this.commentid = commentid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDynamicInfo(Dynamic dynamicInfo) {
		this.dynamicInfo = dynamicInfo;
	}
	public void setGuardgid(int guardgid) {
		this.guardgid = guardgid;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOs(int os) {
		this.os = os;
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
	public void setUidcredit(int uidcredit) {
		this.uidcredit = uidcredit;
	}
	public void setUididentity(int uididentity) {
		this.uididentity = uididentity;
	}
	public void setUidwealth(int uidwealth) {
		this.uidwealth = uidwealth;
	}
	
	
	
}
