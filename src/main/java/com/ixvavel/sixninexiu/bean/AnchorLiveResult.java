/*
 * Wraps an AnchorLiveInfo in the data field on top of the fields inherited from BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

public class AnchorLiveResult extends BaseResultInfo {

    public static final long serialVersionUID = 1L;

    public AnchorLiveInfo data;

    public AnchorLiveInfo getData() {
        return data;
    }

    public void setData(AnchorLiveInfo data) {
        this.data = data;
    }
}
