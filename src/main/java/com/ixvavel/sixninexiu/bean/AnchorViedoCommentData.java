/*
 * Wraps a list of video comments together with a separate comment count and an isowner flag.
 * commentCount is stored on its own and never derived from commentList. It can therefore differ
 * from the list's size: for example, it can hold 40 while the list holds 10 entries.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 视频评论列表
 */
public class AnchorViedoCommentData implements Serializable{
	
	public static final long serialVersionUID = 1L;
	
	public int commentCount;
	public List<AnchorViedoComment> commentList;
	public int isowner;
	
	public int getCommentCount() {
		return commentCount;
	}
	public List<AnchorViedoComment> getCommentList() {
		return commentList;
	}
	public int getIsowner() {
		return isowner;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public void setCommentList(List<AnchorViedoComment> commentList) {
		this.commentList = commentList;
	}
	public void setIsowner(int isowner) {
		this.isowner = isowner;
	}
	
	
}
