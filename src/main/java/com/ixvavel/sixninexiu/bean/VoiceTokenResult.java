/*
 * Models a voice token response: BaseResultInfo fields plus a DataBean holding a microphone token,
 * an app id, a room id and name, timing ints, and money and VIP fields. Callers read the payload
 * through getData and then its getters. Every field is public and starts as null or 0. The numeric
 * fields are plain ints, so they cannot hold values above Integer.MAX_VALUE.
 */
package com.ixvavel.sixninexiu.bean;

public class VoiceTokenResult extends BaseResultInfo {


    /**
     * Null until assigned, so a call such as getData().getMictoken() throws NullPointerException
     * unless data is checked first.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "VoiceTokenResult{" +
                "data=" + data +
                '}';
    }

    /**
     * Static nested payload class. Its setters store the argument with no checks, so zero,
     * negative or null values pass through unchanged.
     */
    public static class DataBean {

        public int endTime;
        public String headimage;
        public String mictoken;
        public String nickname;
        public int addtime;
        public int bitnum;
        public String appId;
        public int rid;
        public int expiretime;
        /**
         * Unlike VipInfoBean in VoiceMicListBean, which keeps myMoney and vipUid as Strings, this
         * bean stores them as ints, so the two beans cannot share these values without conversion.
         */
        public int myMoney;
        public int vipMoney;
        public int vipUid;
        public int isStealth;
        public String roomName;


        public int getAddtime() {
            return addtime;
        }

        public void setAddtime(int addtime) {
            this.addtime = addtime;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public int getBitnum() {
            return bitnum;
        }

        public void setBitnum(int bitnum) {
            this.bitnum = bitnum;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public int getRid() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public int getExpiretime() {
            return expiretime;
        }

        public void setExpiretime(int expiretime) {
            this.expiretime = expiretime;
        }

        public int getMyMoney() {
            return myMoney;
        }

        public void setMyMoney(int myMoney) {
            this.myMoney = myMoney;
        }

        public int getVipMoney() {
            return vipMoney;
        }

        public void setVipMoney(int vipMoney) {
            this.vipMoney = vipMoney;
        }

        public int getVipUid() {
            return vipUid;
        }

        public void setVipUid(int vipUid) {
            this.vipUid = vipUid;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getIsStealth() {
            return isStealth;
        }

        public void setIsStealth(int isStealth) {
            this.isStealth = isStealth;
        }

        public String getHeadimage() {
            return headimage;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public String getMictoken() {
            return mictoken;
        }

        public void setMictoken(String mictoken) {
            this.mictoken = mictoken;
        }

        @Override
        public String toString() {
            // Lists the fields in a fixed order, with String values in single quotes. A null
            // String prints as 'null'.
            return "DataBean{" +
                    "appId='" + appId + '\'' +
                    ", rid=" + rid +
                    ", mictoken='" + mictoken + '\'' +
                    ", roomName='" + roomName + '\'' +
                    ", bitnum=" + bitnum +
                    ", addtime=" + addtime +
                    ", expiretime=" + expiretime +
                    ", myMoney=" + myMoney +
                    ", vipMoney=" + vipMoney +
                    ", vipUid=" + vipUid +
                    ", endTime=" + endTime +
                    ", nickname='" + nickname + '\'' +
                    '}';
        }

    }
}
