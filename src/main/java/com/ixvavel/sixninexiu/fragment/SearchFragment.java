/*
 * Search screen: a keyword typed into the edit box is sent to a paged search endpoint, and each
 * page of anchors is shown in a list driven by SearchAdapter. When the view is created, a separate
 * request fills six fixed recommendation tiles. The same tiles are refilled from the search
 * response when a first-page search finds nothing. Paging depends on shared state: search() resets
 * page to 0 and shows the footer, setData advances page and hides the footer once the total count
 * is loaded, and the scroll listener loads the next page only while the footer is visible. Tapping
 * a tile opens a live room or a personal page.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.SearchAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SearchInfo;
import com.ixvavel.sixninexiu.bean.SearchRecommendResult;
import com.ixvavel.sixninexiu.bean.SearchResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

//搜索
public class SearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Obtained in the constructor; both requests run on it, and the scroll listener checks its
     * thread pool to avoid overlapping loads.
     */
    public NSAsyncHttpClient asyncHttpClient;

    /**
     * Created by the first accepted search and reused by later ones; setData dismisses it.
     */
    public Dialog mDialog;

    public TextView headTextView;
    public TextView title;
    public View cacleBtn;
    public EditText searchEdit;
    public ListView searchListView;
    public SearchAdapter searchAdapter;
    /**
     * Index of the next page to request. search() resets it to 0 and setData increments it after
     * each page it shows. Example: the first search sends page 0; after its results arrive page is
     * 1, so the next scroll load sends page 1.
     */
    public int page = 0;
    /**
     * Captured by search(), so later page loads reuse it even if the edit text has changed since.
     */
    public String key;
    public RelativeLayout loadMoreLayout;
    /**
     * Written by onScroll and read when scrolling goes idle; setData clears it after every
     * response.
     */
    public boolean isLastRow = false;
    public ImageView searchBtn;
    public View recommendLayout;
    public ImageLoader mImageLoader = null;
    public LinearLayout search_hint;
    public DisplayImageOptions mOptions;
    public View recommendOne;
    public View recommendTwo;
    public View recommendThree;
    public View recommendFour;
    public View recommendFive;
    public View recommendSix;

    /**
     * Setting the client here means it exists before onCreateView runs initRecommend.
     */
    public SearchFragment() {
        asyncHttpClient = NSAsyncHttpClient.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("SearchFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("SearchFragment", "onCreateView");
        // A null root means the container's layout params are not applied to the inflated view.
        View view = inflater.inflate(R.layout.ns_search_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd("搜索");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart("搜索");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() == null) {
            return;
        }
        if (resultCode == 20) {
            search();
        }
    }

    //初始化
    private void initViews(View view) {
        search_hint = (LinearLayout) view.findViewById(R.id.search_hint);
        searchListView = (ListView) view.findViewById(R.id.search_list);
        // 滑动时暂停加载图片
        searchListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, onScrollListener));
        searchEdit = (EditText) view.findViewById(R.id.search_input);
        searchBtn = (ImageView) view.findViewById(R.id.search_icon_iv);
        searchBtn.setOnClickListener(this);
        recommendOne = (View) view.findViewById(R.id.item_one);
        recommendTwo = (View) view.findViewById(R.id.item_two);
        recommendThree = (View) view.findViewById(R.id.item_three);
        recommendFour = (View) view.findViewById(R.id.item_four);
        recommendFive = (View) view.findViewById(R.id.item_five);
        recommendSix = (View) view.findViewById(R.id.item_six);
        cacleBtn = (View) view.findViewById(R.id.cacle_btn);
        cacleBtn.setOnClickListener(this);
        // Enter key-down hides the keyboard and searches, as the search icon does; returning true
        // consumes it, while key-up and other keys pass through.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive())
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    searchBtn.requestFocus();
                    search();
                    return true;
                }
                return false;
            }
        });

        // The footer is added before any adapter is set, which older ListView versions require.
        // Its visibility doubles as the flag meaning more pages remain.
        loadMoreLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_more, null);
        loadMoreLayout.setVisibility(View.GONE);
        searchListView.addFooterView(loadMoreLayout);
        recommendLayout = (View) view.findViewById(R.id.recommend);
        // The recommendation area stays visible until a search returns results.
        recommendLayout.setVisibility(View.VISIBLE);
        mImageLoader = NsApp.getImageLoaderConfig();
        // RGB_565 uses half the memory per pixel of ARGB_8888. One placeholder covers the stub,
        // empty URI, failure and loading states, and IN_SAMPLE_INT downsamples by an integer
        // factor.
        mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // Requested at view creation, while the activity is attached.
        initRecommend();
    }

    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 判断是否滚动到底部
            if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                isLastRow = true;
            } else {
                isLastRow = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The next page is loaded only after scrolling stops at the bottom, not on every
            // scroll callback.
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // If any request is still running on the client, no new page is started, so a
                // pending page cannot be requested twice.
                if (((ThreadPoolExecutor) asyncHttpClient.getThreadPool()).getActiveCount() >= 1) {
                    return;
                }
                // setData hides the footer once the loaded rows reach the total count, which stops
                // further loads.
                if (loadMoreLayout.getVisibility() == View.VISIBLE) {
                    getSearch();
                }
            }
        }
    };

    /**
     * Despite the name, returns half of the screen width minus 15dp, used as the tile image
     * height. Example: on a 1080px screen where dip2px gives 45px, (1080 - 45) / 2 = 517.
     */
    private int getImageHeight() {
        int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int viewWidth = (w - Utils.dip2px(getActivity(), 15.0F)) / 2;
        return viewWidth;
    }

    private void getSearch() {
        asyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // page and key come from the fields set by search() and setData; the token is added only
        // when NsApp holds a user.
        params.put("page", page);
        params.put("key", key);
        Logger.i("getSearch", "page" + page + "::key" + key);
        UserBase mUserBase = NsApp.mUserBase;
        if (mUserBase != null) {
            params.put("token", mUserBase.getToken());
        }
        // Parsing runs in parseResponse, and either result then reaches setData, which updates the
        // list and the paging state.
        asyncHttpClient.get("https://api.live-app.example/channel/search", params, new BaseJsonHttpResponseHandler<SearchResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SearchResultInfo result) {
                // Passing null makes setData dismiss the dialog and, on the first page, fall back
                // to the recommendation view.
                setData(null);
                throwable.printStackTrace();
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SearchResultInfo result) {
                // result is null when the JSON failed to parse; setData treats that like a failure
                // but shows no timeout toast.
                setData(result);
            }

            @Override
            public SearchResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Malformed JSON leaves this null, and a null result still reaches onSuccess.
                SearchResultInfo searchInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    SearchResultInfo mList = gson.fromJson(rawJsonData, SearchResultInfo.class);
                    searchInfo = mList;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                    }
                }
                return searchInfo;
            }
        });
    }

    /**
     * Returns early when detached, because the callbacks toast through getActivity().
     */
    private void initRecommend() {
        if (getActivity() == null) {
            return;
        }
        asyncHttpClient.setURLEncodingEnabled(false);
        // Sent without parameters; setRecommend reads the response code and the data list.
        asyncHttpClient.get("http://api.live-app.example/channel/search/getRecommendRoom", null, new BaseJsonHttpResponseHandler<SearchRecommendResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SearchRecommendResult result) {
                throwable.printStackTrace();
                setRecommend(null);
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SearchRecommendResult result) {
                setRecommend(result);
            }

            @Override
            public SearchRecommendResult parseResponse(String rawJsonData, boolean isFailure) {
                NSLog.i("SearchFragment", "rawJsonData" + rawJsonData);
                SearchRecommendResult searchInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    searchInfo = gson.fromJson(rawJsonData, SearchRecommendResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                }
                return searchInfo;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cancel button finishes the hosting activity; the search icon below behaves like the
        // Enter key.
        if (v.getId() == R.id.cacle_btn) {
            if (getActivity() != null) {
                getActivity().finish();
            }

        } else if (v.getId() == R.id.search_icon_iv) {
            if (getActivity() == null) {
                return;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive())
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            searchBtn.requestFocus();
            search();
        }
    }

    private void search() {
        // The shown list is cleared before validation, so old results disappear even when the new
        // keyword is rejected.
        page = 0;
        if (searchAdapter != null) {
            searchAdapter.resetList(new ArrayList<AnchorInfo>());
            searchAdapter.notifyDataSetChanged();
        }
        key = searchEdit.getText().toString();
        int count = key.length();
        // length() counts UTF-16 chars. Example: "a" is rejected, "ab" is accepted, and a single
        // Chinese character is rejected.
        if (count < 2) {
            MyToast.MakeToast(getActivity(), "亲，抱歉，搜索关键字需大于一个字哦");
            return;
        }
        // Without an attached activity no dialog is created, but the request is still sent.
        if (mDialog != null) {
            mDialog.show();
        } else {
            if (getActivity() != null) {
                mDialog = Utils.showProgressDialog(getActivity(), "正在搜索...", false);
                mDialog.show();
            }
        }
        // The footer is shown before the request so that scroll loads are allowed until setData
        // finds every result loaded.
        loadMoreLayout.setVisibility(View.VISIBLE);
        getSearch();
    }

    private void setData(SearchResultInfo searchResultInfo) {
        // Runs with null after a failure or parse error; the dialog is always dismissed first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared so that another page needs a fresh scroll to the bottom.
        isLastRow = false;
        if (searchResultInfo != null && searchResultInfo.getData() != null && searchResultInfo.getData().getList() != null) {
            SearchInfo info = searchResultInfo.getData();
            List<AnchorInfo> listInfos = info.getList();
            if (searchAdapter == null) {
                if (listInfos != null) {
                    // Footer hidden when the first page already holds the total. Example: count 8
                    // and 8 rows returned.
                    if (listInfos.size() >= info.getCount()) {
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                }
                searchAdapter = new SearchAdapter(listInfos, getActivity());
                searchListView.setAdapter(searchAdapter);
            } else {
                // num counts rows before this page is merged. Example: 20 shown, 20 new, count 35
                // gives 40 >= 35, so the footer hides. After search() the adapter is empty, so num
                // is 0 on page 0.
                int num = searchAdapter.getDatas() == null ? 0 : searchAdapter.getDatas().size();
                if (listInfos.size() + num >= info.getCount()) {
                    loadMoreLayout.setVisibility(View.GONE);
                }
                // Page 0 replaces the list and later pages append to it.
                if (page == 0) {
                    searchAdapter.resetList(listInfos);
                } else {
                    searchAdapter.addList(listInfos);
                }
                searchAdapter.notifyDataSetChanged();
            }
            // An empty first page shows the hint and fills the tiles from this response's own
            // recommend list. page stays 0.
            if (page == 0 && listInfos.size() == 0) { // 没有搜索到结果
                MyToast.MakeToast(getActivity(), "您搜索的主播不存在~");
                recommendLayout.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
                search_hint.setVisibility(View.VISIBLE);
                List<AnchorInfo> recommends = info.getRecommend();
                // Only the first six entries are used; tiles past the list length keep their
                // earlier content.
                for (int i = 0; i < recommends.size(); i++) {
                    AnchorInfo anchor = recommends.get(i);
                    switch (i) {
                        case 0:
                            setRecommendLayout(recommendOne, anchor);
                            break;
                        case 1:
                            setRecommendLayout(recommendTwo, anchor);
                            break;
                        case 2:
                            setRecommendLayout(recommendThree, anchor);
                            break;
                        case 3:
                            setRecommendLayout(recommendFour, anchor);
                            break;
                        case 4:
                            setRecommendLayout(recommendFive, anchor);
                            break;
                        case 5:
                            setRecommendLayout(recommendSix, anchor);
                            break;
                        default:
                            break;
                    }
                }

            } else {
                // Reached for any non-empty page and for empty later pages; both show the list and
                // advance page.
                recommendLayout.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
                search_hint.setVisibility(View.GONE);
                page++;
            }
        } else {
            // A failure on a later page leaves the list and page unchanged, so the next scroll
            // retries the same page.
            if (page == 0) {
                recommendLayout.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
                search_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only code 200 fills the tiles, with at most six used; any other code or a null result hides
     * the whole recommendation area.
     */
    private void setRecommend(SearchRecommendResult searchRecommendResult) {
        if (searchRecommendResult != null) {
            if (searchRecommendResult.getCode() == 200) {
                List<AnchorInfo> list = searchRecommendResult.getData();
                for (int i = 0; i < list.size(); i++) {
                    AnchorInfo anchor = list.get(i);
                    switch (i) {
                        case 0:
                            setRecommendLayout(recommendOne, anchor);
                            break;
                        case 1:
                            setRecommendLayout(recommendTwo, anchor);
                            break;
                        case 2:
                            setRecommendLayout(recommendThree, anchor);
                            break;
                        case 3:
                            setRecommendLayout(recommendFour, anchor);
                            break;
                        case 4:
                            setRecommendLayout(recommendFive, anchor);
                            break;
                        case 5:
                            setRecommendLayout(recommendSix, anchor);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one tile from info, or makes it INVISIBLE (keeping its space) when info is null or the
     * fragment is detached.
     */
    public void setRecommendLayout(View view, final AnchorInfo info) {
        if (getActivity() != null && info != null) {
            view.setVisibility(View.VISIBLE);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView anchor_name = (TextView) view.findViewById(R.id.anchor_name);
            TextView anchor_count = (TextView) view.findViewById(R.id.anchor_count);
            TextView anchor_lable = (TextView) view.findViewById(R.id.recommend_anthor_Tag);
            anchor_count.setText(info.getUsercount() + "在线");
            anchor_name.setText(info.getNickname());
            mImageLoader.displayImage(info.getPhonehallposter(), icon, mOptions, null);
            // The cast requires the icon's parent to be a RelativeLayout; the height comes from
            // getImageHeight.
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            para.height = getImageHeight();
            icon.setLayoutParams(para);
            // Status 1 shows the live label; any other status hides it.
            if (info.getStatus() == 1) {
                anchor_lable.setVisibility(View.VISIBLE);
                anchor_lable.setText("直播");
                anchor_lable.setBackgroundColor(getActivity().getResources().getColor(R.color.anchor_lable_shape4));
            } else {
                anchor_lable.setVisibility(View.GONE);
            }

            // The listener is replaced on every call, so it always captures the latest info for
            // this tile.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Double taps are ignored, and the click stops when viewLiveRoomNoLogin
                    // returns false.
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    if (!RoomUtils.viewLiveRoomNoLogin(getActivity())) {
                        return;
                    }
                    // Status 1 opens the live room; otherwise SubPageActivity is started with
                    // PersonalHomePageFragment as the class extra and the anchor's uid.
                    if (info.getStatus() == 1) {
                        Utils.openLiveRoom(getActivity(), info);
                    } else {
                        Intent intent = new Intent(getActivity(), SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", info.getUid());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
