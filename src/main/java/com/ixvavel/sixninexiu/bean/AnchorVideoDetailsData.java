/*
 * Gathers what one video playback view reads: the anchor's AnchorInfo, the AnchorVideo itself, a
 * gift list, a share link, ids and counters. Each field is public with a plain getter and setter.
 * Nothing keeps videoHot here in step with the videoHot inside the video object. Serializing an
 * instance also needs the anchor, video and gift objects to be serializable whenever they are set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 点播视频播放
 */
public class AnchorVideoDetailsData implements Serializable{
	
	public AnchorInfo anchorinfo;
	public int identity;
	public int praised;
	public String shareurl;
	public String uid;
	public AnchorVideo video;
	public long videoHot;
	/**
	 * A boolean read through isIsfans(), so bean tools see the property as "isfans".
	 */
	public boolean isfans;
	public List<GiftInfo> giftlist;
	
	public AnchorInfo getAnchorinfo() {
		return anchorinfo;
	}
	public List<GiftInfo> getGiftlist() {
		return giftlist;
	}
	public int getIdentity() {
		return identity;
	}
	public int getPraised() {
		return praised;
	}
	public String getShareurl() {
		return shareurl;
	}
	public String getUid() {
		return uid;
	}
	public AnchorVideo getVideo() {
		return video;
	}
	public long getVideoHot() {
		return videoHot;
	}
	public boolean isIsfans() {
		return isfans;
	}
	public void setAnchorinfo(AnchorInfo anchorinfo) {
		this.anchorinfo = anchorinfo;
	}
	public void setGiftlist(List<GiftInfo> giftlist) {
		this.giftlist = giftlist;
	}
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	public void setIsfans(boolean isfans) {
		this.isfans = isfans;
	}
	public void setPraised(int praised) {
		this.praised = praised;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setVideo(AnchorVideo video) {
		this.video = video;
	}
	public void setVideoHot(long videoHot) {
		this.videoHot = videoHot;
	}
	
}
