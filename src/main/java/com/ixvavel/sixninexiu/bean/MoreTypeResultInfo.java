package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;
import java.util.List;

public class MoreTypeResultInfo extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<AnchorInfo> goddess;
        public List<AnchorInfo> madden;
        public List<AnchorInfo> voice;
        public List<AnchorInfo> meng;
        public List<AnchorInfo> newrec;
        public List<AnchorInfo> pk;
        public List<AnchorInfo> room666;
        public List<AnchorInfo> room999;
        public List<AnchorInfo> excelRecommend;
        public List<AnchorInfo> recommend;
        public List<AnchorInfo> newRecommend;
        public List<AnchorInfo> pkAnchor;
        public List<AnchorInfo> pkShow;
        public ArrayList<AnchorInfo> hot;

        public List<AnchorInfo> getGoddess() {
            return goddess;
        }

        public List<AnchorInfo> getMadden() {
            return madden;
        }

        public List<AnchorInfo> getVoice() {
            return voice;
        }

        public List<AnchorInfo> getMeng() {
            return meng;
        }

        public List<AnchorInfo> getNewrec() {
            return newrec;
        }

        public List<AnchorInfo> getPk() {
            return pk;
        }

        public List<AnchorInfo> getRoom666() {
            return room666;
        }

        public List<AnchorInfo> getRoom999() {
            return room999;
        }

        public List<AnchorInfo> getExcelRecommend() {
            return excelRecommend;
        }

        public List<AnchorInfo> getRecommend() {
            return recommend;
        }

        public List<AnchorInfo> getNewRecommend() {
            return newRecommend;
        }

        public List<AnchorInfo> getPkAnchor() {
            return pkAnchor;
        }

        public List<AnchorInfo> getPkShow() {
            return pkShow;
        }

        public ArrayList<AnchorInfo> getHot() {
            return hot;
        }
    }
}
