package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class SingleTypeResultInfo extends BaseResultInfo {

    public List<AnchorInfo> data;

    public List<AnchorInfo> getData() {
        return data;
    }
}
