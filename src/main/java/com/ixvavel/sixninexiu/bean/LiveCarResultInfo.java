package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class LiveCarResultInfo extends BaseResultInfo {

    public List<LiveCar> data;

    public List<LiveCar> getData() {
        return data;
    }
}
