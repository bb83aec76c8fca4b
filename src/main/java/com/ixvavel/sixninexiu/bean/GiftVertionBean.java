package com.ixvavel.sixninexiu.bean;

public class GiftVertionBean extends BaseResultInfo {

    public String data;

    public String getData() {
        return data;
    }
}
