/*
 * Describes one user badge with an id, name, description and image link, plus an amount, status,
 * sort key and several time values. Each is a public field with a getter and setter. finish_time,
 * long_time and show_time are longs while sur_time is a String, and this class fixes no unit or
 * relation between them.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 用户徽章信息
 */

public class BadgeNewBean implements Serializable {
	public String id; // 徽章id
	public String name; // 徽章名
	/**
	 * An int count with no bound. It defaults to 0.
	 */
	public int amount;
	public String desc; // 简述
	public String url; // 图片url
	public long finish_time;
	public String sur_time;
	/**
	 * An int code whose values are not defined in this class.
	 */
	public int status;
	public long long_time;
	public long show_time;
	/**
	 * An int sort key. This class does not order badges by it.
	 */
	public int sortby;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getFinish_time() {
		return finish_time;
	}

	public void setFinish_time(long finish_time) {
		this.finish_time = finish_time;
	}

	public long getLong_time() {
		return long_time;
	}

	public void setLong_time(long long_time) {
		this.long_time = long_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getShow_time() {
		return show_time;
	}

	public void setShow_time(long show_time) {
		this.show_time = show_time;
	}

	public int getSortby() {
		return sortby;
	}

	public void setSortby(int sortby) {
		this.sortby = sortby;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSur_time() {
		return sur_time;
	}

	public void setSur_time(String sur_time) {
		this.sur_time = sur_time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
