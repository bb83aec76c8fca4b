/*
 * Pairs the leaderboard entries with the progress-bar participant, both as PKAnchorInfo.
 * PKAnchorInfo also declares equip and processbar, so the same data fits inside a participant
 * record.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class PKRankBean {
//    equip	Array	排位分前三名个人信息	uid,bitnum,headimage,nickname,level
//    processbar	Object	PK参与人个人信息，进度条	uid,headimage,nickname,bitnum,result,process,bonus

    public ArrayList<PKAnchorInfo> equip;
    public PKAnchorInfo processbar;

    public ArrayList<PKAnchorInfo> getEquip() {
        return equip;
    }

    public void setEquip(ArrayList<PKAnchorInfo> equip) {
        this.equip = equip;
    }

    public PKAnchorInfo getProcessbar() {
        return processbar;
    }

    public void setProcessbar(PKAnchorInfo processbar) {
        this.processbar = processbar;
    }
}
