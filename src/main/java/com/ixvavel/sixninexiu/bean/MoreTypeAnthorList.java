/*
 * Groups AnchorInfo entries into separate named lists that can pass through Java serialization as
 * one object. Each list is independent and starts null, and its setter stores the given reference
 * rather than a copy. The getters hand back that same stored reference, so changes made to a
 * returned list show up in this object.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreTypeAnthorList implements Serializable{
	
	 /**
	  * Fixed at 1, so a stream written by one build reads back in another only while this value
	  * matches. Serialization also needs every AnchorInfo in these lists to be serializable, or it
	  * throws NotSerializableException.
	  */
	 public static final long serialVersionUID = 1L;

	/**
	 * The first seven lists are declared as ArrayList, so their setters accept only an ArrayList.
	 * The later ones accept any List.
	 */
	public ArrayList<AnchorInfo> recommend;

	 public ArrayList<AnchorInfo> newRecommend;
	 
	 public ArrayList<AnchorInfo> hot;
	 
	 public ArrayList<AnchorInfo> newrec;
	 
	 public ArrayList<AnchorInfo> pkShow;//pk大神
	 
	 public ArrayList<AnchorInfo> pkAnchor;//pk主播
	 
	 public ArrayList<AnchorInfo> excelRecommend;
	 
	 /**
	  * Any List implementation can be stored here, but serializing this object fails if the list
	  * assigned is not itself serializable.
	  */
	 public List<AnchorInfo> pk;//pk员
	 
	 public List<AnchorInfo> funny;
	 
	 public List<AnchorInfo> meng;//萌娃
	 
	 public List<AnchorInfo> goddess;//明星女神
	 
	 public List<AnchorInfo> room999;//999房间
	 
	 public List<AnchorInfo> room666;//666房间
	 
	 public List<AnchorInfo> madden;//男神
	 
	 public List<AnchorInfo> voice;//语音

	/**
	 * Returns the stored list, or null when nothing was set, so callers must null-check before
	 * iterating.
	 */
	public List<AnchorInfo> getPk() {
		return pk;
	}

	public void setPk(List<AnchorInfo> pk) {
		this.pk = pk;
	}

	public List<AnchorInfo> getFunny() {
		return funny;
	}

	public void setFunny(List<AnchorInfo> funny) {
		this.funny = funny;
	}

	public List<AnchorInfo> getGoddess() {
		return goddess;
	}

	public void setGoddess(List<AnchorInfo> goddess) {
		this.goddess = goddess;
	}

	public List<AnchorInfo> getRoom999() {
		return room999;
	}

	public void setRoom999(List<AnchorInfo> room999) {
		this.room999 = room999;
	}

	public List<AnchorInfo> getRoom666() {
		return room666;
	}

	public void setRoom666(List<AnchorInfo> room666) {
		this.room666 = room666;
	}

	public List<AnchorInfo> getMadden() {
		return madden;
	}

	public void setMadden(List<AnchorInfo> madden) {
		this.madden = madden;
	}

	public List<AnchorInfo> getVoice() {
		return voice;
	}

	public void setVoice(List<AnchorInfo> voice) {
		this.voice = voice;
	}

	public ArrayList<AnchorInfo> getPkShow() {
		return pkShow;
	}

	public void setPkShow(ArrayList<AnchorInfo> pkShow) {
		this.pkShow = pkShow;
	}

	public ArrayList<AnchorInfo> getPkAnchor() {
		return pkAnchor;
	}

	public void setPkAnchor(ArrayList<AnchorInfo> pkAnchor) {
		this.pkAnchor = pkAnchor;
	}

	public ArrayList<AnchorInfo> getExcelRecommend() {
		return excelRecommend;
	}

	public void setExcelRecommend(ArrayList<AnchorInfo> excelRecommend) {
		this.excelRecommend = excelRecommend;
	}

	public ArrayList<AnchorInfo> getNewrec() {
		return newrec;
	}

	public void setNewrec(ArrayList<AnchorInfo> newrec) {
		this.newrec = newrec;
	}

	public ArrayList<AnchorInfo> getRecommend() {
		return recommend;
	}

	public void setRecommend(ArrayList<AnchorInfo> recommend) {
		this.recommend = recommend;
	}

	public ArrayList<AnchorInfo> getNewRecommend() {
		return newRecommend;
	}

	public void setNewRecommend(ArrayList<AnchorInfo> newRecommend) {
		this.newRecommend = newRecommend;
	}

	public ArrayList<AnchorInfo> getHot() {
		return hot;
	}

	public void setHot(ArrayList<AnchorInfo> hot) {
		this.hot = hot;
	}

	public List<AnchorInfo> getMeng() {
		return meng;
	}

	public void setMeng(List<AnchorInfo> meng) {
		this.meng = meng;
	}
}
