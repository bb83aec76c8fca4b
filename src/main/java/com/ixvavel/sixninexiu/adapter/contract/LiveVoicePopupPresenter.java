/*
 * Runs the host-side actions of the voice-connection popup. It loads the pending connection
 * requests for the current room, accepts a request, hangs up a connected mic, and mutes or unmutes
 * a mic. Each action is one HTTP request whose body Gson parses in parseResponse. A code of 200 is
 * forwarded to the view; any other code shows the server message as a toast. Every action returns
 * without a request when NsApp.mUserBase is null. Only the list load reports network failures back
 * to the view. The constructor registers the presenter with the view, so the view has its
 * presenter as soon as this object exists.
 */
package com.ixvavel.sixninexiu.adapter.contract;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.adapter.MoreVoiceAnchorAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.GetRequestListInfo;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;

import java.util.List;

public class LiveVoicePopupPresenter implements LiveVoicePopupContract.PopupPresenter< MoreVoiceUserInfo>  {

    public LiveVoicePopupContract.PopupView popupView;
    public Context mContext;
    /**
     * Log tag for the response logging in each callback.
     */
    public String TAG;
    /**
     * True after the last list load failed and false after it succeeded; passed to the view with
     * each result.
     */
    public boolean isErr;
    /**
     * Adapter data size recorded after the last successful load; a failed load reports this older
     * value again.
     */
    public int mCurrentCounter;

    public LiveVoicePopupPresenter(Context mContext, LiveVoicePopupContract.PopupView liveVoicePopupView, String TAG) {
        this.popupView = liveVoicePopupView;
        this.TAG = TAG;
        this.mContext = mContext;
        liveVoicePopupView.setPresenter(this);
    }

    @Override
    public void prepareLiveVoiceView() {
    }

