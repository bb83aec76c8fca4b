package com.ixvavel.sixninexiu.bean;

public class DynamicSystemMsg {

    public int type;
    public int level;
    public String content;

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }
}
