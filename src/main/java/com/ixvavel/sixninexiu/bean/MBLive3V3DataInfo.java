/*
 * Adds a typed data field holding an MBLive3V3DataBean to BaseResultInfo, read and written through
 * plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLive3V3DataInfo extends BaseResultInfo {

    public MBLive3V3DataBean data;

    public MBLive3V3DataBean getData() {
        return data;
    }

    public void setData(MBLive3V3DataBean data) {
        this.data = data;
    }
}
