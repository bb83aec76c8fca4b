/*
 * Builds and sends the account HTTP requests: password login, third-party token login,
 * registration and SMS verification codes. Every request uses a fresh async client and its own
 * anonymous handler. For the three user requests, parseResponse turns the JSON reply into a
 * UserBase through resolveUserBase and reports server or parse errors through CallBack. onSuccess
 * with a non-null user then runs the shared post-login steps: it stores the account through
 * NsApp.mAccountManager, sets the attention fragments' login-changed flags, clears the user's game
 * value and sends the login broadcast via setBroadcastReceiver. MD5 and the two other resolver
 * variants are standalone helpers.
 */
package com.ixvavel.sixninexiu.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.ConfigSpHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.NotiDbHelper;
import com.ixvavel.sixninexiu.fragment.AttentionFragment;
import com.ixvavel.sixninexiu.fragment.PersonalAttentionFragment;
import com.ixvavel.sixninexiu.fragment.PersonalCenterFragment;
import com.ixvavel.sixninexiu.game.MySharedPrefs;
import com.ixvavel.sixninexiu.view.PropertiesConfig;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：登录、注册网络请求接口封装类
 */
public class LoginRequest {

    /**
     * Selects which SMS verification endpoint phoneNumberAuthInterface calls, and with which HTTP
     * method.
     */
    public enum AuthCodeType {
        REGISTER, // 注册的验证码
        BINDING, // 绑定手机的验证码
        UNBINDING, // 解绑手机的验证码
        FIND //找回密码验证码
    }

    /**
     * 请求接口回调
     */
    public interface CallBack {

        /**
         * Receives the parsed UserBase for login, third-party login and registration, and the
         * literal string "200" for verification-code requests.
         */
        void success(Object object);

        /**
         * Receives a local ServerException code: 4400 for an empty body or a body without code,
         * 4130 for unparseable JSON, and 4201 for a failed HTTP request.
         */
        void error(int errorCode);

        /**
         * Receives the server's own non-200 code together with its message field.
         */
        void neterror(int errorCode, String msg);
    }

    /**
     * Sent as the source parameter of third-party login, and passed to accountLogin as the account
     * type for that login.
     */
    public static String yiDian = "yh";

    /**
     * 登录
     * **/
    public static void loginUser(String account, final String password, final LoginRequest.CallBack callBack) {
        String url = "https://api.liveshow.example/oAuth/regLogin/login";
        NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
        NSRequestParams param = new NSRequestParams();
        param.put("accountname", account);
        param.put("password", password);
        //CID
        if (null != NsApp.cid) {
            param.put("cid", NsApp.cid);
        }

        httpClient.post(url, param, new BaseJsonHttpResponseHandler<UserBase>() {

            // These are per-request fields: each call builds a new handler, so parse results are
            // never shared between requests.
            public UserBase mUserBase;
            public int responceCode;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public UserBase parseResponse(String responseString, boolean isFromCache) throws Throwable {
                // Errors are reported through the callback from inside parsing and null is
                // returned. onSuccess then receives null and only logs, so no success callback
                // follows an error.
                if (TextUtils.isEmpty(responseString)) {
                    callBack.error(ServerException.ERROR_CODE_4400);
                    return null;
                }

                try {
                    JSONObject orgData = new JSONObject(responseString);
                    if (orgData.has("code")) {
                        responceCode = orgData.getInt("code");
                        // Only code 200 produces a UserBase. Any other code is passed on with the
                        // server message, and null is returned because mUserBase was never set.
                        if (responceCode == 200) {
                            JSONObject data = orgData.getJSONObject("data");
                            mUserBase = resolveUserBase(data);
                        } else {
                            callBack.neterror(responceCode, orgData.getString("message"));
                            NSLog.d("acvsdcscdscdscds", "" + responceCode);
                            NSLog.d("acvsdcscdscdscds", "" + orgData.getString("message"));
                        }
                    } else {
                        callBack.error(ServerException.ERROR_CODE_4400);
                    }
                } catch (JSONException e) {
                    // Besides a malformed body, this also catches a 200 reply without data and a
                    // non-200 reply without message, since getJSONObject and getString throw for
                    // missing keys.
                    callBack.error(ServerException.ERROR_CODE_4130);
                }
                return mUserBase;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, UserBase errorResponse) {
                Log.i("LoginRequest", "用户登录请求 失败");
                // Every transport or HTTP-status failure maps to 4201, whatever statusCode is.
                callBack.error(ServerException.ERROR_CODE_4201);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, UserBase object) {
                if (object != null) {
                    Log.i("LoginRequest", "用户登录请求 返回  UserBase对象" + object.toString());
                    //request 请求成功之后回调
                    callBack.success(object);
                    NsApp.mAccountManager.accountLogin(object, password,"","nineshow");

                    // 标记登录状态已切换
                    AttentionFragment.IsChangeLoginStatus = true;
                    PersonalAttentionFragment.IsChangeLoginStatus = true;
                    MySharedPrefs.removeGameValue(NsApp.applicationContext, object.getUid() + "");

                    // The broadcast goes out last, after the account and the flags are updated.
                    setBroadcastReceiver();
                } else {
                    Log.i("LoginRequest", "用户登录请求 返回  UserBase对象失败");
                }
            }
        });
    }


