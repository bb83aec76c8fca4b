/*
 * Holds room-type codes with small checks on them, plus a client call that asks the server to let
 * the user enter a room. enterRoom sends a GET with the room id, the device code and, when a user
 * is logged in, the token. A progress dialog is shown when the request starts and dismissed when
 * it finishes. The response is parsed with Gson, and every outcome, whether from the server or the
 * network, ends in one callback call: enterRoomSuccess for code 200 with usable room data, and
 * enterRoomFailure with a code and message otherwise.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

public class RoomUtils {

    public static boolean IS_IN_LIVE_ROOM=false;

    /**
     * 普通房间
     */
    public static final int ROOM_TYPE_NOMAL=0;
    /**
     * 豪华房间
     */
    public static final int ROOM_TYPE_DELUXE_1=1;
    /**
     * 游戏房间
     */
    public static final int ROOM_TYPE_GAME=2;
    /**
     * 豪华房间
     */
    public static final int ROOM_TYPE_DELUXE_3=3;
    /**
     * 豪华房间
     */
    public static final int ROOM_TYPE_DELUXE_4=4;

    /**
     * 普通房间(16:9)
     */
    public static final int ROOM_TYPE_NOMAL_16X9=5;
    /**
     * 手机房间
     */
    public static final int ROOM_TYPE_MOBILE=6;

    /**
     * 普通房间
     */
    public static final int ROOM_TYPE_NOMAL_7=7;

    /**
     * 公益活动房间
     */
    public static final int ROOM_TYPE_PUBLIC_ACTIVITY_8=8;

    /**
     * WWJ房间
     */
    public static final int ROOM_TYPE_WWJ_9=9;

    /**
     * 新版活动房间
     */
    public static final int ROOM_TYPE_NEW_ACTIVITY_10=10;

    /**
     * 单人语音
     */
    public static final int ROOM_TYPE_SINGLE_AUDIO=18;

    /**
     * 多人语音
     */
    public static final int ROOM_TYPE_MORE_AUDIO=19;
    /**
     * 是否是多人语音房间
     * @param type
     * @return
     */
    public static boolean isMoreVoiceRoom(int type){
        return (type==ROOM_TYPE_MORE_AUDIO)? true:false;
    }

    /**
     * 判断是否是纯语音房间
     * @param type
     * @return
     */
    public static boolean isRadioRoom(int type){
        return (type==ROOM_TYPE_SINGLE_AUDIO)? true:false;
    }

    public final static boolean NO_LOGIN_CAN_VIEW=true;//控制是否可以免登录观看
    /**
     * 控制免登录观看
     */
    public static boolean viewLiveRoomNoLogin(Activity ctx) {

        // A null activity skips the login lookup and yields the same constant.
        if(ctx==null){
            return NO_LOGIN_CAN_VIEW;
        }

        // The result does not depend on login state: isUserLogin's value is not used, and every
        // path returns NO_LOGIN_CAN_VIEW.
        AccountManager accountManager = NsApp.mAccountManager;
        if(accountManager!=null){
            accountManager.isUserLogin();
        }
        return NO_LOGIN_CAN_VIEW;
    }

    public static boolean isOfficialActivityRoom(int roomtype) {
        return (roomtype==ROOM_TYPE_PUBLIC_ACTIVITY_8)? true:false;
    }

    /**
     * 初始化房间信息
     * @param rid
     */
    public static void enterRoom(String rid, final EnterRoomCallBack callBack) {
        NSAsyncHttpClient impl=NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // "mac" carries NsApp.IMEIcode; the token is added only when a user base is held, so an
        // anonymous entry sends no token.
        params.put("rid", rid);
        params.put("mac", NsApp.IMEIcode);
        if(NsApp.mUserBase!=null){
            params.put("token", NsApp.mUserBase.getToken());
        }
        String url= "https://api.liveshow.example/v2/room_live/enterRoom";

        impl.get(url, params  , new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

            // Each request handler has its own dialog, created on the first onStart and reused if
            // onStart runs again.
            public Dialog mDialog;

            @Override
            public void onStart() {
                super.onStart();

                if(mDialog==null) {
                    // The dialog is built on the application context rather than on an activity.
                    mDialog = Utils.showProgressDialog(NsApp.applicationContext, "初始化房间信息……", false);
                }

                mDialog.show();
            }

            @Override
            public EnterRoomResultInfo parseResponse(String responseBody, boolean isJsonType)
                    throws Throwable {

                Gson gson=new GsonBuilder().create();
                EnterRoomResultInfo resultInfo=null;
                try {
                    // Malformed JSON is logged and yields null, which onSuccess turns into failure
                    // code 194 instead of an exception.
                    resultInfo=gson.fromJson(responseBody,EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return resultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  EnterRoomResultInfo response) {

                if(mDialog!=null){
                    mDialog.dismiss();
                }

                if(response!=null){
                    // On code 200 the room data is checked in order: missing data gives 190, a
                    // block gives 191, a kick gives 192, and only then is success reported.
                    if(response.getCode()==200){//初始化成功

                        RoomInfo data = response.getData();
                        if(data==null){
                            callBack.enterRoomFailure("190","数据异常,初始化房间失败");
                            return;
                        }
                        if(data.isIs_block()){
                            callBack.enterRoomFailure("191","你已被封禁，请联系官方人员解禁");
                            return;
                        }
                        if(data.isIs_kicked()){
                            callBack.enterRoomFailure("192","你已被踢出房间");
                            return;
                        }
                        callBack.enterRoomSuccess(response);

                    }else if(response.getCode()==4401){

                        // Server codes 4401, 4402 and 4000 are passed to the callback as they are;
                        // any other code becomes 193.
                        callBack.enterRoomFailure("4401","已在黑名单");

                    }else if(response.getCode()==4402){

                        callBack.enterRoomFailure("4402","已在房间中");

                    }else if(response.getCode()==4000){

                        callBack.enterRoomFailure("4000","网络异常，请检查网络连接");
                    }else{

                        callBack.enterRoomFailure("193","初始化信息失败，请重试");
                    }
                }else{

                    callBack.enterRoomFailure("194","数据解析异常，请重试");
                }
            }
            // Any transport failure or error status maps to code 195 with a timeout message,
            // whatever the actual cause.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable error, String rawJsonData, EnterRoomResultInfo errorResponse) {

                if(mDialog!=null){
                    mDialog.dismiss();
                }

                callBack.enterRoomFailure("195","网络连接超时，请检查网络");
            }
        });
    }
}
