/*
 * Reads and writes app-wide flags, numbers and strings in one shared-preferences file through a
 * single SPUtil. The only instance is built eagerly when the class is first used and reads
 * NsApp.applicationContext at that moment, so that context has to be set first. Each getter passes
 * a default that applies when its key holds no value. Each key string appears in exactly one
 * getter and one setter.
 */
package com.ixvavel.sixninexiu.common;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.SPUtil;

public class AppCnfSpHelper {
	/**
	 * Name of the preferences file handed to SPUtil; changing it makes values stored under the old
	 * name unreachable through this class.
	 */
	public static final String SP_CONFIG_FILE = "app_config";
	public static final AppCnfSpHelper instance = new AppCnfSpHelper();
	
	public SPUtil mSpUtil = null;
	
	public AppCnfSpHelper() {
		mSpUtil = new SPUtil( NsApp.applicationContext, AppCnfSpHelper.SP_CONFIG_FILE );
	}
	
	public static AppCnfSpHelper getInstance() {
		return AppCnfSpHelper.instance;
	}
	
	public void clearAll() {
		// Covers every key this class uses, since they all live in the one file held by mSpUtil.
		mSpUtil.removeAll();
	}
	
	public void setUseThird( boolean bUseThird ) {
		mSpUtil.writeBooleanValue( "useThird", bUseThird );
	}
	
	public void setVerify( boolean bVerify ) {
		mSpUtil.writeBooleanValue("vf", bVerify );
	}
	
	public boolean isVerify()
	{
		return mSpUtil.getBooleanValue( "vf", false );
	}
	
	public boolean isUseThird() {
		return mSpUtil.getBooleanValue( "useThird", false );
	}
	
	public boolean getFirstEnterMain() {
		// Defaults to true, so a read before setFirstEnterMain has stored anything reports a first
		// entry; is_first_open below defaults to false instead.
		return mSpUtil.getBooleanValue( "first_enter_main", true );
	}
	
	public void setFirstEnterMain( boolean bFirstEnterMain ) {
		mSpUtil.writeBooleanValue( "first_enter_main", bFirstEnterMain );
	}
	
	public boolean getFirstOpenStatus() {
		return mSpUtil.getBooleanValue( "is_first_open", false );
	}
	
	public boolean setFirstOpenStatus(boolean status) {
		// Unlike the void setters, this passes back the boolean returned by SPUtil's write call.
		return mSpUtil.writeBooleanValue( "is_first_open", status );
	}
	
	public boolean getSkipTimeCheck() {
		return mSpUtil.getBooleanValue( "skip_time_check", false );
	}

	public boolean setSkipTimeCheck(boolean status) {
		return mSpUtil.writeBooleanValue( "skip_time_check", status );
	}

	public int getAnnoucementVersion() {
		// Returns -1 when no version has been stored; the key is spelled "annouce_version" and
		// must stay that way to read values already saved.
		return mSpUtil.getIntValue( "annouce_version", -1 );
	}
	
	public void setAnnoucementVersion( int version ) {
		mSpUtil.writeIntValue( "annouce_version", version );
	}

	public String getChannel() {
		// Returns an empty string, not null, when no channel has been saved.
		return mSpUtil.getStringValue( "ch_an", "" );
	}
	
	public void setChannel( String channel ) {
		mSpUtil.writeStringValue( "ch_an", channel );
	}
	
	public String getSvgDownStatus() {
		return mSpUtil.getStringValue( "svg_download_status", "" );
	}
	
	public void setSvgDownStatus( String status ) {
		mSpUtil.writeStringValue( "svg_download_status", status );
	}
	
	public boolean setSTResourceTime( String time ) {
		return mSpUtil.writeStringValue( "st_dl_time", time );
	}
	
	public String getSTResourceTime() {
		return mSpUtil.getStringValue( "st_dl_time", "" );
	}
	
	public String getLastStickerDatas() {
		return mSpUtil.getStringValue( "ar_effect_dts", "" );
	}
	
	public void saveLastStickerDatas( String json ) {
		mSpUtil.writeStringValue( "ar_effect_dts", json );
	}

	public String getShuMeiDeviceID() {
		return mSpUtil.getStringValue( "sm_device_id", "" );
	}

	public boolean setShuMeiDeviceID( String deviceID ) {
		return mSpUtil.writeStringValue( "sm_device_id", deviceID );
	}

	//是否展示游戏中心
	public void setShowGameCenter(int show){
		mSpUtil.writeIntValue("show_game_center",show);
	}
	public int  getShowGameCenter(){
		// Stored as an int rather than a boolean; it reads 1 when never written.
		return mSpUtil.getIntValue("show_game_center",1);
	}

	public String getNearby() {
		// The key is "neary", and a fixed label is returned until saveNearby stores another.
		return mSpUtil.getStringValue( "neary", "附近" );
	}
	
	public void saveNearby( String nearby ) {
		mSpUtil.writeStringValue( "neary", nearby );
	}
	
	public int getGdtAdRatio() {
		return mSpUtil.getIntValue( "gdt_ad_ratio", 0 );
	}

	public boolean setGdtAdRatio( int ratio ) {
		return mSpUtil.writeIntValue( "gdt_ad_ratio", ratio );
	}
	
	public void setFirstUseWwj(boolean bFirstUserWwj){
		mSpUtil.writeBooleanValue("is_first_use_wwj", bFirstUserWwj);
	}
	
	public boolean isFirstUseWwj(){
		// Defaults to true, unlike is_click_discover, which defaults to false.
		return mSpUtil.getBooleanValue("is_first_use_wwj", true);
	}

	/**
	 * 是否第一次点击发现按钮
	 * @param isFirstClickDiscover
	 */
	public void  setClickDiscover(boolean isFirstClickDiscover){
		mSpUtil.writeBooleanValue("is_click_discover", isFirstClickDiscover);
	}

	public boolean isClickDiscover(){
		return mSpUtil.getBooleanValue("is_click_discover", false);
	}

	public boolean isFirstUserShorVideo() {
		return mSpUtil.getBooleanValue( "is_first_short_video", true );
	}

	public boolean setFirstUserShorVideo(boolean isFirstShortVideo){
		return mSpUtil.writeBooleanValue( "is_first_short_video", isFirstShortVideo);
	}
	
	public String getAdsJson() {
		// Holds JSON as raw text and returns "" when none is saved, so callers must handle the
		// empty string before parsing.
		return mSpUtil.getStringValue( "splash_ad_json", "" );
	}

	public boolean saveAdsJson( String json ) {
		return mSpUtil.writeStringValue( "splash_ad_json", json );
	}

	public int getVoiceBGMPlayMode() {
		return mSpUtil.getIntValue( "voiceBGMPlayMode", 0 );
	}

	public boolean setVoiceBGMPlayMode( int mode ) {
		return mSpUtil.writeIntValue( "voiceBGMPlayMode", mode );
	}
	
	/**
	 * 拒绝授权定位
	 */
	public boolean isDenyRequestLoc(){
		return mSpUtil.getBooleanValue("deny_req_loc", false);
	}

	public boolean setDenyRequestLoc( boolean deny ){
		return mSpUtil.writeBooleanValue("deny_req_loc", deny);
	}
}
