/*
 * Shows a paged list of rooms fetched from a tag-filtered endpoint, with pull-to-refresh and
 * load-more, and opens a room after asking the server whether it has a password. initDeluxRoomData
 * requests one page. Its parseResponse stores the parsed entries in parsedAnchors and returns a
 * marker object. onSuccess then merges those entries into the shared anchorList and advances
 * pageNum. The adapter is built over anchorList together with mDialog and mHandler. A message with
 * what 1000 on mHandler carries an AnchorInfo to getRoompwd. getRoompwd dismisses mDialog and
 * starts either the password-entry activity or the live-room activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.EnterRoomInputPwdActivity;
import com.ixvavel.sixninexiu.activity.LiveRoomActivity;
import com.ixvavel.sixninexiu.adapter.DeluxeRoomAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.DeluxeRoomGetPwdResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.JSONUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 豪华房列表fragment
 */
public class DeluxeRoomListFragment extends BaseFragment {
    public static final int DEFAULT_COREPOOLSIZE = 2;

    public static final int DEFAULT_MAXIMUM_POOLSIZE = 20;

    public static final long DEFAULT_KEEP_ALIVE_TIME = 30;
    /**
     * Cached root; once set, onCreateView returns it again without rebuilding the list or
     * requesting data.
     */
    public View view;
    public View loadingView;
    public PtrClassicFrameLayout ptrClassicFrameLayout;
    public ListView listView;
    public DeluxeRoomAdapter deluxeRoomAdapter;
    /**
     * Backing list shared with the adapter: pages are appended to it, and it is cleared only by a
     * pull-to-refresh.
     */
    public List<AnchorInfo> anchorList = new ArrayList<>();
    /**
     * Progress dialog passed to the adapter; getRoompwd's callbacks dismiss it.
     */
    public Dialog mDialog;
    /**
     * Next page to request on load-more, and 0 while no adapter exists yet. Example: the first
     * load succeeds and it becomes 1, then a load-more fetches page 1 and it becomes 2.
     */
    public int pageNum =0;

    public String key;
    /**
     * 标题文字
     */
    public TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when this window appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.deluxeroomlist_layout, null, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Skips setup when the fragment's view is recreated, so the existing list, adapter and
        // loaded pages survive.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
            listView = (ListView) view.findViewById(R.id.listview);
            loadingView = view.findViewById(R.id.loading_layout);
            //获取房间信息设置进度对话框
            if (getActivity() != null) {
                mDialog = Utils.showProgressDialog(getActivity(), "获取房间信息……", false);
            }

            title = (TextView) view.findViewById(R.id.title);
            title.setText("豪华房");
            view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
            view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

            View titleBottomSpliteView = inflater.inflate(R.layout.title_bottom_splite_view_layout, null);
            // The header is added before any adapter is set, which older ListView versions
            // require; it also shifts item positions by one.
            listView.addHeaderView(titleBottomSpliteView);
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            // Initial load: page 0 without refresh, so onStart shows the full loading view.
            initDeluxRoomData(false, 0);
            ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

