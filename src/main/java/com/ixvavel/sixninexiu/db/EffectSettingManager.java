/*
 * Reads and writes room playback preferences in one private SharedPreferences file, named by
 * EFFECTSETTINGMANAGER. The preferences are a gift effect switch, a prize effect switch, a
 * speed-up switch and a video line number. Every getter and setter reopens that file through the
 * held Context, and each save commits before it returns.
 */
package com.ixvavel.sixninexiu.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 直播间礼物播放设置
 */
public class EffectSettingManager {

	public Context context = null;
	public final String GIFT = "GIFT";
	public final String PRIZE = "PRIZE";
	public final String speed="speedUp";
	public final String videoLine="videoLine";
	public final String EFFECTSETTINGMANAGER = "EFFECTSETTINGMANAGER";
	
	public EffectSettingManager(Context context) {
		this.context = context;
	}
	/**
	 * Returns 0 until a line number has been saved.
	 */
	public int getVideoLine(){
		return context.getSharedPreferences(EFFECTSETTINGMANAGER, Context.MODE_PRIVATE).getInt(videoLine, 0);
	}
	
	/**
	 * Gift and prize effects read as on (true) until saved, while speed reads as off (false).
	 */
	public boolean isGift() {
		return context.getSharedPreferences(EFFECTSETTINGMANAGER, Context.MODE_PRIVATE).getBoolean(GIFT, true);
	}
	
	public boolean isPrize() {
		return context.getSharedPreferences(EFFECTSETTINGMANAGER, Context.MODE_PRIVATE).getBoolean(PRIZE, true);
	}
	public boolean isSpeed() {
		return context.getSharedPreferences(EFFECTSETTINGMANAGER, Context.MODE_PRIVATE).getBoolean(speed, false);
	}
	
	public void saveGift(boolean is) {
		SharedPreferences preferences = context.getSharedPreferences(EFFECTSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(GIFT, is);
		// commit() writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}
	
	public void savePrize(boolean is) {
		SharedPreferences preferences = context.getSharedPreferences(EFFECTSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PRIZE, is);
		editor.commit();
	}
	public void saveSpeed(boolean is) {
		SharedPreferences preferences = context.getSharedPreferences(EFFECTSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(speed, is);
		editor.commit();
	}
	
	public void saveVideoLine(int lineNumber){
		SharedPreferences preferences = context.getSharedPreferences(EFFECTSETTINGMANAGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The literal "videoLine" equals the videoLine field's value, so getVideoLine reads back
		// what is written here.
		editor.putInt("videoLine", lineNumber);
		editor.commit();
	}
	
}
