/*
 * Wraps the app's room, gift, follow, game and user-profile HTTP calls behind a lazily created
 * singleton. Each public method builds NSRequestParams, sends a GET or POST through
 * NSAsyncHttpClient.getInstance(), and turns the reply into a call on a caller-supplied callback,
 * usually with a status constant or a code-and-message pair. Several methods read NsApp.mUserBase
 * to decide whether to send at all, or whether to add a token or uid. getUserInfo writes fresh
 * server values back into that shared object and the account manager. Failure paths often check
 * NetworkUtil.isNetworkState and show a no-network toast before reporting.
 */
package com.ixvavel.sixninexiu.common.util.manager;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorFanDataBean;
import com.ixvavel.sixninexiu.bean.AnchorFanListBean;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.MBLive3V3DataInfo;
import com.ixvavel.sixninexiu.bean.MbLiveScoreBean;
import com.ixvavel.sixninexiu.bean.OldUserBean;
import com.ixvavel.sixninexiu.bean.S8PKCareerBean;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.ConstantsVoice;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Constants;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
    /**
     * Status values handed to list callbacks. LOAD_SUCCESS means the reply carried at least one
     * item, and LOAD_SUCCESS_NO_DATA means a 200 reply whose lists were empty. LOAD_EMPTY means a
     * bad reply, or a failure while the network is up. LOAD_ERROR means the failure came while the
     * device had no network.
     */
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_SUCCESS_NO_DATA = 0;
    public static final int LOAD_ERROR = 2;
    public static final int LOAD_EMPTY = 3;
    /**
     * Volatile, so the double-checked locking in create() hands other threads a fully constructed
     * instance.
     */
    public static volatile RequestManager mRequestUtil;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static RequestManager create() {
        if (mRequestUtil == null) {
            synchronized (RequestManager.class) {
                if (mRequestUtil == null) {
                    mRequestUtil = new RequestManager();
                }
            }
        }
        return mRequestUtil;
    }

    /**
     * 获取主播才艺粉丝榜
     */
    public void getAnchorFanList(String rid, int skillId, int page, final RequestManagerCallBack.AnchorFanCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("type", skillId);
        params.put("page", page);
        // NSJsonResponseHandler gives onSuccess a typed AnchorFanListBean, and the code below
        // guards against it being null.
        client.get("https://www.liveroom.example/room/voiceroom/getArtSkillRank", params, new NSJsonResponseHandler<AnchorFanListBean>() {
            @Override
            public void onSuccess(int statusCode, String content, AnchorFanListBean response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    AnchorFanListBean.DataBean data = response.getData();
                    List<AnchorFanDataBean> listRank = data.getListRank();
                    List<AnchorFanDataBean> currentRank = data.getCurrentRank();
                    // Either list being non-empty counts as success. For example, an empty
                    // listRank with one currentRank entry still reports LOAD_SUCCESS. With both
                    // lists null or empty, the data object is still passed along, flagged
                    // LOAD_SUCCESS_NO_DATA.
                    if ((listRank != null && listRank.size() > 0) || (currentRank != null && currentRank.size() > 0)) {
                        callBack.getData(response.getData(), LOAD_SUCCESS);
                    } else {
                        callBack.getData(response.getData(), LOAD_SUCCESS_NO_DATA);
                    }
                } else {
                    // A null body, a non-200 code and missing data all collapse into null with
                    // LOAD_EMPTY.
                    callBack.getData(null, LOAD_EMPTY);
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
                // Separates server trouble from being offline. With a network, the caller gets
                // LOAD_EMPTY silently; without one, a toast is shown and LOAD_ERROR is reported.
                if (NetworkUtil.isNetworkState()) {
                    callBack.getData(null, LOAD_EMPTY);
                } else {
                    MyToast.MakeToast(NsApp.applicationContext.getResources().getString(R.string.request_no_network));
                    callBack.getData(null, LOAD_ERROR);
                }
            }
        });
    }
    /**
     * 获取用户礼物数量
     */
    public void getGiftData(final RequestManagerCallBack.RequestNumCallBack callBack) {
        // With no logged-in user, no request is sent and 0 is reported at once, before this method
        // returns.
        if(NsApp.mUserBase == null) {
            callBack.getData(0);
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        client.get(Constants.LIVE_USER_GIFT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            // optJSONArray yields null when data is missing or is not an array.
                            // The loop condition checks for that, so a 200 reply without data
                            // reports 0.
                            JSONArray data = jsonObject.optJSONArray("data");
                            List<GiftInfo> list = new ArrayList<>();
                            for (int i = 0; data != null && i < data.length(); i++) {
                                // getJSONObject throws if an element is not an object. That jumps
                                // to the catch and reports 0, even when earlier items parsed.
                                JSONObject item = data.getJSONObject(i);
                                GiftInfo giftInfo = new GiftInfo();
                                giftInfo.setGid(item.optInt("gid"));
                                giftInfo.setName(item.optString("name"));
                                giftInfo.setPrice(item.optInt("price"));
                                giftInfo.setNum(item.optInt("num"));
                                giftInfo.setProfit(item.optInt("profit"));
                                list.add(giftInfo);
                            }
                            // Only the number of parsed entries reaches the callback; for example,
                            // a data array of three gifts reports 3.
                            callBack.getData(list.size());
                        } else {
                            callBack.getData(0);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        callBack.getData(0);
                    }
                } else {
                    callBack.getData(0);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                // Transport failures also report 0, so a caller sees the same value as for a user
                // with no gifts.
                callBack.getData(0);
            }
        });
    }
    /**
     * 关注用户
     */
    public void doAttention(String uid, final RequestManagerCallBack.RequestCodeCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", uid);
        client.get("https://api.liveroom.example/dynamic/videoshort/followUser", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            // This handler is empty, so the callback fires only on a 200 reply; any other outcome
            // leaves it uncalled.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, BaseResultInfo baseResultInfo) {

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, BaseResultInfo result) {
                if (result != null && result.getCode() == 200) {
                    MyToast.MakeToast("关注成功！");
                    callBack.getData(200);
                }
            }

            // parseResponse produces the result argument that onSuccess receives. Malformed JSON
            // is caught, a toast is shown and null is returned, so onSuccess does nothing.
            @Override
            public BaseResultInfo parseResponse(String content, boolean isFailure) throws Throwable {
                BaseResultInfo userInfoResult = null;
                Gson gson = new GsonBuilder().create();
                try {
                    userInfoResult = gson.fromJson(content, BaseResultInfo.class);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(NsApp.applicationContext,
                            "数据解析异常，请重试");
                }
                return userInfoResult;
            }
        });
    }

    /**
     * 订阅关注主播
     */
    public void getSubscribe(String rid, String followUid, final RequestManagerCallBack.RequestCodeCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("followuid", followUid);
        params.put("identify", 1);
        client.get("https://api.liveroom.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, BaseResultInfo result) {
                if (result != null) {
                    // Only code 200 reaches the callback. Codes 4403, 4404 and 4405 each map to
                    // their own toast. Any other code shows the server message, or, when that is
                    // empty, a generic failure text with the code appended, e.g. code 500 with no
                    // message.
                    if (result.getCode() == 200) {
                        MyToast.MakeToast("关注成功！");
                        callBack.getData(200);
                    } else if (4403 == result.getCode()) {
                        MyToast.MakeToast("不是主播，无法关注！");
                    } else if (4404 == result.getCode()) {
                        MyToast.MakeToast("用户在您的黑名单列表，无法关注！");
                    } else if (4405 == result.getCode()) {
                        MyToast.MakeToast("您被对方拉黑了，无法关注！");
                    } else {
                        String message = result.getMessage();
                        MyToast.MakeToast(TextUtils.isEmpty(message)
                                ? "关注失败！ 错误码 = " + result.getCode() : message);
                    }
                }
            }

            // Unlike doAttention's parser, a JSON syntax error here is only logged. The null
            // result then makes onSuccess do nothing.
            @Override
            public BaseResultInfo parseResponse(String content, boolean isFailure) throws Throwable {
                BaseResultInfo baseResultInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    baseResultInfo = gson.fromJson(content, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResultInfo;
            }

            // Empty, so transport failures produce neither a toast nor a callback.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, BaseResultInfo baseResultInfo) {

            }
        });
    }

    /**
     * 用户给主播打分
     */
    public void getScoreData(final int rid, int aid, int score, final RequestManagerCallBack.RequestCodeMsgCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("aid", aid);
        params.put("score", score);
        // The token is added only when a user is logged in; otherwise the request goes without it.
        if(NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        client.get("https://www.liveroom.example/room/voiceroom/userScoreToAnthor", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                // Transport failures report code 0 with a null message, the same pair used when
                // the body cannot be parsed.
                callBack.getData(0, null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // A null body calls no callback at all.
                if (content != null) {
                    try {
                        // optInt gives 0 when "code" is absent, so such a reply reaches the
                        // callback looking like the failure case.
                        JSONObject jsonObject = new JSONObject(content);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        callBack.getData(code, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.getData(0, null);
                    }

                }
            }
        });


    }

    /**
     * 麦上嘉宾心跳
     */
    public void getGuestData(int rid, int micNum, final RequestManagerCallBack.BaseResultCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("micNum", micNum);
        client.post("https://api.liveroom.example/live/audiogame/setHeartBeatGuest", params, new NSJsonResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String content, BaseResultInfo response) {
                // The response goes to the callback whatever its code, so callers check the code
                // themselves. Only an unparsed reply gives null.
                if (response != null) {
                    callBack.getData(response);
                } else {
                    callBack.getData(null);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // Both branches report null; the network check decides only whether the no-network
                // toast is shown.
                if (NetworkUtil.isNetworkState()) {
                    callBack.getData(null);
                } else {
                    MyToast.MakeToast(NsApp.applicationContext.getResources().getString(R.string.request_no_network));
                    callBack.getData(null);
                }
            }
        });

    }
    /**
     * 设置游戏状态
     */
    public void getStatusData(int rid, int status, int type, final RequestManagerCallBack.VoiceResultCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // Mind the mapping: the status argument is sent as gameId, and the type argument is sent
        // as status.
        params.put("rid", rid);
        params.put("gameId", status);
        params.put("status", type);
        // Same endpoint as getTeamPkStatusData, without the extra fields that method adds.
        client.post("https://api.liveroom.example/live/audiogame/setGameStatus", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                if (NetworkUtil.isNetworkState()) {
                    callBack.getData(0, null);
                } else {
                    MyToast.MakeToast(NsApp.applicationContext.getResources().getString(R.string.request_no_network));
                    callBack.getData(0, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // As in getScoreData, a null body calls no callback, while a parse error reports 0
                // with a null message.
                if(content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        callBack.getData(code, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.getData(0, null);
                    }

                }
            }
        });
    }

    /**
     * 老用户回归活动礼包数据
     */

    public void getShowFreeBagDatas(final RequestManagerCallBack.OldUserBeanCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // uid is sent only for a logged-in user.
        if (NsApp.mUserBase != null) {
            params.put("uid", NsApp.mUserBase.getUid());
        }
        client.post("https://www.liveroom.example/activity/activity_2020comeBack/showFreeBag", params, new NSJsonResponseHandler<OldUserBean>() {
            @Override
            public void onSuccess(int statusCode, String content, OldUserBean response) {
                // Logs the raw body at error level on every successful reply.
                Log.e("initEvents", "initEvents: " + content);
                // Requires code 200 and non-null data. Anything else reports null, the same value
                // as a transport failure, so the callback cannot tell the two apart.
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    callBack.getData(response);
                } else {
                    callBack.getData(null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                callBack.getData(null);
            }
        });
    }

    /**
     * 获取语音房主播麦位列表
     */
    public void getSoundsList(String rid, final RequestManagerCallBack.SoundsRoomRankCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // rid is sent only when non-empty; a null or empty rid sends the request without a room
        // id.
        if(!TextUtils.isEmpty(rid)) {
            params.put("rid", rid);
        }
        client.get("https://api.liveroom.example/voiceroom/anchorMicList", params, new BaseJsonHttpResponseHandler<SoundsRoomRankInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, SoundsRoomRankInfo baseResultInfo) {
                if (NetworkUtil.isNetworkState()) {
                    callBack.getData(null, LOAD_EMPTY);
                } else {
                    MyToast.MakeToast(NsApp.applicationContext.getResources().getString(R.string.request_no_network));
                    callBack.getData(null, LOAD_ERROR);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, SoundsRoomRankInfo response) {
                // A null parsed response calls no callback. A non-200 code reports null with
                // LOAD_EMPTY. A 200 reply is passed along even with an empty list, flagged
                // LOAD_SUCCESS_NO_DATA.
                if (response != null) {
                    if (response.getCode() == 200) {
                        if (response.getData() != null && response.getData().size() > 0) {
                            callBack.getData(response, LOAD_SUCCESS);
                        } else {
                            callBack.getData(response, LOAD_SUCCESS_NO_DATA);
                        }

                    } else {
                        callBack.getData(null, LOAD_EMPTY);
                    }
                }
            }

            // Gson errors are logged and null is returned, which onSuccess treats as calling
            // nothing.
            @Override
            public SoundsRoomRankInfo parseResponse(String content, boolean arg1) throws Throwable {
                SoundsRoomRankInfo gResult = null;
                Gson gson = new GsonBuilder().create();
                try {
                    gResult = gson.fromJson(content, SoundsRoomRankInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                }
                return gResult;
            }
        });
    }

    /**
     * pvuv统计 更新
     */
    public void hourListSetPvUv(String rid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        // The endpoint comes from ConstantsVoice rather than a literal. Both handlers below are
        // empty, so the caller gets no result either way.
        client.get(ConstantsVoice.getInstance().getLiveAudioRoomSetPvUv(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
            }
        });
    }

    /**
     * 设置团战PK游戏状态
     */
    public void getTeamPkStatusData(int rid, int gameId, int status, int gameLen, String topic, final RequestManagerCallBack.VoiceResultCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("gameId", gameId);
        params.put("status", status);
        // status picks the extra fields. With 1, the caller's gameLen and topic are sent. With 2,
        // gameLen is fixed at 5 and the argument is ignored, e.g. status 2 with gameLen 30 still
        // sends 5. Any other status sends only rid, gameId and status.
        if (status == 1) {
            params.put("gameLen", gameLen);
            params.put("topic", topic);
        } else if (status == 2) {
            params.put("gameLen", 5);
        }


        // Shares its endpoint and reply handling with getStatusData: code and message on success,
        // and 0 with null on failure or a parse error.
        client.post("https://api.liveroom.example/live/audiogame/setGameStatus", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                if (NetworkUtil.isNetworkState()) {
                    callBack.getData(0, null);
                } else {
                    MyToast.MakeToast(NsApp.applicationContext.getResources().getString(R.string.request_no_network));
                    callBack.getData(0, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        callBack.getData(code, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.getData(0, null);
                    }

                }
            }
        });
    }

    /**
     * 获取语音房评分数据
     */
    public void getMbLiveScoreData(int rid, final RequestManagerCallBack.MbLiveScoreCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        // As in getScoreData, the token is attached only for a logged-in user.
        if(NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        client.get("https://www.liveroom.example/room/voiceroom/getVoiceRoomScoreDate", params, new NSJsonResponseHandler<MbLiveScoreBean>() {
            @Override
            public void onSuccess(int statusCode, String content, MbLiveScoreBean response) {
                // Only the inner data reaches the callback, not the wrapper. A null response, a
                // non-200 code or missing data each give null.
                if ((response != null) && (response.getCode() == 200) && (response.getData() != null)) {
                    callBack.getData(response.getData());
                } else {
                    callBack.getData(null);
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
                if (NetworkUtil.isNetworkState()) {
                    callBack.getData(null);
                } else {
                    MyToast.MakeToast(NsApp.applicationContext.getResources().getString(R.string.request_no_network));
                    callBack.getData(null);
                }
            }
        });
    }

    /**
     * 获取 S8 PK 历史战绩
     */
    public void getS8CareerData(String token, final RequestManagerCallBack.S8PKCareerCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // The value received as token is sent under the uid parameter.
        params.put("uid", token);

        client.get("https://www.liveroom.example/activity/activity_2020s8pk/getHistoryInfo", params, new NSJsonResponseHandler<S8PKCareerBean>() {
            @Override
            public void onSuccess(int statusCode, String content, S8PKCareerBean response) {
                // Unlike getMbLiveScoreData, data is not checked, so any 200 reply passes the
                // whole bean, even when it has no data.
                if ((response != null) && (response.getCode() == 200)) {
                    callBack.getData(response);
                } else {
                    callBack.getData(null);
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
                if (NetworkUtil.isNetworkState()) {
                    callBack.getData(null);
                } else {
                    MyToast.MakeToast(NsApp.applicationContext.getResources().getString(R.string.request_no_network));
                    callBack.getData(null);
                }
            }
        });
    }

    /**
     * 获取3V3 PK初始信息
     */
    public void get3V3Data(String rid, final RequestManagerCallBack.MBLive3V3DataCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);

        client.get("https://api.liveroom.example/live/anchorTeampk/getPkInitInfo", params, new NSJsonResponseHandler<MBLive3V3DataInfo>() {
            @Override
            public void onSuccess(int statusCode, String content, MBLive3V3DataInfo response) {
                // A 200 reply passes the whole bean without checking its data; other outcomes give
                // null.
                if ((response != null) && (response.getCode() == 200)) {
                    callBack.getData(response);
                } else {
                    callBack.getData(null);
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
                if (NetworkUtil.isNetworkState()) {
                    callBack.getData(null);
                } else {
                    MyToast.MakeToast(NsApp.applicationContext.getResources().getString(R.string.request_no_network));
                    callBack.getData(null);
                }
            }
        });
    }
    /**
     * 刷新用户信息
     */
    public void getUserInfo() {
        // Does nothing when no user is logged in, since all results are written into
        // NsApp.mUserBase.
        if (NsApp.mUserBase == null) {
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        client.get("https://api.liveroom.example/user/getuserinfo", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (content != null) {
                    // Any exception while parsing or applying the reply is caught and only logged,
                    // leaving the user object as far as it had been updated.
                    Gson gson = new Gson();
                    try {
                        UserInfoResult result = gson.fromJson(content, UserInfoResult.class);
                        if (result != null) {
                            // A 4101 reply carries a token in its data. A non-empty token is
                            // stored through the account manager; an empty one shows a toast.
                            // Profile fields are not refreshed in this branch.
                            if (result.getCode() == 4101) {
                                if (!TextUtils.isEmpty(result.getData().getToken())) {
                                    NsApp.mAccountManager.updateAccountToken(result.getData().getToken());
                                } else {
                                    MyToast.MakeToast(NsApp.applicationContext, "token服务器异常");
                                    return;
                                }
                            } else if (result.getCode() == 200) {

                                // Copies server values field by field onto the shared user object.
                                UserBase base = result.getData();
                                NsApp.mUserBase.setMoney(base.getMoney());
                                NsApp.mUserBase.setPhone(base.getPhone());
                                NsApp.mUserBase.setNickname(base.getNickname());
                                NsApp.mUserBase.setHeadframe((base.getHeadframe()));
                                // The headimage120 value replaces the current avatar only when
                                // non-empty, so an empty server value keeps the existing one.
                                if (!TextUtils.isEmpty(base.getHeadimage120())) {
                                    NsApp.mUserBase.setAvatarUrl120(base.getHeadimage120());
                                }
                                NsApp.mUserBase.setWealth(base.getWealth());
                                NsApp.mUserBase.setWealthlevel(base.getWealthlevel());

                                NsApp.mUserBase.setTokencoin(base.getTokencoin());
                                NsApp.mUserBase.setNextlevelvalues(base.getNextlevelvalues());
                                NsApp.mUserBase.setWealthlevel(base.getWealthlevel());
                                NsApp.mUserBase.setSex(base.getSex());
                                NsApp.mUserBase.setStealthState(base.getStealthState());
                                NsApp.mUserBase.setStealthDueTime(base.getStealthDueTime());
                                NsApp.mUserBase.setRid(base.getRid());
                                NsApp.mUserBase.setIs_anchor(base.getIs_anchor());
                                NsApp.mUserBase.setVipId(base.getVipId());
                                NsApp.mUserBase.setIsCharge(base.getIsCharge());
                                //积分
                                NsApp.mUserBase.setCredit(base.getCredit());
                                //是否实名认证
                                NsApp.mUserBase.setIsCert(base.getIsCert());

                                //头像状态
                                NsApp.mUserBase.setPictureState(base.getPictureState());
                                //头像过期时间
                                NsApp.mUserBase.setPictureDueTime(base.getPictureDueTime());
                                NsApp.mUserBase.setDt_ticket(base.getDt_ticket());

                                // The account manager gets mUserBase at this point; the three
                                // assignments below run only after that call returns.
                                NsApp.mAccountManager.updateAccountInfo(NsApp.mUserBase);
                                NsApp.mUserBase.setHasBuyOneAr(base.getHasBuyOneAr());
                                // showGiftIdent is kept as an app-wide flag on NsApp, not as a
                                // user field.
                                NsApp.showGiftIdent = base.getShow_gift_ident();
                                NsApp.mUserBase.setManageHost(base.isManageHost());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Failures are ignored; the shared user object keeps its previous values.
            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable arg3) {

            }
        });

    }
}
