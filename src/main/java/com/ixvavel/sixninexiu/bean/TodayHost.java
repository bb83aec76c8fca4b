/*
 * Groups two single AnchorInfo entries, labelled left and right, with a list of further AnchorInfo
 * entries. The three fields are set independently, so nothing ensures the left or right entry also
 * appears in the list, or that any of them is non-null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Any change to
 * its fields breaks previously written streams.
 */
public class TodayHost implements Serializable {

	public AnchorInfo anchorInfoLeft;
	public AnchorInfo anchorInfoRight;
	/**
	 * The list is typed as ArrayList rather than List, so the setter accepts only an ArrayList or
	 * a subclass.
	 */
	public ArrayList<AnchorInfo> todayHostList;

	public AnchorInfo getAnchorInfoLeft() {
		return anchorInfoLeft;
	}

	public AnchorInfo getAnchorInfoRight() {
		return anchorInfoRight;
	}

	public ArrayList<AnchorInfo> getTodayHostList() {
		return todayHostList;
	}

	public void setAnchorInfoLeft(AnchorInfo anchorInfoLeft) {
		this.anchorInfoLeft = anchorInfoLeft;
	}

	public void setAnchorInfoRight(AnchorInfo anchorInfoRight) {
		this.anchorInfoRight = anchorInfoRight;
	}

	public void setTodayHostList(ArrayList<AnchorInfo> todayHostList) {
		this.todayHostList = todayHostList;
	}

}
