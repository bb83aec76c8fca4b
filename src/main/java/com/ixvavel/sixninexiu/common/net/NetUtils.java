/*
 * Sends the app's HTTP GET requests and builds the common query fields they carry. Asynchronous
 * GETs go through the shared NSAsyncHttpClient held by the singleton. The static
 * sendHttpGetRequest makes a blocking GET with HttpURLConnection and returns the body as a string.
 * Queries get their common fields from makeCommonPrams: os, imei, reqtime, an optional token, and
 * an ncode from Utils.getAuthValue over some of them. makePostURL appends the same fields by hand
 * to a URL string. Other static helpers read the active network through ConnectivityManager, and
 * all of them share state through NsApp fields: IMEIcode, verifyId, mUserBase and
 * applicationContext.
 */
package com.ixvavel.sixninexiu.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import com.ixvavel.sixninexiu.Config;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.security.DeviceIdentityProvider;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 封装网络请求类,暴露相关方法给调用者
 *
 */
public class NetUtils {

    /**
     * Lazily set by getInstance; the constructor is public too, and each instance wraps whatever
     * NSAsyncHttpClient.getInstance() returns.
     */
    public static NetUtils instance;

    public NSAsyncHttpClient mNSAsyncHttpClient;

    public NetUtils() {
        mNSAsyncHttpClient = NSAsyncHttpClient.getInstance();
    }

    /**
     * Synchronized on the class, so two threads that call it first cannot both see null and each
     * create an instance.
     */
    public synchronized static NetUtils getInstance() {
        if (instance == null) {
            instance = new NetUtils();
        }
        return instance;
    }

    /**
     * 更新网络状态
     */
    public static void updateNetState() {
        // A null application context does not throw here, because getCurrentNetType catches the
        // exception and returns NONET.
        NsApp.currentNetType = getCurrentNetType(NsApp.applicationContext);
    }

    /**
     * <p/>
     * 发送get请求
     *
     * @param url
     * @param requestParams
     * @param responseHandler
     */
    public void sendNsHttpGet(String url, NSRequestParams requestParams,
                              ResponseHandlerInterface responseHandler) {
        mNSAsyncHttpClient.get(url, requestParams, responseHandler);
    }


