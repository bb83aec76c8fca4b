package com.ixvavel.sixninexiu.bean;

public class PKResponse extends BaseResultInfo {

    public PKData data;

    public PKData getData() {
        return data;
    }
}
