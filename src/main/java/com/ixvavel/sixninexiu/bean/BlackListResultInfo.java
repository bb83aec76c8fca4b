package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class BlackListResultInfo extends BaseResultInfo {

    public List<BlackItem> data;

    public List<BlackItem> getData() {
        return data;
    }
}
