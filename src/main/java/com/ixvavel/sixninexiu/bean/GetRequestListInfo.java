package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class GetRequestListInfo extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public int reqNum;
        public List<ListBean> list;

        public int getReqNum() {
            return reqNum;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            public String uid;
            public String nickname;
            public String headimage;
            public int wealth;
            public String micNum;
            public int connectStatus;
            public int isQuiet;
            public int isStealth;

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public int getWealth() {
                return wealth;
            }

            public String getMicNum() {
                return micNum;
            }

            public int getConnectStatus() {
                return connectStatus;
            }

            public int getIsQuiet() {
                return isQuiet;
            }

            public int getIsStealth() {
                return isStealth;
            }
        }
    }
}
