package com.ixvavel.sixninexiu.bean;

public class ShuMeiVerification extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public int isOpen;

        public int getIsOpen() {
            return isOpen;
        }
    }
}
