/*
 * Adds an MbLiveScoreDataBean data field to BaseResultInfo, with plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

public class MbLiveScoreBean extends BaseResultInfo {

    public MbLiveScoreDataBean data;

    public MbLiveScoreDataBean getData() {
        return data;
    }

    public void setData(MbLiveScoreDataBean data) {
        this.data = data;
    }
}
