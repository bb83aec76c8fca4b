/*
 * Adds an MBRankDatas data field to BaseResultInfo, with its own fixed serialization id.
 */
package com.ixvavel.sixninexiu.bean;

public class MBRankResultInfo extends BaseResultInfo {
	public static final long serialVersionUID = 1L;
	public MBRankDatas data;

	public MBRankDatas getData() {
		return data;
	}

	public void setData(MBRankDatas data) {
		this.data = data;
	}

}
