/*
 * Holds activity state and balance figures exactly as assigned, with getter and setter pairs over
 * public fields and no calculation of its own.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class NewYearActivityInfo implements Serializable{
	

	public static final long serialVersionUID = 1L;
	/**
	 * 是否有新年活动 1=有；2=无
	 */
	public int activityStatus;
	
	/**
	 * jsp页面优惠期间送礼物之后url内容（是一个完整的url，拿来即用）
	 */
	public String url;
	
	/**
	 * 后台存储的优惠期间的账户余额
	 */
	public long count;
	
	/**
	 * 后台存储用户原始剩余token币
	 */
	public long firstNum;
	
	/**
	 * 1 是Android,2是ios
	 */
	public int flag;
	
	/**
	 * 后台计算出来,token币总消费
	 */
	public int srcNum;
	
	/**
	 * 后台计算出来,优惠比例
	 */
	public int percent;
	
	/**
	 * 后台计算出来,距离下一等级,还需token币
	 */
	public int less;

	/**
	 * 0 on a fresh object, which is neither of the two values in the field note.
	 */
	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * count and firstNum are longs while srcNum, percent and less are ints, so values above
	 * Integer.MAX_VALUE fit only the first two.
	 */
	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getFirstNum() {
		return firstNum;
	}

	public void setFirstNum(long firstNum) {
		this.firstNum = firstNum;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getSrcNum() {
		return srcNum;
	}

	public void setSrcNum(int srcNum) {
		this.srcNum = srcNum;
	}

	/**
	 * An int, so it holds only whole numbers; a ratio such as 12.5 must arrive already rounded.
	 */
	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getLess() {
		return less;
	}

	public void setLess(int less) {
		this.less = less;
	}
}
