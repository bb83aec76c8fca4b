/*
 * Sends several app HTTP requests through NSAsyncHttpClient and caches home tab data in the
 * "NineShowHomeTag" preferences. getHomeTagList stores the raw tag JSON only when it differs from
 * the saved copy and lists more than two tags; otherwise it stores a default string resource. A
 * run flag written after a real list is saved stops later failures from overwriting that list with
 * the default. Static helpers report guide events (only when the "showGuideTag" flag is set) and
 * post mic-link exit or cancel requests for a logged-in user. Every parseResponse turns malformed
 * JSON into null, which the success handlers ignore.
 */
package com.ixvavel.sixninexiu.common.util;

import android.text.TextUtils;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.HomeTagInfo;
import com.ixvavel.sixninexiu.bean.OperationGiftResultInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

public   class NineShowOtherHttpManager {

    public static final String TAG = NineShowOtherHttpManager.class.getSimpleName();
    /**
     * Preferences wrapper created per instance; all four private tag accessors read and write
     * through it.
     */
    public final SPUtil SPUTIL;
    public static final String SP_CONFIG_FILE = "NineShowHomeTag";
    public static boolean isReqNum = false;




    /**
     * 创建
     */
    public NineShowOtherHttpManager() {
        // Built on the application context, so an instance does not hold on to any activity.
        SPUTIL = new SPUtil(NsApp.applicationContext, SP_CONFIG_FILE);

    }