    /**
     * Blocking: it opens, sends and reads on the calling thread, so it must not run on the Android
     * main thread, which rejects network I/O. A malformed URL, a failed open, a non-2xx status or
     * a read error all give null after the stack trace is printed.
     */
    public static String sendHttpGetRequest(String location,
                                            NSRequestParams requestParmas, final String channel) {

        // makeCommonPrams adds the common fields to the caller's own params object, or to a new
        // one when it is null; false tells the library not to URL-encode the location.
        String urlString = AsyncHttpClient.getUrlWithQueryString(false,
                location, makeCommonPrams(requestParmas));

        URL requestURL = null;
        try {
            requestURL = new URL(urlString);
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        }
        HttpURLConnection connection = null;
        if (requestURL != null) {
            try {
                // Both branches open the connection the same way; the debug branch first logs the
                // system proxy host, the proxy port and the final URL.
                if (Config.isDebug) {
                    NSLog.e("debug------------------  defaultHost = " + Proxy.getDefaultHost() + "----defaultPort = " + Proxy.getDefaultPort() + "requestUrl = " + urlString);
                    connection = (HttpURLConnection) requestURL.openConnection();
                } else {
                    connection = (HttpURLConnection) requestURL.openConnection();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (connection != null) {
            try {
                connection.setUseCaches(false);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("deviceName", DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceName());
                connection.setRequestProperty("deviceOsVer", DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceOsVer());
                connection.setRequestProperty("deviceNetType", DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceNetType());
                connection.setRequestProperty("deviceId", DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceId());
                connection.setRequestProperty("androidId", DeviceInfoHelper.getInstance().sDeviceInfo.androidId);
                connection.setRequestProperty("carrierType", DeviceInfoHelper.getInstance().sDeviceInfo.getCarrierType());
                connection.setRequestProperty("networkingType", Utils.getNetWorkType());
                connection.setRequestProperty("versionName", DeviceInfoHelper.getInstance().sDeviceInfo.getVersionName());
                connection.setRequestProperty("channel", channel);
                connection.setRequestProperty("shuMeiDeviceId", NsApp.verifyId);
                connection.setRequestProperty("versionCode", "207");
                connection.setRequestProperty("appid", NsApp.applicationContext.getPackageName());
                // With no logged-in user the uid header is "0"; otherwise it is the user's uid as
                // text.
                connection.setRequestProperty("uid", NsApp.mUserBase == null ? "0" : "" + NsApp.mUserBase.getUid());
                // For device name X, OS version 10 and app version 2.0 this gives
                // "NSandroid_X_AndroidOS:10_APPOS:2.0".
                String agent = "NSandroid_" + DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceName()
                        + "_AndroidOS:" + DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceOsVer()
                        + "_APPOS:" + DeviceInfoHelper.getInstance().sDeviceInfo.getVersionName();
                connection.setRequestProperty("User-Agent", agent);
                connection.setInstanceFollowRedirects(true);
                // Ten seconds each for connecting and for reading.
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                connection.connect();

            } catch (IOException e) {
                e.printStackTrace();
                NSLog.e("connect -----");
            }

            String responseResult = null;
            try {
                int responseCode = connection.getResponseCode();
                // Any status outside 200–299 returns null without reading the body.
                if (responseCode >= 200 && responseCode < 300) {
                    responseResult = dealResponseResult(connection.getInputStream());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                NSLog.e("dealResponseResult -----");
            }
            // Runs on every path that opened a connection, including the failures caught above.
            connection.disconnect();
            return responseResult;
        }
        return null;
    }


    //处理服务器的响应结果（将输入流转化成字符串）
    public static String dealResponseResult(InputStream inputStream) {
        // Reads until end of stream in 1024-byte chunks, and a read error returns null rather than
        // a partial body; the caller keeps ownership of the stream, which is not closed here.
        String resultData = null;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Decodes with the platform default charset, which is UTF-8 on Android.
        resultData = new String(byteArrayOutputStream.toByteArray());

        return resultData;
    }


    /**
     * 生成公共的请求参数
     *
     * @param params
     * @return
     */
    public static NSRequestParams makeCommonPrams(NSRequestParams params) {
        // A null params gives a fresh object, so callers must use the returned object.
        if (params == null) {
            params = new NSRequestParams();
        }

        // An os value the caller already set is kept, while imei and reqtime are always
        // overwritten.
        if (params.getValue("os") == null) {
            params.put("os", 1);
        }

        // The device ID is fetched only while the cached value is empty; after that, later
        // requests and makePostURL reuse it.
        if (TextUtils.isEmpty(NsApp.IMEIcode)) {
            NsApp.IMEIcode = new DeviceIdentityProvider().getDeviceID(NsApp.applicationContext);
        }

        params.put("imei", NsApp.IMEIcode);
        params.put("reqtime", Utils.getCurrentTime());

        if (!TextUtils.isEmpty(NsApp.verifyId)) {
            params.put("shuMeiDeviceId", NsApp.verifyId);
        }
        // ncode covers only the fields passed to getRelevantParams (token, imei, os, reqtime with
        // a token; imei, os, reqtime without one). Other params, including verifyId, are not part
        // of it.
        if (NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getToken())) {
            params.put("token", NsApp.mUserBase.getToken());
            String ncode = Utils.getAuthValue(params.getRelevantParams("token", "imei", "os", "reqtime"));
            params.put("ncode", ncode);
        } else {
            String ncode = Utils.getAuthValue(params.getRelevantParams("imei", "os", "reqtime"));
            params.put("ncode", ncode);
        }


        return params;
    }

    /**
     * 获取当前的网络类型
     *
     * @param context
     */
    public static NsApp.NetType getCurrentNetType(Context context) {

        // Stays NONET for any active type other than Wi-Fi or mobile, for a missing
        // ConnectivityManager or active network, and when any exception occurs.
        NsApp.NetType netType = NsApp.NetType.NONET;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NSLog.e("getCurrentNetType");
            if (cm != null) {
                NSLog.e("getCurrentNetType cm != null ");
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    NSLog.e("getCurrentNetType activeNetworkInfo != null type = " + activeNetworkInfo.getType());
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        netType = NsApp.NetType.WIFI;

                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        netType = NsApp.NetType.MOBILE;
                    }
                }

            }

        } catch (Exception e) {
            NSLog.e("getCurrentNetType = " + e.toString());
        }
        return netType;
    }

    /**
     * Unlike getCurrentNetType, this catches no exception and checks isAvailable rather than the
     * network type.
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * Builds the same common query by hand for POST URLs, after the URL's own query if it has one.
     */
    public static String makePostURL(String url) {

        // One timestamp feeds both the query and the signed string, so the two agree.
        String reqTime = Utils.getCurrentTime();

        StringBuffer buff = new StringBuffer(url);
        // Some callers put their own query in the URL (setRoomManager?token=...&dstuid=...); the
        // common fields then follow with '&', as a second '?' would fold them into the last value.
        buff.append(url.indexOf('?') < 0 ? "?" : "&");
        buff.append("os=1");
        buff.append("&imei=" + NsApp.IMEIcode);
        buff.append("&reqtime=" + reqTime);
        // The ncode input is token + imei + "1" + reqtime, where "1" is the os value written
        // above; token "t", imei "i" and reqtime "r" sign "ti1r". IMEIcode is used as it stands
        // and is not filled in here.
        if (NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getToken())) {
            buff.append("&token=" + NsApp.mUserBase.getToken());
            String ncode = Utils.getAuthValue(NsApp.mUserBase.getToken() + NsApp.IMEIcode + "1" + reqTime);
            buff.append("&ncode=" + ncode);
        } else {
            String ncode = Utils.getAuthValue(NsApp.IMEIcode + "1" + reqTime);
            buff.append("&ncode=" + ncode);
        }
        // Appended after ncode and not part of its input.
        if (!TextUtils.isEmpty(NsApp.verifyId)) {
            buff.append("&shuMeiDeviceId=" + NsApp.verifyId);
        }
        String urlStr = buff.toString();
        return urlStr;
    }
}
