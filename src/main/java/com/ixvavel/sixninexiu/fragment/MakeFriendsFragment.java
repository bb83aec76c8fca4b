/*
 * Shows a paged list of anchor entries fetched over HTTP, where the first load and pull-to-refresh
 * request page 1 and load-more requests the next page. Both request paths parse the JSON body with
 * Gson and pack the success flag, the refresh flag and the parsed result into a Message for the
 * shared handler. A message with what 1 goes to handleInitdataResponse and what 2 to
 * handleGetdataResponse. anchorList and pageNum are the shared state: the adapter reads the list
 * in place, and pageNum holds the next page for load-more.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixvavel.sixninexiu.bean.AnchorPositionInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页同城
 */
public class MakeFriendsFragment extends BasePagerFragment
{
    /**
     * Created lazily by the first successful first-page response and null until then, so a
     * next-page result that arrives earlier is not added to anchorList.
     */
    public TypePageAdapter typePageAdapter;
    public PtrClassicFrameLayout ptrClassicFrameLayout;
    public View loadingView;
    public ListView listView;
    /**
     * Starts at 2 because the first load always asks for page 1 through initTypePageData.
     */
    public int pageNum = 2;
    /**
     * The same instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced; a new list would leave the adapter showing stale data.
     */
    public List<AnchorInfo> anchorList = new ArrayList<AnchorInfo>();
    public NSAsyncHttpClient asyncHttpClient;
    /**
     * Never sent to the server; it only serves as the full-page test: a page of 20 entries sets
     * hasMore true, while a page of 13 means no more data.
     */
    public int numPerPage = 20;
    /**
     * Cached so the list, its listeners and the first request are set up only once per fragment
     * instance, even when the view is recreated.
     */
    public View rootView;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage and the response handlers run there.
     */
    public Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Message codes come from handleMsg: 1 from initTypePageData and 2 from
            // getTypePageData; any other value is ignored.
            switch(msg.what)
            {
                case 1:
                {// 请求数据
                    Bundle data = msg.getData();
                    boolean isSuccess = data.getBoolean("isSuccess");
                    boolean pullToRefresh = data.getBoolean("pullToRefresh");
                    // May be null after a failure or a JSON parse error, and that null is passed
                    // on to the response handlers unchanged.
                    AnchorPositionInfo response = (AnchorPositionInfo) data.getSerializable("response");
                    handleInitdataResponse(isSuccess, pullToRefresh, response);

                }
                    break;
                case 2:
                {
                    // 加载更多
                    Bundle data = msg.getData();
                    boolean isSuccess = data.getBoolean("isSuccess");
                    AnchorPositionInfo response = (AnchorPositionInfo) data.getSerializable("response");
                    handleGetdataResponse(isSuccess, response);
                }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        asyncHttpClient = NSAsyncHttpClient.getInstance();
        // Request timeout in milliseconds, set each time the fragment is created.
        asyncHttpClient.setTimeout(8000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the first call inflates the layout and starts loading; later calls return the
        // cached view, which onDestroyView has detached from its old parent.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.ns_livehall_typepage_list, container, false);
            ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            loadingView = (View) rootView.findViewById(R.id.loading_layout);
            listView = (ListView) rootView.findViewById(R.id.listview);
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            // pullToRefresh false makes onStart show the full-screen loading view for this first
            // load.
            initTypePageData(false, 1);
            ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener()
            {

                @Override
                public void loadMore()
                {
                    // Reads the field at call time, so each load-more asks for whatever page the
                    // last successful append left there.
                    getTypePageData(pageNum);
                }
            });
            ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler()
            {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame)
                {
                    // Asks for page 1 again; pageNum goes back to 2 only if that page comes back
                    // non-empty.
                    initTypePageData(true, 1);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (asyncHttpClient != null) {
            // true lets running requests be interrupted, so their callbacks are less likely to
            // reach handleMsg after the view is gone.
            asyncHttpClient.cancelAllRequests(true);
        }
        // Pending messages are cleared. The handler stays for the cached view, which is returned
        // again from onCreateView, and is set to null in onDestroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Clears callbacks posted to the layout's own view handler, which is separate from the
        // fragment handler.
        if (ptrClassicFrameLayout != null && ptrClassicFrameLayout.getHandler() != null) {
            ptrClassicFrameLayout.getHandler().removeCallbacksAndMessages(null);
        }
        if (parent != null) {
            // Detaching lets the cached view be attached again by the next onCreateView; adding a
            // view that still has a parent throws IllegalStateException.
            parent.removeView(rootView);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }



    private void getTypePageData(int pageNum)
    {
        asyncHttpClient.setURLEncodingEnabled(false);
        final NSRequestParams params = new NSRequestParams();
        params.put("page", pageNum);
        // Same endpoint as the first load, but with the requested page number, and the result is
        // routed as message 2.
        asyncHttpClient.get("https://api.live.example/live/audoconnectV2/getAgoraRoomList", params, new BaseJsonHttpResponseHandler<AnchorPositionInfo>()
        {

            @Override
            public AnchorPositionInfo parseResponse(String paramString, boolean paramBoolean)
            {
                Gson gson = new GsonBuilder().create();
                AnchorPositionInfo response = null;
                try
                {
                    // A syntax error leaves response null; that null is still passed on to
                    // onSuccess and is then treated as a successful call with no data.
                    response = gson.fromJson(paramString, AnchorPositionInfo.class);
                } catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                }
                return response;
            }

            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, AnchorPositionInfo response)
            {
                throwable.printStackTrace();
                // Load-more never counts as a refresh, so pullToRefresh is always false here.
                handleMsg(false, false, response, 2);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, AnchorPositionInfo response)
            {
                handleMsg(true, false, response, 2);
            }
        });
    }

