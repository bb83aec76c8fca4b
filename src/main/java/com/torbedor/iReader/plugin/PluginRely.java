package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.Util;

import java.util.List;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import router.ActivityRouter;
import java.util.Map;

/**
 * What the reading SDK offers its plug-ins, and what its own pages ask of the plug-ins. No plug-in
 * is loaded (see PluginManager), so the plug-ins' own features (audio, free mode) are absent.
 */
public class PluginRely {

    /** The width of a book on the shelf grid; -1 until the shelf has measured it. */
    public static int GRID_VIEW_BOOK_WIDHT = -1;

    /** Set when a book's details changed and its detail page must reload. */
    public static boolean mRefreshBookDetail;

    /** Long clicks on a shelf book, for plug-ins that add to the shelf's menu. */
    public interface IPluginShelfLongClickListener {
        void onLongClick(int position);
    }

    /** Chapters of an audio book were loaded. */
    public interface OnChapterLoadListener {
        void onFinish(int id, int type, String json, List chapterBeans);

        void onError(Exception e);
    }

    /** The details of an audio book were loaded. */
    public interface OnLoadBookInfoListener {
        void onLoaded(Object bookInfo);

        void onFail();
    }

    /** Events of a request made with getUrlString: 0 failed, 5 the text of the answer. */
    public interface IPluginHttpListener {
        <T> void onHttpEvent(int event, Object data, Object... params);
    }

    private static final Handler sMain = new Handler(Looper.getMainLooper());

    // ------------------------------------------------------------------ app

    public static Context getAppContext() {
        return APP.getAppContext();
    }

    public static int getColor(int resId) {
        return APP.getResources().getColor(resId);
    }

    public static int getDimen(int resId) {
        return APP.getResources().getDimensionPixelSize(resId);
    }

    public static int getDisplayWidth() {
        return DeviceInfor.DisplayWidth();
    }

    public static int getDisplayHeight() {
        return DeviceInfor.DisplayHeight();
    }

    public static int getNetTypeImmediately() {
        return DeviceInfor.getNetTypeImmediately(APP.getAppContext());
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else sMain.post(task);
    }

    public static void showToast(String text) {
        APP.showToast(text);
    }

    public static void showToast(int resId) {
        APP.showToast(resId);
    }

    public static void overridePendingTransition() {
        Util.overridePendingTransition(APP.getCurrActivity(), com.cherry.entertainment.R.anim.push_left_in,
                com.cherry.entertainment.R.anim.push_left_out);
    }

    public static void registerReceiverLocalBroadCast(BroadcastReceiver receiver, IntentFilter filter) {
        ActionManager.registerBroadcastReceiver(receiver, filter);
    }

    public static void unregisterReceiverLocalBroadCast(BroadcastReceiver receiver) {
        ActionManager.unregisterBroadcastReceiver(receiver);
    }

    public static String getSPString(String key, String def) {
        return SPHelper.getInstance().getString(key, def);
    }

    public static void setSPString(String key, String value) {
        SPHelper.getInstance().setString(key, value);
    }

    public static void setSPBoolean(String key, boolean value) {
        SPHelper.getInstance().setBoolean(key, value);
    }

