/*
 * Shows one channel's list of anchors in a pull-to-refresh ListView, paging through a JSON
 * endpoint. onCreateView reads the channel code from the fragment arguments, inflates the layout
 * once and requests page 0. The load-more listener requests the current pageNum, and the refresh
 * handler first resets pageNum to 0 and bumps requestGeneration. Every request goes through
 * initTypePageData, whose handler parses the body with Gson, replaces anchorList on page 0 or
 * appends to it on later pages, and advances pageNum. anchorList is the list passed to
 * TypePageAdapter, and each append is followed by notifyDataSetChanged.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.ixvavel.sixninexiu.adapter.TypePageAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TypePageFragment extends BasePagerFragment {

    public static final String TAG = "TypePageFragment";
    /**
     * * 默认的核心线程数
     */
    public static final int DEFAULT_COREPOOLSIZE = 2;
    /**
     * * 默认的最大的线程数
     */
    public static final int DEFAULT_MAXIMUM_POOLSIZE = 20;
    /**
     * * 默认的存活时间
     */
    public static final long DEFAULT_KEEP_ALIVE_TIME = 30L;

    /**
     * Inflated only once; later onCreateView calls return this same view, which is why
     * onDestroyView detaches it from its old parent.
     */
    public View rootView;
    public String channelType;
    public NSAsyncHttpClient asyncHttpClient;
    public List<AnchorInfo> anchorList = new ArrayList<AnchorInfo>();

    /**
     * Next page to request: stays 0 until page 0 succeeds, becomes 1 then, and rises by one per
     * appended page. It is unchanged on failure or an empty page, so the next load-more asks for
     * the same page again.
     */
    public int pageNum = 0;
    public PtrClassicFrameLayout ptrClassicFrameLayout;
    public ListView listView;
    public View loadingView;
    public TypePageAdapter typePageAdapter;
    /**
     * Incremented on every pull-to-refresh; a load-more response whose captured value no longer
     * matches is dropped, so a page requested before a refresh is not appended to the refreshed
     * list.
     */
    private int requestGeneration = 0;


    private void initTypePageData(final boolean pullToRefresh,final String tagType, final int pageCount) {
        NSLog.i("initTypePageData", "pageCount：："+pageCount+"：：tagType"+tagType);
        // Captured before the request so the response can tell whether a refresh happened while it
        // was in flight.
        final int generation = requestGeneration;
        asyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("tag", tagType);
        params.put("page", pageCount);

        asyncHttpClient.get("http://api.live.example/channel/main/channelTag", params, new BaseJsonHttpResponseHandler<SingleTypeResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading view appears only for a non-refresh request of page 0, which is the
                // initial load; refreshes and load-more requests hide it.
                if(pullToRefresh){
                    loadingView.setVisibility(View.GONE);
                }else{
                    if(pageCount == 0)
                        loadingView.setVisibility(View.VISIBLE);
                    else
                        loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, SingleTypeResultInfo errorResponse) {
                e.printStackTrace();
                // Both the refresh and the load-more states are ended on failure too, so the
                // layout does not stay in its busy state.
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }

                if(!pullToRefresh)
                    loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawData, final SingleTypeResultInfo response) {
                loadingView.setVisibility(View.GONE);
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }

                // A null response, which is what parseResponse returns for malformed JSON, fails
                // this check and reaches the else branch, where no toast is shown.
                if (response != null && response.getCode() == 200) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        // The first page replaces the list, later pages are appended
                        if(pageCount == 0){
                            // Page 0 always replaces the list, whatever the generation. For
                            // example, after a refresh, page 0 arrives, pageNum becomes 1, and the
                            // next load-more requests page 1.
                            pageNum = 1;
                            anchorList.clear();
                            anchorList.addAll(response.getData());
                            // A new adapter is built for every page-0 result; getParentFragment()
                            // must be non-null, so this fragment has to be hosted inside a parent
                            // fragment.
                            typePageAdapter = new TypePageAdapter(getParentFragment().getActivity(), anchorList,false);
                            listView.setAdapter(typePageAdapter);
                        }else if(generation == requestGeneration){
                            NSLog.i("initTypePageData", "数量"+response.getData().size());
                            if(typePageAdapter != null && getActivity() != null){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        anchorList.addAll(response.getData());
                                        typePageAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            // Advances once the generation check passes, even when the append was
                            // not posted because the adapter or activity was null.
                            pageNum++;
                        }
                    } else {
                        // An empty page leaves pageNum and the list unchanged and only shows a
                        // toast.
                        MyToast.MakeToast(getActivity(), "暂无更多数据");
                    }
                } else {
                    if (response != null)
                        MyToast.MakeToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                }
            }

            @Override
            public SingleTypeResultInfo parseResponse(String rawData, boolean progress) {

                // Returns null and shows a toast when the body is not valid JSON for
                // SingleTypeResultInfo, and onSuccess treats that null as a silent non-200 result.
                Gson gson = new GsonBuilder().create();
                SingleTypeResultInfo entity = null;
                try {
                    entity = gson.fromJson(rawData, SingleTypeResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                }
                return entity;
            }
        });
    }

    @Override
    public String getFragmentTag() {
        // Maps a fixed set of channel codes to their labels; an empty, null or unlisted code gets
        // the default label.
        if(!TextUtils.isEmpty(channelType)){
            if("0".equals(channelType))
                return "广场";
            else if("1".equals(channelType))
                return "萌妹子";
            else if("2".equals(channelType))
                return "劲爆";
            else if("3".equals(channelType))
                return "好声音";
            else if("4".equals(channelType))
                return "女神";
            else if("15".equals(channelType))
                return "搞笑";
        }
        return "首页更多";
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        asyncHttpClient = new NSAsyncHttpClient();
        // Only 2 core threads run until the 50-slot queue is full; only then are extra threads
        // created, up to 20, and a task arriving with 20 threads busy and the queue full is
        // rejected.
        ArrayBlockingQueue<Runnable> workQueue= new ArrayBlockingQueue<Runnable>(50);
        ThreadPoolExecutor executor= new ThreadPoolExecutor(DEFAULT_COREPOOLSIZE, DEFAULT_MAXIMUM_POOLSIZE,
                DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);
        // Lets even the core threads end after 30 idle seconds, so an idle pool drops to zero
        // threads.
        executor.allowCoreThreadTimeOut(true);
        asyncHttpClient.setThreadPool(executor);
        asyncHttpClient.setTimeout(8000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments holding "channelType"; the lookup and the log call run only when the
        // view is first built.
        if (rootView == null) {
            Bundle types = getArguments();
            channelType = types.getString("channelType");
            Log.e("dsvvdsvdsv",channelType);
            rootView = inflater.inflate(R.layout.ns_livehall_typepage_list, container, false);
            ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            listView = (ListView) rootView.findViewById(R.id.listview);
            loadingView = rootView.findViewById(R.id.loading_layout);
            initTypePageData(false, channelType, pageNum);

            ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    initTypePageData(false, channelType, pageNum);
                }
            });

            ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // pageNum is reset before the request is made, so the refresh asks for page 0
                    // and its success branch replaces the list.
                    pageNum = 0;
                    requestGeneration++;
                    initTypePageData(true,channelType, pageNum);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View may have only one parent, so the cached rootView is detached here so that the
        // next onCreateView can return it to a new container.
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
