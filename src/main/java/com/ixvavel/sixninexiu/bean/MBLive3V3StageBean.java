/*
 * Holds the outcome of one stage of a 3V3 match: a message, the winning team and winning uid as
 * strings, and an integer type. Nothing is derived or checked.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLive3V3StageBean {

    public String message;

    public String succTeam;

    public String succUid;

    public int type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccTeam() {
        return succTeam;
    }

    public void setSuccTeam(String succTeam) {
        this.succTeam = succTeam;
    }

    public String getSuccUid() {
        return succUid;
    }

    public void setSuccUid(String succUid) {
        this.succUid = succUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
