package com.ixvavel.sixninexiu.bean;

public class QualifyingPkResultInfo {

    public String headimage;
    public int tag;

    public String getHeadimage() {
        return headimage;
    }

    public int getTag() {
        return tag;
    }
}
