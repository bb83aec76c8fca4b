/*
 * Models a voice-room microphone response: the inherited BaseResultInfo fields plus one data
 * object. DataBean holds nine fixed microphone slots, mic0 through mic8, as separate MicBean
 * fields rather than a list. Alongside them it carries game info, a VipInfoBean and several int
 * status flags. Every field is public, so callers can use the getters and setters or touch the
 * fields directly, and both reach the same storage. Object fields stay null and int fields stay 0
 * until something assigns them.
 */
package com.ixvavel.sixninexiu.bean;

public class VoiceMicListBean extends BaseResultInfo {

    /**
     * Null until set; toString then prints data=null rather than failing, because string
     * concatenation turns a null reference into the text null.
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
        return "VoiceMicListBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Static nested class, so it can be created without an enclosing VoiceMicListBean instance.
     */
    public static class DataBean {
        @Override
        public String toString() {
            // Builds a one-line dump by concatenation. Each nested bean contributes its own
            // toString, and an unset one appears as null.
            return "DataBean{" +
                    "mic0=" + mic0 +
                    ", mic1=" + mic1 +
                    ", mic2=" + mic2 +
                    ", mic3=" + mic3 +
                    ", mic4=" + mic4 +
                    ", mic5=" + mic5 +
                    ", mic6=" + mic6 +
                    ", mic7=" + mic7 +
                    ", mic8=" + mic8 +
                    ", vipInfoBean=" + vipInfoBean +
                    ", gameInfo=" + gameInfo +
                    ", gameId=" + gameId +
                    ", myRequsetStatus=" + myRequsetStatus +
                    ", myQuietStatus=" + myQuietStatus +
                    ", requestNum=" + requestNum +
                    ", isManageHost=" + isManageHost +
                    ", isRepeatConnect=" + isRepeatConnect +
                    '}';
        }

        public GrapHatInfoBean gameInfo;
        /**
         * Slots are reached by name only. Code that picks a slot from an index must map the number
         * to one of these nine fields itself, for example index 3 to mic3, and any index above 8
         * has no field.
         */
        public MicBean mic0;
        public MicBean mic1;
        public MicBean mic2;
        public MicBean mic3;
        public MicBean mic4;
        public MicBean mic5;
        public MicBean mic6;
        public MicBean mic7;
        public MicBean mic8;
        public VipInfoBean vipInfoBean;
        /**
         * These ints default to 0 when never assigned, so a reader cannot tell an explicit 0 from
         * a value that was never set.
         */
        public int micRingEffectStatus;
        public int gameId;
        public int myRequsetStatus;
        public int myQuietStatus;
        public int requestNum;
        /**
         * Declared as int rather than boolean, so any int value can be stored here. Code that
         * compares it should not assume only 0 and 1.
         */
        public int isManageHost;
        public int isRepeatConnect;

        public VipInfoBean getVipInfoBean() {
            return vipInfoBean;
        }

        public void setVipInfoBean(VipInfoBean vipInfoBean) {
            this.vipInfoBean = vipInfoBean;
        }

        public GrapHatInfoBean getGameInfo() {
            return gameInfo;
        }

        public void setGameInfo(GrapHatInfoBean gameInfo) {
            this.gameInfo = gameInfo;
        }

        public int getIsManageHost() {
            return isManageHost;
        }

        public void setIsManageHost(int isManageHost) {
            this.isManageHost = isManageHost;
        }

        public int getRequestNum() {
            return requestNum;
        }

        public void setRequestNum(int requestNum) {
            this.requestNum = requestNum;
        }

        public int getIsRepeatConnect() {
            return isRepeatConnect;
        }

        public void setIsRepeatConnect(int isRepeatConnect) {
            this.isRepeatConnect = isRepeatConnect;
        }

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public int getMyRequsetStatus() {
            return myRequsetStatus;
        }

        public void setMyRequsetStatus(int myRequsetStatus) {
            this.myRequsetStatus = myRequsetStatus;
        }

        public int getMyQuietStatus() {
            return myQuietStatus;
        }

        public void setMyQuietStatus(int myQuietStatus) {
            this.myQuietStatus = myQuietStatus;
        }


        public MicBean getMic0() {
            return mic0;
        }

        public void setMic0(MicBean mic0) {
            this.mic0 = mic0;
        }

        public MicBean getMic1() {
            return mic1;
        }

        public void setMic1(MicBean mic1) {
            this.mic1 = mic1;
        }

        public MicBean getMic2() {
            return mic2;
        }

        public void setMic2(MicBean mic2) {
            this.mic2 = mic2;
        }

        public MicBean getMic3() {
            return mic3;
        }

        public void setMic3(MicBean mic3) {
            this.mic3 = mic3;
        }

        public MicBean getMic4() {
            return mic4;
        }

        public void setMic4(MicBean mic4) {
            this.mic4 = mic4;
        }

        public MicBean getMic5() {
            return mic5;
        }

        public void setMic5(MicBean mic5) {
            this.mic5 = mic5;
        }

        public MicBean getMic6() {
            return mic6;
        }

        public void setMic6(MicBean mic6) {
            this.mic6 = mic6;
        }

        public MicBean getMic7() {
            return mic7;
        }

        public void setMic7(MicBean mic7) {
            this.mic7 = mic7;
        }

        public MicBean getMic8() {
            return mic8;
        }

        public void setMic8(MicBean mic8) {
            this.mic8 = mic8;
        }

        /**
         * This field has only a getter. Nothing in this class writes it, so it changes only
         * through a direct write to the public field.
         */
        public int getMicRingEffectStatus() {
            return micRingEffectStatus;
        }


        /**
         * Here myMoney is a String while vipMoney and endTime are ints. VoiceTokenResult.DataBean
         * uses int for myMoney and vipUid, so moving values between the two beans needs a
         * conversion.
         */
        public static class VipInfoBean {
            public String myMoney;
            public int vipMoney;
            public String vipUid;
            public String nickname;
            public String headimage;
            public int endTime;

            public int getEndTime() {
                return endTime;
            }

            public void setEndTime(int endTime) {
                this.endTime = endTime;
            }

            public String getMyMoney() {
                return myMoney;
            }

            public void setMyMoney(String myMoney) {
                this.myMoney = myMoney;
            }

            public int getVipMoney() {
                return vipMoney;
            }

            public void setVipMoney(int vipMoney) {
                this.vipMoney = vipMoney;
            }

            public String getVipUid() {
                return vipUid;
            }

            public void setVipUid(String vipUid) {
                this.vipUid = vipUid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            @Override
            public String toString() {
                // String fields are wrapped in single quotes, so a null one prints as 'null' and
                // numbers print bare.
                return "VipInfoBean{" +
                        "myMoney='" + myMoney + '\'' +
                        ", vipMoney=" + vipMoney +
                        ", vipUid='" + vipUid + '\'' +
                        ", nickname='" + nickname + '\'' +
                        ", headimage='" + headimage + '\'' +
                        ", endTime=" + endTime +
                        '}';
            }
        }

    }
}
