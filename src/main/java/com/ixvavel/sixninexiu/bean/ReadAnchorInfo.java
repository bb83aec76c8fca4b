/*
 * Describes one anchor's room for display: the room and anchor ids, profile text and image, open
 * time, notice, viewer count, level, guard count, and the viewer's follow and guard flags. Every
 * field is public and paired with accessors, with no checks or derived values. Two getters read
 * the same follow flag, and the viewer count is held as text rather than as a number.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 主播信息
 *
 */
public class ReadAnchorInfo implements Serializable {
    /**
     * Fixed at 1L so Java serialization keeps reading stored instances across compatible field
     * changes.
     */
    public static final long serialVersionUID = 1L;
    /**
     * 房间号
     */
    public int rid;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 头像
     */
    public String headimage;
    /**
     * 主播ID
     */
    public int artistuid;
    /**
     * 开播时间
     */
    public String opentime;
    /**
     * 是否关注
     */
    public boolean issubscribe;
    public String roomType;
    /**
     * 公告
     */
    public String publicnotice;
    /**
     * 观看人数
     */
    public String usercount;
    /**
     * 等级
     */
    public int creditlevel;

    /**
     * 守护数
     */
    public int lovenum;

    /**
     * 是否已购买守护
     */
    public int is_love=0;


    public int getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getArtistuid() {
        return artistuid;
    }

    public String getOpentime() {
        return opentime;
    }


    /**
     * Returns the same flag as isIssubscribe(); the two differ only in name, and bean tools that
     * look for the is-prefixed form find the second.
     */
    public boolean issubscribe() {
        return issubscribe;
    }

    public boolean isIssubscribe() {
        return issubscribe;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getPublicnotice() {
        return publicnotice;
    }

    /**
     * The count is a String, so sorting or adding requires parsing it and dealing with non-numeric
     * text.
     */
    public String getUsercount() {
        return usercount;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setArtistuid(int artistuid) {
        this.artistuid = artistuid;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public void setIssubscribe(boolean issubscribe) {
        this.issubscribe = issubscribe;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public void setCreditlevel(int creditlevel) {
        this.creditlevel = creditlevel;
    }


    public void setLovenum(int lovenum) {
        this.lovenum = lovenum;
    }

    public void setIs_love(int is_love) {
        this.is_love = is_love;
    }

    public int getLovenum() {
        return lovenum;
    }

    /**
     * Stays 0 from its initializer unless something sets it. Unlike issubscribe, this purchase
     * flag is an int, not a boolean.
     */
    public int getIs_love() {
        return is_love;
    }
}
