/*
 * Adds a data list of AdviseAnchorInfo entries to BaseResultInfo; it stays null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class AdviseAnchorListResult extends BaseResultInfo {  
    

    public List<AdviseAnchorInfo> data;

	public List<AdviseAnchorInfo> getData() {
		return data;
	}

	public void setData(List<AdviseAnchorInfo> data) {
		this.data = data;
	}
}
