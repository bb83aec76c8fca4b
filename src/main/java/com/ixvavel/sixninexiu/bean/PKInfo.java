/*
 * A display-oriented PK snapshot. The live side and the opponent side are held as parallel name,
 * rid and count fields, plus a title, a timer and two state values. Every field is initialised, so
 * a new instance never holds null strings. Texts start empty, per_count starts at 50, timer_num at
 * 0, and win_state and user_state at -1.
 */
package com.ixvavel.sixninexiu.bean;

public class PKInfo {
    public String live_name = "";
    public String opponent_name = "";
    public String title_name = "";
    public int per_count = 50;
    public String live_rid = "";
    public String opponent_rid = "";
    /**
     * The counts are text, so a string comparison puts "9" after "10". Parse both counts before
     * deciding which side leads.
     */
    public String live_count = "";
    public String opponent_count = "";
    public int timer_num = 0;
    /**
     * -1 differs from Java's int default of 0, so a state never set can be told apart from one set
     * to 0.
     */
    public int win_state = -1;
    public int user_state = -1;

    public String getLive_name() {
        return live_name;
    }

    public void setLive_name(String live_name) {
        this.live_name = live_name;
    }

    public String getOpponent_name() {
        return opponent_name;
    }

    public void setOpponent_name(String opponent_name) {
        this.opponent_name = opponent_name;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }

    public int getPer_count() {
        return per_count;
    }

    public void setPer_count(int per_count) {
        this.per_count = per_count;
    }

    public String getLive_rid() {
        return live_rid;
    }

    public void setLive_rid(String live_rid) {
        this.live_rid = live_rid;
    }

    public String getOpponent_rid() {
        return opponent_rid;
    }

    public void setOpponent_rid(String opponent_rid) {
        this.opponent_rid = opponent_rid;
    }

    public String getLive_count() {
        return live_count;
    }

    public void setLive_count(String live_count) {
        this.live_count = live_count;
    }

    public String getOpponent_count() {
        return opponent_count;
    }

    public void setOpponent_count(String opponent_count) {
        this.opponent_count = opponent_count;
    }

    public int getTimer_num() {
        return timer_num;
    }

    public void setTimer_num(int timer_num) {
        this.timer_num = timer_num;
    }

    public int getWin_state() {
        return win_state;
    }

    public void setWin_state(int win_state) {
        this.win_state = win_state;
    }

    public int getUser_state() {
        return user_state;
    }

    public void setUser_state(int user_state) {
        this.user_state = user_state;
    }
}
