/*
 * Holds one short comment on a post with details for both ends: the commenter (uid, nickname,
 * guard, owner and management values) and the other side (touid, tonickname and the matching
 * to-prefixed values). Each to-prefixed field mirrors an unprefixed one. Accessors are plain reads
 * and writes.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class DynamicCommentSimple implements Serializable{

	public static final long serialVersionUID = 1L;
	public String content;
	public int guardLevel;
	public int guardgid;
	public int isowner;
	public int manageLevel;
	/**
	 * Both nickname fields start as empty strings instead of null, so reading them before they are
	 * set gives "" and string calls on them do not throw; a setter can still store null.
	 */
	public String nickname = "";
	public int os;
	public int toguardLevel;
	public int toguardgid;
	public int toisowner;
	public int tomanageLevel;
	public String tonickname = "";
	/**
	 * The two ids are strings, while the level and flag values are ints that default to 0.
	 */
	public String touid;
	public String uid;
	public String getContent() {
		return content;
	}
	public int getGuardLevel() {
		return guardLevel;
	}
	public int getGuardgid() {
		return guardgid;
	}
	public int getIsowner() {
		return isowner;
	}
	public int getManageLevel() {
		return manageLevel;
	}
	public String getNickname() {
		return nickname;
	}
	public int getOs() {
		return os;
	}
	public int getToguardLevel() {
		return toguardLevel;
	}
	public int getToguardgid() {
		return toguardgid;
	}
	public int getToisowner() {
		return toisowner;
	}
	public int getTomanageLevel() {
		return tomanageLevel;
	}
	public String getTonickname() {
		return tonickname;
	}
	public String getTouid() {
		return touid;
	}
	public String getUid() {
		return uid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setGuardLevel(int guardLevel) {
		this.guardLevel = guardLevel;
	}
	public void setGuardgid(int guardgid) {
		this.guardgid = guardgid;
	}
	public void setIsowner(int isowner) {
		this.isowner = isowner;
	}
	public void setManageLevel(int manageLevel) {
		this.manageLevel = manageLevel;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOs(int os) {
		this.os = os;
	}
	public void setToguardLevel(int toguardLevel) {
		this.toguardLevel = toguardLevel;
	}
	public void setToguardgid(int toguardgid) {
		this.toguardgid = toguardgid;
	}
	public void setToisowner(int toisowner) {
		this.toisowner = toisowner;
	}
	public void setTomanageLevel(int tomanageLevel) {
		this.tomanageLevel = tomanageLevel;
	}
	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}
	public void setTouid(String touid) {
		this.touid = touid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	

}
