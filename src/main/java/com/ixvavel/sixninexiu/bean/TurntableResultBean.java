/*
 * Stores a code and message together with payNickname, randItem and turntableId. The data field is
 * of this same class, so one instance can hold another. The class is not Serializable.
 */
package com.ixvavel.sixninexiu.bean;

public class TurntableResultBean {


    public int code;
    public String message;
    /**
     * Because data has the enclosing type, the chain is as deep as callers build it. Every level
     * carries all six fields, and any level may leave data null.
     */
    public TurntableResultBean data;

    public String payNickname;
    /**
     * randItem and turntableId are Strings stored unchanged. Any numeric use needs parsing.
     */
    public String randItem;
    public String turntableId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TurntableResultBean getData() {
        return data;
    }

    public void setData(TurntableResultBean data) {
        this.data = data;
    }

    public String getPayNickname() {
        return payNickname;
    }

    public void setPayNickname(String payNickname) {
        this.payNickname = payNickname;
    }

    public String getRandItem() {
        return randItem;
    }

    public void setRandItem(String randItem) {
        this.randItem = randItem;
    }

    public String getTurntableId() {
        return turntableId;
    }

    public void setTurntableId(String turntableId) {
        this.turntableId = turntableId;
    }

}
