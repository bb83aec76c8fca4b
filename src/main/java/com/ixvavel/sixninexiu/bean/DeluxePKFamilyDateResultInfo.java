package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class DeluxePKFamilyDateResultInfo extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<DeluxePKGrandPkAnchor> grandPkFamilyAnchor;

        public List<DeluxePKGrandPkAnchor> getGrandPkFamilyAnchor() {
            return grandPkFamilyAnchor;
        }
    }
}
