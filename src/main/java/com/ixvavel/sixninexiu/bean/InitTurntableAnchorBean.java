/*
 * Holds turntable setup values (two item lists, status, money and downTime) in a bean that extends
 * BaseResultInfo and can nest another instance of itself in data. The fields are public, and the
 * accessors pass them through unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class InitTurntableAnchorBean extends BaseResultInfo {

    /**
     * data is typed as the enclosing class, so one instance can wrap another. Values set on the
     * inner instance are not visible through the outer instance's getters, which return only the
     * outer fields.
     */
    public InitTurntableAnchorBean data;
    /**
     * oldItems and itemList are separate lists, and nothing keeps them in step; either may be
     * null.
     */
    public ArrayList<String> oldItems;
    public ArrayList<String> itemList;
    public int status;
    public int money;
    public int downTime;

    public InitTurntableAnchorBean getData() {
        return data;
    }

    public ArrayList<String> getOldItems() {
        return oldItems;
    }

    public ArrayList<String> getItemList() {
        return itemList;
    }

    public int getStatus() {
        return status;
    }

    public int getMoney() {
        return money;
    }

    public int getDownTime() {
        return downTime;
    }

    public void setData(InitTurntableAnchorBean data) {
        this.data = data;
    }

    public void setOldItems(ArrayList<String> oldItems) {
        this.oldItems = oldItems;
    }

    public void setItemList(ArrayList<String> itemList) {
        this.itemList = itemList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setDownTime(int downTime) {
        this.downTime = downTime;
    }
}
