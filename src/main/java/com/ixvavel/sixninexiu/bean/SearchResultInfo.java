package com.ixvavel.sixninexiu.bean;

public class SearchResultInfo extends BaseResultInfo {

    public SearchInfo data;

    public SearchInfo getData() {
        return data;
    }
}
