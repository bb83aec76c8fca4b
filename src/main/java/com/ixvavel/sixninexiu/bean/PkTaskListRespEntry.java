/*
 * Carries the task page: advanced tasks, the activity score and the activity boxes, as public
 * fields with accessors. It is used nested as the data of PkTaskListResult.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PkTaskListRespEntry extends BaseResultInfo {
    /**
     * Both lists stay null when they are never set, so check for null before iterating either one.
     */
    public List<PkTaskInfo> achieveList;//进阶任务
    public int active;//活跃度值
    public List<PkTaskBoxInfo> activeList;//活跃宝箱

    public List<PkTaskInfo> getAchieveList() {
        return achieveList;
    }

    public int getActive() {
        return active;
    }

    public List<PkTaskBoxInfo> getActiveList() {
        return activeList;
    }

    public void setAchieveList(List<PkTaskInfo> achieveList) {
        this.achieveList = achieveList;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setActiveList(List<PkTaskBoxInfo> activeList) {
        this.activeList = activeList;
    }
}
