/*
 * Lists managers from a paged GET request, with pull-to-refresh and load-more, and lets a row be
 * removed after a confirmation dialog. getData fetches one page and Gson turns the reply into
 * MyManagerInfo. onSuccess then either replaces the list and adapter (refresh) or appends to it
 * (load more), and pageNum tracks the next page to ask for. The adapter calls back into
 * onManagerClick, which leads to doDelManager; a successful removal reloads page 1. Empty results,
 * failures and unreadable replies fall back to an empty-state layout whose tip depends on whether
 * the user is an anchor.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.MyManagerAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MyManagerInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.values.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyManagerFragment extends BasePagerFragment implements MyManagerAdapter.ManagerClickListener {
    public View rootView;
    public Dialog mDialog;
    public TextView tips;
    public LinearLayout noDataLayout;
    /**
     * A raw List. On refresh it is replaced by the list from the reply, and load-more pages are
     * appended to that same object, which the adapter reads.
     */
    public List managerData = new ArrayList();
    public MyManagerAdapter managerAdapter;
    public ListView managerList;

    public PtrClassicFrameLayout ptrpFrameLayout;
    /**
     * Next page to request on load-more. A refresh resets it to 1 in onStart and each non-empty
     * reply adds one. So a refresh leaves 2, and the first load-more asks for page 2 and leaves 3.
     */
    public int pageNum = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view, its listeners and the first refresh all happen only on this first call,
        // so returning to the page does not reload it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guard_me_layout, container, false);
            managerList = (ListView) rootView.findViewById(R.id.guard_me_list);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
            tips = (TextView) rootView.findViewById(R.id.no_data_tips);

            ptrpFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            // Load-more asks for pageNum, while pull-to-refresh always restarts at page 1.
            ptrpFrameLayout.setLoadMoreEnable(true);
            ptrpFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    getData(false, pageNum);
                }
            });
            ptrpFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    getData(true, 1);
                }
            });

            getData(true, 1);
        }
        return rootView;
    }

    private void getData(final boolean putToRefresh, int page) {
        // Stored in mDialog and shown in onStart only for refreshes. Both callbacks and onDestroy
        // dismiss it if it is showing.
        mDialog = Utils.showProgressDialog(getActivity(), "加载中..", true);
        NSAsyncHttpClient httpAsy = new NSAsyncHttpClient();

        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        httpAsy.get("http://api.liveshow.example/ucenter/usermanager/myManager", params, new BaseJsonHttpResponseHandler<MyManagerInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                // A refresh clears the old rows and redraws the list before the reply arrives, and
                // resets pageNum to 1.
                if (putToRefresh) {
                    mDialog.show();
                    if (managerData != null) {
                        managerData.clear();
                        if (managerAdapter != null) {
                            managerAdapter.notifyDataSetChanged();
                        }
                        pageNum = 1;
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, MyManagerInfo myGuardInfo) {
                // Both the refresh and the load-more indicators are ended on either outcome, since
                // this handler serves both kinds of request.
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                if ((mDialog != null) && (mDialog.isShowing())) {
                    mDialog.dismiss();
                }
                MyToast.MakeToast(getActivity(), "获取管理员列表失败,请重试!");
                showNodata();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s, MyManagerInfo data) {
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                if ((mDialog != null) && (mDialog.isShowing())) {
                    mDialog.dismiss();
                }
                // Only code 200 counts as success. An empty page toasts that there is no more
                // data. On a refresh it also shows the empty state; on load-more the rows already
                // shown stay and the empty layout is hidden.
                if (data != null && 200 == data.getCode()) {
                    if (data.getData() != null && data.getData().getList().size() == 0) {
                        MyToast.MakeToast(getActivity(), "暂没有更多数据");
                        if (putToRefresh) {
                            showNodata();
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A refresh rebuilds the adapter around the new list. Load-more appends
                        // and notifies; it is skipped when no adapter exists yet, which leaves
                        // pageNum unchanged.
                        if (putToRefresh) {
                            pageNum ++;
                            managerData.clear();
                            managerData = data.getData().getList();
                            managerAdapter = new MyManagerAdapter(getContext(), managerData, MyManagerFragment.this);
                            managerList.setAdapter(managerAdapter);
                        } else {
                            if (managerAdapter == null) {
                                return;
                            }
                            pageNum ++;
                            managerData.addAll(data.getData().getList());
                            managerAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (managerData != null && managerData.size() > 0){
                    if (data != null) {
                        MyToast.MakeToast(getActivity(), "服务器异常   code = " + data.getCode() + "  " + data.getMessage());
                    }
                    showNodata();
                }else {
                    showNodata();
                }
            }

            @Override
            public MyManagerInfo parseResponse(String rawJsonData, boolean isFinal) throws Throwable {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                MyManagerInfo myManager = null;
                try {
                    // Malformed JSON is caught, a toast is shown and null is returned, which
                    // onSuccess handles like a non-200 reply.
                    myManager = gson.fromJson(rawJsonData, MyManagerInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
                }
                return myManager;
            }
        });
    }

    private void showNodata() {
        noDataLayout.setVisibility(View.VISIBLE);
        // Anchors (is_anchor 1) are told they have no managers yet; anyone else is told only
        // anchors can set managers.
        if (NsApp.mUserBase.getIs_anchor() == 1){
            tips.setText("还么有管理员,快去封管理,帮您管理直播间吧!");
        }else {
            tips.setText("您还不是主播,主播才能设置管理员!");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((mDialog != null) && (mDialog.isShowing())) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onManagerClick(final String dstuid, String namespace) {
        // Does nothing when the user id or name is empty or the fragment is detached. Otherwise
        // the removal runs only after the user confirms.
        if (!TextUtils.isEmpty(dstuid) && !TextUtils.isEmpty(namespace) && null != getActivity()) {
            Utils.remindUserDialog(getActivity(), "您确定取消 " + namespace + " 的管理吗?",
                    Global.REMIND_USER_TYPE_WARN, new Utils.CustomDialogListenner() {
                        @Override
                        public void confirm(String token) {
                            doDelManager(dstuid);
                        }

                        @Override
                        public void cancle() {
                        }
                    });
        }
    }

    private void doDelManager(final String dstuid) {

        NSAsyncHttpClient httpAsy = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", dstuid);
        httpAsy.post("http://api.liveshow.example/ucenter/usermanager/delManager", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    // Replies without a code key are ignored with no toast. A reply without a
                    // message key makes getString throw, which is caught below, so again no toast
                    // appears. Code 200 reloads page 1 so the removed manager drops off the list.
                    JSONObject dataJson = new JSONObject(s);
                    if (dataJson.has("code")) {
                        int code = dataJson.optInt("code");
                        String message = dataJson.getString("message");
                        if (code == 200) {
                            MyToast.MakeSysToast(NsApp.applicationContext, "操作成功!");
                            getData(true,1);
                        } else {
                            if (TextUtils.isEmpty(message)) {
                                MyToast.MakeSysToast(NsApp.applicationContext, "操作失败");
                            } else {
                                MyToast.MakeSysToast(NsApp.applicationContext, "操作失败" + message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A network or HTTP failure gives a plain failure toast and leaves the list as it
                // is.
                MyToast.MakeSysToast(NsApp.applicationContext, "操作失败");
            }
        });
    }
}
