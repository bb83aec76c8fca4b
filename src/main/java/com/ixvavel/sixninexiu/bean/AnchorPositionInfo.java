/*
 * Adds a list of AnchorInfo entries in the data field to whatever BaseResultInfo carries. The
 * constructor does not fill the list, so it stays null until setData is called.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class AnchorPositionInfo extends BaseResultInfo {

	public static final long serialVersionUID = 1L;
	
	public List<AnchorInfo> data;
	
	public AnchorPositionInfo() {
	}

	public List<AnchorInfo> getData() {
		return data;
	}

	public void setData(List<AnchorInfo> data) {
		this.data = data;
	}

}
