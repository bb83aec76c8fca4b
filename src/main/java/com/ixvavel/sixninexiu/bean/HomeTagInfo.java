package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class HomeTagInfo extends BaseResultInfo {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

    }
}
