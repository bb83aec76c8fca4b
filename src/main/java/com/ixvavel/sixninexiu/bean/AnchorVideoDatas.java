package com.ixvavel.sixninexiu.bean;

public class AnchorVideoDatas extends BaseResultInfo {

    public AnchorVideoData data;

    public AnchorVideoData getData() {
        return data;
    }
}
