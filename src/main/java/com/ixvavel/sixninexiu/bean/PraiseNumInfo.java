/*
 * Serializable holder for a single praise count, upnum.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class PraiseNumInfo implements Serializable {
    /**
     * Kept at 1L so previously serialized copies still load after compatible changes.
     */
    public static final long serialVersionUID = 1L;
    public int upnum;

    public int getUpnum() {
        return upnum;
    }

    public void setUpnum(int upnum) {
        this.upnum = upnum;
    }
}
