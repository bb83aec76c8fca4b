/*
 * Pairs a ranking list of AnchorVideoHot rows with a long total. The total is stored on its own
 * and never recomputed from the list, so the two values can disagree.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 热度排行
 */
public class AnchorVideoHotData implements Serializable{

	public List<AnchorVideoHot> ranklist;
	public long totalhot; // 当前主播视频总热度值
	
	public List<AnchorVideoHot> getRanklist() {
		return ranklist;
	}
	public long getTotalhot() {
		return totalhot;
	}
	public void setRanklist(List<AnchorVideoHot> ranklist) {
		this.ranklist = ranklist;
	}
	public void setTotalhot(long totalhot) {
		this.totalhot = totalhot;
	}
	
	
}
