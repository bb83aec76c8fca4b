/*
 * Loads a user's followed streams plus recommendations from a follow endpoint, sending the stored
 * token when one exists, and shows them in an expandable list. Every load goes through
 * getOnlineAttentionData, which is triggered by first view creation, pull-to-refresh, the
 * login-result broadcast, a successful inline login, and onResume when IsChangeLoginStatus is set.
 * On success the adapter is rebuilt and every group expanded. An empty follow list adds a header
 * offering either a follow prompt or login, tracked by headViewStatus. The root view is inflated
 * once and reused, so the initial load runs only on first creation.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.DifferentStyleAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AttentionRecommendedResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.LoginUtil;
import com.ixvavel.sixninexiu.login.ServerException;
import com.ixvavel.sixninexiu.sdk.NsLive;

/**
 * 关注列表
 */

@SuppressWarnings("deprecation")
public class AttentionFragment extends BasePagerFragment implements View.OnClickListener {

    /**关注列表*/
    public ExpandableListView expandableListView;
    public PtrClassicFrameLayout ptrClassicFrameLayout;
    public DifferentStyleAdapter mainPageAdapter;
    public View rootView,loadingView, popView;
    public NSAsyncHttpClient asyncHttpClient;
    public View noDataHeadView;
    /**用来区分headview是加载还是已经添加的*/
    public int headViewStatus = 0;
    public RelativeLayout rl_nodata_attention, rl_login;
    public RelativeLayout rl_title;
    public LinearLayout ll_pop, login_qq, login_baidu, login_sina, login_weixin;
    public PopupWindow popupWindow;
    public EditText et_pwd, et_account;
    public TextView tv_regist;
    public TextView tv_login_bt;

    /**登录进度框*/
    public Dialog mDialog;
    /**
     * Never reassigned here, so the no-data branches set a null adapter just before adding the
     * header; a DifferentStyleAdapter replaces it later in the same onSuccess.
     */
    public ExpandableListAdapter nodataAdapter = null;

