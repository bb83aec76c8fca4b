package com.ixvavel.sixninexiu.bean;

public class UserRewardInfo extends BaseResultInfo {

    public UserRewardBean data;

    public UserRewardBean getData() {
        return data;
    }
}
