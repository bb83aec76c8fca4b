package com.ixvavel.sixninexiu.bean;

/**
 * One day of the sign-in calendar.
 */
public class SignCellInfo {

    public String signDayId;
    public int signState;
    public int signAwardType;
    public String signAwardName;
    public int signAwardCount;
    public int awardResId;

    public String getSignDayId() {
        return signDayId;
    }

    public void setSignDayId(String signDayId) {
        this.signDayId = signDayId;
    }

    public int getSignState() {
        return signState;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    public int getSignAwardType() {
        return signAwardType;
    }

    public void setSignAwardType(int signAwardType) {
        this.signAwardType = signAwardType;
    }

    public String getSignAwardName() {
        return signAwardName;
    }

    public void setSignAwardName(String signAwardName) {
        this.signAwardName = signAwardName;
    }

    public int getSignAwardCount() {
        return signAwardCount;
    }

    public void setSignAwardCount(int signAwardCount) {
        this.signAwardCount = signAwardCount;
    }

    public int getAwardResId() {
        return awardResId;
    }

    public void setAwardResId(int awardResId) {
        this.awardResId = awardResId;
    }
}
