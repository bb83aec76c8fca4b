package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MBUserBaseResult extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<UserBase> user;
        public List<UserBase> manager;

        public List<UserBase> getUser() {
            return user;
        }

        public List<UserBase> getManager() {
            return manager;
        }
    }
}
