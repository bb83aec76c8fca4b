/*
 * Sends a follow or unfollow request for a user and reports the outcome through toasts, a listener
 * callback and, in one overload, text views. Both overloads build the same GET request with URL
 * encoding turned off and pass the target uid plus an identify flag chosen from isfollow. isfollow
 * is the state before the call, so true means unfollow. The async handler runs parseResponse
 * first, turning the raw JSON into a BaseResultInfo or null, and then calls onSuccess or onFailure
 * with that object. Only code 200 counts as success; other codes map to fixed messages or to the
 * server's own message.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

/**
 * Holds no fields; each call builds its own client and handler, so separate calls share no state.
 */
public class LiveAnsyHttpUtil {

    /**
     * Receives the new follow state: false after a successful unfollow, true after a successful
     * follow.
     */
    public interface AttentionAnchorNumListener {
        void isAttentionSuccess(boolean isAttention);
    }

    /**
     * Context-based overload that reports only through toasts on the given context and the
     * optional listener, touching no views.
     */
    public void doUnAttTask(final Context context, final String uid, final boolean isfollow, final AttentionAnchorNumListener attentionAnchorNumListener) {
        NSAsyncHttpClient networkManager = new NSAsyncHttpClient();
        networkManager.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        String url = "http://api.live.example/user/subscribeFollow";
        params.put("followuid", uid);
        // 2 = unfollow, 1 = follow
        params.put("identify", isfollow ? 2 : 1);
        networkManager.get(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                // A null response means parseResponse could not read the JSON, and the method ends
                // here with no toast and no callback.
                if (response != null) {
                    // On 200 the reported state is the opposite of isfollow; for example, isfollow
                    // false sends identify 1 and reports true with the followed toast.
                    if (response.getCode() == 200) {
                        if(isfollow){
                            NSLog.e("attention", "取消订阅接口=1：is_attention="+isfollow );
                            if (attentionAnchorNumListener != null) {
                                attentionAnchorNumListener.isAttentionSuccess(false);
                            }
                            MyToast.MakeToast(context, "已取消关注");
                        }else{
                            NSLog.e("attention", "取消订阅接口=0：is_attention="+isfollow );
                            if (attentionAnchorNumListener != null) {
                                attentionAnchorNumListener.isAttentionSuccess(true);
                            }
                            MyToast.MakeToast(context, "关注成功");
                        }

                    } else if (response.getCode() == 4404) {
                        // Code 4404 means the target is on the caller's block list.
                        MyToast.MakeToast(context, "用户在您的黑名单列表，无法关注");

                    } else if (response.getCode() == 4405) {
                        // Code 4405 means the caller has been blocked by the target.
                        MyToast.MakeToast(context, "您被拉黑了，无法关注");

                    } else {
                        String msg = response.getMessage();
                        // Any other code shows the server message, or a generic failure text with
                        // the code appended when that message is empty; for example, code 500 with
                        // no message ends the toast with 500.
                        if (TextUtils.isEmpty(msg)) {
                            msg = "关注失败！ 错误码 = " + response.getCode();
                        }
                        MyToast.MakeToast(context, msg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, BaseResultInfo errorResponse) {
                // Every transport or non-2xx failure shows the same timeout text whatever the
                // status or body, and the listener is not called.
                MyToast.MakeToast(context, "网络连接超时，请重试");
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo response = null;
                try {
                    response = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }
        });
    }

    /**
     * View-based overload. The toast context always comes from subscribe, so subscribe must be
     * non-null. On success, the code branches on whether subscribe_layout, subscribe_num and
     * liveUtil are all present.
     */
    public void doUnAttTask(final String uid, final TextView subscribe, final Boolean isfollow, final LinearLayout subscribe_layout, final TextView subscribe_num, final LiveUtil liveUtil, AttentionAnchorNumListener attentionAnchorNumListener) {
        NSAsyncHttpClient networkManager = new NSAsyncHttpClient();
        networkManager.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        String url = "http://api.live.example/user/subscribeFollow";
        params.put("followuid", uid);
        // 2 = unfollow, 1 = follow
        params.put("identify", isfollow ? 2 : 1);
        networkManager.get(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                Logger.i("LiveAnsyHttpUtil", "response" + response);
                if (response != null) {
                    if (response.getCode() == 200) {
                        // With all three views present, the layout's click handler is removed and
                        // liveUtil updates the two text views; this path calls neither the
                        // listener nor a toast.
                        if (subscribe_layout != null && subscribe_num != null && liveUtil != null) {
                            subscribe_layout.setOnClickListener(null);
                            liveUtil.setSubscribe(subscribe, subscribe_num);
                        } else {
                            // Without those views, the button text is set here and the listener is
                            // called with no null check, so callers on this path must pass one.
                            if (isfollow) {
                                subscribe.setText("未关注");
                                attentionAnchorNumListener.isAttentionSuccess(false);
                                MyToast.MakeToast(subscribe.getContext(), "已取消关注");
                            } else {
                                subscribe.setText("已关注");
                                attentionAnchorNumListener.isAttentionSuccess(true);
                                MyToast.MakeToast(subscribe.getContext(), "关注成功");
                            }
                        }
                    } else if (response.getCode() == 4404) {
                        // Only 4404 has a fixed message in this overload; every other non-200
                        // code, including 4405, falls through to the server message.
                        MyToast.MakeToast(subscribe.getContext(), "用户在您的黑名单列表，无法关注");

                    } else {
                        String msg = response.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "关注失败！ 错误码 = " + response.getCode();
                        }
                        MyToast.MakeToast(subscribe.getContext(), msg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, BaseResultInfo errorResponse) {
                // Like the other overload, any failure shows the timeout toast and leaves the
                // views and listener untouched.
                MyToast.MakeToast(subscribe.getContext(), "网络连接超时，请重试");
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The raw body is logged before parsing, so a body that fails to parse still
                // appears in the log.
                Logger.i("LiveAnsyHttpUtil", "response" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                BaseResultInfo response = null;
                try {
                    response = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }
        });
    }


}
