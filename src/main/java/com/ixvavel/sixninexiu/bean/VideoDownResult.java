/*
 * Adds a typed VideoDown payload as data to the fields it inherits from BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

public class VideoDownResult extends BaseResultInfo{


	public VideoDown data;

	public VideoDown getData() {
		return data;
	}

	public void setData(VideoDown data) {
		this.data = data;
	}
}
