/*
 * Default handling for actions requested by web pages, for subclasses to extend. The UI hooks are
 * empty and meant to be overridden, while page opening, paying and web-app actions have built-in
 * behaviour. openPage dispatches on a type string. For a room, it reads the rid, broadcasts a
 * request to close the current live room, fetches room info with a GET, and then dealWithRoomInfo
 * either opens that room or refuses to reopen the current one. The tag passed at construction
 * decides whether the hosting activity is then finished. Login and payment go to the static
 * listeners on NsLive, and a toast is shown when no login listener is set.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;
import com.ixvavel.sixninexiu.sdk.TDPayListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewJsCallback {
    public Activity mContext;
    public String roomId;
    public int tag;
    /**
     * Recognised values of openPage's openType; any other value is ignored.
     */
    public static final String ROOM = "room";
    public static final String LOGIN = "login";
    public static final String PAY = "pay";
    public static final String PAGE = "page";


    /**
     * Page kinds for the tag field; dealWithRoomInfo finishes the activity only for AD_PAGE and
     * GM_PAGE.
     */
    public static final int AD_PAGE = 1;
    public static final int LR_PAGE = 2;

    public static final int GM_PAGE = 3;
    public static final int ZWW_PAGE = 4;

    public WebViewJsCallback(Activity context, String roomId, int tag) {
        mContext = context;
        this.roomId = roomId;
        this.tag = tag;
    }

    public void closeWebViewPage() {}
    public void setNavTitle(String title) {}

    public void bindMobile() {}

    public void jump2Main() {}

    public void jump2Mv() {}
    public void getUploadImg(String url) {}

    public void shareMessage(String shareInfo) {}

    public void resetWebViewBackground() {}

    /**
     * Does nothing by default; openPage passes LOGIN and PAGE info here, so subclasses must
     * override it for those to have any effect.
     */
    public void getUrl(String url) {

    }

    /**
     * Calls the pay listener without checking for a signed-in user, unlike the PAY branch of
     * openPage; the isVIP argument is not read.
     */
    public void goPay(int isVIP){
        TDPayListener payListener = NsLive.payListener;
        if(payListener !=null){
            payListener.nsPay();
        }
    }

    public void openPage(String openType, String openInfo){
        //过快点击屏蔽
        if (Utils.isNotClickable()) {
            return;
        }
        if(!TextUtils.isEmpty(openType) && openType.equals(ROOM)) {
            NSLog.e("open page info = "+ openInfo);
            try {
                JSONObject jsonInfo = new JSONObject(openInfo);
                // getString throws if "rid" is missing, and so does the JSONObject constructor on
                // bad JSON; both are caught, so then no broadcast is sent and no fetch starts.
                String roomID = jsonInfo.getString("rid");
                // The close broadcast goes out before the fetch, so the current room is closed
                // even if the room info request later fails.
                AppBroadcastHelper.getInstance().sendBroadcast("action_gotoclose_liveroom", 1048581, null);
                getRoomInfo(roomID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(!TextUtils.isEmpty(openType) && openType.equals(LOGIN)) {
            // For LOGIN, a non-empty openInfo is handed to getUrl first, and then the partner
            // login starts.
            if(!TextUtils.isEmpty(openInfo)) getUrl(openInfo);
            TDLoginListener loginListener = NsLive.loginListener;
            if(loginListener !=null){
                loginListener.stratLogin();
            } else {
                MyToast.makeToastMiddle(mContext, "调起合作方登录");
            }
        } else if(!TextUtils.isEmpty(openType) && openType.equals(PAY)) {
            // For PAY, a signed-in user goes to payment, while anyone else is sent to log in
            // instead.
            if (NsApp.mUserBase != null) {
                TDPayListener payListener = NsLive.payListener;
                if(payListener !=null){
                    payListener.nsPay();
                }
            } else {
                TDLoginListener loginListener = NsLive.loginListener;
                if(loginListener !=null){
                    loginListener.stratLogin();
                } else {
                    MyToast.makeToastMiddle(mContext, "调起合作方登录");
                }
            }
        }else if(!TextUtils.isEmpty(openType) && openType.equals(PAGE)) {
            getUrl(openInfo);
        }
    }

    public void webApp(String webAction) {
        // Only "enterMyfu" is handled: signed-in users see a not-available tip, and others are
        // sent to log in.
        if(TextUtils.equals(webAction, "enterMyfu")){
            if (NsApp.mUserBase != null) {
                MyToast.MakeToast(mContext,mContext.getString(R.string.tips_not_opt));
            } else {
                TDLoginListener loginListener = NsLive.loginListener;
                if(loginListener !=null){
                    loginListener.stratLogin();
                } else {
                    MyToast.makeToastMiddle(mContext, "调起合作方登录");
                }
            }
        }
    }

    public void dealWithRoomInfo(final RoomInfo roomInfo) {
        // Compares the rid as a string with this page's roomId, so rid 123 with roomId "123"
        // counts as the same room and only a toast appears.
        if ((roomInfo.getRid() + "").equals(roomId)) {
            MyToast.MakeToast(mContext,"不能进入同一房间");
        } else {
            int status = roomInfo.getStatus();
            Utils.openLiveRoom(mContext, roomInfo.getRoomType(), roomInfo.getRid() + "", status, "");
        }
        // Runs in both branches, so an AD_PAGE or GM_PAGE host closes even when the room was
        // refused.
        if(tag == AD_PAGE || tag == GM_PAGE){
            mContext.finish();
        }
    }

    /**
     * This parameter hides the roomId field, so the request uses the rid from the page, not this
     * page's room; the token is added only when a user is signed in.
     */
    public void getRoomInfo(String roomId) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("mac", NsApp.IMEIcode);
        if (NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        client.get("https://api.live.example/v2/room_live/enterRoom", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
            // Each request gets its own handler, so the progress dialog belongs to that request
            // alone.
            private Dialog mDialog;

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, EnterRoomResultInfo roomResultInfo) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // A null result or missing data just closes the dialog, and no room opens.
                if (roomResultInfo != null && roomResultInfo.getData() != null) {
                    dealWithRoomInfo(roomResultInfo.getData());
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable throwable, String arg3,
                                  EnterRoomResultInfo arg4) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                MyToast.MakeToast(mContext, "获取房间信息失败，请重试");
            }

            @Override
            public EnterRoomResultInfo parseResponse(String rawJsonData, boolean isCache)
                    throws Throwable {
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo data = null;
                try {
                        data = gson.fromJson(rawJsonData,
                            EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // When parsing fails, a toast is shown and null is returned, which the null
                    // check in onSuccess then ignores.
                    MyToast.MakeToast(mContext, "获取房间数据失败，请重试");
                }
                return data;
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created on the first start and shown each time, and it is closed
                // by both the success and failure paths.
                if (mDialog == null) {
                    mDialog = Utils.showProgressDialog(mContext, "初始化房间信息……", false);
                }
                mDialog.show();
            }

        });
    }
}
