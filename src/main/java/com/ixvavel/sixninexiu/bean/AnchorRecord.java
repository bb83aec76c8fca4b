/*
 * Holds an anchor's profile record as a flat set of public fields, each mirrored by a getter and a
 * setter that read or write it directly. Most attributes, including height, weight and shoe size,
 * are free-form strings, while birthday is a long and sex an int. Any numeric handling of the
 * string fields is therefore left to callers. No field is checked or normalized, and the class has
 * no toString, so printing an instance shows only the default Object form.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 主播档案
 */
public class AnchorRecord implements Serializable{

	public static final long serialVersionUID = 1L;
	/**
	 * A long value with no unit or epoch fixed in this class. It defaults to 0 when never set.
	 */
	public long birthday;
	public String company;
	public String speciality;
	public String bloodType;
	/**
	 * The upper-case field name gives the accessors getBWH and setBWH, so bean introspection keeps
	 * the property name as "BWH" rather than lower-casing it.
	 */
	public String BWH;
	public String favTV;
	public String favSport;
	public String favBook;
	public String weight;
	public String favColor;
	public String favMovies;
	public String favMusic;
	public String favStar;
	/**
	 * An int code whose values are not defined in this class.
	 */
	public int sex;
	public String trade;
	public String hairColor;
	public String horoscope;
	public String favFood;
	/**
	 * Kept as a String here, unlike the long uid fields in AnchorVideo and AnchorViedoComment.
	 */
	public String uid;
	public String height;
	public String shoeSize;
	public String hometown;
	public String blog;
	public String motto;
	public String microBlog;
	
	
	public String getBWH() {
		return BWH;
	}
	public long getBirthday() {
		return birthday;
	}
	public String getBlog() {
		return blog;
	}
	public String getBloodType() {
		return bloodType;
	}
	public String getCompany() {
		return company;
	}
	public String getFavBook() {
		return favBook;
	}
	public String getFavColor() {
		return favColor;
	}
	public String getFavFood() {
		return favFood;
	}
	public String getFavMovies() {
		return favMovies;
	}
	public String getFavMusic() {
		return favMusic;
	}
	public String getFavSport() {
		return favSport;
	}
	public String getFavStar() {
		return favStar;
	}
	public String getFavTV() {
		return favTV;
	}
	public String getHairColor() {
		return hairColor;
	}
	public String getHeight() {
		return height;
	}
	public String getHometown() {
		return hometown;
	}
	public String getHoroscope() {
		return horoscope;
	}
	public String getMicroBlog() {
		return microBlog;
	}
	public String getMotto() {
		return motto;
	}
	public int getSex() {
		return sex;
	}
	public String getShoeSize() {
		return shoeSize;
	}
	public String getSpeciality() {
		return speciality;
	}
	public String getTrade() {
		return trade;
	}
	public String getUid() {
		return uid;
	}
	public String getWeight() {
		return weight;
	}
	/**
	 * The parameter name differs from the field, so the assignment names the field directly
	 * without this.
	 */
	public void setBWH(String string) {
		BWH = string;
	}
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public void setBlog(String blog) {
		this.blog = blog;
	}
	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setFavBook(String favBook) {
		this.favBook = favBook;
	}
	public void setFavColor(String favColor) {
		this.favColor = favColor;
	}
	public void setFavFood(String favFood) {
		this.favFood = favFood;
	}
	public void setFavMovies(String favMovies) {
		this.favMovies = favMovies;
	}
	public void setFavMusic(String favMusic) {
		this.favMusic = favMusic;
	}
	public void setFavSport(String favSport) {
		this.favSport = favSport;
	}
	public void setFavStar(String favStar) {
		this.favStar = favStar;
	}
	public void setFavTV(String favTV) {
		this.favTV = favTV;
	}
	public void setHairColor(String hairColor) {
		this.hairColor = hairColor;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
	}
	public void setMicroBlog(String microBlog) {
		this.microBlog = microBlog;
	}
	public void setMotto(String motto) {
		this.motto = motto;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setShoeSize(String shoeSize) {
		this.shoeSize = shoeSize;
	}
	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}
	public void setTrade(String trade) {
		this.trade = trade;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	
	
}
