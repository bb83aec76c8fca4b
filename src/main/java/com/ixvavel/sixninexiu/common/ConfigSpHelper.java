/*
 * Stores app settings and flags as key-value pairs in one preferences file named "config" through
 * SPUtil, with one getter and setter pair per setting. Each getter passes its own default for a
 * missing key: the first-use flags default to true, the login, verify and notification flags to
 * false, counters and the due time to 0, and the cid to null. The shared instance is built eagerly
 * when the class loads, and its constructor hands NsApp.applicationContext to SPUtil at that
 * moment, so that context has to be set before this class is first touched.
 */
package com.ixvavel.sixninexiu.common;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.SPUtil;

public class ConfigSpHelper {

	public final static String SP_CONFIG_FILE = "config";
    public final static String SP_APPCID = "cid";
    public final static String SP_IS_LOGIN = "is_login";
    public final static String SP_Notification_Status="is_inside";

    public final static String ADVERTISEMENT_URL="advertisement_url";

    public final static String IS_FIRST_USED = "is_first_used";

    /**
     * Mutable static string whose city names are separated by the full-width comma "，", so
     * splitting it on an ASCII comma yields one element.
     */
    public static String cityStringList = "北京市，上海市，杭州市，广州市，深圳市";

    public static final ConfigSpHelper instance = new ConfigSpHelper();

    public static ConfigSpHelper getInstance() {
        return instance;
    }

    /**
     * Public and non-final, so a caller can swap the store that every accessor below reads and
     * writes.
     */
    public SPUtil mSpUtil = null;

    public ConfigSpHelper() {
        mSpUtil = new SPUtil(NsApp.applicationContext, SP_CONFIG_FILE);
    }

    public String getAppCid() {
        // Returns null, not an empty string, when no cid has been written; getChannel below
        // defaults to "" instead.
        return mSpUtil.getStringValue(SP_APPCID, null);
    }

    public void setAppCid(String cid) {
        mSpUtil.writeStringValue(SP_APPCID, cid);
    }


    public void setChannel(String ch_an) {
        mSpUtil.writeStringValue("ch_an", ch_an);
    }

    public String getChannel() {
        return mSpUtil.getStringValue("ch_an", "");
    }

    /**
     * Removes every key in the "config" file, so afterwards isFirstUse and getIsFirstPlay read
     * true again, and isLogin and isVerify read false.
     */
    public void clearAll() {
        mSpUtil.removeAll();

    }

    public void setIsFirstPlay(boolean isFirstPlay){
        mSpUtil.writeBooleanValue("isFirstPlay" , isFirstPlay);
    }

    public boolean getIsFirstPlay(){
        return mSpUtil.getBooleanValue("isFirstPlay" , true);
    }

    public boolean isFirstUse(){
        return mSpUtil.getBooleanValue(IS_FIRST_USED , true);
    }

    public void setIsFirstUse (boolean isFirstUse){
        mSpUtil.writeBooleanValue(IS_FIRST_USED , isFirstUse);
    }

    public void setIsLogin(boolean isLogin){
        mSpUtil.writeBooleanValue(SP_IS_LOGIN , isLogin);
    }

    public boolean isLogin(){
        return mSpUtil.getBooleanValue(SP_IS_LOGIN , false);
    }


    public void setNotificationStatus(boolean isLogin){
        // The value is stored under this literal key text, not under the value held in the
        // SP_Notification_Status constant.
        mSpUtil.writeBooleanValue("SP_Notification_Status" , isLogin);
    }
    public boolean getNotificationStatus(){
        return mSpUtil.getBooleanValue("SP_Notification_Status" , false);
    }


    public boolean setChatShowAll(boolean isChatShowAll) {
        // Unlike the other setters, this one passes back the boolean result of writeBooleanValue
        // to the caller.
        return mSpUtil.writeBooleanValue("msg_show_all", isChatShowAll);
    }

    public boolean getChatShowAll() {
        return mSpUtil.getBooleanValue("msg_show_all", true);
    }

    public int getShowDefaultDanmuCount() {
        return mSpUtil.getIntValue("danmu_count", 0);
    }
    public void setShowDefaultDanmuCount(int count) {
        mSpUtil.writeIntValue("danmu_count", count);
    }

    public void setShowProgressforThirdLogin(boolean show){
        mSpUtil.writeBooleanValue("isSuccess",show);
    }

    public boolean getShowProgressforThirdLogin(){
        return mSpUtil.getBooleanValue("isSuccess",false);
    }


    public void setVerify(boolean result){
        mSpUtil.writeBooleanValue("vfffff",result);
    }

    public boolean isVerify(){
        return  mSpUtil.getBooleanValue("vfffff",false);
    }

    public int getStealthState(){
        return mSpUtil.getIntValue("SP_Stealth_State", 0);
    }

    public void setStealthState(int stealthState){
        mSpUtil.writeIntValue("SP_Stealth_State", stealthState);
    }

    public long getStealthDueTime(){
        // Reads 0 when no due time has ever been written or after clearAll.
        return mSpUtil.getLongValue("SP_Stealth_Due_Time", 0);
    }

    public void setStealthDueTime(long time){
        mSpUtil.writeLongValue("SP_Stealth_Due_Time", time);
    }

    public boolean isFirstUseDoutu(){
        return mSpUtil.getBooleanValue("mb_is_first_doutu" , true);
    }

    public void setFirstUseDoutu (boolean isFirstUse){
        mSpUtil.writeBooleanValue("mb_is_first_doutu" , isFirstUse);
    }
}
