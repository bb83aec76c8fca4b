package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class AnchorFanListBean extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<AnchorFanDataBean> currentRank;
        public List<AnchorFanDataBean> listRank;

        public List<AnchorFanDataBean> getCurrentRank() {
            return currentRank;
        }

        public List<AnchorFanDataBean> getListRank() {
            return listRank;
        }
    }
}
