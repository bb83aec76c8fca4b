/*
 * Adds an activity payload to the fields inherited from BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class ActivitiesResult extends BaseResultInfo {  
	
	public ActivitesData data; 
	
	public ActivitesData getData() {
		return data;
	}

	public void setData(ActivitesData data) {
		this.data = data;
	}

	/**
	 * Static, so it can be built without an outer ActivitiesResult; pairs the activity list with
	 * an int pagenum that defaults to 0.
	 */
	public static class ActivitesData{
		public List<ActivityInfo> list;
		public int pagenum;
		public List<ActivityInfo> getList() {
			return list;
		}
		public int getPagenum() {
			return pagenum;
		}
		public void setList(List<ActivityInfo> list) {
			this.list = list;
		}
		public void setPagenum(int pagenum) {
			this.pagenum = pagenum;
		}
	}

}
