package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class DanPrizeBean extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<Prize> prizes;

        public List<Prize> getPrizes() {
            return prizes;
        }

        public static class Prize {

            public int id;
            public int num;
            public int lastnum;
            public int status;

            public int getId() {
                return id;
            }

            public int getNum() {
                return num;
            }

            public int getLastnum() {
                return lastnum;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
