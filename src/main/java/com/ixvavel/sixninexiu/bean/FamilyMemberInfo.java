/*
 * Holds one family member as received, plus mTypeName. mTypeName is a display value that
 * FamilyData.handlerResult fills in from the family's honor list according to mtype.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class FamilyMemberInfo implements Serializable {

	public static final long serialVersionUID = 1L;
	public String accountid;
	public String addtime;
	public String fid;
	public String headimage;
	public String id;
	/**
	 * Must hold a decimal integer string when FamilyData.handlerResult runs, because it is parsed
	 * there with Integer.parseInt. Values 1 to 6 select honor entries 0 to 5.
	 */
	public String mtype;
	public String nickname;
	public String status;
	public String uid;
	public String utype;
	public String wealth;
	public String mTypeName;  //用来显示成员等级

	public String getAccountid() {
		return accountid;
	}
	public String getAddtime() {
		return addtime;
	}
	public String getFid() {
		return fid;
	}
	public String getHeadimage() {
		return headimage;
	}
	public String getId() {
		return id;
	}
	/**
	 * Read by FamilyData.handlerResult to choose the honor index for this member.
	 */
	public String getMtype() {
		return mtype;
	}
	public String getNickname() {
		return nickname;
	}
	public String getStatus() {
		return status;
	}
	public String getUid() {
		return uid;
	}

	public String getUtype() {
		return utype;
	}
	public String getWealth() {
		return wealth;
	}

	/**
	 * @return the mTypeName
	 */
	public String getmTypeName() {
		return mTypeName;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	public void setWealth(String wealth) {
		this.wealth = wealth;
	}
	/**
	 * @param mTypeName the mTypeName to set
	 */
	public void setmTypeName(String mTypeName) {
		// Called by FamilyData.handlerResult. A member whose mtype falls outside 1 to 6 is never
		// passed here and keeps its previous value, which is null by default.
		this.mTypeName = mTypeName;
	}
}
