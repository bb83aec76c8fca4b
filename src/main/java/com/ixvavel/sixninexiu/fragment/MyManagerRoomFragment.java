/*
 * Shows a pull-to-refresh list of the rooms the user manages, loaded page by page from the server.
 * onCreateView wires the refresh and load-more gestures to getData. getData's response handler
 * either replaces the list (refresh) or appends to it (load more), then advances pageNum.
 * managerData, managerAdapter and pageNum are shared by these callbacks, and a refresh must
 * succeed before any load-more result is kept. When nothing has been loaded, an empty-state panel
 * with a tip takes the list's place.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.ManagerRoomAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MyManagerRoomInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyManagerRoomFragment extends BasePagerFragment
{
    public View                rootView;
    public ListView            managerList;
    public ManagerRoomAdapter  managerAdapter;
    public LinearLayout        noDataLayout;
    public TextView            tips;
    public PtrClassicFrameLayout ptrpFrameLayout;
    public List                managerData = new ArrayList();
    /**
     * Next page to request. A refresh resets it to 1 and each successful non-empty response adds
     * one. For example, after a refresh loads page 1 it is 2, so the next load-more asks for page
     * 2.
     */
    public int                 pageNum = 1;

    /**
     * isDownProd true means a full refresh: pageNo is forced to 1 whatever was passed, and the
     * results replace the list. false appends the page given in pageNo.
     */
    private void getData(boolean isDownProd, int pageNo)
    {
        if (isDownProd) {
            pageNo = this.pageNum = 1;
        }
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("page", pageNo);
        client.get("http://api.example/ucenter/usermanager/getManagerRoom", params, new BaseJsonHttpResponseHandler<MyManagerRoomInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errStr,
                                  MyManagerRoomInfo errResult) {
                // Both gesture spinners are stopped on every outcome so neither stays spinning.
                // Rows from earlier pages stay visible; only an empty list brings up the empty
                // panel.
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                MyToast.MakeToast(getActivity(), "获取列表失败,请重试!");
                if (managerData != null && managerData.size() > 0)
                    noDataLayout.setVisibility(View.GONE);
                else
                    showNodata();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, MyManagerRoomInfo result) {
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                if (result != null && 200 == result.getCode()) {
                    // A 200 code with no list stops the spinners but leaves the views and pageNum
                    // unchanged.
                    if (result.getData() == null || result.getData().getList() == null) {
                        return;
                    }
                    // An empty page passes false to loadMoreComplete. Only an empty refresh shows
                    // the empty panel; an empty load-more keeps the rows already shown.
                    if (result.getData() != null && result.getData().getList().size() == 0) {
                        MyToast.MakeToast(getActivity(), "暂没有更多数据");
                        if (ptrpFrameLayout != null)
                            ptrpFrameLayout.loadMoreComplete(false);
                        if (isDownProd) {
                            showNodata();
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                        return;
                    }
                    if (isDownProd) {
                        pageNum++;
                        // The old list is emptied and then swapped for the server's list, with a
                        // new adapter built on it, so the adapter wraps the current managerData
                        // object.
                        managerData.clear();
                        managerData = result.getData().getList();
                        managerAdapter = new ManagerRoomAdapter(getContext(),
                                managerData);
                        managerList.setAdapter(managerAdapter);
                    } else {
                        // Without an adapter from a successful refresh there is nothing to append
                        // to, so the page is dropped and pageNum stays where it was.
                        if (managerAdapter == null)
                            return;
                        pageNum++;
                        managerData.addAll(result.getData().getList());
                        managerAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Non-200 codes and unparsed (null) results end up here. The code toast
                    // appears only when a result exists and rows are already shown.
                    if (managerData != null && managerData.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        if (result != null)
                            MyToast.MakeToast(getActivity(), "服务器异常   code = " + result.getCode() + "  " + result.getMessage());
                    } else
                        showNodata();
                }
            }

            @Override
            public MyManagerRoomInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // A JSON syntax error is toasted and yields null, which the callbacks treat as
                // having no result.
                final Gson GSON = new GsonBuilder().create();
                MyManagerRoomInfo container = null;
                try {
                    container = GSON.fromJson(rawJsonData, MyManagerRoomInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
                }
                return container;
            }
        });
    }

    private void showNodata(){
        noDataLayout.setVisibility(View.VISIBLE);
        tips.setText("还木有管理的直播间,多互动早日当上管理员吧!");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused, so a later call returns the same views and list
        // without a second initial fetch.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guard_me_layout, container, false);
            managerList = rootView.findViewById(R.id.guard_me_list);
            noDataLayout = rootView.findViewById(R.id.no_data);
            tips =  rootView.findViewById(R.id.no_data_tips);
            ptrpFrameLayout = rootView.findViewById(R.id.ptrpFrameLayout);
            ptrpFrameLayout.setLoadMoreEnable(true);
            ptrpFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    getData(false, pageNum);
                }
            });

            ptrpFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    getData(true, 1);
                }
            });
            // The first load runs as a refresh, which starts paging at page 1.
            getData(true, 1);
        }
        return rootView;
    }
}
