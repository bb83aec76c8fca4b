/*
 * Wraps a YearMonsterData payload in the data field of a BaseResultInfo subclass.
 */
package com.ixvavel.sixninexiu.bean;

public class YearMonsterInfo extends BaseResultInfo {

	public static final long serialVersionUID = 1L;

	public YearMonsterData data;
	

	public YearMonsterData getData() {
		return data;
	}

	public void setData(YearMonsterData data) {
		this.data = data;
	}
	
	
}
