/*
 * Wraps the qualifying home data under the "data" key and builds the whole response from a JSON
 * string with Gson.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;

public class PkQualifyingHomeResp extends BaseResultInfo{

    public PkQualifyingHomeInfo data;

    /**
     * Creates a new Gson on each call; a null or empty string gives null, and malformed JSON
     * throws.
     */
    public static PkQualifyingHomeResp objectFromData(String str) {

        return new Gson().fromJson(str, PkQualifyingHomeResp.class);
    }

    public PkQualifyingHomeInfo getData() {
        return data;
    }

    public void setData(PkQualifyingHomeInfo data) {
        this.data = data;
    }
}
