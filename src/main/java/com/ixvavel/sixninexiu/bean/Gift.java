package com.ixvavel.sixninexiu.bean;

/**
 * A gift rank row.
 */
public class Gift {

    public String iconUrl;
    public String receiveName;
    public String giftCount;
    public String giftName;
    public String credit;
    public String valuse;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setValuse(String valuse) {
        this.valuse = valuse;
    }
}
