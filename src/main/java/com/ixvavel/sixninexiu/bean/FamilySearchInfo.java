package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilySearchInfo implements Serializable {

	public static final long serialVersionUID = 1L;

	/**
	 * The field is named family, but its getter and setter are getFamilyInfo and setFamilyInfo, so
	 * property-based mapping sees familyInfo, not family.
	 */
	public List<FamilySearchListInfo> family;
	public String keyword;
	/**
	 * @return the familyInfo
	 */
	public List<FamilySearchListInfo> getFamilyInfo() {
		return family;
	}
	/**
	 * @return the keyword
	 */
	public String getKeyword() {
		return keyword;
	}
	/**
	 * @param familyInfo the familyInfo to set
	 */
	public void setFamilyInfo(List<FamilySearchListInfo> familyInfo) {
		this.family = familyInfo;
	}
	/**
	 * @param keyword the keyword to set
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
