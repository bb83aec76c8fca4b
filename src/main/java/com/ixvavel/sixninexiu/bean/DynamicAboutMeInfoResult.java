/*
 * Wraps a list of DynamicAboutMeInfo entries as data on top of whatever BaseResultInfo supplies;
 * the list is stored and returned by reference.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class DynamicAboutMeInfoResult extends BaseResultInfo {

	public static final long serialVersionUID = 1L;
	public List<DynamicAboutMeInfo> data;

	public List<DynamicAboutMeInfo> getData() {
		return data;
	}

	public void setData(List<DynamicAboutMeInfo> data) {
		this.data = data;
	}

}
