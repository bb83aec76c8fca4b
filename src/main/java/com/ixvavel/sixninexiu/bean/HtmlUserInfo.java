/*
 * Gathers a user's ids, token, nickname, wealth, credit, app version and device details, together
 * with room and anchor ids, into one Serializable bean. Its public fields and accessors pass
 * values through unchanged and enforce no relation between them.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class HtmlUserInfo implements Serializable {

	/**
	 * Keeping this at 1L lets instances written before a compatible field change still
	 * deserialize; changing it makes those instances fail.
	 */
	public static final long serialVersionUID = 1L;
	
	public long uid;
	/**
	 * rid is a long while roomID is a String. The class does not derive one from the other, so
	 * each must be set on its own.
	 */
	public long rid;
	public int os;
	public String token;
	public String nickName;
	public long wealth;
	/**
	 * app版本
	 */
	public int versionCode;
	/**
	 * credit is a String even though wealth is a long, so arithmetic on credit needs parsing
	 * first.
	 */
	public String credit;
	/**
	 * app版本名
	 */
	public String versionName;
	/**
	 * 设备码
	 */
	public String imei;
	/**
	 * 数美设备id
	 */
	public String shuMeiDeviceId;
	/**
	 * 房间id
	 */
    public String roomID;
    /**
     * 主播id
     */
	public int anchorUid;

    /**
	 * 用户状态
	 */
	public int status;
	
	/**
	 * anchorUid is an int while uid is a long, so an id larger than Integer.MAX_VALUE fits in uid
	 * but not here.
	 */
	public int getAnchorUid() {
		return anchorUid;
	}
	public String getCredit() {
		return credit;
	}

	public String getImei() {
		return imei;
	}

	public String getNickName() {
		return nickName;
	}

	public int getOs() {
		return os;
	}

	public long getRid() {
		return rid;
	}

	public String getRoomID() {
		return roomID;
	}

	public String getShuMeiDeviceId() {
		return shuMeiDeviceId;
	}

	/**
	 * status defaults to 0 when unset, which cannot be told apart from an explicit 0.
	 */
	public int getStatus() {
		return status;
	}


	public String getToken() {
		return token;
	}

	public long getUid() {
		return uid;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public long getWealth() {
		return wealth;
	}

	public void setAnchorUid(int anchorUid) {
		this.anchorUid = anchorUid;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}

	public void setShuMeiDeviceId(String shuMeiDeviceId) {
		this.shuMeiDeviceId = shuMeiDeviceId;
	}

    public void setStatus(int status) {
        this.status = status;
    }


	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}


	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setWealth(long wealth) {
		this.wealth = wealth;
	}
}
