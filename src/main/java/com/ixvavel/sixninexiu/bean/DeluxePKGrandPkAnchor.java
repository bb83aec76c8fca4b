package com.ixvavel.sixninexiu.bean;

public class DeluxePKGrandPkAnchor {

    public long uid;
    public long accountid;
    public String nickname;
    public String headimage;
    public String fbadge;
    public String giftId;

    public long getUid() {
        return uid;
    }

    public long getAccountid() {
        return accountid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getFbadge() {
        return fbadge;
    }

    public void setFbadge(String fbadge) {
        this.fbadge = fbadge;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }
}
