/*
 * Holds several lists of Family entries side by side: all, day, week and month, plus familyAnchor
 * and familyRichMan. Each list is exposed through a plain getter and setter.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.ArrayList;

public class FamilyRankData {
	public static final long serialVersionUID = 1L;
	/**
	 * Any of these lists stays null until set, so check before iterating.
	 */
	public ArrayList<Family> all;
	public ArrayList<Family> day;
	public ArrayList<Family> month;
	public ArrayList<Family> week;
	public ArrayList<Family> familyAnchor;
	public ArrayList<Family> familyRichMan;
	/**
	 * Getters return the stored ArrayList itself, so changes made through a returned list show up
	 * in this object.
	 */
	public ArrayList<Family> getAll() {
		return all;
	}
	public ArrayList<Family> getDay() {
		return day;
	}
	public ArrayList<Family> getFamilyAnchor() {
		return familyAnchor;
	}
	public ArrayList<Family> getFamilyRichMan() {
		return familyRichMan;
	}
	public ArrayList<Family> getMonth() {
		return month;
	}
	public ArrayList<Family> getWeek() {
		return week;
	}
	public void setAll(ArrayList<Family> all) {
		this.all = all;
	}
	public void setDay(ArrayList<Family> day) {
		this.day = day;
	}
	public void setFamilyAnchor(ArrayList<Family> familyAnchor) {
		this.familyAnchor = familyAnchor;
	}
	public void setFamilyRichMan(ArrayList<Family> familyRichMan) {
		this.familyRichMan = familyRichMan;
	}
	public void setMonth(ArrayList<Family> month) {
		this.month = month;
	}
	public void setWeek(ArrayList<Family> week) {
		this.week = week;
	}

}
