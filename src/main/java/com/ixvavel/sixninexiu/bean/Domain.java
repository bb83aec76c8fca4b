/*
 * Groups three video values, domain, flow and port, all as strings; each getter and setter reads
 * or writes its field directly, and nothing is validated or combined here.
 */
package com.ixvavel.sixninexiu.bean;

public class Domain {

	public String video_domain;
	public String video_flow;
	public String video_port;

	public String getVideo_domain() {
		return video_domain;
	}

	public String getVideo_flow() {
		return video_flow;
	}

	public String getVideo_port() {
		return video_port;
	}

	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

	public void setVideo_port(String video_port) {
		this.video_port = video_port;
	}
	
	
	
}
