package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class SongListResultInfo extends BaseResultInfo {

    public List<SongEntity> data;

    public List<SongEntity> getData() {
        return data;
    }
}
