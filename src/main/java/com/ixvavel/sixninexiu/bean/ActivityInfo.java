/*
 * Carries one activity record: id, name, poster images, link, descriptive text and several time
 * and status values, all stored exactly as given through public fields or plain getters and
 * setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class ActivityInfo implements Serializable{
	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	public static final long serialVersionUID = 1L;
	public String act_id;		// 活动id
	public String act_name;	// 活动名称
	public String act_img;   	// 活动海报
	/**
	 * start_time, end_time, time and update_time are plain Strings; no parsing or range check
	 * happens here, so comparing them requires converting first.
	 */
	public String start_time;	// 开始时间
	public String end_time;	// 结束时间
	public String sort;		// 排序
	/**
	 * status is a String, separate from the int state field below; this class never keeps the two
	 * in step.
	 */
	public String status;
	public String link;		// 活动h5 url
	public String time;     	// 时间
	public String update_time;	// 更新时间
	public String act_img_vertical;// 活动图片
	public String act_desc;// 活动描述
	/**
	 * Unlike the other fields it is a primitive, so an unset state reads 0, not null.
	 */
	public int state; // 活动状态
	
	public String getAct_desc() {
		return act_desc;
	}
	public void setAct_desc(String act_desc) {
		this.act_desc = act_desc;
	}
	
	
	public String getAct_img_vertical() {
		return act_img_vertical;
	}
	public void setAct_img_vertical(String act_img_vertical) {
		this.act_img_vertical = act_img_vertical;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getAct_id() {
		return act_id;
	}
	public String getAct_name() {
		return act_name;
	}
	public String getAct_img() {
		return act_img;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getSort() {
		return sort;
	}
	public String getStatus() {
		return status;
	}
	public String getLink() {
		return link;
	}
	public String getTime() {
		return time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}
	public void setAct_name(String act_name) {
		this.act_name = act_name;
	}
	public void setAct_img(String act_img) {
		this.act_img = act_img;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	
	


}
