/*
 * Serializable box entry that pairs an id with its prize list and a claim status.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class PkTaskBoxInfo implements Serializable{
    public int id;
    /**
     * Stays null, not empty, when it is never set.
     */
    public List<PkPrizeEntity> prize;
    /**
     * Starts at 0, so a box built without a status reads as not yet claimed.
     */
    public int status=0;//默认 0   已经领取过 1

    public int getId() {
        return id;
    }

    public List<PkPrizeEntity> getPrize() {
        return prize;
    }

    public int getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrize(List<PkPrizeEntity> prize) {
        this.prize = prize;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
