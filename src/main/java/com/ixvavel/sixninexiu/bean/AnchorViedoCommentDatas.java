package com.ixvavel.sixninexiu.bean;

public class AnchorViedoCommentDatas extends BaseResultInfo {

    public AnchorViedoCommentData data;

    public AnchorViedoCommentData getData() {
        return data;
    }
}
