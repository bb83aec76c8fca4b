/*
 * Serializable payload holding two Littlebeast objects, an int blood count and an effect url. The
 * getters and setters only store and return these values, with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class YearMonsterData implements Serializable {
	public static final long serialVersionUID = 1L;
	public Littlebeast littlebeast; 	//	小年兽
	public Littlebeast bigbeast;		//	年兽
	/**
	 * Stored as int here, while YearActivityStatus keeps its blood values as long.
	 */
	public int lessblood; 			//	年兽剩余血量
	public String url;			//	节日动效
	
	public Littlebeast getLittlebeast() {
		return littlebeast;
	}
	public void setLittlebeast(Littlebeast littlebeast) {
		this.littlebeast = littlebeast;
	}
	public Littlebeast getBigbeast() {
		return bigbeast;
	}
	public void setBigbeast(Littlebeast bigbeast) {
		this.bigbeast = bigbeast;
	}
	public int getLessblood() {
		return lessblood;
	}
	public void setLessblood(int lessblood) {
		this.lessblood = lessblood;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
