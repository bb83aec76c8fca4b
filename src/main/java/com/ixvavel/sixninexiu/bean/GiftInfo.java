package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * A gift of the room's gift panel or the user's stock.
 */
public class GiftInfo implements Serializable {

    public int gid;
    public String name;
    public int type;
    public int price;
    public int profit;
    public int tab;
    public int newtab;
    public int restype;
    public int isshow;
    public long addtime;
    public String desc;
    public int streamer_num;
    public int streamer_level;
    public int x;
    public int y;
    public int target;
    public int usemeans;
    public int quantity;
    public int position;
    public String resource;
    public int num;
    public int have;
    public int send;
    public int remaintime;
    public int remain;
    public int lengthtime;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getProfit() {
        return profit;
    }

    public void setProfit(int profit) {
        this.profit = profit;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setNewtab(int newtab) {
        this.newtab = newtab;
    }

    public int getRestype() {
        return restype;
    }

    public void setRestype(int restype) {
        this.restype = restype;
    }

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStreamer_num(int streamer_num) {
        this.streamer_num = streamer_num;
    }

    public void setStreamer_level(int streamer_level) {
        this.streamer_level = streamer_level;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getUsemeans() {
        return usemeans;
    }

    public void setUsemeans(int usemeans) {
        this.usemeans = usemeans;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getHave() {
        return have;
    }

    public void setHave(int have) {
        this.have = have;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public int getRemaintime() {
        return remaintime;
    }

    public void setRemaintime(int remaintime) {
        this.remaintime = remaintime;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getLengthtime() {
        return lengthtime;
    }

    public void setLengthtime(int lengthtime) {
        this.lengthtime = lengthtime;
    }
}
