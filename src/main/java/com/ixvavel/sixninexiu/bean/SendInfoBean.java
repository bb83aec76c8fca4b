package com.ixvavel.sixninexiu.bean;

/**
 * The sender or receiver block a chat message carries (src / dst user).
 */
public class SendInfoBean {

    public long wealth;
    public String identity;
    public int managerLevel;
    public String accountid;
    public String credit;
    public int loveBadge;
    public String loveTitle;
    public int star;
    public int stealthCard;

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setManagerLevel(int managerLevel) {
        this.managerLevel = managerLevel;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setLoveBadge(int loveBadge) {
        this.loveBadge = loveBadge;
    }

    public void setLoveTitle(String loveTitle) {
        this.loveTitle = loveTitle;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }
}
