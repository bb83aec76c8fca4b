package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class LoveFansListResult extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<UserBase> rankList;

        public List<UserBase> getRankList() {
            return rankList;
        }
    }
}
