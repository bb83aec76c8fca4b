/*
 * Adds a single AnchorRecord in data to whatever BaseResultInfo holds. data stays null until it is
 * set.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 主播档案
 */
public class AnchorRecordResult extends BaseResultInfo{

	public static final long serialVersionUID = 1L;
	
	public AnchorRecord data;

	public AnchorRecord getData() {
		return data;
	}

	public void setData(AnchorRecord data) {
		this.data = data;
	}

	
}
