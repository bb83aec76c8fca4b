package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class TrueLoveTaskResult extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<ListBean> list;
        public List<String> logList;

        public List<ListBean> getList() {
            return list;
        }

        public List<String> getLogList() {
            return logList;
        }

        public static class ListBean {

            public int status;

            public int getStatus() {
                return status;
            }
        }
    }
}
