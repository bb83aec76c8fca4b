/*
 * Pairs an int status code with a list of AdvertiseMent entries; code is 0 and data is null until
 * set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvertiseMentResult implements Serializable{
	public static final long serialVersionUID = 1L;
	public int code;
	public ArrayList<AdvertiseMent> data;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public ArrayList<AdvertiseMent> getData() {
		return data;
	}
	public void setData(ArrayList<AdvertiseMent> data) {
		this.data = data;
	}
	
	
}
