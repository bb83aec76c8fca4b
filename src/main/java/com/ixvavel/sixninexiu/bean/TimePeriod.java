package com.ixvavel.sixninexiu.bean;

public class TimePeriod {

    public String time;
    public int status;

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}
