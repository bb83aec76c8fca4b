/*
 * Response wrapper whose data field holds a single task entry; unlike its siblings it has no JSON
 * factory method.
 */
package com.ixvavel.sixninexiu.bean;

public class PkSiglePrizeResp extends BaseResultInfo {
    public PkTaskInfo data;

    public PkTaskInfo getData() {
        return data;
    }

    public void setData(PkTaskInfo data) {
        this.data = data;
    }
}
