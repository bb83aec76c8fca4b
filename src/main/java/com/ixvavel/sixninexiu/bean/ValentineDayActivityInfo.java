/*
 * A serializable holder for one activity: an entry link, a status value and four integer counters,
 * each with a plain getter and setter. No value is computed or checked here.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ValentineDayActivityInfo implements Serializable{
	/**
	 * Serialization compares this value, so changing it breaks reading previously stored
	 * instances.
	 */
	public static final long serialVersionUID = 1L;

	public String url;
	/**
	 * An int counter that was never assigned reads 0, which cannot be told apart from a real zero
	 * count.
	 */
	public int srcNum;
	public int activityStatus;
	public int firstUserNum;
	public int dstNum;
	public int firstAnchorNum;

	/**
	 * 获取活动入口链接
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 活动参加人数
	 * @return
	 */
	public int getSrcNum() {
		return srcNum;
	}

	public void setSrcNum(int srcNum) {
		this.srcNum = srcNum;
	}

	/**
	 * 活动参加的状态
	 * @return
	 */
	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	/**
	 * 周榜第一的用户数
	 * @return
	 */
	public int getFirstUserNum() {
		return firstUserNum;
	}

	public void setFirstUserNum(int firstUserNum) {
		this.firstUserNum = firstUserNum;
	}

	/**
	 * 周榜第二的用户数
	 * @return
	 */
	public int getDstNum() {
		return dstNum;
	}

	public void setDstNum(int dstNum) {
		this.dstNum = dstNum;
	}

	/**
	 * 周榜第一的主播数
	 * @return
	 */
	public int getFirstAnchorNum() {
		return firstAnchorNum;
	}

	public void setFirstAnchorNum(int firstAnchorNum) {
		this.firstAnchorNum = firstAnchorNum;
	}
}
