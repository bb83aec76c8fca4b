/*
 * Shows the logged-in user's watch history from one server request, with an empty-state view that
 * starts login when tapped. As on the attention page, rootView is inflated once and detached in
 * onDestroyView so it can be reused. The list loads when the view is first built and on every
 * onResume while a user is logged in. Every result or failure passes through setData, which
 * creates the HistoryListAdapter on the first non-empty list and later replaces its contents.
 * Outside code can give a subscribe listener for the adapter and can flip one row's subscribed
 * flag through notifySubscribe.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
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
import com.ixvavel.sixninexiu.adapter.HistoryListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.ReadResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.sdk.NsLive;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看历史页面
 */
public class PersonalHistoryFragment extends BasePagerFragment {
    public View rootView;
    public PtrClassicFrameLayout ptrClassicFrameLayout;
    //填充数据的列表
    public ListView listView;
    public View no_data;
    public HistoryListAdapter.SubscribeChangeListener subscribeChangeListener;
    public HistoryListAdapter readAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_subscribe_layout, null);
            no_data= rootView.findViewById(R.id.no_data);
            initViews(rootView,inflater);
            // getRead reads the token from mUserBase, so with no user the empty view is shown and
            // no request is made.
            if(NsApp.mUserBase == null) {
                no_data.setVisibility(View.VISIBLE);
            }else{
                getRead();
            }
        }
        return rootView;
    }

    private void initViews(View rootView, LayoutInflater inflater) {
        rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) rootView.findViewById(R.id.subscribe_list);
        View head = inflater.inflate(R.layout.title_bottom_splite_view_layout, null);
        // The header is added before any adapter is set, which older Android versions require.
        listView.addHeaderView(head);
        // With these flags image loading pauses while the list is dragged but not during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));
        no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view starts login through NsLive.loginListener.
                NsLive.loginListener.stratLogin();
            }
        });

        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false turns off pull-down, so onRefreshBegin is never called.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 获取观看历史列表
     */
    private void getRead() {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        // URL encoding is switched off on the client from getInstance before this request is sent.
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        String Url = "https://api.live.example/channel/mobileuser/getHistoryList";
        // Sends the token and the device IMEIcode; callers must check first that mUserBase is not
        // null.
        params.put("token", NsApp.mUserBase.getToken());
        params.put("mac", NsApp.IMEIcode);
        httpClient.get(Url, params, new BaseJsonHttpResponseHandler<ReadResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, ReadResultInfo des) {
                MyToast.MakeToast(getActivity(), "网络异常");
                // A failed request shows the empty view and clears the adapter's old rows.
                setData(null);
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, ReadResultInfo des) {
                // A body or data that is null leaves the list as it is; an empty list reaches
                // setData and shows no_data.
                if(des!=null&&des.getData()!=null) {
                    setData(des.getData());
                }
            }

            @Override
            public ReadResultInfo parseResponse(String rawJsonData,boolean isFromCache) throws Throwable {
                Log.i("getRead","rawJsonData"+rawJsonData);
                Gson gson = new GsonBuilder().create();
                ReadResultInfo des = null;
                try {
                    des = gson.fromJson(rawJsonData, ReadResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Throwing sends the request to onFailure, so bad JSON gives the network toast
                    // and an empty list.
                    throw e;
                }
                return des;

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display both onCreateView and this method call getRead, so two requests go out.
        if (NsApp.mUserBase == null) {
            setData(null);
        } else {
            getRead();
        }



    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    //填充列表数据
    private void setData(List<ReadAnchorInfo> list) {
        // A null or empty list reveals no_data and clears the adapter's rows.
        if (list == null || list.size() == 0){
            no_data.setVisibility(View.VISIBLE);
            if (readAdapter != null) {
                readAdapter.resetList(new ArrayList<ReadAnchorInfo>());
                readAdapter.notifyDataSetChanged();
            }
        }else{
            no_data.setVisibility(View.GONE);
            if (readAdapter == null) {
                // The listener is passed only when the adapter is first made, so
                // setSubscribeChangeListener must be called before the first non-empty data
                // arrives to reach it.
                readAdapter = new HistoryListAdapter(list, rootView.getContext());
                listView.setAdapter(readAdapter);
                readAdapter.setSubscribeChangeListener(this.subscribeChangeListener);
            } else {
                // Later loads keep the same adapter and swap its rows through resetList.
                readAdapter.resetList(list);
                readAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setSubscribeChangeListener(HistoryListAdapter.SubscribeChangeListener subscribeChangeListener) {
        this.subscribeChangeListener = subscribeChangeListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void notifySubscribe(int anchorUid, boolean issubscribe){
        // readAdapter is null until a non-empty list has loaded, so this needs at least one such
        // load first. Only the first row with a matching artist uid is changed, and the list is
        // redrawn once.
        List<ReadAnchorInfo> list = readAdapter.getDatas();
        for (ReadAnchorInfo anchorInfo : list) {
            if(anchorInfo.getArtistuid() ==anchorUid){
                anchorInfo.setIssubscribe(issubscribe);
                readAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public String getFragmentTag() {
        return "个人中心历史";
    }
}
