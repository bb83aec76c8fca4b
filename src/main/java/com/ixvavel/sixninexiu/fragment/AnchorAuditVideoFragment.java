/*
 * Loads one user's videos page by page from a remote endpoint and shows them in a pull-to-refresh
 * list that can also load more. The root view is built once and kept across view recreation.
 * Pull-to-refresh, load-more and the first load after the activity is created all call
 * getAnchorVideoDatas. That method reads and advances the shared pageNum, which both picks the
 * page to request and decides whether a response replaces the list or is appended to it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.AnchorVideoAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorVideoDatas;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class AnchorAuditVideoFragment extends BaseFragment {
    public AnchorVideoAdapter videoAdapter;

    /**
     * Next page to request. 0 means the first page and makes a response replace the list. Example:
     * after a non-empty first page it becomes 1, and after page 1 comes back non-empty it becomes
     * 2.
     */
    public int pageNum = 0;
    public View rootView;
    public ListView listView;
    public View no_data;
    public TextView no_data_text;
    public View loading_layout;

    /**
     * The adapter is built around this same list object, so clearing it or adding to it and then
     * calling notifyDataSetChanged is enough to change what is shown.
     */
    public List videoLists = new ArrayList();
    public PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Set through setFragment. When it is empty, the request falls back to the logged-in user's
     * uid.
     */
    public String uid;

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_anchorvideo_audit_layout, null, false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detach the cached root view so it can be re-attached on the next onCreateView
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // The parent is null when the cached view is already detached, so the removal is skipped.
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once. Later calls return the same view, so the list, adapter and
        // pageNum survive while the view is destroyed and recreated.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        ptrClassicFrameLayout = view.findViewById(R.id.ptrpFrameLayout);
        listView = view.findViewById(R.id.listview);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        no_data = (LinearLayout) rootView.findViewById(R.id.no_data);
        no_data_text = (TextView) rootView.findViewById(R.id.no_data_text);
        loading_layout = rootView.findViewById(R.id.loading_layout);

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {

                // Load-more keeps pageNum as it is, so it asks for the page after the last one
                // that loaded non-empty.
                getAnchorVideoDatas(false);

            }
        });
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 0 makes the response take the first-page branch and replace the
                // list instead of being appended.
                pageNum = 0;
                getAnchorVideoDatas(false);

            }
        });
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passing true also resets pageNum inside the request and shows the full loading layout
        // instead of the refresh header.
        pageNum = 0;
        getAnchorVideoDatas(true);
    }

    /**
     * Builds and sends the request for page pageNum. The response handler then updates the list,
     * pageNum, the empty view and the refresh and load-more indicators. When isFristLoad is true,
     * it starts again from page 0.
     */
    public void getAnchorVideoDatas(final boolean isFristLoad) {
        if (isFristLoad)
            pageNum = 0;
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // Without an explicit uid, fall back to the logged-in user
        if (TextUtils.isEmpty(uid) && NsApp.mUserBase != null) {
            params.put("uid", NsApp.mUserBase.getUid());
        } else {

            params.put("uid", uid);
        }
        params.put("page", pageNum);
        // The page is captured when the request is sent. If pageNum has changed by the time the
        // reply arrives, for example a refresh reset it from 3 to 0, the reply for page 3 is
        // dropped.
        final int requestPage = pageNum;
        params.put("type", 1);
        params.put("sortType", 1);
        client.get("http://api.liveapp.example/dynamic/video/getVideos", params,
                new BaseJsonHttpResponseHandler<AnchorVideoDatas>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (isFristLoad)
                            loading_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content, AnchorVideoDatas respInfo) {
                        // A response for a page other than the one now expected is outdated
                        if (requestPage != pageNum)
                            return;
                        // Both indicators are ended whatever started the request, because the
                        // handler does not know whether it was a refresh or a load-more.
                        if (ptrClassicFrameLayout != null) {
                            ptrClassicFrameLayout.refreshComplete();
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                        loading_layout.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                        // When pageNum is still 0, the response is a first page.
                        if (pageNum == 0) {
                            if (respInfo != null && respInfo.getData() != null
                                    && respInfo.getData().getVideo() != null
                                    && respInfo.getData().getVideo().size() > 0
                                    && getActivity() != null) {
                                // The next load-more then requests page 1.
                                pageNum = 1;
                                videoLists.clear();
                                videoLists.addAll(respInfo.getData().getVideo());
                                // A new adapter is created for each non-empty first page and
                                // replaces the one in the list.
                                videoAdapter = new AnchorVideoAdapter(
                                        getActivity(), videoLists, 0);
                                listView.setAdapter(videoAdapter);
                            } else {
                                // On an empty first page or a missing body, the list is emptied
                                // and pageNum stays 0. A later load-more therefore asks for page 0
                                // again and goes back through this branch.
                                videoLists.clear();
                                if (videoAdapter != null)
                                    videoAdapter.notifyDataSetChanged();
                                no_data.setVisibility(View.VISIBLE);
                                no_data_text.setText("暂无数据");
                            }
                        } else {
                            // Later pages are appended only when they hold at least one video.
                            if (respInfo != null && respInfo.getData() != null
                                    && respInfo.getData().getVideo() != null
                                    && respInfo.getData().getVideo().size() != 0) {
                                if (respInfo != null
                                        && respInfo.getData() != null) {

                                    if (respInfo.getData() != null
                                            && respInfo.getData().getVideo() != null
                                            && respInfo.getData().getVideo().size() != 0) {
                                        pageNum++;
                                        // Items are added only when an adapter exists. pageNum
                                        // still advances without one.
                                        if (videoAdapter != null) {
                                            videoLists.addAll(respInfo.getData().getVideo());
                                            videoAdapter.notifyDataSetChanged();
                                        }

                                    }
                                }
                            } else {

                                // An empty later page leaves pageNum unchanged, so the next
                                // load-more asks for the same page again.
                                MyToast.MakeToast(getActivity(), "没有更多数据啦！");

                            }
                        }

                    }

                    // No page check is done here, and pageNum is not changed, so a retry requests
                    // the same page.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error, String content, AnchorVideoDatas respInfo) {
                        if (ptrClassicFrameLayout != null) {
                            ptrClassicFrameLayout.refreshComplete();
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                        loading_layout.setVisibility(View.GONE);
                        Utils.MakeToast("网络连接超时，请重试");

                    }

                    // Malformed JSON is caught and yields null. onSuccess treats a null result the
                    // same as an empty one.
                    @Override
                    public AnchorVideoDatas parseResponse(String rawData, boolean isFromCache) {
                        Gson gson = new GsonBuilder()
                                .create();
                        AnchorVideoDatas res = null;
                        try {
                            res = gson.fromJson(rawData, AnchorVideoDatas.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            return null;
                        }
                        return res;
                    }
                });
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {

    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    public String getFragmentTag() {
        return "审核完成";
    }

    @Override
    public boolean registerReceiver() {
        // Returns false. The onReceive and setBroadcastFilter hooks above do nothing.
        return false;
    }

    /**
     * Must be called before onActivityCreated for the first load to use this uid. Later calls take
     * effect on the next refresh or load-more.
     */
    public void setFragment(String uid) {
        this.uid = uid;

    }
}
