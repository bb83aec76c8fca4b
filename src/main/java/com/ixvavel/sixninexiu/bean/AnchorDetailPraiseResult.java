package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class AnchorDetailPraiseResult extends BaseResultInfo {

    public List<CommentData> data;

    public List<CommentData> getData() {
        return data;
    }
}
