/*
 * Holds a selected day, a list of TimePeriod entries and a list of day strings. It also extends
 * BaseResultInfo, so the payload repeats whatever members its wrapper inherits.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class TimePeriodResultData extends BaseResultInfo {

    /**
     * selday is a lone string. Nothing here checks that it appears in days or matches any entry in
     * timelist.
     */
    public String                  selday;

    public List<TimePeriod>        timelist;

    /**
     * days and timelist are independent lists that may differ in length or be null.
     */
    public List<String>            days;
    
    public List<String> getDays() {
        return days;
    }

    public String getSelday() {
        return selday;
    }

    public void setSelday(String selday) {
        this.selday = selday;
    }

    public List<TimePeriod> getTimelist() {
        return timelist;
    }

    public void setTimelist(List<TimePeriod> timelist) {
        this.timelist = timelist;
    }

    public void setDays(List<String> days) {
        this.days = days;
    }
    
}
