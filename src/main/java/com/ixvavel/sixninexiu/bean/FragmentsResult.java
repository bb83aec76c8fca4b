package com.ixvavel.sixninexiu.bean;

public class FragmentsResult extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {


        public static class PrizeBean {

            public int gid;
            public String giftname;
            public String icon;
            public int num;

            public int getGid() {
                return gid;
            }

            public String getGiftname() {
                return giftname;
            }

            public String getIcon() {
                return icon;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
