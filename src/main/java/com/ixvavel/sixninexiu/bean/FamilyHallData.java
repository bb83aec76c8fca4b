/*
 * Pairs a list of families with one separate family entry, both of type FamilyHallInfo, with plain
 * getters and setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyHallData implements Serializable {
	public static final long serialVersionUID = 1L;
	public List<FamilyHallInfo> familyList;
	/**
	 * Kept apart from familyList; nothing here checks whether it also appears in that list.
	 */
	public FamilyHallInfo userFamily;
	public List<FamilyHallInfo> getFamilyList() {
		return familyList;
	}
	public FamilyHallInfo getUserFamily() {
		return userFamily;
	}
	public void setFamilyList(List<FamilyHallInfo> familyList) {
		this.familyList = familyList;
	}
	public void setUserFamily(FamilyHallInfo userFamily) {
		this.userFamily = userFamily;
	}
}
