/*
 * Holds one result as a gift name and three numbers, stored as assigned with no calculation.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class NewYearLuckBoxInfo implements Serializable {

	public static final long serialVersionUID = 1L;

	/**
	 * 礼物名称
	 */
	public String giftName;

	/**
	 * 本次锤蛋仙境可赚的红米币
	 */
	public long money;

	/**
	 * 本次锤蛋仙境花费的token币
	 */
	public int times;

	/**
	 * 本次锤蛋仙境可赚取的token币
	 */
	public long tokencoin;

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	/**
	 * times is an int while money and tokencoin are longs, so its range tops out at
	 * Integer.MAX_VALUE.
	 */
	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public long getTokencoin() {
		return tokencoin;
	}

	public void setTokencoin(long tokencoin) {
		this.tokencoin = tokencoin;
	}
}
