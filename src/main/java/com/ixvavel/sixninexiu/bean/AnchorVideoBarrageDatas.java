/*
 * Carries a status code, a message and a map from string keys to string lists for on-demand
 * barrage data. It declares its own code and message fields instead of extending BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 点播弹幕数据
 */
public class AnchorVideoBarrageDatas implements Serializable{

	public static final long serialVersionUID = 1L;
	public int code; // 状态码
	/**
	 * Nothing here supplies defaults, so the map or any list inside it may be null.
	 */
	public Map<String, List<String>> data; // 弹幕信息
	public String message; // 信息描述
	public int getCode() {
		return code;
	}
	public Map<String, List<String>> getData() {
		return data;
	}
	public String getMessage() {
		return message;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(Map<String, List<String>> data) {
		this.data = data;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
}
