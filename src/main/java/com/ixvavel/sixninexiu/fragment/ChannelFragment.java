/*
 * Shows a header of six category buttons above an expandable list of live channels, filled from
 * one HTTP request. onCreate builds the HTTP client on a thread pool owned by this fragment.
 * onCreateView inflates the layout once, wires the header buttons and pull-to-refresh, and starts
 * the first load. getChannelData then parses the JSON reply with Gson, builds a MoreTypeAdapter,
 * expands every group and sets a group click listener. Header and group clicks both open
 * SubPageActivity hosting ChannelLoadMoreFragment with an integer channelType. onDestroy shuts
 * down the pool.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.MoreTypeAdapter;
import com.ixvavel.sixninexiu.bean.MoreTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChannelFragment extends BasePagerFragment implements View.OnClickListener {
    /**
     * Kept across view recreation: onCreateView builds the layout only while this is null, so
     * listeners and the first load are set up once per fragment instance.
     */
    public View rootView;
    public View loadingView;
    public PtrClassicFrameLayout ptrClassicFrameLayout; // 下拉刷新view
    public NSAsyncHttpClient asyncHttpClient;
    public ExpandableListView expandableListView;
    public View headView;
    public LinearLayout ll_nvshen; // 女神
    public LinearLayout ll_jingbao; // 竞爆
    public LinearLayout ll_haoshengyin; // 好声音
    public LinearLayout ll_mengmeizi; // 萌妹子
    public LinearLayout ll_gaoxiao; // 搞笑
    public LinearLayout ll_guangchang; // 广场

    public MoreTypeAdapter mainPageAdapter;

    /**
     * Created in onCreate, handed to the HTTP client, and shut down in onDestroy.
     */
    private ThreadPoolExecutor threadPool;


    // [start] ThreadPool 配置参数
    public static final int DEFAULT_COREPOOLSIZE = 2;
    /**
     * Threads above the core 2 are only started once the 50-slot queue is full. With 2 busy
     * threads, the next 50 tasks wait in the queue, and any further tasks start new threads until
     * 20 are running.
     */
    public static final int DEFAULT_MAXIMUM_POOLSIZE = 20;
    /**
     * Seconds an idle thread above the core count waits before it ends.
     */
    public static final long DEFAULT_KEEP_ALIVE_TIME = 30;

    //[end] ThreadPool 配置参数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here, before onCreateView, because getChannelData needs the client ready when it
        // is first called.
        asyncHttpClient = new NSAsyncHttpClient();
        ArrayBlockingQueue< Runnable > queue = new ArrayBlockingQueue< Runnable >(50);
        ThreadPoolExecutor myPoo = new ThreadPoolExecutor(DEFAULT_COREPOOLSIZE, DEFAULT_MAXIMUM_POOLSIZE, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS, queue);
        threadPool = myPoo;
        asyncHttpClient.setThreadPool(myPoo);
        asyncHttpClient.setTimeout(8000);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The null check makes a later onCreateView return the cached view without inflating it
        // again or reloading data.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.ns_livehall_mainpage_list, container, false);

            ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            expandableListView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
            loadingView = rootView.findViewById(R.id.loading_layout);
            // Inflated with no parent, because addHeaderView attaches it to the list.
            headView = inflater.inflate(R.layout.ns_livehall_channel_list_head, null);
            ll_nvshen = (LinearLayout) headView.findViewById(R.id.ll_nvshen);
            ll_jingbao = (LinearLayout) headView.findViewById(R.id.ll_jingbao);
            ll_haoshengyin = (LinearLayout) headView.findViewById(R.id.ll_haoshengyin);
            ll_mengmeizi = (LinearLayout) headView.findViewById(R.id.ll_mengmeizi);
            ll_gaoxiao = (LinearLayout) headView.findViewById(R.id.ll_gaoxiao);
            ll_guangchang = (LinearLayout) headView.findViewById(R.id.ll_guangchang);
            ll_nvshen.setOnClickListener(this);
            ll_jingbao.setOnClickListener(this);
            ll_haoshengyin.setOnClickListener(this);
            ll_mengmeizi.setOnClickListener(this);
            ll_gaoxiao.setOnClickListener(this);
            ll_guangchang.setOnClickListener(this);

            // The header goes in before the response handler calls setAdapter.
            expandableListView.addHeaderView(headView);
            // The first load passes false, so the full-screen loading view shows instead of the
            // pull-down header.
            getChannelData(false);

            // 下拉刷新
            ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    // A refresh passes true, so the loading view stays hidden and onSuccess or
                    // onFailure calls refreshComplete to close the pull-down header.
                    getChannelData(true);
                }
            });


        }
        return rootView;
    }

    /**
     * pullToRefresh chooses which progress indicator the handler shows and later hides. Each
     * successful response builds a new adapter that replaces the list's previous one.
     */
    private void getChannelData(final boolean pullToRefresh) {
        // URL encoding is turned off on the shared client before every request, and this request
        // sends no parameters.
        asyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        String url = "http://api.liveshow.example/channel/main/channel";

        asyncHttpClient.get(url, params, new BaseJsonHttpResponseHandler<MoreTypeResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart shows the loading view only for the first load.
                if (pullToRefresh) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MoreTypeResultInfo response) {
                // Failure closes both indicators whatever the mode, and the user sees no message.
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, final MoreTypeResultInfo moreTypeResultInfo) {
                // Success closes only the indicator that matches the mode.
                if (pullToRefresh) {
                    if (ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                    }
                } else {
                    loadingView.setVisibility(View.GONE);
                }
                // The list is built only when the code is 200 and data is present. Any other code
                // shows a toast with the code and message. A null response, which parseResponse
                // returns after a parse error, adds no second toast.
                if (moreTypeResultInfo != null && moreTypeResultInfo.getCode() == 200) {

                    if (moreTypeResultInfo.getData() != null) {
                        // Requires a parent fragment; without one the response is ignored.
                        // The six lists are passed in this fixed order.
                        if (getParentFragment() == null) {
                            return;
                        }
                        // The adapter's Context comes from the parent fragment's activity.
                        mainPageAdapter = new MoreTypeAdapter(getParentFragment().getActivity(), moreTypeResultInfo.getData().getGoddess(), moreTypeResultInfo.getData().getMadden(), moreTypeResultInfo.getData().getVoice(), moreTypeResultInfo.getData().getMeng(), moreTypeResultInfo.getData().getNewrec(), moreTypeResultInfo.getData().getPk());
                        expandableListView.setAdapter(mainPageAdapter);
                        expandableListView.setGroupIndicator(null);//去掉指示的箭头图标

                        // Every group is expanded so that each group's children show without a
                        // tap.
                        for (int i = 0; i < mainPageAdapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);//打开展开一个组
                        }
                        // 点击事件
                        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                                // The adapter turns the group position into the channelType sent
                                // on. Returning true consumes the click, so the group does not
                                // collapse.
                                int jumpToPageNum = mainPageAdapter.getJumpToPageNum(groupPosition);

                                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                                // SubPageActivity reads the fragment class under "CLASSFRAMENT"
                                // and its arguments under "bundle". onClick uses the same keys.
                                intent.putExtra("CLASSFRAMENT", ChannelLoadMoreFragment.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("channelType", jumpToPageNum);
                                intent.putExtra("bundle", bundle);
                                startActivity(intent);
                                return true;
                            }
                        });
                    } else {
                        MyToast.MakeToast(getActivity(), "暂无频道直播数据");
                    }
                } else {
                    if (moreTypeResultInfo != null)
                        MyToast.MakeToast(getActivity(), "服务器异常   code = " + moreTypeResultInfo.getCode() + "  " + moreTypeResultInfo.getMessage());
                }
            }

            // Gson turns the raw text into MoreTypeResultInfo. On a JsonSyntaxException this shows
            // a toast and returns null, which the callbacks receive as the response.
            @Override
            public MoreTypeResultInfo parseResponse(String rawJsonData, boolean isCache) {
                MoreTypeResultInfo response = null;
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                try {
                    response = gson.fromJson(rawJsonData, MoreTypeResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");

                }
                return response;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each header button logs its own event and opens ChannelLoadMoreFragment. The first five
        // buttons send channelType 0 to 4, and the last sends 7. That fragment maps 7 to page 0
        // and any other n to page n+1, so ll_jingbao's 1 opens page 2.
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.ll_nvshen) {
            StatisticsUtil.onEvent("91110");// 首页女神分类点击
            intent.putExtra("CLASSFRAMENT", ChannelLoadMoreFragment.class);
            bundle.putInt("channelType", 0);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_jingbao) {
            StatisticsUtil.onEvent("91111");// 首页竞爆分类点击
            intent.putExtra("CLASSFRAMENT", ChannelLoadMoreFragment.class);
            bundle.putInt("channelType", 1);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_haoshengyin) {
            StatisticsUtil.onEvent("91112");// 首页好声音分类点击
            intent.putExtra("CLASSFRAMENT", ChannelLoadMoreFragment.class);
            bundle.putInt("channelType", 2);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_mengmeizi) {
            StatisticsUtil.onEvent("91113");// 首页萌妹子分类点击
            intent.putExtra("CLASSFRAMENT", ChannelLoadMoreFragment.class);
            bundle.putInt("channelType", 3);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_gaoxiao) {
            StatisticsUtil.onEvent("91114");// 首页搞笑分类点击
            intent.putExtra("CLASSFRAMENT", ChannelLoadMoreFragment.class);
            bundle.putInt("channelType", 4);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_guangchang) {
            StatisticsUtil.onEvent("91115");// 首页广场分类点击
            intent.putExtra("CLASSFRAMENT", ChannelLoadMoreFragment.class);
            bundle.putInt("channelType", 7);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView is detached from its old parent so that onCreateView can return it
        // and it can be added to a new container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops the pool from taking new tasks, but tasks already queued still run.
        if (threadPool != null) {
            threadPool.shutdown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Only passes the hint to the base class.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public String getFragmentTag() {
        // Returns a fixed label for this fragment.
        return "首页频道";
    }
}
