package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class SoundsRoomRankInfo extends BaseResultInfo {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String uid;
        public long rid;
        public String nickname;
        public String headimage;
        public int isFollow;
        public int outtime;

        public String getUid() {
            return uid;
        }

        public long getRid() {
            return rid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimage() {
            return headimage;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getOuttime() {
            return outtime;
        }

        public void setOuttime(int outtime) {
            this.outtime = outtime;
        }
    }
}
