package com.ixvavel.sixninexiu.bean;

public class StarRichInfo {

    public long uid;
    public String nickname;
    public String headimage;
    public long totalprice;
    public String wealth;
    public long credit_level;
    public long wealth_level;
    public long star;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public long getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(long totalprice) {
        this.totalprice = totalprice;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public long getCredit_level() {
        return credit_level;
    }

    public void setCredit_level(long credit_level) {
        this.credit_level = credit_level;
    }

    public long getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(long wealth_level) {
        this.wealth_level = wealth_level;
    }

    public void setStar(long star) {
        this.star = star;
    }
}
