package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class SubscribeResultInfo extends BaseResultInfo {

    public List<SubscribeAnchorInfo> data;

    public List<SubscribeAnchorInfo> getData() {
        return data;
    }
}
