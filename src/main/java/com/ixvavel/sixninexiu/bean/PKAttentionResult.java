package com.ixvavel.sixninexiu.bean;

public class PKAttentionResult extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public int isFollow;

        public int getIsFollow() {
            return isFollow;
        }
    }
}
