package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The user's sign-in month.
 */
public class SignDataNew implements Serializable {

    public String startDate;
    public String endDate;
    public int continueDay;
    public int signStatus;
    public int chestStatus;
    public int repSignMoney;
    public String boxImg;
    public int get;
    public int level;
    public Map<String, Integer> list;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getContinueDay() {
        return continueDay;
    }

    public void setContinueDay(int continueDay) {
        this.continueDay = continueDay;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getChestStatus() {
        return chestStatus;
    }

    public int getRepSignMoney() {
        return repSignMoney;
    }
}
