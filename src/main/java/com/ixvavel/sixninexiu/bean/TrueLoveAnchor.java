package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class TrueLoveAnchor extends BaseResultInfo {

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

            public String rid;
            public String nickname;
            public String headimage;
            public String badgeTitle;
            public int loveLevel;
            public long points;
            public int is_expire;
            public int is_rep;
            public int status;
            public long expire;

            public String getRid() {
                return rid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getBadgeTitle() {
                return badgeTitle;
            }

            public int getLoveLevel() {
                return loveLevel;
            }

            public long getPoints() {
                return points;
            }

            public int getIs_expire() {
                return is_expire;
            }

            public int getIs_rep() {
                return is_rep;
            }

            public int getStatus() {
                return status;
            }

            public long getExpire() {
                return expire;
            }
        }
    }
}
