/*
 * A serializable pair of strings, a topic text and a background image, with plain accessors. Both
 * stay null until assigned.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class VoiceData implements Serializable{
	public String topicContent;
	public String bgImg;

	public String getBgImg() {
		return bgImg;
	}
	public String getTopicContent() {
		return topicContent;
	}
	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}
	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}
	

}
