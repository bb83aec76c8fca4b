/*
 * A serializable record for one entry of the guard and buy-time lists, kept as six public text
 * fields with plain getters and setters. NobelData groups these records into lists, and NobelInfo
 * carries that grouping as its data.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Nobel implements Serializable {
	/**
	 * This is the fixed version id for Java serialization. Changing it stops previously serialized
	 * instances from being read back.
	 */
	public static final long serialVersionUID = 1L;
	public String name;
	public String gid;
	public String type;
	public String money;
	public String hostImage;
	public String nobelHostName;

	public String getGid() {
		return gid;
	}

	public String getHostImage() {
		return hostImage;
	}

	public String getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public String getNobelHostName() {
		return nobelHostName;
	}

	public String getType() {
		return type;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setHostImage(String hostImage) {
		this.hostImage = hostImage;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNobelHostName(String nobelHostName) {
		this.nobelHostName = nobelHostName;
	}

	public void setType(String type) {
		this.type = type;
	}

}
