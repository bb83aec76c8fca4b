package com.ixvavel.sixninexiu.bean;

public class DeluxePKRankFamily {

    public long uid;
    public String fname;
    public String fbadge;
    public String gid;
    public long value;

    public long getUid() {
        return uid;
    }

    public String getFname() {
        return fname;
    }

    public String getFbadge() {
        return fbadge;
    }

    public String getGid() {
        return gid;
    }

    public long getValue() {
        return value;
    }
}
