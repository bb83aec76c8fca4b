package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MyManagerInfo extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            public String uid;
            public String nickname;
            public String headimage120;
            public int wealthlevel;

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage120() {
                return headimage120;
            }

            public int getWealthlevel() {
                return wealthlevel;
            }
        }
    }
}
