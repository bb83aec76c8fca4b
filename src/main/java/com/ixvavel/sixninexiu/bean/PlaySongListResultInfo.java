package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PlaySongListResultInfo extends BaseResultInfo {

    public List<PlaySongEntity> data;

    public List<PlaySongEntity> getData() {
        return data;
    }
}
