/*
 * Carries a turntable state: a code and message, two countdown values, a stage, an item list, a
 * chosen item and two name fields. It can nest another instance of itself in data. All fields are
 * public with pass-through accessors, and only status has an explicit initializer.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class InitTurntableBean {
    public int code;
    public String message;
    /**
     * data has the same type as the enclosing class, so the outer code and message and the inner
     * state fields can sit on different objects. Calling getStatus on the outer instance does not
     * look into data.
     */
    public InitTurntableBean data;
    /**
     * The explicit 0 equals the int default, so an unset status and a status set to 0 read the
     * same.
     */
    public int status = 0;
    /**
     * downTime and showDownTime are stored separately, and no rule ties them together. The class
     * does not count either one down.
     */
    public int downTime;
    public int stage;
    public String turntableId;
    public ArrayList<String> items;
    /**
     * doubles and randItem are Strings, not numbers or list indexes. Finding randItem in items is
     * therefore a text comparison that the caller must make.
     */
    public String doubles;
    public String randItem;
    public String rid;
    public String nickname;
    public String payNickname;
    public int money;
    /**
     * hotprice is a long while money is an int. Adding the two promotes the result to long, and
     * copying hotprice into money needs a narrowing cast.
     */
    public long hotprice;
    public int showDownTime;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InitTurntableBean getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public int getDownTime() {
        return downTime;
    }

    public int getStage() {
        return stage;
    }

    public String getTurntableId() {
        return turntableId;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public String getDoubles() {
        return doubles;
    }

    public String getRandItem() {
        return randItem;
    }

    public String getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPayNickname() {
        return payNickname;
    }

    public int getMoney() {
        return money;
    }

    public long getHotprice() {
        return hotprice;
    }

    public int getShowDownTime() {
        return showDownTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(InitTurntableBean data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDownTime(int downTime) {
        this.downTime = downTime;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setTurntableId(String turntableId) {
        this.turntableId = turntableId;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public void setDoubles(String doubles) {
        this.doubles = doubles;
    }

    public void setRandItem(String randItem) {
        this.randItem = randItem;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPayNickname(String payNickname) {
        this.payNickname = payNickname;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setHotprice(long hotprice) {
        this.hotprice = hotprice;
    }

    public void setShowDownTime(int showDownTime) {
        this.showDownTime = showDownTime;
    }
}
