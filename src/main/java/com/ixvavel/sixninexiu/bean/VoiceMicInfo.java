/*
 * A serializable snapshot of the user on the mic: mic status, follow relation, uid, room id,
 * nickname and the video domain, line and flow strings. It has plain getters and setters only,
 * with no logic or checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class VoiceMicInfo implements Serializable{
	
	/**
	 * The int default of 0 matches the initial state in the comment, so a new instance starts in
	 * that state until a value is assigned.
	 */
	public int micStatus;//开麦状态 开麦状态0 初始状态（默认，未拖放到红麦或者绿麦） 1 有人开麦 2 无人开麦.
	public String micVideoLine;///麦上用户视频线路
	/**
	 * An unassigned value reads 0, which its comment lists as not followed, so a missing value
	 * cannot be told apart from a real not-followed state.
	 */
	public int isFollow;///是否关注 0否1已关注2互相关注.
	public int micUid;///麦上用户uid
	public int micRid;//麦上用户rid
	public String video_flow;
	public String micNickname;//麦上用户昵称
	/**
	 * Like the other string fields, this stays null until set, so code building a stream address
	 * from domain, line and flow must check each one for null.
	 */
	public String micVideoDomain;//麦上用户视频域名.
	public int getIsFollow() {
		return isFollow;
	}
	public String getMicNickname() {
		return micNickname;
	}
	public int getMicRid() {
		return micRid;
	}
	public int getMicStatus() {
		return micStatus;
	}
	public int getMicUid() {
		return micUid;
	}
	public String getMicVideoDomain() {
		return micVideoDomain;
	}
	public String getMicVideoLine() {
		return micVideoLine;
	}
	public String getVideo_flow() {
		return video_flow;
	}
	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}
	public void setMicNickname(String micNickname) {
		this.micNickname = micNickname;
	}
	public void setMicRid(int micRid) {
		this.micRid = micRid;
	}
	public void setMicStatus(int micStatus) {
		this.micStatus = micStatus;
	}
	public void setMicUid(int micUid) {
		this.micUid = micUid;
	}
	public void setMicVideoDomain(String micVideoDomain) {
		this.micVideoDomain = micVideoDomain;
	}
	public void setMicVideoLine(String micVideoLine) {
		this.micVideoLine = micVideoLine;
	}
	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

}
