package com.ixvavel.sixninexiu.bean;

public class GetAnchorGameInfo extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

    }
}
