/*
 * Carries the state of one microphone slot and the user on it as plain public fields, with a
 * getter and setter pair that reads and writes each field directly and a toString that prints them
 * all. Nothing is validated or derived: every value holds exactly what was last assigned, whether
 * through a setter or by writing the public field, because both routes touch the same storage.
 */
package com.ixvavel.sixninexiu.bean;

public class MicBean {

    public String uid;
    public String nickname;
    public String headimage;
    public int wealth;
    /**
     * Starts at -1 while every other int starts at 0, so -1 marks an instance whose slot number
     * was never assigned. A check for an unassigned slot has to compare with -1, not 0.
     */
    public int micNum = -1;
    /**
     * Unlike the int flags around it, this is a String and stays null until set, so comparisons
     * need equals and a null guard.
     */
    public String isQuiet;
    public String city;
    public int connectStatus;
    /**
     * This and dstMicUid are ints while uid is a String, so matching either of them against uid
     * needs a conversion on one side.
     */
    public int setQuietUid;
    public int getMoney;
    /**
     * The dst fields mirror micNum, nickname and headimage but are stored separately. Setting one
     * never updates its counterpart.
     */
    public int dstMicNum;
    public int isSucc;
    public int dstMicUid;
    public String dstNickname;
    public String dstHeadimage;
    public int changeType;
    public int micGrade;
    public int micLevel;
    /**
     * Kept apart from headimage, and setting one leaves the other unchanged, so callers that need
     * both must set both.
     */
    public String headimage120;
    public int sex;
    public int isStealth;

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public String getDstHeadimage() {
        return dstHeadimage;
    }

    public void setDstHeadimage(String dstHeadimage) {
        this.dstHeadimage = dstHeadimage;
    }

    public int getDstMicNum() {
        return dstMicNum;
    }

    public void setDstMicNum(int dstMicNum) {
        this.dstMicNum = dstMicNum;
    }

    public int getDstMicUid() {
        return dstMicUid;
    }

    public void setDstMicUid(int dstMicUid) {
        this.dstMicUid = dstMicUid;
    }

    public String getDstNickname() {
        return dstNickname;
    }

    public void setDstNickname(String dstNickname) {
        this.dstNickname = dstNickname;
    }

    public int getGetMoney() {
        return getMoney;
    }

    public void setGetMoney(int getMoney) {
        this.getMoney = getMoney;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public String getIsQuiet() {
        return isQuiet;
    }

    public void setIsQuiet(String isQuiet) {
        this.isQuiet = isQuiet;
    }

    public int getIsStealth() {
        return isStealth;
    }

    public void setIsStealth(int isStealth) {
        this.isStealth = isStealth;
    }

    public int getIsSucc() {
        return isSucc;
    }

    public void setIsSucc(int isSucc) {
        this.isSucc = isSucc;
    }

    public int getMicGrade() {
        return micGrade;
    }

    public void setMicGrade(int micGrade) {
        this.micGrade = micGrade;
    }

    public int getMicLevel() {
        return micLevel;
    }

    public void setMicLevel(int micLevel) {
        this.micLevel = micLevel;
    }

    public int getMicNum() {
        return micNum;
    }

    public void setMicNum(int micNum) {
        this.micNum = micNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSetQuietUid() {
        return setQuietUid;
    }

    public void setSetQuietUid(int setQuietUid) {
        this.setQuietUid = setQuietUid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getWealth() {
        return wealth;
    }

    public void setWealth(int wealth) {
        this.wealth = wealth;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation. String fields are wrapped in single quotes and a
        // null prints as the word null, so a fresh instance starts MicBean{uid='null',
        // nickname='null', headimage='null', wealth=0, micNum=-1 and so on. A field added to the
        // class does not appear here until it is added to this chain.
        return "MicBean{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimage='" + headimage + '\'' +
                ", wealth=" + wealth +
                ", micNum=" + micNum +
                ", isQuiet='" + isQuiet + '\'' +
                ", city='" + city + '\'' +
                ", connectStatus=" + connectStatus +
                ", setQuietUid=" + setQuietUid +
                ", getMoney=" + getMoney +
                ", dstMicNum=" + dstMicNum +
                ", isSucc=" + isSucc +
                ", dstMicUid=" + dstMicUid +
                ", dstNickname='" + dstNickname + '\'' +
                ", dstHeadimage='" + dstHeadimage + '\'' +
                ", changeType=" + changeType +
                ", micGrade=" + micGrade +
                ", micLevel=" + micLevel +
                ", headimage120='" + headimage120 + '\'' +
                ", sex=" + sex +
                ", isStealth=" + isStealth +
                '}';
    }
}
