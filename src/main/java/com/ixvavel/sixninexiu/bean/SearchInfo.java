package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class SearchInfo {

    public int count;
    public List<AnchorInfo> list;
    public List<AnchorInfo> recommend;

    public int getCount() {
        return count;
    }

    public List<AnchorInfo> getList() {
        return list;
    }

    public List<AnchorInfo> getRecommend() {
        return recommend;
    }
}
