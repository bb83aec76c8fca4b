/*
 * Holds one red-packet round's key, count, countdown and status as public fields with accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 红包实体
 *
 */
public class RedPacket implements Serializable {
    /**
     * The class declares no serialVersionUID, so the serialization runtime derives one from the
     * class shape, and any field change alters it.
     */
    public String redbag_key;
    public int redbag_count;
    public int redbag_downtime;
    /**
     * 1 红包赛开始,2 红包赛结束
     */
    public int redbag_status;

    public String getRedbag_key() {
        return redbag_key;
    }

    public int getRedbag_count() {
        return redbag_count;
    }

    public int getRedbag_downtime() {
        return redbag_downtime;
    }

    /**
     * setRedbag_status accepts any int, so a value other than 1 or 2 passes through here
     * unchanged.
     */
    public int getRedbag_status() {
        return redbag_status;
    }

    public void setRedbag_key(String redbag_key) {
        this.redbag_key = redbag_key;
    }

    public void setRedbag_count(int redbag_count) {
        this.redbag_count = redbag_count;
    }

    public void setRedbag_downtime(int redbag_downtime) {
        this.redbag_downtime = redbag_downtime;
    }

    public void setRedbag_status(int redbag_status) {
        this.redbag_status = redbag_status;
    }
}
