/*
 * Adds a single NobelData payload to whatever BaseResultInfo already declares.
 */
package com.ixvavel.sixninexiu.bean;

public class NobelInfo extends BaseResultInfo {
	public static final long serialVersionUID = 1L;
	// data:守皇室守护信息
	public NobelData data;

	public NobelData getData() {
		return data;
	}

	public void setData(NobelData data) {
		this.data = data;
	}

}
