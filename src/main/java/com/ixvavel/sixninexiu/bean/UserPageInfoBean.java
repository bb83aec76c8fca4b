/*
 * A serializable response envelope carrying a status code, a message and one user's profile in
 * data. The nested UserBean holds identity, relation, rank and badge fields, and its own nested
 * BadgeInfoBean holds two string lists. Every field is public and has a plain getter and setter,
 * so values can be filled or read either way. Nothing here validates, converts or derives a value;
 * whatever is assigned is returned unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class UserPageInfoBean implements Serializable{
    /**
     * Java serialization compares this value, so changing it makes previously serialized envelopes
     * fail to read back with an InvalidClassException.
     */
    public static final long serialVersionUID = 1L;
    /**
     * Holds whatever status number was assigned; nothing in this class checks it before data is
     * read.
     */
    public int code;
    public String message;
    /**
     * Stays null until assigned, so a caller of getData must handle null before reading profile
     * fields.
     */
    public UserBean data;

    public int getCode() {
        return code;
    }

    public UserBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(UserBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A static nested class, so it can be created without an envelope. It declares no
     * serialVersionUID, so the JVM computes one from the class shape, and adding or removing a
     * field changes it.
     */
    public static class UserBean implements Serializable{

        /**
         * Unlike the other int fields, which start at 0, vipid starts at -1, so a bean whose vipid
         * was never assigned reads -1 rather than 0.
         */
        public int vipid=-1;

        public String accountid;

        public String uid;
        public String area;
        public String remark_name;/// 用户备注名称
        public String sex;
        public String nickname;//   昵称
        public String portrait;// 头像
        public int followNum;///关注人数
        public int fansNum;//// 粉丝人数
        // 0 陌生人 .1 已关注。3:互为好友
        public int is_follow;//// 关注状态
        public int is_black;/// 拉黑状态 0:未拉黑1:拉黑
        public int fid;  // 粉丝团的等级
        public String familyBadge;///  家族名称
        public String fbadge; /// 家族标识图片
        public int is_friend; ///  关注主播状态
        public int memberType;  /// 皇室等级
        public int wealthlevel;  ///  财富等级

        /**
         * The wealth amount and the gap to the next level are strings, not numbers, so any
         * comparison or arithmetic needs the caller to parse them first.
         */
        public String wealth;

        public String diffNextWealth;

        /**
         * Null until assigned, so reading badge lists needs a null check on this field first.
         */
        public BadgeInfoBean badgeInfo;

        public String getAccountid() {
            return accountid;
        }

        public String getArea() {
            return area;
        }

        public BadgeInfoBean getBadgeInfo() {
            return badgeInfo;
        }

        public String getDiffNextWealth() {
            return diffNextWealth;
        }

        public String getFamilyBadge() {
            return familyBadge;
        }

        public int getFansNum() {
            return fansNum;
        }

        public String getFbadge() {
            return fbadge;
        }

        public int getFid() {
            return fid;
        }

        public int getFollowNum() {
            return followNum;
        }

        public int getIs_black() {
            return is_black;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_friend() {
            return is_friend;
        }

        public int getMemberType() {
            return memberType;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getRemark_name() {
            return remark_name;
        }

        public String getSex() {
            return sex;
        }

        public String getUid() {
            return uid;
        }

        public int getVipid() {
            return vipid;
        }

        public String getWealth() {
            return wealth;
        }

        public int getWealthlevel() {
            return wealthlevel;
        }

        public void setAccountid(String accountid) {
            this.accountid = accountid;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setBadgeInfo(BadgeInfoBean badgeInfo) {
            this.badgeInfo = badgeInfo;
        }

        public void setDiffNextWealth(String diffNextWealth) {
            this.diffNextWealth = diffNextWealth;
        }

        public void setFamilyBadge(String familyBadge) {
            this.familyBadge = familyBadge;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }

        public void setFbadge(String fbadge) {
            this.fbadge = fbadge;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        public void setFollowNum(int followNum) {
            this.followNum = followNum;
        }

        public void setIs_black(int is_black) {
            this.is_black = is_black;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public void setIs_friend(int is_friend) {
            this.is_friend = is_friend;
        }

        public void setMemberType(int memberType) {
            this.memberType = memberType;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setRemark_name(String remark_name) {
            this.remark_name = remark_name;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVipid(int vipid) {
            this.vipid = vipid;
        }

        public void setWealth(String wealth) {
            this.wealth = wealth;
        }

        public void setWealthlevel(int wealthlevel) {
            this.wealthlevel = wealthlevel;
        }

        /**
         * Serializing it succeeds only if the concrete list objects assigned to its fields are
         * themselves serializable, because the declared List type does not guarantee that.
         */
        public static class BadgeInfoBean implements Serializable{

            /**
             * The getter hands out this same list reference, so a caller that edits the returned
             * list also changes this bean.
             */
            public List<String> badge;

            public List<String> taskBadge;

            public List<String> getBadge() {
                return badge;
            }

            public List<String> getTaskBadge() {
                return taskBadge;
            }

            /**
             * Stores the caller's list without copying it, so later changes the caller makes to
             * that list show through this bean.
             */
            public void setBadge(List<String> badge) {
                this.badge = badge;
            }

            public void setTaskBadge(List<String> taskBadge) {
                this.taskBadge = taskBadge;
            }
        }
    }

}
