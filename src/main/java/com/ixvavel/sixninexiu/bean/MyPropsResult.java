package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MyPropsResult extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<MyProps> carlist;
        public List<MyProps> viplist;
        public List<MyProps> giftlist;

        public List<MyProps> getCarlist() {
            return carlist;
        }

        public List<MyProps> getViplist() {
            return viplist;
        }

        public List<MyProps> getGiftlist() {
            return giftlist;
        }
    }
}
