package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class GuardResultInfo extends BaseResultInfo {

    public List<GuardEntity> data;

    public List<GuardEntity> getData() {
        return data;
    }
}
