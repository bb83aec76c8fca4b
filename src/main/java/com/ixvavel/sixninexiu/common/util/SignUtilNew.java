/*
 * Wraps three sign-in HTTP GET requests sent through NSAsyncHttpClient and reports each result to
 * a callback supplied by the caller. getSignInfo parses the response body with Gson into
 * SignInfoNew and hands it to a RequestCallBack. reqSignIn and signIn skip parsing and pass the
 * raw response text to a SignCallBack. Each call builds its own client and params, so the calls
 * share no state apart from the lazily created static instance, which destroy clears. A null
 * callback is allowed; the result is then dropped.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Dialog;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

public class SignUtilNew {
    public static final String TAG = "SignUtil2";
    public Dialog dialog = null;
    public static SignUtilNew instance;

    /**
     * Creates the shared instance on the first call. After destroy, the next call builds a new
     * object.
     */
    public static SignUtilNew getInstance() {
        if (instance == null) {
            instance = new SignUtilNew();
        }
        return instance;
    }

    /**
     * Clears only the static reference; callers that still hold the old object can keep using it.
     */
    public void destroy() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Sends no parameters. The callback gets onSuccess only when the body parsed to a non-null
     * SignInfoNew; every other outcome ends in onFailure.
     */
    public void getSignInfo(final RequestCallBack callBack) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        client.get("https://api.live.example/v2/sign/getSignInfo", params
                , new BaseJsonHttpResponseHandler<SignInfoNew>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers
                            , Throwable throwable, String responseString, SignInfoNew errorResponse) {
                        if (callBack != null) {
                            callBack.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers
                            , String responseString, SignInfoNew signInfo) {
                        // A body that Gson could not map comes back from parseResponse as null, so
                        // it is reported as a failure rather than a success.
                        if (signInfo != null && callBack != null) {
                            callBack.onSuccess(signInfo);
                            return;
                        }
                        if (callBack != null) {
                            callBack.onFailure();
                        }
                    }

                    @Override
                    public SignInfoNew parseResponse(String res, boolean fromCache)
                            throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        SignInfoNew info = null;
                        // Parse errors are caught and logged here, so the handler receives null
                        // instead of an exception.
                        try {
                            info = gson.fromJson(res, SignInfoNew.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return info;
                    }
                });
    }

    /**
     * The day argument is sent as the "week" parameter, and the caller receives the raw response
     * text.
     */
    public void reqSignIn(int day, final SignCallBack callBack) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("week", day);
        client.get("https://api.live.example/v2/sign/repSignin", params, new BaseJsonHttpResponseHandler<Integer>() {

            @Override
            public void onFailure(int statusCode, Header[] headers
                    , Throwable throwable, String responseString, Integer errorResponse) {
                if (callBack != null) {
                    callBack.onFailure();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers
                    , String responseString, Integer successResponse) {

                if (callBack != null) {
                    callBack.onSuccess(responseString);
                }
            }

            @Override
            public Integer parseResponse(String rawResponse, boolean fromCache)
                    throws Throwable {
                // Returning null skips JSON parsing. onSuccess uses only responseString, so
                // successResponse is null.
                return null;
            }
        });
    }

    public void signIn(final SignCallBack callBack) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", 0);
        // Current time in whole seconds; integer division truncates, so 5999 ms becomes 5.
        params.put("time", System.currentTimeMillis() / 1000);
        client.get("https://api.live.example/v2/sign/signIn", params, new BaseJsonHttpResponseHandler<Integer>() {

            @Override
            public void onFailure(int statusCode, Header[] headers
                    , Throwable throwable, String responseString, Integer errorResponse) {
                if (callBack != null) {
                    callBack.onFailure();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers
                    , String responseString, Integer successResponse) {
                if (callBack != null) {
                    callBack.onSuccess(responseString);
                }
            }

            @Override
            public Integer parseResponse(String rawResponse, boolean fromCache)
                    throws Throwable {
                return null;
            }
        });
    }

    /**
     * On success, receives the unparsed response text; onFailure carries no detail about the
     * cause.
     */
    public interface SignCallBack {

        void onSuccess(String msg);

        void onFailure();
    }

    /**
     * On success, receives the parsed object, which is non-null when getSignInfo calls it.
     */
    public interface RequestCallBack {

        void onSuccess(SignInfoNew signInfo);

        void onFailure();
    }

}
