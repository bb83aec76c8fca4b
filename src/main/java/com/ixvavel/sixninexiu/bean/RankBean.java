package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class RankBean {

    public ArrayList<Anchor> dayRank;
    public ArrayList<Anchor> weekRank;
    public ArrayList<Anchor> monthRank;
    public ArrayList<Anchor> superRank;

    public ArrayList<Anchor> getDayRank() {
        return dayRank;
    }

    public void setDayRank(ArrayList<Anchor> dayRank) {
        this.dayRank = dayRank;
    }

    public ArrayList<Anchor> getWeekRank() {
        return weekRank;
    }

    public void setWeekRank(ArrayList<Anchor> weekRank) {
        this.weekRank = weekRank;
    }

    public ArrayList<Anchor> getMonthRank() {
        return monthRank;
    }

    public void setMonthRank(ArrayList<Anchor> monthRank) {
        this.monthRank = monthRank;
    }

    public ArrayList<Anchor> getSuperRank() {
        return superRank;
    }

    public void setSuperRank(ArrayList<Anchor> superRank) {
        this.superRank = superRank;
    }
}