    /**
     * yiDian_accessToken验证
     * **/
    public static void loginSDKRequest(String openid,String access_token, final LoginRequest.CallBack callBack) {
        String url = "https://api.liveshow.example/oAuth/thirdLogin";
        NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
        NSRequestParams param = new NSRequestParams();
        param.put("openid", openid);
        param.put("channel", "yhread");
        param.put("accesstoken", access_token);
        param.put("source",yiDian);
        if (null != NsApp.cid) {
            param.put("cid", NsApp.cid);
        }
        // nickname is always sent empty.
        param.put("nickname", "");
        httpClient.post(url, param, new BaseJsonHttpResponseHandler<UserBase>() {


            public UserBase mUserBase;
            public int responceCode;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public UserBase parseResponse(String responseString, boolean isFromCache) throws Throwable {
                NSLog.e("用户第三方登录请求 返回数据解析 =");
                if (TextUtils.isEmpty(responseString)) {
                    callBack.error(ServerException.ERROR_CODE_4400);
                    return null;
                }
                try {
                    JSONObject orgData = new JSONObject(responseString);
                    if (orgData.has("code")) {
                        responceCode = orgData.getInt("code");
                        if (responceCode == 200) {
                            JSONObject data = orgData.getJSONObject("data");
                            mUserBase = resolveUserBase(data);
                        } else {
                            callBack.neterror(responceCode, orgData.getString("message"));
                        }
                    } else {
                        callBack.error(ServerException.ERROR_CODE_4400);
                    }
                } catch (JSONException e) {
                    callBack.error(ServerException.ERROR_CODE_4130);
                }
                return mUserBase;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, UserBase errorResponse) {
                // Only this path clears the third-party progress flag, and only on HTTP failure; a
                // parse error or a non-200 code leaves the flag as it was.
                ConfigSpHelper.getInstance().setShowProgressforThirdLogin(false);
                Log.i("LoginRequest", "用户第三方登录请求 失败");
                callBack.error(ServerException.ERROR_CODE_4201);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, UserBase object) {
                if (object != null) {
                    Log.i("LoginRequest", "用户第三方登录请求  返回  UserBase对象" + object.getUid() + "::" + object.getAccountid());

                    // Calls the same two NsApp setters as registerUser before storing the account.
                    NsApp.setuseOnkeyRegist(false);
                    NsApp.setOnkeyRegisterChangePwd(true);
                    // No password is stored for this login; openid and yiDian identify the account
                    // instead.
                    NsApp.mAccountManager.accountLogin(object, "",openid,yiDian);
                    //request 请求成功之后回调
                    callBack.success(object);
                    // 标记登录状态已切换
                    AttentionFragment.IsChangeLoginStatus = true;
                    PersonalAttentionFragment.IsChangeLoginStatus = true;
                    MySharedPrefs.removeGameValue(NsApp.applicationContext, object.getUid() + "");

                    setBroadcastReceiver();
                } else {
                    Log.i("LoginRequest", "用户第三方登录请求 返回  UserBase对象失败" + responseString + "++++" + statusCode);
                }
            }
        });
    }

