package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MicMuteResultInfo extends BaseResultInfo {

    public List<String> data;

    public List<String> getData() {
        return data;
    }
}
