package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Family detail payload. Object fields stay null and isApply stays 0 until set, so callers check
 * before dereferencing.
 */
public class FamilyDetailData implements Serializable {

	public static final long serialVersionUID = 1L;
	public List<String> anchorList;
	public FamilyInfoData familyInfo;
	/**
	 * isApply is a plain int, so an unset value reads as 0 and can't be told apart from an
	 * explicit 0.
	 */
	public int isApply;
	public LeaderInfoData leaderInfo;
	/**
	 * anchorList and memberList hold plain strings, not member objects.
	 */
	public List<String> memberList;
	public UserFamilyDataInfoData userFamilyinfo;
	/**
	 * @return the anchorList
	 */
	public List<String> getAnchorList() {
		return anchorList;
	}
	/**
	 * @return the familyInfo
	 */
	public FamilyInfoData getFamilyInfo() {
		return familyInfo;
	}
	/**
	 * @return the isApply
	 */
	public int getIsApply() {
		return isApply;
	}
	/**
	 * @return the leaderInfo
	 */
	public LeaderInfoData getLeaderInfo() {
		return leaderInfo;
	}
	/**
	 * @return the memberList
	 */
	public List<String> getMemberList() {
		return memberList;
	}
	/**
	 * @return the userFamilyinfo
	 */
	public UserFamilyDataInfoData getUserFamilyinfo() {
		return userFamilyinfo;
	}
	/**
	 * @param anchorList the anchorList to set
	 */
	public void setAnchorList(List<String> anchorList) {
		this.anchorList = anchorList;
	}
	/**
	 * @param familyInfo the familyInfo to set
	 */
	public void setFamilyInfo(FamilyInfoData familyInfo) {
		this.familyInfo = familyInfo;
	}
	/**
	 * @param isApply the isApply to set
	 */
	public void setIsApply(int isApply) {
		this.isApply = isApply;
	}
	/**
	 * @param leaderInfo the leaderInfo to set
	 */
	public void setLeaderInfo(LeaderInfoData leaderInfo) {
		this.leaderInfo = leaderInfo;
	}
	/**
	 * @param memberList the memberList to set
	 */
	public void setMemberList(List<String> memberList) {
		this.memberList = memberList;
	}
	/**
	 * @param userFamilyinfo the userFamilyinfo to set
	 */
	public void setUserFamilyinfo(
			UserFamilyDataInfoData userFamilyinfo) {
		this.userFamilyinfo = userFamilyinfo;
	}


}
