/*
 * Holds one badge entry as public fields, each with a plain getter and setter, and can be
 * serialized with a fixed version of 1. Values are neither validated nor converted: zero and null
 * are stored as given. A toString dump is provided for logging.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class TaskBadge implements Serializable {

	public static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public long amount;
	public String url;
	public String desc;
	/**
	 * type, sortby and status are bare ints. No constants or checks are defined here, so any int
	 * is accepted.
	 */
	public int type;
	public int sortby;
	public int status;
	/**
	 * The three time fields are longs stored unchanged. Nothing here relates them to each other or
	 * to a clock.
	 */
	public long show_time;
	public long finish_time;
	public long long_time;

	public long getAmount() {
		return amount;
	}

	public String getDesc() {
		return desc;
	}

	public long getFinish_time() {
		return finish_time;
	}

	public String getId() {
		return id;
	}

	public long getLong_time() {
		return long_time;
	}

	public String getName() {
		return name;
	}

	public long getShow_time() {
		return show_time;
	}

	public int getSortby() {
		return sortby;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFinish_time(long finish_time) {
		this.finish_time = finish_time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLong_time(long long_time) {
		this.long_time = long_time;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShow_time(long show_time) {
		this.show_time = show_time;
	}

	public void setSortby(int sortby) {
		this.sortby = sortby;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Concatenates every field into one line, putting numbers inside single quotes just like
		// strings, so the text cannot be used to tell field types apart and is meant for reading.
		// A null String field shows up as the word null.
		return "taskBadge= {" + ", id='" + id + '\'' + ", name='" + name + '\'' + ", amount='" + amount + '\''
				+ ", url='" + url + '\'' + ", desc='" + desc + '\'' + ", type='" + type + '\'' + ", sortby='" + sortby
				+ '\'' + ", status='" + status + '\'' + ", show_time='" + show_time + '\'' + ", finish_time='"
				+ finish_time + '\'' + ", long_time='" + long_time + '}';
	}

}
