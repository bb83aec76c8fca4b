package com.ixvavel.sixninexiu.bean;

public class DeluxePKGrandPkFamily {

    public String fid;
    public String fbadge;
    public String giftId;

    public String getFid() {
        return fid;
    }

    public String getFbadge() {
        return fbadge;
    }

    public String getGiftId() {
        return giftId;
    }
}
