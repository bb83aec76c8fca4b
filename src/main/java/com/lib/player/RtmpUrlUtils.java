/*
 * Rewrites live-stream URLs to point at edge node addresses fetched over HTTP, and finds the
 * device's own IPv4 address to send along with one request. The two init methods fill the shared
 * static lists qiniuNodeIp and wangsuNodeIp from asynchronous responses, and changVideoLine and
 * getSpeedPath read them later. Until a response arrives, changVideoLine returns an empty string
 * for any line and getSpeedPath returns its input unchanged.
 */
package com.lib.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RtmpUrlUtils {

    public static String QNIU_PATH_HOST = "live-rtmp.qn.streams.example";
    public final static String GET_QINIU_SPEED_IP = "https://pili-ipswitch.qiniuapi.com/v1/query/play?stream=rtmp://video-rtmp.qn.streams.example/live/";
    public static List<String> qiniuNodeIp = new ArrayList<String>();

    public static String WANGSU_PATH_HOST = "videodownrtmpws.streams.example/live";
    public final static String GET_WANGSU_SPEED_IP = "https://sdkoptedge.chinanetcenter.com";
    public static String[] wangsuNodeIp;




    /**
     * qiniu流的线路选择
     *
     * @param lineNum 线路编号,从1开始
     * @param streamPath 流的路径
     */
   public static String changVideoLine(int roomKey, int lineNum, String streamPath, String controlServer) {
                // roomKey 1 joins the extra query with "&", which suits a streamPath that already
                // holds a query; any other key starts the query with "?".
                String urlPart = roomKey == 1 ? "&" : "?";
                int index = lineNum - 1;
                if (index < qiniuNodeIp.size()) {
                    streamPath = "rtmp://" + qiniuNodeIp.get(index)
                            + "/live/" + streamPath + urlPart + "domain=video-rtmp.qn.streams.example";
                } else {
                    streamPath = "";
                }
        return streamPath;
    }

    /**
     * 更换线路
     */
    public static String changeVideoLine(String url, String ipAddress) {
        // URLs without "com:" are returned as they are, as are null and empty ones.
        if(TextUtils.isEmpty(url) || url.indexOf("com:") < 0)return url;
        String target = url.substring(url.indexOf("//") + 2, url.indexOf("com:") + 3);
        // replaceFirst reads target as a regular expression, so its dots match any character; the
        // first match is still the host itself.
        return url.replaceFirst(target, ipAddress);
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    public static String intIP2StringIP(int ip) {
        // Reads the lowest byte as the first octet; for example 0x0100A8C0 gives 192.168.0.1. The
        // mask keeps each octet in 0..255 even though >> copies the sign bit.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
    /*
   * 获取系统IP
   */
    public static String getIPAddress(Context mContext) {
        NetworkInfo info = ((ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // On mobile data the first non-loopback IPv4 address across all interfaces is
            // returned, which may belong to any interface.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G/4G网络
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                            .hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // On Wi-Fi the address comes from WifiInfo as an int and is converted with
                // intIP2StringIP.
                String ipAddress = intIP2StringIP(wifiInfo.getIpAddress());// 得到IPV4地址
                return ipAddress;
            }
        }
        // Returned when there is no connected network, for other network types, when no IPv4
        // address is found, or after a SocketException.
        return "";
    }

    public static void initSpeedQiniuIp(){

        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams p = new NSRequestParams();
        p.put("video_flow", 666);
        p.put("clientIP", getIPAddress(NsApp.applicationContext));
        p.put("v", System.currentTimeMillis());
        // The request runs asynchronously, so this method returns before qiniuNodeIp is updated.
        client.get(GET_QINIU_SPEED_IP, p, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Log.e("LiveRtmp","initSpeedQiniuIp onSuccess " + result);
                try {
                    JSONObject root = new JSONObject(result);
                    JSONArray items = root.optJSONArray("items");
                    // An empty or missing "items" array keeps the previous node list rather than
                    // clearing it.
                    if (items == null || items.length() <= 0) {
                        return;
                    }
                    qiniuNodeIp.clear();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject object = (JSONObject) items.get(i);
                        // An item without "ip" adds an empty string, which changVideoLine would
                        // then place in the URL as the host.
                        String ip = object.optString("ip");
                        qiniuNodeIp.add(ip);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
                Log.e("LiveRtmp","initSpeedQiniuIp onFailure  result " + result);
            }
        });
    }

    /**
     * Uses its own client; the fetch parameters are sent as request headers rather than query
     * parameters.
     */
    public static void initSpeedWangSuIp(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("WS_URL", WANGSU_PATH_HOST);
        client.addHeader("WS_RETIP_NUM", "2");
        client.addHeader("WS_URL_TYPE", "1");

        client.get(GET_WANGSU_SPEED_IP, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Log.e("LiveRtmp","initSpeedWangSuIp onSuccess " + result);
                // The response body is split into one entry per line, replacing the whole array at
                // once.
                wangsuNodeIp = result.split("\n");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {

                Log.e("LiveRtmp","initSpeedWangSuIp onFailure  result " + result);

            }
        });
    }


    /**
     * 判断是不是wangsu的流
     */
    public static boolean isWangSuPath(String path){
        // Matches anywhere in the path by substring, and a null path throws NullPointerException.
        if (path.contains(WANGSU_PATH_HOST)){
            return true;
        }else {
            return  false;
        }
    }

    public static String getSpeedPath(String originPath) {
        if (isWangSuPath(originPath)){
            if (wangsuNodeIp != null && wangsuNodeIp.length > 0){
                int index = 0;
                // Only the first fetched node is used.
                String ip = wangsuNodeIp[index];
                StringBuffer buffer = new StringBuffer();
                buffer.append(originPath.replaceFirst("^rtmp://[^/]+", "https://" + ip));
                buffer.append(".flv").append("?wsHost="+WANGSU_PATH_HOST);
                originPath = buffer.toString();
            }
        }
        return originPath;
    }

}
