package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * An anchor of a rank or shop list.
 */
public class Anchor implements Serializable {

    public String uid;
    public String nickName;
    public String roomId;
    public String avatar120;
    public String hostImage;
    public String credit;
    public String isPlay;
    public String userNum;
    public Long time;
    public String detail;
    public String publicnotice;
    public String total;
    public String weath;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAvatar120() {
        return avatar120;
    }

    public void setAvatar120(String avatar120) {
        this.avatar120 = avatar120;
    }

    public String getHostImage() {
        return hostImage;
    }

    public void setHostImage(String hostImage) {
        this.hostImage = hostImage;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public Long getTime() {
        return time;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setWeath(String weath) {
        this.weath = weath;
    }
}
