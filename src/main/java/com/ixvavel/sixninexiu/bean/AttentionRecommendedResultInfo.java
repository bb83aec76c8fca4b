package com.ixvavel.sixninexiu.bean;

public class AttentionRecommendedResultInfo extends BaseResultInfo {

    public AttentionRecommendedResult data;

    public AttentionRecommendedResult getData() {
        return data;
    }
}
