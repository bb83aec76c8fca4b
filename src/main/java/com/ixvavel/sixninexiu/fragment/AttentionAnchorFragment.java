/*
 * Shows a paged list of the anchors a user follows, with pull-to-refresh for the first page and
 * load-more for the pages after it. The user id comes from the hosting activity's intent extras
 * when the view is first built. Both gestures go through getData, which sends the page number, a
 * fixed type and the uid. Its success callback either replaces the rows (refresh) or appends them
 * (load-more) and advances pageNum. anchorData is the one list the adapter reads, so each change
 * to it is followed by notifyDataSetChanged.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.UserPageAttentionAnchorAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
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

public class AttentionAnchorFragment extends BasePagerFragment {

    public String uid;
    public ListView attention_list;
    public LinearLayout noDataLayout;
    public PtrClassicFrameLayout ptrpFrameLayout;
    /**
     * Raw list shared by reference with the adapter; it is cleared and filled in place, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    public List anchorData = new ArrayList();
    /**
     * Replaced by a new dialog on each getData call, so only the latest one is tracked for
     * dismissal.
     */
    public Dialog mDialog;
    public UserPageAttentionAnchorAdapter attentionAnchorAdapter;
    //分页参数
    public int pageNum = 0;

    /**
     * Cached so the list, listeners and first request are set up once per fragment instance.
     */
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_attention_anchor, container, false);
            // If the intent carries no extras, uid stays null; with extras but no uid key, it
            // becomes "0".
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                uid = bundle.getString("uid", "0");
            }
            attention_list = (ListView) rootView.findViewById(R.id.attention_list);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);

            ptrpFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            ptrpFrameLayout.setLoadMoreEnable(true);
            ptrpFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Asks for pageNum, the next page not yet loaded; after a refresh that loaded
                    // page 0 it is 1, so this requests page 1.
                    getData(false, pageNum);
                }
            });

            ptrpFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Reset before the request so that a successful refresh moves pageNum from 0
                    // to 1.
                    pageNum = 0;
                    getData(true, 0);
                }
            });

            attentionAnchorAdapter = new UserPageAttentionAnchorAdapter(getActivity(), anchorData, false, false);
            attention_list.setAdapter(attentionAnchorAdapter);
            // The first load is treated as a refresh, so the dialog shows and the list is replaced
            // rather than appended to.
            getData(true, 0);
        }
        return rootView;
    }

    private void getData(final boolean pulltoRefresh, int page) {
        // A dialog is created for every request but shown only in onStart of a refresh; load-more
        // runs without it.
        mDialog = Utils.showProgressDialog(getActivity(), "加载中..", true);
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // Pages are counted from 0.
        params.put("page", page);
        params.put("type", 1);
        params.put("uid", uid);
        client.get("https://api.liveshow.example/dynamic/videoshort/followList", params, new BaseJsonHttpResponseHandler<AttentionAnchorBean>() {

            @Override
            public void onStart() {
                super.onStart();
                if (pulltoRefresh) {
                    mDialog.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, AttentionAnchorBean response) {
                // Both the refresh and load-more indicators are closed whichever gesture started
                // the request, since one handler serves both.
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                MyToast.MakeToast(getActivity(), "获取关注列表失败,请重试!");
                // The no-data layout is shown on failure even when rows from earlier pages are
                // still in the list.
                showNodata();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AttentionAnchorBean response) {
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                // Only code 200 counts as success; any other code or a null response goes to the
                // else branch, which shows the no-data layout in every case.
                if (response != null && 200 == response.getCode()) {
                    // On an empty page pageNum does not advance, so the next load-more asks for
                    // the same page again. The current rows stay, unless this is a refresh.
                    if (response.getData() == null || response.getData().size() == 0) {
                        if (pulltoRefresh) {
                            anchorData.clear();
                            attentionAnchorAdapter.notifyDataSetChanged();
                            showNodata();
                        }
                        MyToast.MakeToast(getActivity(), "暂没有更多数据");
                        return;
                    }
                    // A non-empty page is the only path that hides the no-data layout once it has
                    // been shown.
                    noDataLayout.setVisibility(View.GONE);
                    if (pulltoRefresh) {
                        // Example: a refresh sets pageNum to 0, a non-empty page 0 raises it to 1,
                        // and each non-empty load-more raises it again, 1 to 2 and so on.
                        pageNum++;
                        anchorData.clear();
                        anchorData.addAll(response.getData());
                        attentionAnchorAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        // Returns before advancing pageNum if there is no adapter, so the same
                        // page would be requested again.
                        if (attentionAnchorAdapter == null) return;
                        pageNum++;
                        anchorData.addAll(response.getData());
                        attentionAnchorAdapter.notifyDataSetChanged();
                        return;
                    }
                } else {
                    // The response may be null when parsing failed
                    if (response != null && anchorData != null && anchorData.size() > 0) {
                        // The server code is shown only when rows already exist. Either way the
                        // no-data layout is made visible until a later non-empty page hides
                        // it.
                        MyToast.MakeToast(getActivity(), "服务器异常" + "   code = " + response.getCode() + "  " + response.getMessage());
                        showNodata();
                    } else {
                        showNodata();
                    }
                }
            }

            @Override
            public AttentionAnchorBean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AttentionAnchorBean data = null;
                try {
                    data = gson.fromJson(rawJsonData, AttentionAnchorBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    data = null;
                    // Parse errors end here: the toast uses the application context, and null is
                    // returned, so onSuccess receives a null response.
                    MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
                }

                return data;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the fragment is destroyed mid-request, so it does not
        // outlive the fragment.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void showNodata() {
        // Only shows the layout; the list rows are left as they are.
        noDataLayout.setVisibility(View.VISIBLE);
    }
}
