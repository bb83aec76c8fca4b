/*
 * Carries the outcome of a 3V3 match: the match id and type, the red and blue center uids, the
 * winning team and an MVP entry of the same type that MBLive3V3DataBean uses. Fields pass through
 * their accessors unchanged.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLive3V3ResultBean {
    public String blueCenterUid;

    public String pkType;

    public String pkid;

    public String redCenterUid;

    /**
     * The winner is held as text in succTeam, while the matching field in MBLive3V3DataBean is
     * named succTeamName, so copying between the two needs the name change.
     */
    public String succTeam;

    /**
     * type is a plain int with no checked range.
     */
    public int type;

    public MBLive3V3UserMvpBean userMvp;

    public String getBlueCenterUid() {
        return blueCenterUid;
    }

    public void setBlueCenterUid(String blueCenterUid) {
        this.blueCenterUid = blueCenterUid;
    }

    public String getPkType() {
        return pkType;
    }

    public void setPkType(String pkType) {
        this.pkType = pkType;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getRedCenterUid() {
        return redCenterUid;
    }

    public void setRedCenterUid(String redCenterUid) {
        this.redCenterUid = redCenterUid;
    }

    public String getSuccTeam() {
        return succTeam;
    }

    public void setSuccTeam(String succTeam) {
        this.succTeam = succTeam;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MBLive3V3UserMvpBean getUserMvp() {
        return userMvp;
    }

    public void setUserMvp(MBLive3V3UserMvpBean userMvp) {
        this.userMvp = userMvp;
    }
}
