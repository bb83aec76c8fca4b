/*
 * Process-wide singleton that fetches one page of channel-tag data and maps tag codes to display
 * titles. getPageData sends a GET with tag and page parameters through NSAsyncHttpClient. It turns
 * each outcome into one SingleTypeCallBack.getData call. setTag is a separate lookup that needs no
 * request.
 */
package com.ixvavel.sixninexiu.common.util.manager;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NetworkUtil;

/**
 * @类 介 绍 频道标签
 */

public class HomePageTypeManager {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile HomePageTypeManager mHomePageTypeManager;

    /**
     * The unsynchronized read skips locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static HomePageTypeManager getInstance() {
        if (mHomePageTypeManager == null) {
            synchronized (HomePageTypeManager.class){
                if (mHomePageTypeManager == null) {
                    mHomePageTypeManager = new HomePageTypeManager();
                }
            }
        }
        return mHomePageTypeManager;
    }

    public void getPageData(String tag, int returnPage, final SingleTypeCallBack callBack) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        // The timeout is 10 * 1000 = 10000 and is set, together with disabled URL encoding, before
        // every request.
        client.setTimeout(10 * 1000);
        client.setURLEncodingEnabled(false);
        final NSRequestParams params = new NSRequestParams();
        params.put("tag", tag);
        params.put("page", returnPage);
        client.get("http://api.example/channel/main/channelTag", params, new NSJsonResponseHandler<SingleTypeResultInfo>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // isSuccess is false only when NetworkUtil reports no network, which also shows a
                // toast. Any other request failure still passes true with null info, so callers
                // must check info for null.
                if (NetworkUtil.isNetworkState()) {
                    callBack.getData(null, true);
                } else {
                    MyToast.MakeToast(NsApp.applicationContext.getResources().getString(R.string.request_no_network));
                    callBack.getData(null, false);
                }
            }

            @Override
            public void onSuccess(int statusCode, String operationString, SingleTypeResultInfo info) {
                // Data is delivered only when the body parsed, has non-null data and carries its
                // own code 200; otherwise the callback gets null with isSuccess true.
                if (info != null && info.getData() != null && info.getCode() == 200){
                    callBack.getData(info, true);
                } else {
                    callBack.getData(null, true);
                }
            }

        });
    }

    /**
     * Returns the title for a channel tag code, and codes without a case, such as "6", keep the
     * default "首页更多". A null tag throws NullPointerException, because a switch on a String calls
     * hashCode.
     */
    public String setTag(String tag){
        String title = "首页更多";
        switch (tag) {
            case "1":
                title = "畅聊";
                break;
            case "2":
                title = "舞蹈";
                break;
            case "3":
                title = "歌唱";
                break;
            case "4":
                title = "游戏";
                break;
            case "5":
                title = "天籁";
                break;
            case "15":
                title = "乐器";
                break;
            case "16":
                title = "pk";
                break;
            case "17":
                title = "新人";
                break;
            case "18":
                title = "电台";
                break;
            case "19":
                title = "手机直播";
                break;
        }
        return title;
    }

    public int mCurrentItem;

    public interface SingleTypeCallBack {
        /**
         * info is null whenever nothing usable was received; isSuccess separates only the
         * no-network case.
         */
        void getData(SingleTypeResultInfo info, boolean isSuccess);
    }

}
