/*
 * Holds two separate anchor lists, follow and recommend. Both use the package-level AnchorInfo
 * type, not the class nested in AttentionAnchorBean. Either list stays null until it is set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 关注主播
 */
public class AttentionRecommendedResult implements Serializable{

	public static final long serialVersionUID = 1L;
	
	public List<AnchorInfo> follow;
	public List<AnchorInfo> recommend;
	
	public List<AnchorInfo> getFollow() {
		return follow;
	}
	public List<AnchorInfo> getRecommend() {
		return recommend;
	}
	public void setFollow(List<AnchorInfo> follow) {
		this.follow = follow;
	}
	public void setRecommend(List<AnchorInfo> recommend) {
		this.recommend = recommend;
	}
	
	
}
