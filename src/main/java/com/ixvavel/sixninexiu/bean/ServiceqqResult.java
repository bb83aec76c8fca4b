package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class ServiceqqResult extends BaseResultInfo {

    public List<QInfo> data;

    public List<QInfo> getData() {
        return data;
    }
}