    private void handleMsg(boolean isSuccess, boolean pullToRefresh, AnchorPositionInfo response, int i)
    {
        // Set to null in onDestroy. Late network results stop here instead of touching views
        // that are gone.
        if (handler == null)
        {
            return;
        }
        // Taken from the message pool instead of allocated; sendMessage hands it back to the pool
        // after dispatch.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putBoolean("isSuccess", isSuccess);
        data.putBoolean("pullToRefresh", pullToRefresh);
        // putSerializable only accepts Serializable, so AnchorPositionInfo has to implement it for
        // this call to compile.
        data.putSerializable("response", response);
        msg.setData(data);
        msg.what = i;
        handler.sendMessage(msg);
    }

    /**
     * 处理下一页数据的返回结果
     *
     * @param isSuccess
     * @param response
     */
    private void handleGetdataResponse(boolean isSuccess, final AnchorPositionInfo response)
    {
        if (isSuccess)
        {
            boolean hasMore = false;
            // Requires a non-empty page and an attached activity; a null response (parse failure)
            // keeps load-more on so the user can retry, while an empty page turns it off.
            if (response != null && response.getData() != null && response.getData().size() > 0
                    && (getActivity() != null))
            {
                if (response.getData().size() == numPerPage)
                {
                    // 可以继续上拉加载
                    hasMore = true;
                } else
                {// 没有更多数据
                    hasMore = false;
                }
                getActivity().runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if (typePageAdapter != null)
                        {
                            // Appends to the shared list so rows already on screen stay in place,
                            // then notifies the adapter.
                            anchorList.addAll(response.getData());
                            typePageAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Advances only after a non-empty page; for example, page 2 returning 20 entries
                // moves pageNum to 3, while an empty or failed page leaves it at 2.
                pageNum++;
            } else if (response == null)
            {
                hasMore = true;
            } else
            {
                hasMore = false;
            }
            if (ptrClassicFrameLayout != null)
            {
                // Ends any refresh state as well, then reports whether another load-more may
                // start.
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(hasMore);
            }

        } else
        {
            if (ptrClassicFrameLayout != null)
            {
                ptrClassicFrameLayout.refreshComplete();
                // A network failure keeps load-more enabled so the same page can be requested
                // again.
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
            MyToast.MakeToast(getActivity(), "网络连接超时,请重试");
        }
    }

    private void handleInitdataResponse(boolean isSuccess, boolean pullToRefresh, AnchorPositionInfo response)
    {
        boolean hasMore = false;
        if (isSuccess)
        {
            if (anchorList != null && anchorList.size() > 0)
            {
                // The list is cleared only on success, so a failed refresh keeps the entries
                // already shown.
                anchorList.clear();
            }
            if (typePageAdapter == null)
            {
                // Uses the parent fragment's activity, so this fragment must be hosted as a child
                // fragment or this line throws a NullPointerException.
                typePageAdapter = new TypePageAdapter(getParentFragment().getActivity(), anchorList, false);
            }

            if (response != null && response.getData() != null && response.getData().size() > 0)
            {
                // Resets the next page after a non-empty page 1, so load-more continues from page
                // 2 after a refresh.
                pageNum = 2;
                if (response.getData().size() == numPerPage)
                {
                    // 可以继续上拉加载
                    hasMore = true;
                } else
                {// 没有更多数据
                    hasMore = false;
                }
                anchorList.addAll(response.getData());
                listView.setAdapter(typePageAdapter);
            } else
            {
                // null means parsing failed, so load-more stays on to allow a retry; a non-null
                // but empty result means there is nothing more to load.
                if (response != null)
                {
                    hasMore = false;
                } else
                {
                    hasMore = true;
                }
                // Adds nothing; the list stays empty and the adapter is still attached, so the
                // list shows no rows.
                anchorList.addAll(new ArrayList<AnchorInfo>());
                listView.setAdapter(typePageAdapter);
            }
            // onStart shows the loading view only for non-refresh loads, so only those loads hide
            // it here.
            if (!pullToRefresh)
            {
                loadingView.setVisibility(View.GONE);
            }
            if (ptrClassicFrameLayout != null)
            {
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(hasMore);
            }
        } else
        {
            // Refresh failures close the pull header and leave load-more on; first-load failures
            // hide the loading view instead.
            if (pullToRefresh)
            {
                if (ptrClassicFrameLayout != null)
                {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            } else
            {
                loadingView.setVisibility(View.GONE);
            }
            MyToast.MakeToast(getActivity(), "网络连接超时,请重试");
        }

    }


    /**
     * 刷新数据
     */
    private void initTypePageData(final boolean pullToRefresh, int pageNum)
    {
        asyncHttpClient.setURLEncodingEnabled(false);
        final NSRequestParams params = new NSRequestParams();
        params.put("page", pageNum);
        asyncHttpClient.get("https://api.live.example/live/audoconnectV2/getAgoraRoomList", params, new BaseJsonHttpResponseHandler<AnchorPositionInfo>()
        {

            @Override
            public AnchorPositionInfo parseResponse(String paramString, boolean paramBoolean)
            {
                Gson gson = new GsonBuilder().create();
                AnchorPositionInfo response = null;
                try
                {
                    response = gson.fromJson(paramString, AnchorPositionInfo.class);
                } catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                }
                return response;
            }

            @Override
            public void onStart()
            {
                super.onStart();
                Logger.i("CityFragment", "onStart");
                // Runs when the request starts: a pull-to-refresh keeps the full-screen loading
                // view hidden, and a first load shows it.
                if (pullToRefresh)
                {
                    loadingView.setVisibility(View.GONE);
                } else
                {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, AnchorPositionInfo response)
            {
                throwable.printStackTrace();
                // Passes the caller's pullToRefresh through so the response handler can tell which
                // indicator to close.
                handleMsg(false, pullToRefresh, response, 1);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, AnchorPositionInfo response)
            {
                handleMsg(true, pullToRefresh, response, 1);
            }
        });
    }


    @Override
    public String getFragmentTag() {
        return "首页同城";
    }
}
