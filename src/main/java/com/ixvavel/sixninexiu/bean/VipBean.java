package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class VipBean {

    public String vipName;
    public String vipType;
    public ArrayList<Vip> vipData;

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public ArrayList<Vip> getVipData() {
        return vipData;
    }

    public void setVipData(ArrayList<Vip> vipData) {
        this.vipData = vipData;
    }

    public class Vip {

        public String month;
        public String price;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
