/*
 * Top-level task-list response whose data key holds the task page entry.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;

public class PkTaskListResult extends BaseResultInfo {

    public PkTaskListRespEntry data;

    /**
     * A single Gson call fills the nested entry too; keys missing from the JSON leave fields null
     * or zero.
     */
    public static PkTaskListResult objectFromData(String str) {

        return new Gson().fromJson(str, PkTaskListResult.class);
    }

    public PkTaskListRespEntry getData() {
        return data;
    }

    public void setData(PkTaskListRespEntry data) {
        this.data = data;
    }
}
