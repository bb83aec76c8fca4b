/*
 * Holds one account entry as nine public String fields, each with a matching getter and setter; no
 * method checks, converts or combines values, so numeric-looking fields such as price and profit
 * stay text and any caller must parse them.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Account implements Serializable{
	/**
	 * Fixed serialization version; changing it makes Java serialization reject instances written
	 * under the old value.
	 */
	public static final long serialVersionUID = 1L;
	public String id;              //该channal的id
	public String sort;            //该channal的sort
	public String status;
	public String desc;            //该channal的描述内容
	public String accountid;        //account
	public String show;            //该channal是否显示
	public String bit;
	public String price;           //price
	/**
	 * Stays null until set, like every field here, so getters return null rather than an empty
	 * string.
	 */
	public String profit;
	public String getBit() {
		return bit;
	}
	public void setBit(String bit) {
		this.bit = bit;
	}
	public String getAccountid() {
		return accountid;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getProfit() {
		return profit;
	}
	public void setProfit(String profit) {
		this.profit = profit;
	}
}
