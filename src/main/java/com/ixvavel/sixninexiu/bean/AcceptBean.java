package com.ixvavel.sixninexiu.bean;

/**
 * Answer of a pull request (data.status 1: accepted).
 */
public class AcceptBean extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public int status;

        public int getStatus() {
            return status;
        }
    }
}
