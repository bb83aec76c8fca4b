package com.ixvavel.sixninexiu.bean;

public class PkUserThmeBean {

    public String uid;
    public String nickname;
    public String headimage;
    public String score;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getScore() {
        return score;
    }
}
