/*
 * Holds five black-house values (day, failnum, paycoin, status, succnum), all as text, with plain
 * accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * PK小黑屋 实体bean
 */
public class PKBlackHouse  implements Serializable {

    public String day;
    /**
     * Text here, whereas PKAnchorResult keeps failnum and succnum as int; e.g. "3" must be parsed
     * before it is added to an int count.
     */
    public String failnum;
    public String paycoin;
    public String status;
    public String succnum;

    /**
     * The only constructor; it leaves every field null until setters or direct writes fill it.
     */
    public PKBlackHouse(){}

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getFailnum() {
        return failnum;
    }

    public void setFailnum(String failnum) {
        this.failnum = failnum;
    }

    public String getPaycoin() {
        return paycoin;
    }

    public void setPaycoin(String paycoin) {
        this.paycoin = paycoin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSuccnum() {
        return succnum;
    }

    public void setSuccnum(String succnum) {
        this.succnum = succnum;
    }


}
