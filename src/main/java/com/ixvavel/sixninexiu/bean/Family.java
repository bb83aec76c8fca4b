/*
 * Describes one family group record: creation time, name, description, notice, badge, avatar and
 * background images, ids and a few status values, plus member and anchor counts and two int
 * levels. Every field is public with a direct getter and setter, and no method checks or converts
 * values. Text fields are null until set, while the four ints default to 0, so an unset count
 * reads as zero rather than missing.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Implementing Serializable with no declared serialVersionUID ties stored copies to the class
 * shape, so changing fields breaks reading of copies written before.
 */
public class Family implements Serializable {

    /**
     * addtime is a string here, unlike the long addtime in Dynamic, so date handling needs
     * parsing.
     */
    public String addtime;  //  创建家族时间
    public String fname;  // 家族名称
    public String fdesc;  // 家族简介
    public String fnotic;  //家族公告
    public String value;
    public String status;
    public String identity;
    public String honor;
    public String fbadge;//族徽
    public String headimage;
    public String avatar;//家族头像
    public String nickname;
    public String fbackground;//家族背景
    /**
     * Three id-like strings sit side by side: uid, fid and id. The code gives them no relation, so
     * each must be set on its own.
     */
    public String uid;
    public String fid;//家族ID
    public String id;

    /**
     * These counts and levels are plain ints; nothing here bounds them or relates anchornum to
     * membernum.
     */
    public int anchornum;  //  主播人数
    public int membernum;  // 家族成员数目
    public int level;
    /**
     * familyBadgeBg is an int, while the badge itself, fbadge, is a string.
     */
    public int familyBadgeBg;

    public String getAddtime() {
        return addtime;
    }

    public int getAnchornum() {
        return anchornum;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFamilyBadgeBg() {
        return familyBadgeBg;
    }

    public String getFbackground() {
        return fbackground;
    }

    public String getFbadge() {
        return fbadge;
    }

    public String getFdesc() {
        return fdesc;
    }

    public String getFid() {
        return fid;
    }

    public String getFname() {
        return fname;
    }

    public String getFnotic() {
        return fnotic;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getHonor() {
        return honor;
    }

    public String getId() {
        return id;
    }

    public String getIdentity() {
        return identity;
    }

    public int getLevel() {
        return level;
    }

    public int getMembernum() {
        return membernum;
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

    public String getValue() {
        return value;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setAnchornum(int anchornum) {
        this.anchornum = anchornum;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFamilyBadgeBg(int familyBadgeBg) {
        this.familyBadgeBg = familyBadgeBg;
    }

    public void setFbackground(String fbackground) {
        this.fbackground = fbackground;
    }

    public void setFbadge(String fbadge) {
        this.fbadge = fbadge;
    }

    public void setFdesc(String fdesc) {
        this.fdesc = fdesc;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFnotic(String fnotic) {
        this.fnotic = fnotic;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMembernum(int membernum) {
        this.membernum = membernum;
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

    public void setValue(String value) {
        this.value = value;
    }
}
