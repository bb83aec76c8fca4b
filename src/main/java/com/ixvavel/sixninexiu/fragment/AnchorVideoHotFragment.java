/*
 * Loads the hot ranking list for one video and shows it in a pull-to-refresh list. setVideoInfo
 * must supply the video first; without it every load returns before any request is made. View
 * creation, pull-to-refresh and refershData all run the same getHotData request. Its callbacks end
 * the refresh indicator and, on a non-empty result, replace the list contents and bind a new
 * adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.VideoHotAdapter;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.bean.AnchorVideoHot;
import com.ixvavel.sixninexiu.bean.AnchorVideoHotDatas;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AnchorVideoHotFragment extends BaseFragment {

    public PtrClassicFrameLayout ptrClassicFrameLayout;

    public ListView listView;

    public View loadingView;

    public VideoHotAdapter videoHotAdapter;

    /**
     * Owned by this fragment and handed to each new VideoHotAdapter; it is cleared and refilled in
     * place rather than replaced.
     */
    public List<AnchorVideoHot> videoHotList = new ArrayList<>();

    public AnchorVideo videoInfo;

    public void setVideoInfo(AnchorVideo videoInfo) {
        this.videoInfo = videoInfo;
    }

    private void initView(View rootView) {

        ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) rootView.findViewById(R.id.listview);
        loadingView = rootView.findViewById(R.id.loading_layout);

        // A pull only reloads; there is no paging, so every request asks for the full ranking of
        // the same video id.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHotData();
            }
        });
        // Initial load as soon as the views are found; it runs again each time the view is
        // re-created, since the root view is not cached.
        getHotData();
    }

    /**
     * Lets an outside caller reload the ranking without a pull gesture; it does nothing while
     * videoInfo is null.
     */
    public void refershData(){
        getHotData();
    }

    private void getHotData(){
        if(videoInfo == null){
            return;
        }
        // A fresh client per request, with URL encoding turned off so parameter values go into the
        // query as given.
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("videoid",videoInfo.getId());
        client.get("http://api.liveshow.example/dynamic/video/getHotRank", params, new BaseJsonHttpResponseHandler<AnchorVideoHotDatas>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, AnchorVideoHotDatas anchorAuditVideoRespone) {
                // Ends the refresh animation on failure as well, so the pull header does not stay
                // open.
                ptrClassicFrameLayout.refreshComplete();
                throwable.printStackTrace();
                Utils.MakeToast("网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorVideoHotDatas anchorVideoHotDatas) {
                ptrClassicFrameLayout.refreshComplete();
                // An empty or missing rank list leaves the previous rows on screen; only a list
                // with at least one entry replaces them.
                if(anchorVideoHotDatas != null && anchorVideoHotDatas.getData() != null && anchorVideoHotDatas.getData().getRanklist() != null && anchorVideoHotDatas.getData().getRanklist().size() > 0){
                    videoHotList.clear();
                    videoHotList.addAll(anchorVideoHotDatas.getData().getRanklist());
                    // A new adapter is built on each successful load and set on the list, wrapping
                    // the same videoHotList.
                    videoHotAdapter = new VideoHotAdapter(getContext(),videoHotList);
                    listView.setAdapter(videoHotAdapter);
                }
            }

            @Override
            public AnchorVideoHotDatas parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AnchorVideoHotDatas hotDatas = null;
                try {
                    hotDatas = gson.fromJson(rawJsonData, AnchorVideoHotDatas.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Rethrown after logging, so a malformed body is not handed on as a null
                    // result.
                    throw e;
                }
                return hotDatas;
            }
        });
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_anchorvideo_commentorhot_fragment_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built fresh on every call, so initView and its first request run each time.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
