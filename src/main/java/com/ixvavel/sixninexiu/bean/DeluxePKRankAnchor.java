package com.ixvavel.sixninexiu.bean;

public class DeluxePKRankAnchor {

    public long uid;
    public String nickname;
    public String gid;
    public long value;
    public Clevel clevel;

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGid() {
        return gid;
    }

    public long getValue() {
        return value;
    }

    public Clevel getClevel() {
        return clevel;
    }

    public static class Clevel {

        public int level;

        public int getLevel() {
            return level;
        }
    }
}
