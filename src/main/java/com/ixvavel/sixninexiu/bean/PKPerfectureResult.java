package com.ixvavel.sixninexiu.bean;

public class PKPerfectureResult extends BaseResultInfo {

    public PKPrefecture data;

    public PKPrefecture getData() {
        return data;
    }
}
