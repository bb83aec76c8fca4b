package com.ixvavel.sixninexiu.bean;

public class AnchorVideoHotDatas extends BaseResultInfo {

    public AnchorVideoHotData data;

    public AnchorVideoHotData getData() {
        return data;
    }
}
