/*
 * Describes one on-demand video: its ids, title and file name, media and image links, counters,
 * status and text fields. All of these are public fields with matching getters and setters. The
 * counters upnum, replynum, viewnum and videoHot are longs with no bounds check, and nothing ties
 * them to each other. toString prints every field, but puts video_title last rather than in
 * declaration order.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AnchorVideo implements Serializable{

	public static final long serialVersionUID = 1L;
	
	public long id;
	public long dynamicid;
	public long uid;
	public String video_title;
	public String videoname;
	public String videourl;
	public String imageurl;
	/**
	 * An int with no unit fixed in this class. It defaults to 0 when absent.
	 */
	public int duration;
	public long upnum;
	public long replynum;
	public long viewnum;
	public long videoHot;
	/**
	 * An int code whose values are not defined in this class.
	 */
	public int status;
	/**
	 * Kept as a String, so this bean does no date parsing or ordering.
	 */
	public String addtime;
	public String desc;
	/**
	 * An int flag that this class never interprets.
	 */
	public int third;
	
	public String getAddtime() {
		return addtime;
	}
	public String getDesc() {
		return desc;
	}
	public int getDuration() {
		return duration;
	}
	public long getDynamicid() {
		return dynamicid;
	}
	public long getId() {
		return id;
	}
	public String getImageurl() {
		return imageurl;
	}
	public long getReplynum() {
		return replynum;
	}
	public int getStatus() {
		return status;
	}
	public int getThird() {
		return third;
	}
	public long getUid() {
		return uid;
	}
	public long getUpnum() {
		return upnum;
	}
	public long getVideoHot() {
		return videoHot;
	}
	public String getVideo_title() {
		return video_title;
	}
	public String getVideoname() {
		return videoname;
	}
	public String getVideourl() {
		return videourl;
	}
	public long getViewnum() {
		return viewnum;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setDynamicid(long dynamicid) {
		this.dynamicid = dynamicid;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public void setReplynum(long replynum) {
		this.replynum = replynum;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setThird(int third) {
		this.third = third;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public void setUpnum(long upnum) {
		this.upnum = upnum;
	}
	public void setVideoHot(long videoHot) {
		this.videoHot = videoHot;
	}
	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}
	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	public void setViewnum(long viewnum) {
		this.viewnum = viewnum;
	}
	
	
	/**
	 * Joins every field into one line by string concatenation, so a null string field prints as
	 * "null" instead of throwing.
	 */
	@Override
	public String toString() {
		return "AnchorVideo [id=" + id + ", dynamicid=" + dynamicid + ", uid="
				+ uid + ", videoname=" + videoname + ", videourl=" + videourl
				+ ", imageurl=" + imageurl + ", duration=" + duration
				+ ", upnum=" + upnum + ", replynum=" + replynum + ", viewnum="
				+ viewnum + ", videoHot=" + videoHot + ", status=" + status
				+ ", addtime=" + addtime + ", desc=" + desc + ", third="
				+ third + ", video_title=" + video_title + "]";
	}
	
	
}
