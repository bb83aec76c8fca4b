/*
 * Groups MyProps entries into three lists, one for each kind named in the field notes, each null
 * until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class structure.
 */
public class MyPropsResultInfo implements Serializable{
	public List<MyProps> carlist;//汽车
	public List<MyProps> viplist;//VIP
	public List<MyProps> giftlist;//礼物
	
	public List<MyProps> getCarlist() {
		return carlist;
	}
	public void setCarlist(List<MyProps> carlist) {
		this.carlist = carlist;
	}
	public List<MyProps> getViplist() {
		return viplist;
	}
	public void setViplist(List<MyProps> viplist) {
		this.viplist = viplist;
	}
	public List<MyProps> getGiftlist() {
		return giftlist;
	}
	public void setGiftlist(List<MyProps> giftlist) {
		this.giftlist = giftlist;
	}
	

}
