/*
 * Bundles an int code, a message and a list of AdvertiseInfo items for one response.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertiseResultInfo implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    /**
     * Declared as List, so serializing this object works only if the actual list implementation is
     * Serializable.
     */
    public List<AdvertiseInfo> data;
    
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public List<AdvertiseInfo> getData() {
        return data;
    }
    public void setData(List<AdvertiseInfo> data) {
        this.data = data;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    
}
