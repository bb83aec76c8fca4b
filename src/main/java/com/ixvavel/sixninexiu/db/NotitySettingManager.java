/*
 * Stores notification settings and one-time prompt flags in a private SharedPreferences file named
 * by NOTIFYSETTINGMANAGER, and each getter and setter reopens that file to read or write a single
 * key. Boolean switches read as true until something saves them, and the time setting reads as
 * TIMECLOSE until saved. The guide, live-anchor, hint-anchor and blacklist-token flags can only be
 * switched off here, because their save methods always write false. The music and turntable lists
 * are stored as Gson JSON strings and rebuilt from them on read.
 */
package com.ixvavel.sixninexiu.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.common.util.Music;

import java.util.ArrayList;
import java.util.List;

public class NotitySettingManager {
	/**
	 * Name of the preferences file used by every method here; renaming it would leave values saved
	 * under the old name unread.
	 */
	public final String NOTIFYSETTINGMANAGER = "NOTIFYSETTINGMANAGER";
	public final String TIMEQUANTUM = "TIMEQUANTUM";
	public final String SOUND = "SOUND";
	public final String SHOCK = "SHOCK";
	public final String LIVEMSG = "LIVEMSG";
	public final String NEARBY = "NEARBY";
	public final String GUIDE = "GUIDE";
	public final String LIVEANCHOR = "LIVEANCHOR";
	public final String HINTANCHOR = "HINTANCHOR";
	public final String MUSIC = "MUSIC";
	public final String TURNTABLESELECTS = "TURNTABLESELECTS";
	public final String BLACKLISTTOKEN = "BLACKLISTTOKEN";
	public Context context = null;

	/**
	 * Values meant for the TIMEQUANTUM key, though saveTimeQuantum stores any int it is given, so
	 * callers must keep to 0, 1 or 2 themselves.
	 */
	public final static int TIMECLOSE = 0;

	public final static int TIMENIGHT = 1;

	public final static int TIMEALLDAY = 2;

	public NotitySettingManager(Context context) {
		this.context = context;
	}
	
	public int getTimeQuantum() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		// A device with nothing saved yet reads TIMECLOSE (0).
		int time=shared.getInt(TIMEQUANTUM,TIMECLOSE);
		return time;
	}

	
	
	public void saveTimeQuantum(int time) {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(TIMEQUANTUM,time);
		// commit writes synchronously, and its boolean result is not checked here.
		editor.commit();
		
	}
	public boolean isSound() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		// Defaults to true, so sound stays on until the user saves false.
		return shared.getBoolean(SOUND, true);
	}

	public void saveSound(boolean isSound) {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(SOUND, isSound);
		editor.commit();
	}
	
	public boolean isShock() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		return shared.getBoolean(SHOCK, true);
	}
	public void saveShock(boolean isShock) {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(SHOCK, isShock);
		editor.commit();
	}
	
	public boolean isLiveMsgOpen() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		return shared.getBoolean(LIVEMSG, true);
	}
	
	public void saveLiveMsg(boolean isShow) {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(LIVEMSG, isShow);
		editor.commit();
	}
	
	public Boolean getGuide() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		return shared.getBoolean(GUIDE, true);
	}
	
	/**
	 * Marks the guide as seen by storing false, after which getGuide returns false; nothing in
	 * this class sets it back to true.
	 */
	public void seveGuide() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(GUIDE, false);
		editor.commit();
	}
	
	public Boolean getLiveAnchor() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		return shared.getBoolean(LIVEANCHOR, true);
	}
	
	public void seveLiveAnchor() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(LIVEANCHOR, false);
		editor.commit();
	}
	
	
	public Boolean getisHintAnchor() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		return shared.getBoolean(HINTANCHOR, true);
	}
	
	
	/**
	 * Works like seveGuide: a single call switches the HINTANCHOR prompt off for good as far as
	 * this class is concerned.
	 */
	public void seveisHintAnchorr() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(HINTANCHOR,  false);
		editor.commit();
	}
	
	
	
	//设置音乐列表
	
	public void seveMusicSelects(ArrayList<Music> result){
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = shared.edit();
		 Gson gson=new Gson();
		 // The whole list is written as one JSON string under MUSIC, replacing any earlier list
		 // rather than merging with it.
		 String musicJson=gson.toJson(result);
		 editor.putString(MUSIC,musicJson); 
		 editor.commit();
	}
	
	public ArrayList<Music>getMusicSelects(){
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		 String music = shared.getString(MUSIC, null);
		     ArrayList<Music> musics;
		     Gson gson=new Gson();
			  // When nothing has been saved the string is null and Gson returns null, so callers
			  // get null rather than an empty list; the TypeToken carries the element type so that
			  // each entry is rebuilt as a Music object.
			  musics=gson.fromJson(music, new TypeToken<List<Music>>(){}.getType());
		 return musics;
		     
	}
	
	//设置同去次元列表
	public void seveTurntableSelects(ArrayList<String> result){
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = shared.edit();
		 Gson gson=new Gson();
		 // Uses the same JSON-string scheme as the music list, under its own TURNTABLESELECTS key.
		 String musicJson=gson.toJson(result);
		 editor.putString(TURNTABLESELECTS,musicJson); 
		 editor.commit();
	}
	
	
	public ArrayList<String> getTurntableSelects(){
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		 String turnTables = shared.getString(TURNTABLESELECTS, null);
		     ArrayList<String> mTurntableLists;
		     Gson gson=new Gson();
		     // Returns null when nothing has been saved, as getMusicSelects does.
		     mTurntableLists=gson.fromJson(turnTables, new TypeToken<List<String>>(){}.getType());
		 return mTurntableLists;
		     
	}
	
	//屏蔽toke提示
	public void seveBlackListTokenIsShow() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(BLACKLISTTOKEN,  false);
		editor.commit();
	}
	
	public Boolean blackListTokenIsShow() {
		SharedPreferences shared = context.getSharedPreferences(
				NOTIFYSETTINGMANAGER, Context.MODE_PRIVATE);
		// Reads true until seveBlackListTokenIsShow has run once.
		return shared.getBoolean(BLACKLISTTOKEN, true);
	}
	
}