    /**
     * 获取首页的标签
     */
    public void getHomeTagList() {
        String HOME_NAME_LIST_URL = "https://api.liveshow.example/common/getHomeTagList";
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        // parseResponse converts the body first, and its result is then handed to onSuccess or
        // onFailure.
        client.get(HOME_NAME_LIST_URL, new NSRequestParams(), new BaseJsonHttpResponseHandler<HomeTagInfo>() {

            @Override
            public void onSuccess(int i, Header[] headers, String tString, HomeTagInfo response) {
                NSLog.e(TAG, "response" + response);

                // Only a parsed response with code 200 is considered; a null from a parse failure
                // changes nothing.
                if (response != null && response.getCode() == 200) {
                    //  首次更新 | 新的更新
                    if (!TextUtils.equals(getHomeTag(), tString)) {
                        // Example: a list of 3 tags is saved and marks the run flag; a list of 2
                        // tags stores the default tab string instead.
                        if (response.getData().size() > 2) {
                            NSLog.e("----" + tString);
                            setHomeTag(tString);
                            // Records that a real server list has been saved, which stops
                            // onFailure from replacing it with the default.
                            setAppRunTag(true);
                        } else {
                            setHomeTag(NsApp.applicationContext.getResources().getString(R.string.home_tab_defult));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String tString, HomeTagInfo response) {
                NSLog.e(TAG, "---home-tab---" + i + (response == null ? null : response.getMessage()) + getAppRunTag() + "----" + NsApp.applicationContext.getResources().getString(R.string.home_tab_defult));
                // The default is written only while no real list has ever been saved, since the
                // run flag is only ever set to true here.
                if (!getAppRunTag())
                    setHomeTag(NsApp.applicationContext.getResources().getString(R.string.home_tab_defult));
            }


            @Override
            public HomeTagInfo parseResponse(String tString, boolean isFromCache) throws Throwable {
                Gson gson = new GsonBuilder().create();
                try {
                    // A JsonSyntaxException is caught and null is returned, so onSuccess skips the
                    // update.
                    HomeTagInfo videoInfo = gson.fromJson(tString, HomeTagInfo.class);
                    return videoInfo;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                return null;
            }
        });

        // 8000 ms timeout applied to the client returned by getInstance.
        client.setTimeout(8000);
    }


    /**
     * Sends the "action_home_page_draw_option" broadcast only when url exactly equals the user
     * info URL; any other value does nothing. A null url throws NullPointerException in the string
     * switch.
     */
    public static void darwUser(String url) {
        switch (url) {
            case "http://api.liveshow.example/user/getuserinfo":
                AppBroadcastHelper.getInstance().sendBroadcast("action_home_page_draw_option", 0, null);
                break;
            default:
                break;
        }
    }

    /**
     * Initialised when the class loads, so NsApp.applicationContext must already be set by then.
     */
    public static SPUtil sp = new SPUtil(NsApp.applicationContext, "nslive");

    public static void reportTotal(int type) {
        // Without the "showGuideTag" flag (default false), no request is sent.
        if (!sp.getBooleanValue("showGuideTag", false)) {
            return;
        }


        String url = "https://api.liveshow.example/guide/guide/reportTotal";
        NSAsyncHttpClient request = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // Sent as GET query parameters: the app channel plus the caller's event type.
        params.put("channel", NsApp.UMENG_CHANNEL);
        params.put("type", type);
        request.get(url, params, new BaseJsonHttpResponseHandler<OperationGiftResultInfo>() {
            @Override
            public OperationGiftResultInfo parseResponse(String tString, boolean isFromCache) throws Throwable {
                OperationGiftResultInfo operationGiftResultInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    operationGiftResultInfo = gson.fromJson(tString, OperationGiftResultInfo.class);


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return operationGiftResultInfo;
            }

            // The response is parsed but neither outcome is acted on.
            @Override
            public void onSuccess(int i, Header[] headers, String tString, OperationGiftResultInfo response) {

            }


            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String tString, OperationGiftResultInfo response) {
            }

        });
    }


    /**
     * 保存首页标签json
     */
    private void setHomeTag(String tString) {
        // Stores the raw JSON text, or the default tab string, under "home_tab_json".
        SPUTIL.writeStringValue("home_tab_json", tString);
    }

    /**
     * 获取保存的首页标签json
     *
     * @return
     */
    private String getHomeTag() {
        // Defaults to "", so the first comparison in getHomeTagList always treats a non-empty body
        // as new.
        return SPUTIL.getStringValue("home_tab_json", "");
    }

    /**
     * 保存运行标记
     *
     * @param state
     */
    private void setAppRunTag(boolean state) {
        SPUTIL.writeBooleanValue("app_run_tag", state);
    }

    /**
     * 获取运行标记
     *
     * @return
     */
    private boolean getAppRunTag() {
        // False until a real tag list has been saved.
        return SPUTIL.getBooleanValue("app_run_tag", false);
    }


    public static void postHangUp(String stageID, int number,final boolean hangUplive) {
        // Nothing is sent when no user is logged in.
        if (NsApp.mUserBase == null) return;
        NSRequestParams params = new NSRequestParams();
        params.put("rid", stageID);
        // The request carries only the room id and the mic number.
        params.put("micNum", number);
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.post("https://api.liveshow.example/live/audoconnect/exitConnect", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int i, Header[] headers, String tString, BaseResultInfo response) {
                NSLog.i(TAG, "===================" + tString);
                if (response != null) {
                    response.getCode();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String tString, BaseResultInfo response) {

            }


            @Override
            public BaseResultInfo parseResponse(String tString, boolean isFromCache) throws Throwable {
                BaseResultInfo response = null;
                Gson gson = new Gson();
                try {
                    // Any exception, not only a JSON syntax error, leaves the result null.
                    response = gson.fromJson(tString, BaseResultInfo.class);
                } catch (Exception e) {
                    NSLog.e(e.toString());
                }
                return response;
            }
        });
    }

    public static void postRefuse(String stageID) {
        // As in postHangUp, nothing is sent without a logged-in user; only the room id is posted.
        if (NsApp.mUserBase == null) return;
        NSRequestParams params = new NSRequestParams();
        params.put("rid", stageID);
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.post("https://api.liveshow.example/live/audoconnect/cancelRequest", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int i, Header[] headers, String tString, BaseResultInfo response) {
                NSLog.i(TAG, "===================" + tString);
                if (response != null) {
                    response.getCode();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String tString, BaseResultInfo response) {

            }


            @Override
            public BaseResultInfo parseResponse(String tString, boolean isFromCache) throws Throwable {
                BaseResultInfo response = null;
                Gson gson = new Gson();
                try {
                    response = gson.fromJson(tString, BaseResultInfo.class);
                } catch (Exception e) {
                    NSLog.e(e.toString());
                }
                return response;
            }
        });
    }
}
