/*
 * Extends BaseResultInfo with a data field holding one NewYearLuckBoxInfo, which is null until
 * set.
 */
package com.ixvavel.sixninexiu.bean;

public class NewYearLuckBoxResult extends BaseResultInfo {

	public static final long serialVersionUID = 1L;

	public NewYearLuckBoxInfo data;

	public NewYearLuckBoxInfo getData() {
		return data;
	}

	public void setData(NewYearLuckBoxInfo data) {
		this.data = data;
	}

	
	
}
