/*
 * Pairs the members inherited from BaseResultInfo with a TimePeriodResultData payload in data,
 * which stays null until set.
 */
package com.ixvavel.sixninexiu.bean;

public class TimePeriodResult extends BaseResultInfo {

    public TimePeriodResultData data;
    
    public TimePeriodResultData getData() {
        return data;
    }

    public void setData(TimePeriodResultData data) {
        this.data = data;
    }

}