    /**
     * MD5加密
     *
     * @param s
     * @return
     */
    public static String MD5(String s) {
        MessageDigest mdInst;
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            mdInst = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // A failed algorithm lookup yields an empty string instead of throwing.
            return "";
        }
        // 每个字符截取为一个字节
        char[] chars = s.toCharArray();
        byte[] data = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            data[i] = (byte) chars[i];
        }
        // 获得密文
        byte[] md = mdInst.digest(data);
        // 把密文转换成十六进制的字符串形式
        StringBuffer sb = new StringBuffer();
        for (int offset = 0; offset < md.length; offset++) {
            // Masking with 0xff turns the signed byte into 0..255; for example, byte -1 becomes
            // 255, which is written as "ff".
            int i = md[offset] & 0xff;
            // toHexString drops leading zeros, so values under 16 get a "0" prefix; 10 becomes
            // "0a". This keeps every byte at two chars and the 16-byte digest at 32 chars.
            if (i < 16)
                sb.append("0");
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }


    /**
     * 注册接口
     *
     * @param phone        手机号
     * @param password     密码
     * @param invitionCode 邀请码
     * @param callBack     回调
     */
    public static void registerUser(String phone, final String password, String invitionCode, final LoginRequest.CallBack callBack) {
        String url = "https://api.liveshow.example/oAuth/regLogin/register";
        NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
        NSRequestParams param = new NSRequestParams();
        param.put("accountname", phone);
        param.put("password", password);
        // icode is sent only when an invitation code is given; null and empty are both skipped.
        if (!TextUtils.isEmpty(invitionCode)) {
            param.put("icode", invitionCode);
        }
        param.put("channel", NsApp.UMENG_CHANNEL);
        //CID
        if (null != NsApp.cid) {
            param.put("cid", NsApp.cid);
        }
        httpClient.post(url, param, new BaseJsonHttpResponseHandler<UserBase>() {

            public UserBase mUserBase;
            public int responceCode;

            @Override
            public UserBase parseResponse(String responseString, boolean isFromCache) throws Throwable {
                Log.i("LoginRequest", "手机注册请求返回数据解析  ");
                if (TextUtils.isEmpty(responseString)) {
                    callBack.error(ServerException.ERROR_CODE_4400);
                    return null;
                }
                try {
                    JSONObject orgData = new JSONObject(responseString);
                    if (orgData.has("code")) {
                        responceCode = orgData.getInt("code");
                        // getString throws when message is missing, even on a 200 reply, so that
                        // case reports 4130 instead of success.
                        Log.i("LoginRequest", "手机注册请求返回数据解析  " + orgData.getString("message"));
                        if (responceCode == 200) {
                            //注册
                            String rcn = PropertiesConfig.getInstance().getProperty("RCN");
                            if (!TextUtils.isEmpty(rcn)) {
                                // Splits off the final digit; for example, today's date plus "3"
                                // becomes today's date plus "4".
                                String time = rcn.substring(0, rcn.length() - 1);
                                String currentData = Utils.getCurrentTimeDateYMD();
                                if (time.equals(currentData)) {
                                    int count = rcn.charAt(rcn.length() - 1) - '0';
                                    // The counter stops at 5: a stored 5 is left unchanged.
                                    if (count < 5) {
                                        PropertiesConfig.getInstance().setProperty("RCN", Utils.getCurrentTimeDateYMD() + (count + 1));
                                    }
                                } else {
                                    // A stored date other than today restarts the count at 1, as
                                    // happens when no RCN is stored at all.
                                    PropertiesConfig.getInstance().setProperty("RCN", Utils.getCurrentTimeDateYMD() + 1);
                                }
                            } else {
                                PropertiesConfig.getInstance().setProperty("RCN", Utils.getCurrentTimeDateYMD() + 1);
                            }
                            JSONObject data = orgData.getJSONObject("data");
                            mUserBase = resolveUserBase(data);
                        } else {
                            callBack.neterror(responceCode, orgData.getString("message"));
                        }
                    } else {
                        callBack.error(ServerException.ERROR_CODE_4400);
                    }
                } catch (JSONException e) {
                    callBack.error(ServerException.ERROR_CODE_4130);
                }
                return mUserBase;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, UserBase errorResponse) {
                callBack.error(ServerException.ERROR_CODE_4201);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, UserBase object) {
                // A successful registration stores the account and broadcasts the login exactly
                // like a login does; a null object is dropped without a callback.
                if (object != null) {
                    NsApp.setuseOnkeyRegist(false);
                    NsApp.setOnkeyRegisterChangePwd(true);
                    NsApp.mAccountManager.accountLogin(object, password,"","nineshow");
                    //request 请求成功之后回调
                    callBack.success(object);
                    // 标记登录状态已切换
                    AttentionFragment.IsChangeLoginStatus = true;
                    PersonalAttentionFragment.IsChangeLoginStatus = true;
                    MySharedPrefs.removeGameValue(NsApp.applicationContext, object.getUid() + "");
                    setBroadcastReceiver();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }


    /**
     * Requests a verification code for phone, adding uid only when a user is logged in. BINDING
     * and REGISTER use GET, while UNBINDING and FIND use POST. A null type matches no branch, so
     * no request is sent.
     */
    public static void phoneNumberAuthInterface(final AuthCodeType type, final String phone, final CallBack callback) {
        NSAsyncHttpClient httpAsyncClient = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("mobile", phone);
        if (null != NsApp.mUserBase) {
            params.put("uid", NsApp.mUserBase.getUid() + "");
        }
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.i("phoneRegisterUser", "responseString" + responseString);

                if (TextUtils.isEmpty(responseString)) {
                    callback.error(ServerException.ERROR_CODE_4400);
                    return;
                }

                try {
                    JSONObject orgData = new JSONObject(responseString);

                    if (orgData.has("code")) {
                        int responceCode = orgData.getInt("code");
                        if (responceCode == 200) {
                            // success receives the string "200", not a UserBase.
                            callback.success("200");
                        } else {
                            // A non-200 reply passes on the server code and message; a missing
                            // message throws and becomes 4130.
                            callback.neterror(responceCode, orgData.getString("message"));
                        }
                    } else {
                        callback.error(ServerException.ERROR_CODE_4400);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.error(ServerException.ERROR_CODE_4130);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.i("phoneRegisterUser", "onFailure");
                callback.error(ServerException.ERROR_CODE_4201);
            }
        };
        // Calling equals on the constant keeps a null type from throwing.
        if (AuthCodeType.BINDING.equals(type)) {
            httpAsyncClient.get("https://api.liveshow.example/message/msgBindingSend", params, handler);
        } else if (AuthCodeType.REGISTER.equals(type)) {
            httpAsyncClient.get("https://api.liveshow.example/message/msgRegistSend", params, handler);
        } else if (AuthCodeType.UNBINDING.equals(type)) {
            httpAsyncClient.post("https://api.liveshow.example/message/msgUnBindingSend", params, handler);
        } else if (AuthCodeType.FIND.equals(type)) {
            httpAsyncClient.post("https://api.liveshow.example/message/msgFindPwdSend", params, handler);
        }
    }

    /**
     * 解析userbase对象
     *
     * @param jsonObject 响应的json对象
     * @return userbase对象
     */
    public static UserBase resolveUserBase(JSONObject jsonObject) {
        // Missing keys fall back to the opt defaults: 0 for numbers and an empty string for text.
        UserBase userBase = new UserBase();
        userBase.setUid(jsonObject.optLong("uid"));
        userBase.setUsername(jsonObject.optString("accountname"));
        userBase.setAccountid(jsonObject.optString("accountid"));
        userBase.setNickname(jsonObject.optString("nickname"));
        userBase.setSex(jsonObject.optString("sex"));
        userBase.setAvatarUrl120(jsonObject.optString("headimage120"));
        userBase.setToken(jsonObject.optString("token"));
        userBase.setMoney(jsonObject.optInt("money"));
        userBase.setTokencoin(jsonObject.optInt("tokencoin"));
        userBase.setVipId(jsonObject.optInt("vipId"));
        userBase.setViplevel(jsonObject.optInt("viplevel"));
        userBase.setCarId(jsonObject.optInt("carId"));
        userBase.setWealthlevel(jsonObject.optInt("wealthlevel"));
        //手机号信息
        userBase.setPhone(jsonObject.optString("phone"));
        //获取登陆送币的key
        userBase.setmLoginCoinKey(jsonObject.optString("getLoginCoinKey"));

        //隐身状态
        userBase.setStealthState(jsonObject.optInt("stealthState"));
        //隐身状态过期时间
        userBase.setStealthDueTime(jsonObject.optLong("stealthDueTime"));


        // wealth is read as a string and parsed only when non-empty, so a missing key leaves the
        // UserBase default; a non-numeric value makes parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(jsonObject.optString("wealth"))) {
            userBase.setWealth((Long.parseLong(jsonObject.optString("wealth"))));
        }
        userBase.setCredit(jsonObject.optString("credit"));
        userBase.setIs_anchor(jsonObject.optInt("is_anchor"));
        userBase.setRid(jsonObject.optString("rid"));
        //活动通知缓存
        NsApp.activityNotifications = NotiDbHelper.GetInstance(NsApp.applicationContext).getActivities();
        //主播通知缓存
        NsApp.anchorNotifications = NotiDbHelper.GetInstance(NsApp.applicationContext).getAnchors();
        return userBase;
    }

    /**
     * Parses the same user fields, but also reads password and takes the avatar from headimage
     * instead of headimage120. It skips the phone and stealth fields and also refreshes the unread
     * message count.
     */
    public static UserBase onkeyRegisterResolveUserBase(JSONObject jsonObject) {
        UserBase userBase = new UserBase();
        userBase.setUid(jsonObject.optLong("uid"));
        userBase.setUsername(jsonObject.optString("accountname"));
        userBase.setAccountid(jsonObject.optString("accountid"));
        userBase.setNickname(jsonObject.optString("nickname"));
        userBase.setPassword(jsonObject.optString("password"));
        userBase.setSex(jsonObject.optString("sex"));
        userBase.setAvatarUrl120(jsonObject.optString("headimage"));
        userBase.setToken(jsonObject.optString("token"));
        userBase.setMoney(jsonObject.optInt("money"));
        userBase.setTokencoin(jsonObject.optInt("tokencoin"));
        userBase.setVipId(jsonObject.optInt("vipId"));
        userBase.setViplevel(jsonObject.optInt("viplevel"));
        userBase.setCarId(jsonObject.optInt("carId"));
        userBase.setWealthlevel(jsonObject.optInt("wealthlevel"));
        //获取登陆送币的key
        userBase.setmLoginCoinKey(jsonObject.optString("getLoginCoinKey"));

        if (!TextUtils.isEmpty(jsonObject.optString("wealth"))) {
            userBase.setWealth((Long.parseLong(jsonObject.optString("wealth"))));
        }
        userBase.setCredit(jsonObject.optString("credit"));
        userBase.setIs_anchor(jsonObject.optInt("is_anchor"));
        userBase.setRid(jsonObject.optString("rid"));
        //活动通知缓存
        NsApp.activityNotifications = NotiDbHelper.GetInstance(NsApp.applicationContext).getActivities();
        //主播通知缓存
        NsApp.anchorNotifications = NotiDbHelper.GetInstance(NsApp.applicationContext).getAnchors();

        //刷新用户未读消息
        PersonalCenterFragment.refreshMsgCount();
        return userBase;
    }

    /**
     * Reads the same fields as onkeyRegisterResolveUserBase but has no side effects: the
     * notification caches and the message count are left untouched.
     */
    public static UserBase getonkeyRegisterResolveUserBase(JSONObject jsonObject) {
        UserBase userBase = new UserBase();
        userBase.setUid(jsonObject.optLong("uid"));
        userBase.setUsername(jsonObject.optString("accountname"));
        userBase.setAccountid(jsonObject.optString("accountid"));
        userBase.setNickname(jsonObject.optString("nickname"));
        userBase.setPassword(jsonObject.optString("password"));
        userBase.setSex(jsonObject.optString("sex"));
        userBase.setAvatarUrl120(jsonObject.optString("headimage"));
        userBase.setToken(jsonObject.optString("token"));
        userBase.setMoney(jsonObject.optInt("money"));
        userBase.setTokencoin(jsonObject.optInt("tokencoin"));
        userBase.setVipId(jsonObject.optInt("vipId"));
        userBase.setViplevel(jsonObject.optInt("viplevel"));
        userBase.setCarId(jsonObject.optInt("carId"));
        userBase.setWealthlevel(jsonObject.optInt("wealthlevel"));
        //获取登陆送币的key
        userBase.setmLoginCoinKey(jsonObject.optString("getLoginCoinKey"));

        if (!TextUtils.isEmpty(jsonObject.optString("wealth"))) {
            userBase.setWealth((Long.parseLong(jsonObject.optString("wealth"))));
        }
        userBase.setCredit(jsonObject.optString("credit"));
        userBase.setIs_anchor(jsonObject.optInt("is_anchor"));
        userBase.setRid(jsonObject.optString("rid"));
        return userBase;
    }

    /**
     * 登录成功后，发送广播通知需要的界面切换
     */
    public static void setBroadcastReceiver() {
        Bundle bundle = new Bundle();
        // isFresh=true travels with the login broadcast, which uses the same 1048581 value as the
        // broadcast in LoginDialogActivity.happyEnding.
        bundle.putBoolean("isFresh", true);
        AppBroadcastHelper.getInstance().sendBroadcast("com.nineshow.login",
                1048581, bundle);
    }
}
