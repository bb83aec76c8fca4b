package com.ixvavel.sixninexiu.bean;

public class GameUserInfo {

    public String uid;
    public String nickname;
    public long money;
    public long tokencoin;
    public long allPrice;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public long getMoney() {
        return money;
    }

    public long getTokencoin() {
        return tokencoin;
    }

    public long getAllPrice() {
        return allPrice;
    }
}
