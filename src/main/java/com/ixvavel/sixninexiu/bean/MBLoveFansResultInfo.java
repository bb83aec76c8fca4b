/*
 * Adds an MBLoveFansResult data field to BaseResultInfo, with plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLoveFansResultInfo extends BaseResultInfo {
	public MBLoveFansResult data;

	public MBLoveFansResult getData() {
		return data;
	}

	public void setData(MBLoveFansResult data) {
		this.data = data;
	}
	
}
