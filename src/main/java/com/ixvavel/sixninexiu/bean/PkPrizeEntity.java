/*
 * A serializable prize record with the same gid, giftname, gifttype and num fields as
 * OpenBoxResult's PrizelistBean, plus active and exp.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PkPrizeEntity implements Serializable {
    /**
     * active : 0
     * gid : 8
     * giftname : 蒙众惊煞
     * gifttype : 1
     */

    public int active;
    /**
     * exp and num are absent from the sample above, so an instance filled only from it keeps 0 in
     * both, the int default.
     */
    public int exp;
    public int gid;
    /**
     * giftname is the only text field; all the others are int.
     */
    public String giftname;
    public int gifttype;
    public int num;

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public int getGifttype() {
        return gifttype;
    }

    public void setGifttype(int gifttype) {
        this.gifttype = gifttype;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