    /** The object of the JSON text; JSONCodeException when the text is not such an object. */
    public static <T> T jsonToObject(String json, Class<T> cls) throws JSONCodeException, org.json.JSONException {
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            throw new JSONCodeException(-1, e.getMessage());
        }
    }

    /** The objects of the JSON array text; JSONCodeException when the text is not such an array. */
    public static <T> List<T> jsonToArray(String json, Class<T> cls) throws JSONCodeException, org.json.JSONException {
        try {
            return JSON.parseArray(json, cls);
        } catch (RuntimeException e) {
            throw new JSONCodeException(-1, e.getMessage());
        }
    }

    /** The name a downloaded picture of this url is kept under. */
    public static String getDownloadFullIconPathHashCode(String url) {
        return String.valueOf(url == null ? 0 : url.hashCode());
    }

    // ------------------------------------------------------------------ network and pages

    public static String appendURLParam(String url) {
        return URL.appendURLParam(url);
    }

    /**
     * Gets the URL's text (sync on the calling thread, else in the background); the listener
     * hears event 5 with the text or 0 on failure, with params as extra data.
     */
    public static void getUrlString(boolean sync, String url, final IPluginHttpListener listener, final Object... params) {
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest req, int event, Object data) {
                if (listener != null && (event == 0 || event == 5)) listener.onHttpEvent(event, data, params);
            }
        });
        if (sync) {
            request.getSync(url);
        } else {
            request.get(url);
        }
    }

    public static boolean startActivityOrFragment(Activity activity, String url, Bundle args) {
        return ActivityRouter.open(activity, url, args);
    }

    // ------------------------------------------------------------------ account

    public static String getUserName() {
        return Account.getInstance().getUserName();
    }

    public static boolean isLoginSuccess() {
        return Account.getInstance().isLoggedIn();
    }

    public static final String LOGIN_ACTIVITY = "com.torbedor.iReader.account.Login.ui.LoginActivity";
    public static final String SETTING_ACTIVITY = "com.torbedor.iReader.setting.ui.ActivityMySetting";
    public static final int REQUEST_LOGIN = 28672;

    private static Runnable sAfterLogin;

    public static void login(Activity activity) {
        login(activity, null);
    }

    /** Opens the login page; afterLogin runs once the reader is signed in (at once if already). */
    public static void login(Activity activity, Runnable afterLogin) {
        if (Account.getInstance().isLoggedIn()) {
            if (afterLogin != null) afterLogin.run();
            return;
        }
        if (afterLogin != null) {
            sAfterLogin = afterLogin;
            Account.getInstance().addAccountChangeCallback(LOGIN_WAITER);
        }
        activity.startActivityForResult(new Intent().setClassName(activity, LOGIN_ACTIVITY), REQUEST_LOGIN);
    }

    /** The action waiting for the login, if any. */
    public static Runnable afterLogin() {
        return sAfterLogin;
    }

    /** The login page opened for this action was left without signing in: the action is dropped. */
    public static void loginLeft(Runnable afterLogin) {
        if (afterLogin != null && afterLogin == sAfterLogin) {
            sAfterLogin = null;
            Account.getInstance().removeAccountChangeCallback(LOGIN_WAITER);
        }
    }

    private static final IAccountChangeCallback LOGIN_WAITER = new IAccountChangeCallback() {
        @Override
        public boolean onBeforeAccountChange(String oldUserName, String newUserName) {
            return true;
        }

        @Override
        public boolean onAfterAccountChange(String oldUserName, String newUserName) {
            Runnable task = sAfterLogin;
            if (!Account.getInstance().isLoggedIn() || task == null) return false;
            sAfterLogin = null;
            Account.getInstance().removeAccountChangeCallback(this);
            runOnUiThread(task);
            return true;
        }
    };

    public static void startSetting(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, SETTING_ACTIVITY));
    }

    // ------------------------------------------------------------------ switches of the host's build

    public static boolean getAccountSwitch() {
        return true;
    }

    public static boolean getLoginSwitch() {
        return true;
    }

    public static boolean getVipSwitch() {
        return true;
    }

    public static boolean getUGCSwitch() {
        return true;
    }

    public static boolean getFeedBackSwitch() {
        return true;
    }

    public static boolean getSelectCategorySwitch() {
        return true;
    }

    // ------------------------------------------------------------------ events

    public static void event(String key) {
        BEvent.event(key);
    }

    public static void clickEvent(EventMapData data) {
        Util.clickEvent(data);
    }

    public static void clickEvent(Map<String, String> params, boolean realTime, EventConfig config) {
        BEvent.clickEvent(params, realTime, config);
    }

    public static void showEvent(Map<String, String> params, boolean realTime, EventConfig config) {
        BEvent.showEvent(params, realTime, config);
    }

    // ------------------------------------------------------------------ features of plug-ins (none loaded)

    /** Free reading mode comes with the free-mode plug-in: 0, not in it. */
    public static int getCurrentMode() {
        return 0;
    }

    public static void switchFreeMode() {
    }

    /** The free mode's page, in the free-mode plug-in. */
    public static String getFreeAdUrl() {
        return ActivityRouter.getPluginPath("pluginwebdiff_freemode");
    }

    /** Web pages' scripts run in the web plug-in; no page is there to take the command. */
    public static void invokeJavascriptActionDoCommend(String command) {
    }

    /** Looks for the audio edition of a book: the audio plug-in's work. */
    public static void fetchSameAudioInfo(String bookId) {
    }

    /** The audio plug-in's player: nothing plays, nothing is playing. */
    public static Bundle getCurPlayTaskerClub() {
        return null;
    }

    /** Playing an album's chapter and its playlist are the audio plug-in's work: it is not loaded here. */
    public static void play(int bookId, String bookName, int chapterId, String chapterName, int type) {
    }

    public static void setPlaylist(java.util.List chapters, String playlistKey) {
    }

    public static void addViewAudioPlayEntry(View entry) {
    }

    public static void removeViewAudioPlayEntry(View entry) {
    }

    /** Reading times are kept by the reading-time plug-in: none counted. */
    public static long getLocalAllReadingTime() {
        return 0;
    }

    public static long getTodayReadingTime() {
        return 0;
    }
}
