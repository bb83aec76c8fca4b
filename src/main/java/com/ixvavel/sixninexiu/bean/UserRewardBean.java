/*
 * Groups the data for one PK round: an id, two lists of PkUserThmeBean, a list of uid strings, a
 * PKRankBean and another UserRewardBean held in rewardList. Unlike most neighbouring beans, it
 * does not implement Serializable, and its accessors only store and return references.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class UserRewardBean {

    public String pkid;
    public ArrayList<PkUserThmeBean> list0;
    public ArrayList<PkUserThmeBean> list1;
    public ArrayList<String> pkuidList;
    public PKRankBean rankbean;
    /**
     * This field has the bean's own type, so one instance can point to another, or even to itself.
     * Any code that walks this chain must stop at null and guard against cycles.
     */
    public UserRewardBean rewardList;

    public ArrayList<PkUserThmeBean> getList0() {
        return list0;
    }

    public ArrayList<PkUserThmeBean> getList1() {
        return list1;
    }

    public String getPkid() {
        return pkid;
    }

    public ArrayList<String> getPkuidList() {
        return pkuidList;
    }

    public PKRankBean getRankbean() {
        return rankbean;
    }

    public UserRewardBean getRewardList() {
        return rewardList;
    }

    public void setList0(ArrayList<PkUserThmeBean> list0) {
        this.list0 = list0;
    }

    public void setList1(ArrayList<PkUserThmeBean> list1) {
        this.list1 = list1;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public void setPkuidList(ArrayList<String> pkuidList) {
        this.pkuidList = pkuidList;
    }

    public void setRankbean(PKRankBean rankbean) {
        this.rankbean = rankbean;
    }

    public void setRewardList(UserRewardBean rewardList) {
        this.rewardList = rewardList;
    }
}
