package com.ixvavel.sixninexiu.bean;

public class AnchorDynamicDetailResult extends BaseResultInfo {

    public Dynamic data;

    public Dynamic getData() {
        return data;
    }
}
