package com.ixvavel.sixninexiu.bean;

public class AnchorVideoDetailsDatas extends BaseResultInfo {

    public AnchorVideoDetailsData data;

    public AnchorVideoDetailsData getData() {
        return data;
    }
}
