package com.ixvavel.sixninexiu.bean;

import java.util.HashMap;
import java.util.List;

/**
 * The body of a game frame (bets and results).
 */
public class GameBodyInfo {

    public int result;
    public int status;
    public long money;
    public String nid;
    public HashMap<String, Integer> betInfo;
    public int lessTime;
    public String time;
    public String winId;
    public String winName;
    public List<GameUserInfo> users;

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public long getMoney() {
        return money;
    }

    public String getNid() {
        return nid;
    }

    public HashMap<String, Integer> getBetInfo() {
        return betInfo;
    }

    public int getLessTime() {
        return lessTime;
    }

    public String getTime() {
        return time;
    }

    public String getWinId() {
        return winId;
    }

    public String getWinName() {
        return winName;
    }

    public List<GameUserInfo> getUsers() {
        return users;
    }
}
