/*
 * Describes one car entry tied to a user: the car's id, name, price and status, along with the
 * owner's account id, numeric uid, nickname, star, stealth card value and wealth. All fields are
 * public and the accessors do no conversion, so reading a field directly or through its getter
 * gives the same value.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class LiveCar implements Serializable {

	/**
	 * The class is Serializable but declares no serialVersionUID, so the JVM derives one from the
	 * class shape and any field change makes older serialized copies fail to load.
	 */
	public String accountid;
	public int carId;
	public String carName;
	/**
	 * Price and wealth are long, so values beyond the int limit of about 2.1 billion still fit.
	 */
	public long carPrice;
	public int carStatus;
	public String nickname;
	public int star;
	public int stealthCard;
	public long uid;
	public long wealth;

	public String getAccountid() {
		return accountid;
	}

	public int getCarId() {
		return carId;
	}

	public String getCarName() {
		return carName;
	}

	public long getCarPrice() {
		return carPrice;
	}

	public int getCarStatus() {
		return carStatus;
	}

	public String getNickname() {
		return nickname;
	}

	public int getStar() {
		return star;
	}

	public int getStealthCard() {
		return stealthCard;
	}

	public long getUid() {
		return uid;
	}

	public long getWealth() {
		return wealth;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public void setCarPrice(long carPrice) {
		this.carPrice = carPrice;
	}

	public void setCarStatus(int carStatus) {
		this.carStatus = carStatus;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setStealthCard(int stealthCard) {
		this.stealthCard = stealthCard;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setWealth(long wealth) {
		this.wealth = wealth;
	}

}