                @Override
                public void loadMore() {
                    // pageNum was already advanced past the last loaded page by onSuccess, so this
                    // asks for the next one.
                    initDeluxRoomData(false, pageNum);
                }
            });

            ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Pull-to-refresh restarts at page 0; onSuccess clears the list and resets
                    // pageNum before adding the fresh page.
                    initDeluxRoomData(true, 0);
                }
            });
        }
        return view;
    }

    /**
     * Issues a GET for one page; downRefresh marks a pull-to-refresh, which makes a successful
     * response replace the list instead of appending to it.
     */
    private void initDeluxRoomData(final boolean downRefresh, final int page) {
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        // Turns off URL-encoding of parameter values on the client instance used here.
        instance.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("tag", "tag");
        params.put("index", "99");
        params.put("sorttype", 1);
        // Only the page number varies between calls; the other parameters are fixed.
        params.put("page", page);
        params.put("os", 0);
        instance.get("http://www.liveshow.example/ajax/index/getroomsbytag", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            // Hand-off from parseResponse to onSuccess; volatile because the two callbacks may run
            // on different threads. It stays null if the code was not 200 or parsing failed.
            private volatile List<AnchorInfo> parsedAnchors;

            @Override
            public void onStart() {
                super.onStart();
                // Only the initial load shows the loading view; a refresh hides it, and load-more
                // pages leave it as is.
                if (page == 0 && !downRefresh) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (downRefresh) {
                    loadingView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
                // Both the refresh and the load-more indicators are ended, whichever one started
                // this request.
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                throwable.printStackTrace();
                loadingView.setVisibility(View.GONE);
                Utils.MakeToast("网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                loadingView.setVisibility(View.GONE);
                // A null response means a non-200 code or a parse error; pageNum is then not
                // advanced, so the next load-more retries the same page.
                if (response != null) {
                    if (downRefresh) {
                        // Resetting to 0 makes the branch below recreate the adapter, and pageNum
                        // ends at 1 after this refresh.
                        pageNum = 0;
                        anchorList.clear();
                    }
                    if (parsedAnchors != null) {
                        anchorList.addAll(parsedAnchors);
                    }
                    // pageNum 0 means the first successful page since start or refresh, so a new
                    // adapter is bound; later pages only notify the existing adapter.
                    if (pageNum == 0) {
                        deluxeRoomAdapter = new DeluxeRoomAdapter(getActivity(), anchorList,mDialog,mHandler);
                        listView.setAdapter(deluxeRoomAdapter);
                    } else {
                        if(getActivity() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(deluxeRoomAdapter!= null) {
                                        deluxeRoomAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                    // Advanced after either branch. Example: a refresh succeeds, pageNum goes 0 to
                    // 1, and the next load-more requests page 1.
                    pageNum++;
                }


            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFromCache) {
                BaseResultInfo mBaseResultInfo = null;
                Logger.i("DeluxeRoomListFragment", "rawJsonData" + rawJsonData);
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonData);
                    int code = jsonObject.getInt("code");
                    if (200 != code) {
                        return mBaseResultInfo;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Entries are parsed into a separate list; onSuccess resets the shared list on
                    // refresh and appends them on the UI thread.
                    List<AnchorInfo> parsed = new ArrayList<>();
                    // Fills a list made fresh for this response, so it holds only this page's
                    // entries.
                    JSONUtil.parseAnchorArrayNotClear(parsed, jsonArray);
                    parsedAnchors = parsed;
                } catch (Exception e) {
                    return mBaseResultInfo;
                }
                return new BaseResultInfo();
            }
        });

    }

    /**
     * Passed to the adapter; only messages with what 1000 are handled, and their obj must be an
     * AnchorInfo. Any other what is ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                AnchorInfo anchorInfo = (AnchorInfo) msg.obj;
                getRoompwd(anchorInfo);
            }
        }
    };

    /**
     * 获取当前主播房间是否设置密码
     */

    private void getRoompwd(final AnchorInfo anchorInfo) {
        // Asks the server whether this room has a password, sending the room id and device code,
        // plus the user token when available.
        NSAsyncHttpClient mClient = NSAsyncHttpClient.getInstance();
        NSRequestParams mParams = new NSRequestParams();
        mParams.put("rid", anchorInfo.getRid());
        mParams.put("mac", NsApp.IMEIcode);
        // Without a loaded user, the request goes without a token.
        if (NsApp.mUserBase != null) {
            mParams.put("token", NsApp.mUserBase.getToken());
        }
        mClient.get("https://api.liveshow.example/room/checkUserInitRoomPassword", mParams, new BaseJsonHttpResponseHandler<DeluxeRoomGetPwdResult>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DeluxeRoomGetPwdResult response) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, DeluxeRoomGetPwdResult response) {
                // The dialog is dismissed only while the activity is still alive and not
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
                if (response != null) {
                    if (getActivity() != null) {
                        // Only the value "1" opens password entry; any other value, including
                        // null, goes straight to the live room.
                        if ("1".equals(response.getData().getPassword())) {//房间设置了密码
                            Intent intent = new Intent(getActivity(), EnterRoomInputPwdActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("roomId", anchorInfo.getRid());
                            // The play state is sent as a string built by concatenation.
                            mBundle.putString("isPlay", anchorInfo.getIsplay() + "");
                            mBundle.putString("nickname", anchorInfo.getNickname());
                            mBundle.putInt("roomType",1);
                            intent.putExtra("bundle", mBundle);
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        } else {

                            Intent intent = new Intent(getActivity(), LiveRoomActivity.class);
                            // Passes the DeluxeRoomLiveFragment class object as the CLASSFRAMENT
                            // extra, alongside the same bundle keys as the password branch.
                            intent.putExtra("CLASSFRAMENT", DeluxeRoomLiveFragment.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("roomId", anchorInfo.getRid());
                            mBundle.putString("isPlay", anchorInfo.getIsplay() + "");
                            mBundle.putString("nickname", anchorInfo.getNickname());
                            mBundle.putInt("roomType",1);
                            intent.putExtra("bundle", mBundle);
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public DeluxeRoomGetPwdResult parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                // Malformed JSON yields null, so onSuccess only dismisses the dialog and opens
                // nothing.
                Gson gson = new GsonBuilder().create();
                DeluxeRoomGetPwdResult result = null;
                try {
                    result = gson.fromJson(rawJsonData, DeluxeRoomGetPwdResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }


    @Override
    public String getFragmentTag() {
        // Also used as the page name in the statistics call in onPause.
        return "豪华间列表";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the end of this page for statistics each time the fragment pauses.
        StatisticsUtil.onPageEnd(getFragmentTag());

    }
}
