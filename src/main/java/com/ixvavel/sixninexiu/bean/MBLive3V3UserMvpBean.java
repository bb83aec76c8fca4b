/*
 * Describes the MVP of a 3V3 match with a uid, nickname, head image and total price. Both
 * MBLive3V3DataBean and MBLive3V3ResultBean refer to this type, so a change here affects both.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLive3V3UserMvpBean {
    public String headimage;

    public String nickname;

    /**
     * totalPrice is a long, as are the team totals.
     */
    public long totalPrice;

    public String uid;

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
