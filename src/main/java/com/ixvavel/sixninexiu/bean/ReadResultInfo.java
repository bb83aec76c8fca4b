package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class ReadResultInfo extends BaseResultInfo {

    public List<ReadAnchorInfo> data;

    public List<ReadAnchorInfo> getData() {
        return data;
    }
}
