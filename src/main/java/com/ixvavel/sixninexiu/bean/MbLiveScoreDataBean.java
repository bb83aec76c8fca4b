/*
 * Holds a score state: an anchor score, a countdown, a mic number kept as text, a uid, whether the
 * user set a score, and a user set status. Accessors pass values through unchanged.
 */
package com.ixvavel.sixninexiu.bean;

public class MbLiveScoreDataBean {
    public int anthorScore;

    public int countDown;

    /**
     * micNum is a String, so any numeric use needs a parse.
     */
    public String micNum;

    public long uid;

    /**
     * userSetScore is a boolean read through an is-style getter, while userSetStatus is an int, so
     * the two are read and compared differently.
     */
    public boolean userSetScore;

    public int userSetStatus;

    public int getAnthorScore() {
        return anthorScore;
    }

    public void setAnthorScore(int anthorScore) {
        this.anthorScore = anthorScore;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getMicNum() {
        return micNum;
    }

    public void setMicNum(String micNum) {
        this.micNum = micNum;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isUserSetScore() {
        return userSetScore;
    }

    public void setUserSetScore(boolean userSetScore) {
        this.userSetScore = userSetScore;
    }

    public int getUserSetStatus() {
        return userSetStatus;
    }

    public void setUserSetStatus(int userSetStatus) {
        this.userSetStatus = userSetStatus;
    }
}