    /**
     * direction is true only for pull-to-refresh. It decides whether the full-page loading view
     * shows, and whether pageNum is set and the pull header closed on success. With no activity
     * attached, no request is made.
     */
    private void getOnlineAttentionData(final boolean direction){
        if (getActivity() == null) {
            return;
        }
        // Each call replaces the field with a new client, so onDestroy reaches only the latest
        // one.
        asyncHttpClient = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        UserBase mUserBase = NsApp.mUserBase;
        // With no logged-in user the request carries no token, and an empty result then drives the
        // login variant of the header.
        if(mUserBase != null){
            params.put("token", mUserBase.getToken());
        }
        asyncHttpClient.get("https://api.live.example/channel/main/openFollow", params, new BaseJsonHttpResponseHandler<AttentionRecommendedResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                // For a refresh the overlay stays hidden. Otherwise it shows only while pageNum is
                // 0, which holds until the first successful pull refresh sets it to 1.
                if(direction){
                    loadingView.setVisibility(View.GONE);
                }else
                {
                    if(pageNum==0)
                        loadingView.setVisibility(View.VISIBLE);
                    else
                        loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, AttentionRecommendedResultInfo errorResponse) {
                // Unlike onSuccess, this ends the pull-to-refresh state for both load kinds.
                if (ptrClassicFrameLayout!=null)
                    ptrClassicFrameLayout.refreshComplete();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  AttentionRecommendedResultInfo result) {
                loadingView.setVisibility(View.GONE);
                if(direction){
                    pageNum =1;
                    if (ptrClassicFrameLayout!=null)
                        ptrClassicFrameLayout.refreshComplete();
                }
                // A null result, as parseResponse returns on malformed JSON, matches no branch and
                // is silently dropped. A non-200 code is shown with its message.
                if (result!=null&&result.getCode()==200) {
                    if (result.getData() != null) {
                        // headViewStatus 0 means no header attached, 1 means the no-follows panel,
                        // 2 means the login panel. From 0 the header is added once; from 1 or 2
                        // only the panels flip, so it is never added twice. Example: logged out
                        // with no follows, then logged in, goes 2 to 1.
                        if (result.getData().getFollow() != null && result.getData().getFollow().size() == 0) {
                            if (NsApp.mUserBase != null) {//已登陆
                                /**加noDataHeadView*/
                                if (headViewStatus == 0) {//默认状态
                                    headViewStatus = 1;
                                    expandableListView.setAdapter(nodataAdapter);
                                    expandableListView.addHeaderView(noDataHeadView);
                                    rl_nodata_attention.setVisibility(View.VISIBLE);
                                    rl_login.setVisibility(View.GONE);
                                } else if (headViewStatus == 2) {//之前显示未登陆
                                    headViewStatus = 1;
                                    rl_nodata_attention.setVisibility(View.VISIBLE);
                                    rl_login.setVisibility(View.GONE);
                                }
                            } else { //未登录，显示登陆，
                                if (headViewStatus == 0) {//默认状态
                                    headViewStatus = 2;
                                    expandableListView.setAdapter(nodataAdapter);
                                    expandableListView.addHeaderView(noDataHeadView);
                                    rl_nodata_attention.setVisibility(View.GONE);
                                    rl_login.setVisibility(View.VISIBLE);
                                } else if (headViewStatus == 1) {//之前为已登陆，显示登陆
                                    headViewStatus = 2;
                                    rl_nodata_attention.setVisibility(View.GONE);
                                    rl_login.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (result.getData().getFollow() != null && result.getData().getFollow().size() > 0) {
                            expandableListView.removeHeaderView(noDataHeadView);
                            headViewStatus = 0;
                        }
                        mainPageAdapter = new DifferentStyleAdapter(getActivity(), result.getData().getFollow(), result.getData().getRecommend());
                        expandableListView.setAdapter(mainPageAdapter);
                        expandableListView.setGroupIndicator(null);
                        // Every group is expanded, and the click listener below returns true, so
                        // taps never collapse a group.
                        for (int i = 0; i < mainPageAdapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);
                        }
                        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                            @Override
                            public boolean onGroupClick(ExpandableListView parent,
                                                        View v, int groupPosition, long id) {
                                // Only groups whose getJumpToPageNum is 0 open SubPageActivity
                                // hosting SubscribeFragment; taps on other groups do nothing.
                                if (mainPageAdapter.getJumpToPageNum(groupPosition) == 0) {
                                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                                    intent.putExtra("CLASSFRAMENT", SubscribeFragment.class);
                                    startActivity(intent);
                                }
                                return true;
                            }
                        });
                    } else {
                        MyToast.MakeToast(getActivity(), "暂无热门直播数据");
                    }
                } else if (result!=null) {
                    MyToast.MakeToast(getActivity(), "服务器异常"
                            + "   code = " + result.getCode()+"  "+result.getMessage());
                }
            }

            @Override
            public AttentionRecommendedResultInfo parseResponse(String rawJsonData,
                                                                boolean isFailure) {
                // On a JsonSyntaxException this shows a toast and returns null, which the
                // callbacks treat as no result.
                Gson gson = new GsonBuilder().create();
                AttentionRecommendedResultInfo message = null;
                try {
                    message = gson.fromJson(rawJsonData,
                            AttentionRecommendedResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                }
                return message;
            }

        });
        asyncHttpClient.setTimeout(8000);
    }

    @Override
    public String getFragmentTag() {
        return "首页关注";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are wired and the first load started only once. Later calls return
        // the cached rootView, which onDestroyView detached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_livehall_mainpage_list, container,
                    false);
            ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            expandableListView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
            expandableListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
            expandableListView.setChildDivider(getResources().getDrawable(R.color.list_divider_color));
            loadingView = rootView.findViewById(R.id.loading_layout);

