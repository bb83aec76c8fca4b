/*
 * Static helpers for a voice room that send asynchronous form POSTs to server endpoints taken from
 * the ConstantsVoice singleton: the current speak state of a mic, an exit from the mic, clearing
 * of users' mic scores, and a refused connect request. Each method returns at once, and the
 * server's reply arrives later on the handler. Replies are only logged, with one exception: a
 * successful refusal report resets the shared ConnectVoiceInfo.myRequsetStatus to 0. Failed
 * requests are ignored without any retry or notice, so callers cannot tell whether a report
 * reached the server.
 */
package com.ixvavel.sixninexiu.common.util;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.common.ConstantsVoice;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

public class VoiceRoomUtils {
    public static String TAG = "http";

    /**
     * Converts the uid to its decimal string before the lookup, so 1024 is checked as "1024"; the
     * answer comes entirely from MBLiveVoiceManeger.
     */
    public static boolean checkCurrentUerOnMic(long micUid) {
        return MBLiveVoiceManeger.checkUidOnMic(micUid + "");
    }

    /**
     * Sound on and off codes, kept separate from LAST_SPEEK_TYPE's starting value of -1, which
     * means no state has been recorded yet.
     */
    public static final int TYPE_SOUND_ON = 1;
    public static final int TYPE_SOUND_OFF = 2;
    //上次的麦状态
    public static int LAST_SPEEK_TYPE = -1;

    /**
     * Sends rid, the mic index as micNum and isOpen as type without checking any of them; the
     * success handler only logs the body and the failure handler does nothing.
     */
    public static void postSpeakCallBack(String mRid, int position, int isOpen) {
        NSLog.e(TAG, "postSpeakCallBack micNum = " + position);

        RequestParams params = new RequestParams();
        params.put("rid", mRid);
        params.put("micNum", position);
        params.put("type", isOpen);
        // Uses a plain RequestParams here, while the other reports build NSRequestParams.
        NSAsyncHttpClient.getInstance().post(ConstantsVoice.getInstance().getLiveAudioRoomSpeakCallback(), params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                NSLog.d(TAG, "responseString  = " + arg2);
            }
        });
    }

    /**
     * 向服务器上报退麦
     *
     * @param rid
     * @param popMicUid
     */
    public static void upMicErrorDown(String rid, String popMicUid) {
        // Reports only for a signed-in user; with no user base, nothing is sent and no callback
        // runs.
        if (NsApp.mUserBase == null) {
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        // actRes and actType are both fixed at 1, so every call reports the same exit action for
        // the given room.
        params.put("actRes", 1);
        //退麦
        params.put("actType", 1);
        client.post(ConstantsVoice.getInstance().getLiveAudioRoomExitConnectReport(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, BaseResultInfo arg4) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, BaseResultInfo arg3) {
                NSLog.i(TAG, ConstantsVoice.getInstance().getLiveAudioRoomExitConnectReport() + "rawJsonResponse = " + arg2);
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isCache) throws Throwable {
                BaseResultInfo data = null;
                try {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception fe) {
                    NSLog.e(fe.toString());
                }
                return data;
            }
        });
    }

    /**
     * 通知服务器清除用户麦位分数
     */
    public static void postMicroClear(String rid) {
        // Unlike upMicErrorDown, this sends without checking for a signed-in user, and only the
        // room id is posted.
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        NSAsyncHttpClient.getInstance().post(ConstantsVoice.getInstance().getLiveAudioRoomCleanUserMicScore(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo object) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                NSLog.i(TAG, ConstantsVoice.getInstance().getLiveAudioRoomCleanUserMicScore() + "    rawJsonResponse = " + rawJsonResponse);
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isCache) throws Throwable {
                BaseResultInfo data = null;
                try {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception fe) {
                    NSLog.e(fe.toString());
                }
                return data;
            }
        });
    }


    /**
     * 向服务器通知连麦拒绝了
     */
    public static void postRefuse(String rid) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        NSAsyncHttpClient.getInstance().post(ConstantsVoice.getInstance().getLiveAudioRoomCancelRequest(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo object) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                NSLog.i(TAG, ConstantsVoice.getInstance().getLiveAudioRoomCancelRequest() + "    rawJsonResponse = " + rawJsonResponse);
                // The request status is cleared only when the HTTP call succeeds; on failure it
                // keeps whatever value it had before.
                ConnectVoiceInfo.myRequsetStatus = 0;
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isCache) throws Throwable {
                BaseResultInfo data = null;
                try {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception fe) {
                    NSLog.e(fe.toString());
                }
                return data;
            }
        });
    }
}
