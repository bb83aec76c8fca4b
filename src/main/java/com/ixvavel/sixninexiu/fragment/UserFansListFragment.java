/*
 * Shows a paged fans list for the user whose uid is taken from the hosting activity's intent
 * extras. onCreateView builds the list once, wires the back button to finish the activity,
 * attaches AttentionUserAdapter to anchorData and loads page 0 as a refresh. Pull-to-refresh also
 * asks for page 0, while load-more asks for the current pageNum field. getData sends each request
 * through the shared NSAsyncHttpClient instance; its handler closes the progress dialog and the
 * pull states, then replaces or extends anchorData, or shows the no-data layout. The adapter is
 * set before the first getData call, which the refresh branch depends on because it calls
 * notifyDataSetChanged without a null check.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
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
import com.ixvavel.sixninexiu.adapter.AttentionUserAdapter;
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
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

public class UserFansListFragment extends BasePagerFragment {

    public View rootView;
    public ListView attention_list;
    public PtrClassicFrameLayout ptrpFrameLayout;
    public AttentionUserAdapter attentionAnchorAdapter;
    public String uid;
    public LinearLayout noDataLayout;
    public Dialog mDialog;
    /**
     * The raw list object passed to the adapter; refreshes clear and refill it, and load-more
     * appends to it.
     */
    public List anchorData = new ArrayList();
    /**
     * Next page for load-more: set to 1 after a successful refresh and raised by one per appended
     * page; failures and empty pages leave it unchanged.
     */
    public int pageNum = 0;

    public RippleImageButton left_btn;
    public TextView title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fans_list_layout, container, false);

            // The uid defaults to "0" when the extras lack that key, but stays null when the
            // intent has no extras at all.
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
                    getData(false, pageNum);
                }
            });

            ptrpFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A refresh always asks for page 0, no matter how many pages are loaded.
                    getData(true, 0);
                }
            });

            left_btn = (RippleImageButton) rootView.findViewById(R.id.left_btn);
            title = (TextView) rootView.findViewById(R.id.title);
            title.setText("粉丝列表");
            left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null)
                        getActivity().finish();
                }
            });

            attentionAnchorAdapter = new AttentionUserAdapter(getActivity(), anchorData, true,false);
            attention_list.setAdapter(attentionAnchorAdapter);

            // The first load runs as a refresh so that its result replaces the list and the
            // progress dialog is shown.
            getData(true, 0);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the fragment is destroyed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void getData(final boolean pullToRefresh, final int pageNum) {
        // A new dialog is built on every call and overwrites mDialog, so the handlers below close
        // only the most recent one.
        mDialog = Utils.showProgressDialog(getActivity(), "加载中..", true);
        NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // The page parameter shadows the pageNum field, which the handler reaches through
        // UserFansListFragment.this.
        params.put("page", pageNum);
        params.put("type", 1);
        params.put("uid", uid);
        asyncHttpClient.get("https://api.live.example/dynamic/videoshort/getFansList", params, new BaseJsonHttpResponseHandler<AttentionAnchorBean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Only refreshes show the dialog; load-more relies on the layout's own load-more
                // state.
                if (pullToRefresh) {
                    mDialog.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, AttentionAnchorBean errorResponse) {
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Any failure shows the no-data layout, even when earlier pages are still in the
                // list.
                MyToast.MakeToast(getActivity(), "获取管理员列表失败,请重试!");
                showNodata();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawData, AttentionAnchorBean response) {
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (response != null && 200 == response.getCode()) {
                    // An empty result shows the no-data layout on a refresh but hides it on
                    // load-more, since the list already has rows there.
                    if (response.getData() == null || response.getData().size() == 0) {
                        MyToast.MakeToast(getActivity(), "暂没有更多数据");
                        if (pullToRefresh) {
                            showNodata();
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                        return;
                    }
                    // A refresh replaces the list, loading more appends to it
                    if (pullToRefresh) {
                        // With the refresh page 0, the field becomes 1, so the next load-more asks
                        // for page 1.
                        UserFansListFragment.this.pageNum = pageNum + 1;
                        anchorData.clear();
                        anchorData.addAll(response.getData());
                        attentionAnchorAdapter.notifyDataSetChanged();
                    } else {
                        if (attentionAnchorAdapter == null) return;
                        UserFansListFragment.this.pageNum++;
                        anchorData.addAll(response.getData());
                        attentionAnchorAdapter.notifyDataSetChanged();

                    }

                } else {
                    // The error code is shown in a toast only when the response is non-null and
                    // the list already has rows; every path here shows the no-data layout.
                    if (response != null && anchorData != null && anchorData.size() > 0) {
                        MyToast.MakeToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                        showNodata();
                    } else {
                        showNodata();
                    }
                }

            }

            @Override
            public AttentionAnchorBean parseResponse(String rawData, boolean code) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AttentionAnchorBean entity = null;
                try {
                    entity = gson.fromJson(rawData, AttentionAnchorBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Uses the application context for the toast, so it does not depend on the
                    // fragment being attached.
                    MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
                }
                return entity;
            }
        });
    }

    private void showNodata() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

}
