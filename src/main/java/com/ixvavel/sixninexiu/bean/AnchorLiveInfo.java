/*
 * Carries live-stream statistics for one anchor: two lists of SuperFans entries, a CreditLevel
 * object, an exchangeable coin amount and three time figures, all held as public fields with plain
 * accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorLiveInfo implements Serializable {

    /**
     * A fixed value, so serialized forms do not depend on an id computed from the class shape.
     */
    public static final long serialVersionUID = -7541229930427583493L;

    /**
     * 贡献榜
     */
    public List<SuperFans> guardList;

    /**
     * 房间内排名
     */
    public List<SuperFans> roomFans;

    /**
     * Nested object; it must itself be Serializable for this class to serialize.
     */
    public CreditLevel creditLevel;

    /**
     * 可兑换的代币
     */
    public long canExchangeTokencoin;

    /**
     * 本月开播天数
     */
    public String monthLiveDay;

    /**
     * 本月开播时间
     */
    public String monthLiveTimeLength;

    /**
     * 今日开播时间
     */
    public String dayLiveTimeLength;

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<SuperFans> getGuardList() {
        return guardList;
    }

    public void setGuardList(List<SuperFans> guardList) {
        this.guardList = guardList;
    }


    /**
     * Uses the same element type as guardList; the two lists are kept apart only by field name.
     */
    public List<SuperFans> getRoomFans() {
        return roomFans;
    }

    public void setRoomFans(List<SuperFans> roomFans) {
        this.roomFans = roomFans;
    }

    public CreditLevel getCreditLevel() {
        return creditLevel;
    }

    public void setCreditLevel(CreditLevel creditLevel) {
        this.creditLevel = creditLevel;
    }

    /**
     * A long, so large balances do not overflow as they would in an int.
     */
    public long getCanExchangeTokencoin() {
        return canExchangeTokencoin;
    }

    public void setCanExchangeTokencoin(long canExchangeTokencoin) {
        this.canExchangeTokencoin = canExchangeTokencoin;
    }

    /**
     * The day count and both time lengths are Strings, so they must be parsed before any
     * comparison or sum.
     */
    public String getMonthLiveDay() {
        return monthLiveDay;
    }

    public void setMonthLiveDay(String monthLiveDay) {
        this.monthLiveDay = monthLiveDay;
    }

    public String getMonthLiveTimeLength() {
        return monthLiveTimeLength;
    }

    public void setMonthLiveTimeLength(String monthLiveTimeLength) {
        this.monthLiveTimeLength = monthLiveTimeLength;
    }

    public String getDayLiveTimeLength() {
        return dayLiveTimeLength;
    }

    public void setDayLiveTimeLength(String dayLiveTimeLength) {
        this.dayLiveTimeLength = dayLiveTimeLength;
    }


}