    @Override
    public void prepareDataTask(final MoreVoiceAnchorAdapter mAdapter, final View loadingLayout, final List<MoreVoiceUserInfo> mList) {
        // Without a logged-in user there is no room id, so nothing happens and the loading layout
        // stays as it was.
        if(NsApp.mUserBase == null) {
            return;
        }

        loadingLayout.setVisibility(View.VISIBLE);

        NSRequestParams params = new NSRequestParams();
        // The current user's rid identifies the room whose requests are listed.
        params.put("rid", NsApp.mUserBase.getRid());
        NSAsyncHttpClient.getInstance().get("https://api.liveapp.example/live/audoconnect/getRequestList", params, new BaseJsonHttpResponseHandler<GetRequestListInfo>() {

            @Override
            public GetRequestListInfo parseResponse(String content, boolean errorInfo)
                    throws Throwable {
                return new Gson().fromJson(content, GetRequestListInfo.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, GetRequestListInfo resultInfo) {
                NSLog.i(TAG, "===================" + content + "----" + resultInfo);
               if (resultInfo != null){
                   if (resultInfo.getCode() == 200){
                       // Both lists are emptied before the refill, and only mList is refilled
                       // here. The count read after the loop is therefore 0 unless the adapter's
                       // data is the same list object as mList.
                       mList.clear();
                       mAdapter.getData().clear();


                           // Each server entry becomes a new MoreVoiceUserInfo built with 0. The
                           // same values are stored through its setters and again in its public
                           // fields. The data-level reqNum is copied into every entry.
                           for (int i = 0; i <  resultInfo.getData().getList().size(); i++)
                           {
                               MoreVoiceUserInfo   userInfo = new MoreVoiceUserInfo(0);
                               userInfo.setHeadimage( resultInfo.getData().getList().get(i).getHeadimage());
                               userInfo.setMicNum( resultInfo.getData().getList().get(i).getMicNum());
                               userInfo.setConnectStatus( resultInfo.getData().getList().get(i).getConnectStatus());
                               userInfo.setIsQuiet( resultInfo.getData().getList().get(i).getIsQuiet());
                               userInfo.setUid( resultInfo.getData().getList().get(i).getUid());
                               userInfo.setWealth( resultInfo.getData().getList().get(i).getWealth());
                               userInfo.setNikename( resultInfo.getData().getList().get(i).getNickname());
                               userInfo.setIsStealth( resultInfo.getData().getList().get(i).getIsStealth());
                               userInfo.userName = resultInfo.getData().getList().get(i).getNickname();
                               userInfo.uLevel = resultInfo.getData().getList().get(i).getWealth();
                               userInfo.userId = resultInfo.getData().getList().get(i).getUid();
                               userInfo.headImage = resultInfo.getData().getList().get(i).getHeadimage();
                               userInfo.isVoice = resultInfo.getData().getList().get(i).getIsQuiet();
                               userInfo.reqNum = resultInfo.getData().getReqNum();
                               mList.add(userInfo);
                         }

                        NSLog.e("----mList----", mList.size() + "");
                        mCurrentCounter = mAdapter.getData().size();
                        // The whole list arrives in one response, so the adapter is told there is
                        // nothing more to load.
                        mAdapter.loadMoreEnd();
                        loadingLayout.setVisibility(View.GONE);
                        isErr = false;
                        popupView.reRequestList(mCurrentCounter, isErr, mList);
                   }else{
                       // A non-200 code only shows the server message; the view is not called.
                       MyToast.MakeToast(mContext, resultInfo.getMessage());
                   }
               }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content, GetRequestListInfo resultInfo) {
                // On failure the view gets isErr true with the previous count and the current
                // mList. The server message is shown only if a body was parsed, and the adapter's
                // load-more is marked failed.
                isErr = true;
                popupView.reRequestList(mCurrentCounter, isErr, mList);
                if (resultInfo != null) {
                    Toast.makeText(mContext, resultInfo.getMessage(), Toast.LENGTH_LONG).show();
                }
                mAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void answerPrepareTask(final  MoreVoiceUserInfo userInfo,final int  position) {
        if(NsApp.mUserBase == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", NsApp.mUserBase.getRid());
        // The request is accepted by the requesting user's id, read from the public userId field.
        params.put("srcuid", userInfo.userId);
        NSAsyncHttpClient.getInstance().post("https://api.liveapp.example/live/audoconnect/acceptRequest", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public BaseResultInfo parseResponse(String content, boolean errorInfo)
                    throws Throwable {
                // A malformed body is logged and yields null, which onSuccess then ignores.
                BaseResultInfo resultInfo = null;
                try {
                    resultInfo = new Gson().fromJson(content, BaseResultInfo.class);
                } catch (Exception e) {
                    NSLog.e(e.toString());
                }
                return resultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, BaseResultInfo resultInfo) {
                NSLog.i(TAG, "===================" + content);
                if (resultInfo != null){
                    if (resultInfo.getCode() == 200){
                        // The view updates the row at position only after the server confirms with
                        // 200.
                        popupView.reAnswer(userInfo,position);

                        // Records a statistics event after a successful accept.
                        StatisticsUtil.onEvent("67771");

                    }else{
                        MyToast.MakeToast(mContext, resultInfo.getMessage());
                    }
                }
            }

            // Network failures of an accept are not reported to the view or the user.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content, BaseResultInfo resultInfo) {
            }
        });
    }

    @Override
    public void hangUpPrepareTask(final  MoreVoiceUserInfo userInfo,final int  position) {
        if (NsApp.mUserBase == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", NsApp.mUserBase.getRid());
        // Hang-up identifies the connection by its mic slot number rather than by uid.
        params.put("micNum", userInfo.getMicNum());
        NSAsyncHttpClient.getInstance().post("https://api.liveapp.example/live/audoconnect/exitConnect", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public BaseResultInfo parseResponse(String content, boolean errorInfo)
                    throws Throwable {
              BaseResultInfo  resultInfo = null;
                try {
                    resultInfo = new Gson().fromJson(content, BaseResultInfo.class);
                } catch (Exception e) {
                    NSLog.e(e.toString());
                }
                return resultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content,  BaseResultInfo resultInfo) {
                NSLog.i(TAG, "===================" + content);
                if (resultInfo != null){
                    if (resultInfo.getCode() == 200){
                        popupView.reHangUp(userInfo,position);
                    }else{
                        MyToast.MakeToast(mContext, resultInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String content, BaseResultInfo resultInfo) {

            }
        });
    }

    @Override
    public void closeVoice(final MoreVoiceUserInfo voiceUserInfo, final int i) {
        if (NsApp.mUserBase == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", NsApp.mUserBase.getRid());
        params.put("micNum", voiceUserInfo.getMicNum());
        NSAsyncHttpClient.getInstance().post("https://api.liveapp.example/live/audoconnect/openQuiet", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public BaseResultInfo parseResponse(String response, boolean isSuccess) throws Throwable {
                BaseResultInfo resultInfo = null;
                try {
                    resultInfo = new Gson().fromJson(response, BaseResultInfo.class);
                } catch (Exception e) {
                    NSLog.e(e.toString());
                }
                return resultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, BaseResultInfo resultInfo) {
                NSLog.i(TAG, "===================" + response);
                if (resultInfo != null) {
                    if (resultInfo.getCode() == 200) {
                        // isVoice 1 marks the user as muted here and 0 as unmuted in openVoice.
                        // For example, closeVoice and then openVoice on one entry moves isVoice
                        // from 0 to 1 and back to 0.
                        voiceUserInfo.isVoice = 1;
                        popupView.reCloseVoice(voiceUserInfo, i);
                    } else {
                        MyToast.MakeToast(mContext, resultInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, BaseResultInfo resultInfo) {

            }
        });

    }

    @Override
    public void openVoice(final MoreVoiceUserInfo bean, final int i, String uId) {

        if (NsApp.mUserBase == null) {
            return;
        }

        // When uId is given and differs from the current user's uid, no request is sent; a toast
        // carrying the user's name is shown instead. A null uId skips this check.
        if (uId != null && !TextUtils.equals(uId , NsApp.mUserBase.getUid() + "")){
            MyToast.MakeToast(mContext , bean.userName+ "已开启静音");
            return ;
        }

        NSRequestParams params = new NSRequestParams();
        params.put("rid", NsApp.mUserBase.getRid());
        params.put("micNum", bean.getMicNum());
        // Unmuting uses the same rid and micNum parameters as muting.
        NSAsyncHttpClient.getInstance().post("https://api.liveapp.example/live/audoconnect/closeQuiet", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public BaseResultInfo parseResponse(String response, boolean isSuccess) throws Throwable {
                BaseResultInfo resultInfo = null;
                try {
                    resultInfo = new Gson().fromJson(response, BaseResultInfo.class);
                } catch (Exception e) {
                    NSLog.e(e.toString());
                }
                return resultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, BaseResultInfo resultInfo) {
                NSLog.i(TAG, "===================" + response);
                if (resultInfo != null) {
                    if (resultInfo.getCode() == 200) {
                        // Cleared only on a 200 reply, then the view is told to refresh that row.
                        bean.isVoice = 0;
                        popupView.reOpenVoice(bean, i);
                    } else {
                        MyToast.MakeToast(mContext, resultInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, BaseResultInfo resultInfo) {

            }
        });

    }
}
