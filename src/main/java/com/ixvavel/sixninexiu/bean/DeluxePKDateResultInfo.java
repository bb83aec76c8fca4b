package com.ixvavel.sixninexiu.bean;

public class DeluxePKDateResultInfo extends BaseResultInfo {

    public DeluxePKDateInfo data;

    public DeluxePKDateInfo getData() {
        return data;
    }
}
