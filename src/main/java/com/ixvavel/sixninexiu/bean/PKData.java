/*
 * Describes one PK session's state: whether a PK is on, the time left, the participants as a list
 * of PKAnchorInfo, identifier and timing strings, and sticker and punishment details. It nests
 * itself twice: invite_data for the side that sent the link-up and match_data for the matched
 * side. Each nested object is a full PKData with its own defaults. Flags are split between int and
 * String types, so each must be compared in its own type. Fields are public and the accessors add
 * no checks, so a write through either path has the same effect.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PKData{
    /**
     * Explicit start values; a fresh PKData reads is_pk 0 and remaintime 0 until they are
     * assigned.
     */
    public int is_pk = 0;
    public int remaintime = 0;
    public List<PKAnchorInfo> user;
    /**
     * Starts at -1 rather than Java's default of 0, so an object whose type was never set reads -1
     * and can be told apart from one assigned 0.
     */
    public int type = -1;
    public int isMic;
    /**
     * state and startime are text, not numbers or time types, so any arithmetic or ordering on
     * them needs parsing first.
     */
    public String state;
    public String pkid;
    public String startime;
    public int punishtime;         // 惩罚时间
    public String subject;
    public String des;
    /**
     * Each nested PKData gets the same defaults as a new top-level one, so an unset nested object
     * also reads type -1 and wait time 12.
     */
    public PKData invite_data;         // 发起连麦的对象
    public PKData match_data;          // 匹配到的对象
    /**
     * An int flag, unlike is_invite, is_match, is_rankpk and is_bhouse below, which are Strings.
     * Compare this one with == and those with equals.
     */
    public int is_sticker;            // 是否是贴纸PK
    public String add_time;
    /**
     * Starts at 12 and keeps that value unless it is set.
     */
    public int friend_invite_wait_time = 12;      // 等待PK超时时间
    public StickerDataInfo sticker_data;
    public String is_invite;           // 是否是好友邀请
    public String is_match;            // 是否是匹配
    public String is_rankpk;           // 是否是排位赛
    public String is_bhouse;           // 是否被关进小黑屋
    public int mvpsettime;         // PK时间失败一个单局减少时间
    /**
     * A text id, while PKAnchorInfo.uid is a long. To match the MVP to a user, convert one side;
     * e.g. String.valueOf(1001L) equals "1001".
     */
    public String mvpuid;      // mvp的uid
    public long bitnum;
    public StickerPunishBean stickerPunish;
    public String roomName;
    public String mictoken;

    public int getIs_pk() {
        return is_pk;
    }

    public void setIs_pk(int is_pk) {
        this.is_pk = is_pk;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public int getRemaintime() {
        return remaintime;
    }

    public void setRemaintime(int remaintime) {
        this.remaintime = remaintime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStartime() {
        return startime;
    }

    public void setStartime(String startime) {
        this.startime = startime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<PKAnchorInfo> getUser() {
        return user;
    }

    public void setUser(List<PKAnchorInfo> user) {
        this.user = user;
    }

    public int getIsMic() {
        return isMic;
    }

    public void setIsMic(int isMic) {
        this.isMic = isMic;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getPunishtime() {
        return punishtime;
    }

    public void setPunishtime(int punishtime) {
        this.punishtime = punishtime;
    }

    public PKData getInvite_data() {
        return invite_data;
    }

    public void setInvite_data(PKData invite_data) {
        this.invite_data = invite_data;
    }

    public PKData getMatch_data() {
        return match_data;
    }

    public void setMatch_data(PKData match_data) {
        this.match_data = match_data;
    }

    public int getIs_sticker() {
        return is_sticker;
    }

    public void setIs_sticker(int is_sticker) {
        this.is_sticker = is_sticker;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getFriend_invite_wait_time() {
        return friend_invite_wait_time;
    }

    public void setFriend_invite_wait_time(int friend_invite_wait_time) {
        this.friend_invite_wait_time = friend_invite_wait_time;
    }

    public StickerDataInfo getSticker_data() {
        return sticker_data;
    }

    public void setSticker_data(StickerDataInfo sticker_data) {
        this.sticker_data = sticker_data;
    }

    public String getIs_invite() {
        return is_invite;
    }

    public void setIs_invite(String is_invite) {
        this.is_invite = is_invite;
    }

    public String getIs_rankpk() {
        return is_rankpk;
    }

    public void setIs_rankpk(String is_rankpk) {
        this.is_rankpk = is_rankpk;
    }

    public String getIs_bhouse() {
        return is_bhouse;
    }

    public void setIs_bhouse(String is_bhouse) {
        this.is_bhouse = is_bhouse;
    }

    public String getIs_match() {
        return is_match;
    }

    public void setIs_match(String is_match) {
        this.is_match = is_match;
    }

    public int getMvpsettime() {
        return mvpsettime;
    }

    public void setMvpsettime(int mvpsettime) {
        this.mvpsettime = mvpsettime;
    }

    public String getMvpuid() {
        return mvpuid;
    }

    public void setMvpuid(String mvpuid) {
        this.mvpuid = mvpuid;
    }

    public long getBitnum() {
        return bitnum;
    }

    public void setBitnum(long bitnum) {
        this.bitnum = bitnum;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public StickerPunishBean getStickerPunish() {
        return stickerPunish;
    }

    public void setStickerPunish(StickerPunishBean stickerPunish) {
        this.stickerPunish = stickerPunish;
    }


    public String getMictoken() {
        return mictoken;
    }

    public void setMictoken(String mictoken) {
        this.mictoken = mictoken;
    }

    /**
     * Covers the scalar fields and the user list, but not invite_data, match_data or the sticker
     * fields, so printing never walks into the nested PKData objects. user is appended through the
     * list's own toString.
     */
    @Override
    public String toString() {
        return "PKData{" +
                "is_pk=" + is_pk +
                ", remaintime=" + remaintime +
                ", user=" + user +
                ", type=" + type +
                ", isMic=" + isMic +
                ", state='" + state + '\'' +
                ", pkid='" + pkid + '\'' +
                ", startime='" + startime + '\'' +
                ", punishtime=" + punishtime +
                ", subject='" + subject + '\'' +
                ", des='" + des + '\'' +
                '}';
    }


}
