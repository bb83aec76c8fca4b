/*
 * Models a result whose data holds one user-status block and a list of gift entries, following the
 * sample response recorded in the comments. The outer class adds data on top of BaseResultInfo,
 * DataBean splits it into userInfo and giftInfo, and UserInfoBean holds the status fields. Field
 * names copy the sample's keys exactly, underscores included. Each Java type matches its sample
 * value: leave_days arrives unquoted and is numeric, while level arrives quoted and is kept as
 * text.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 马甲用户实体类
 */
public class OldUserBean extends BaseResultInfo implements Serializable {

    /**
     * data : {"userInfo":{"status":"待审核","leave_days":15,"close_tip":"因违反《直播使用规范》，该账户已被封禁，距解封时间还剩15天","level":"1"},"giftInfo":[]}
     */

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing OldUserBean instance.
     */
    public static class DataBean implements Serializable {
        /**
         * userInfo : {"status":"待审核","leave_days":15,"close_tip":"因违反《直播使用规范》，该账户已被封禁，距解封时间还剩15天","level":"1"}
         * giftInfo : []
         */

        public UserInfoBean userInfo;
        public List<GiftInfoBean> giftInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public List<GiftInfoBean> getGiftInfo() {
            return giftInfo;
        }

        public void setGiftInfo(List<GiftInfoBean> giftInfo) {
            this.giftInfo = giftInfo;
        }

        public static class UserInfoBean implements Serializable {
            /**
             * status : 待审核
             * leave_days : 15
             * close_tip : 因违反《直播使用规范》，该账户已被封禁，距解封时间还剩15天
             * level : 1
             */

            public String status;
            /**
             * An int because the sample sends 15 unquoted; an instance never given a value holds
             * 0.
             */
            public int leave_days;
            public String close_tip;
            /**
             * Kept as text because the sample sends "1" in quotes. Numeric comparisons need
             * parsing first, e.g. Integer.parseInt("1") gives 1.
             */
            public String level;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getLeave_days() {
                return leave_days;
            }

            public void setLeave_days(int leave_days) {
                this.leave_days = leave_days;
            }

            public String getClose_tip() {
                return close_tip;
            }

            public void setClose_tip(String close_tip) {
                this.close_tip = close_tip;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }
        }

        /** A gift of the returning user's bag. */
        public static class GiftInfoBean implements Serializable {
        }
    }
}
