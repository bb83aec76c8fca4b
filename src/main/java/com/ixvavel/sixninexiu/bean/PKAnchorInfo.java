/*
 * One participant record in a PK, combining identity (uid, rid, nickname, headimage), room and
 * stream details, and score values. It refers to itself twice: equip is a list of further
 * PKAnchorInfo and processbar is a single one. That is the same shape PKRankBean declares, so
 * leaderboard entries and the progress-bar participant reuse this class with only some fields
 * filled. Getters and setters do no checks or conversion, and toString reports only part of the
 * state.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class PKAnchorInfo {
    /**
     * gid is text, as in Nobel, whereas PrizelistBean and PkPrizeEntity hold gid as an int, so
     * moving a value between them needs parsing.
     */
    public String gid;
    /**
     * rid and uid are long, while PKInfo keeps room ids as strings, so copying across needs
     * conversion; e.g. String.valueOf turns rid 12345 into "12345".
     */
    public long rid;       // 主播房间号
    public long uid;       // 用户ID
    public String headimage;       // 主播头像
    public String nickname;        // 用户昵称
    public int level;      // 富豪等级
    /**
     * Text rather than a number; summing two participants' totals needs parsing first, e.g. "30"
     * and "20" give 50 only after Long.parseLong.
     */
    public String totalprice;      // 票数
    public String headframe;       // 头像框
    public ArrayList<PKAnchorInfo> equip;
    public String streamId;        // 推流ID
    public String os;      // 系统类型
    public String mictoken;        // 麦token
    public int roomtype;           // 房间类型
    public String roomId;      // 房间ID
    public Domain domain;          // domain字段
    public int result;
    public String roomName;        // 房间名称
    public int bar;      // 进度数值
    /**
     * An int here, though PKAnchorResult and PKResult store bonus as text.
     */
    public int bonus;      // 奖励
    /**
     * A nested participant of the same type that can point further down, so code that walks
     * processbar chains must stop on null.
     */
    public PKAnchorInfo processbar;
    public int process;
    public long bitnum;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public ArrayList<PKAnchorInfo> getEquip() {
        return equip;
    }

    public void setEquip(ArrayList<PKAnchorInfo> equip) {
        this.equip = equip;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    public String getMictoken() {
        return mictoken;
    }

    public void setMictoken(String mictoken) {
        this.mictoken = mictoken;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getHeadframe() {
        return headframe;
    }

    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getBar() {
        return bar;
    }

    public void setBar(int bar) {
        this.bar = bar;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public PKAnchorInfo getProcessbar() {
        return processbar;
    }

    public void setProcessbar(PKAnchorInfo processbar) {
        this.processbar = processbar;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public long getBitnum() {
        return bitnum;
    }

    public void setBitnum(long bitnum) {
        this.bitnum = bitnum;
    }

    /**
     * Prints only uid, headimage, nickname, level, rid, roomtype, totalprice and domain. A null
     * string shows as 'null' inside the quotes, and domain goes through its own toString or prints
     * as null.
     */
    @Override
    public String toString() {
        return "PKAnchorInfo{" +
                "uid=" + uid +
                ", headimage='" + headimage + '\'' +
                ", nickname='" + nickname + '\'' +
                ", level=" + level +
                ", rid=" + rid +
                ", roomtype=" + roomtype +
                ", totalprice='" + totalprice + '\'' +
                ", domain=" + domain +
                '}';
    }
}
