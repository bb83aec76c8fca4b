/*
 * Serializable pair of integers, an activity status and a times count, with plain accessors and a
 * fixed serialization id.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class LuckBoxActivityInfo implements Serializable {

	public static final long serialVersionUID = 1L;

	public int activityStatus;
	public int times;

	public int getActivityStatus() {
		return activityStatus;
	}

	public int getTimes() {
		return times;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public void setTimes(int times) {
		this.times = times;
	}

}
