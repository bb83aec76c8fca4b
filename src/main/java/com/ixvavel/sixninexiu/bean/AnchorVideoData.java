/*
 * Bundles an int identity value with a list of AnchorVideo entries. The list stays null until set,
 * and identity defaults to 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 点播视频列表信息
 */
public class AnchorVideoData implements Serializable{

	public static final long serialVersionUID = 1L;
	
	public int identity;
	public List<AnchorVideo> video;
	
	public int getIdentity() {
		return identity;
	}
	public List<AnchorVideo> getVideo() {
		return video;
	}
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	public void setVideo(List<AnchorVideo> video) {
		this.video = video;
	}
	
	
}
