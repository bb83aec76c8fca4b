/*
 * Plain int holder for the qualifying-round home data, with public fields, matching accessors and
 * no validation.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 身份匹配 海选赛主页返回数据
 */
public class PkQualifyingHomeInfo {
    public int endTime;//  等待匹配到下一场的时间，表示多久后可以再次匹配
    public int hasNew;//是否有新的任务或活动
    /**
     * One int carries both the 0 and -1 markers and real timestamps, so test those two values
     * before treating it as a time.
     */
    public int startTime;//活动开启的时间：   0 表示没有活动 ; -1 表示进行中 ;大于零表示活动下次开始的时间戳

    public int getEndTime() {
        return endTime;
    }

    public int getHasNew() {
        return hasNew;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
}
