/*
 * Describes the state of a 3V3 match between a red side and a blue side. Each side has a center
 * uid and a total price, and the match carries an id, type, status, remaining time, start time,
 * winning team name and an MVP entry. Participants arrive in teamList as a list of lists of
 * MBLive3V3ListBean, and userMvp uses the same MVP type as MBLive3V3ResultBean. Every accessor
 * returns or stores its field unchanged.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class MBLive3V3DataBean {
    public String blueCenterUid;

    /**
     * Team totals are long; both are stored as given, and nothing here sums the participants'
     * prices in teamList into them.
     */
    public long blueTotalPrice;

    public String currentAdditionTeam;

    /**
     * isMic and is_pk are ints rather than booleans, so callers compare them against numbers.
     */
    public int isMic;

    public int is_pk;

    public String pkType;

    /**
     * The field is named succTeamName here, while MBLive3V3ResultBean and MBLive3V3StageBean use
     * succTeam.
     */
    public String succTeamName;

    public String pkid;

    public String redCenterUid;

    public long redTotalPrice;

    public int remainTime;

    /**
     * startTime is a long and remainTime an int; the class keeps them separately and never derives
     * one from the other.
     */
    public long startTime;

    public int status;

    /**
     * The outer list groups participants and each inner list holds MBLive3V3ListBean entries; the
     * outer list is null until set.
     */
    public List<List<MBLive3V3ListBean>> teamList;

    public MBLive3V3UserMvpBean userMvp;


    public String getBlueCenterUid() {
        return blueCenterUid;
    }

    public void setBlueCenterUid(String blueCenterUid) {
        this.blueCenterUid = blueCenterUid;
    }

    public long getBlueTotalPrice() {
        return blueTotalPrice;
    }

    public void setBlueTotalPrice(long blueTotalPrice) {
        this.blueTotalPrice = blueTotalPrice;
    }

    public String getCurrentAdditionTeam() {
        return currentAdditionTeam;
    }

    public void setCurrentAdditionTeam(String currentAdditionTeam) {
        this.currentAdditionTeam = currentAdditionTeam;
    }

    public int getIsMic() {
        return isMic;
    }

    public void setIsMic(int isMic) {
        this.isMic = isMic;
    }

    public int getIs_pk() {
        return is_pk;
    }

    public void setIs_pk(int is_pk) {
        this.is_pk = is_pk;
    }

    public String getPkType() {
        return pkType;
    }

    public void setPkType(String pkType) {
        this.pkType = pkType;
    }

    public String getSuccTeamName() {
        return succTeamName;
    }

    public void setSuccTeamName(String succTeamName) {
        this.succTeamName = succTeamName;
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

    public long getRedTotalPrice() {
        return redTotalPrice;
    }

    public void setRedTotalPrice(long redTotalPrice) {
        this.redTotalPrice = redTotalPrice;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<List<MBLive3V3ListBean>> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<List<MBLive3V3ListBean>> teamList) {
        this.teamList = teamList;
    }

    public MBLive3V3UserMvpBean getUserMvp() {
        return userMvp;
    }

    public void setUserMvp(MBLive3V3UserMvpBean userMvp) {
        this.userMvp = userMvp;
    }
}