            // Inflated with no parent and attached as a list header only when a load returns an
            // empty follow list.
            noDataHeadView = inflater.inflate(R.layout.ns_livehall_attention_list_head, null);
            rl_nodata_attention = (RelativeLayout) noDataHeadView.findViewById(R.id.rl_nodata_attention);
            rl_login = (RelativeLayout) noDataHeadView.findViewById(R.id.rl_login);
            rl_title = (RelativeLayout) noDataHeadView.findViewById(R.id.rl_title);
            rl_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", SubscribeFragment.class);
                    startActivity(intent);
                }
            });
            rl_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login is delegated to a listener set on NsLive, and without one the tap does
                    // nothing. onReceive reloads when the nslive_loginresult broadcast arrives.
                    if (NsLive.loginListener != null) {
                        NsLive.loginListener.stratLogin();
                    }
                }
            });
            ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // true marks a refresh: no overlay, and pageNum and the pull header are
                    // updated on success.
                    getOnlineAttentionData(true);
                }

            });
            getOnlineAttentionData(false);
        }
        return rootView;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter broadcastFilter) {
        super.setBroadcastFilter(broadcastFilter);
        // Both actions are registered, but onReceive here reloads only on the login result.
        broadcastFilter.addAction("nslive_loginresult");
        broadcastFilter.addAction("action_hotnew_canclereplace");
    }

    @Override
    public void onReceive(String action, int type, Bundle datas) {
        super.onReceive(action, type, datas);
        if ("nslive_loginresult".equals(action)) {//登录
            getOnlineAttentionData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelAllRequests(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView is reused by the next onCreateView, and a view can have only one
        // parent, so it is removed from its old container here.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_pop) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (v.getId() == R.id.tv_regist) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // This check runs after the popup is dismissed, so a blocked tap still closes it but
            // starts no activity.
            if (Utils.isNotClickable()) {
                return;
            }
            // Started through the activity with request code 20, so the result is delivered to the
            // activity, not this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 20);
        }
        else if (v.getId() == R.id.tv_login_bt) {
            if (Utils.isNotClickable()) {
                return;
            }
            login(et_account.getText().toString().trim(), et_pwd.getText().toString().trim());
        }
    }


    private void login(String account, String pwd) {
        // checkLoginInput returns 200 for acceptable input. Any other code is computed again for
        // the error toast, and no request is sent.
        if (LoginUtil.checkLoginInput(account, pwd) != 200) {
            ServerException.showErrorToast(getActivity(),
                    LoginUtil.checkLoginInput(account, pwd));
            return;
        }

        // The dialog shown here is dismissed in each of the three callbacks.
        showProgressDialog();
        LoginRequest.loginUser(account, pwd, new LoginRequest.CallBack() {

            @Override
            public void success(Object data) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                dismissProgressDialog();
                MyToast.MakeToast(getActivity(), "登录成功");
                getOnlineAttentionData(false);
            }

            @Override
            public void neterror(int code, String msg) {
                dismissProgressDialog();
                ServerException.showErrorToast(getActivity(), code, msg);
            }

            @Override
            public void error(int code) {
                dismissProgressDialog();
                ServerException.showErrorToast(getActivity(), code);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A static flag set outside this class is consumed once: it is cleared first, then one
        // reload runs.
        if (IsChangeLoginStatus) {
            IsChangeLoginStatus = false;
            getOnlineAttentionData(false);
        }
    }

    public static boolean IsChangeLoginStatus;
    /**
     * mDialog is created once and cached. Both show methods reuse it, so the boolean passed by
     * whichever runs first stays in effect.
     */
    public void showProgressDialog() {
        if(mDialog == null){
            mDialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.login_logining), false);
        }
        mDialog.show();
    }

    public void showThirdProgressDialog() {
        if(mDialog == null){
            mDialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.login_logining), true);
        }
        mDialog.show();
    }

    public void dismissProgressDialog() {
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    /**
     * Starts at 0 and becomes 1 only after a successful pull refresh.
     */
    public int pageNum = 0;
}
