package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;
import java.util.List;

/**
 * The gift panel's gifts, one list per category.
 */
public class GiftInfoResultInfo extends BaseResultInfo {

    public List<List<GiftInfo>> data;
    public static GiftInfoResultInfo objectFromData(String json) {
        return new Gson().fromJson(json, GiftInfoResultInfo.class);
    }
    

    public List<List<GiftInfo>> getData() {
        return data;
    }
}
