/*
 * A serializable holder for the strings needed to reach a video stream, namely two domains, a url,
 * a room id, a port, a flow and a hub. Some fields are declared after their accessors, which Java
 * allows. There is no declared serialVersionUID, so the JVM derives one from the class shape.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class VideoDown implements Serializable{
	public String livedown_domain;
	public String getLivedown_domain() {
		return livedown_domain;
	}
	public void setLivedown_domain(String livedown_domain) {
		this.livedown_domain = livedown_domain;
	}
	public String getVideo_domain() {
		return video_domain;
	}
	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}
	public String getLivedown_url() {
		return livedown_url;
	}
	public void setLivedown_url(String livedown_url) {
		this.livedown_url = livedown_url;
	}
	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	/**
	 * The port is kept as a String, so a caller needing a number must parse it and handle a null
	 * or non-numeric value.
	 */
	public String getLivedown_port() {
		return livedown_port;
	}
	public void setLivedown_port(String livedown_port) {
		this.livedown_port = livedown_port;
	}
	public String getVideo_flow() {
		return video_flow;
	}
	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}
	/**
	 * These string fields stay null until assigned, and their getters return that null unchanged.
	 */
	public String video_domain;
	public String livedown_url;
	public String rid;
	public String livedown_port;
	public String video_flow;
	public String getLivedown_hub() {
		return livedown_hub;
	}
	public void setLivedown_hub(String livedown_hub) {
		this.livedown_hub = livedown_hub;
	}
	public String livedown_hub;
}
