/*
 * Holds an activity status reply with its own code, message and data fields instead of extending
 * BaseResultInfo. The nested MonsterInfos carries two long blood values and two int status flags.
 * All of them are read and written through plain getters and setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class YearActivityStatus implements Serializable {
	public int code;
	public String message;
	public MonsterInfos data;
	
	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public MonsterInfos getData() {
		return data;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setData(MonsterInfos data) {
		this.data = data;
	}

	/**
	 * This class must implement Serializable itself. Serializing the outer object also writes
	 * data, and a non-serializable class there would make serialization throw
	 * NotSerializableException.
	 */
	public static class MonsterInfos implements Serializable {
		
		public long leftBlood;
	
		public long fullBlood;
		public int nianStatus;//是否在直播间播放过年动画	 1.是 0.否
		public int actStatus;
		public long getLeftBlood() {
			return leftBlood;
		}
		public long getFullBlood() {
			return fullBlood;
		}
		public int getNianStatus() {
			return nianStatus;
		}
		public void setLeftBlood(long leftBlood) {
			this.leftBlood = leftBlood;
		}
		public void setFullBlood(long fullBlood) {
			this.fullBlood = fullBlood;
		}
		public void setNianStatus(int nianStatus) {
			this.nianStatus = nianStatus;
		}
		public int getActStatus() {
			return actStatus;
		}
		public void setActStatus(int actStatus) {
			this.actStatus = actStatus;
		}
	}
}
