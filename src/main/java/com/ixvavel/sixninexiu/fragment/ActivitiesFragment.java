/*
 * Shows an expandable list of activities with pull-to-refresh and load-more, fetched page by page
 * over HTTP. getData sends the page number, splits each returned item by state into a current
 * group and a history group, and keeps both in activityList, which the adapter reads. The list is
 * redrawn by posting MSG_RESULT_OK to the handler. The page field is the next page to fetch:
 * refresh resets it to 0, each non-empty response advances it, and load-more requests it.
 * canLoadMore is true only when a full page came back, and it is passed to the frame layout after
 * each response.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.adapter.ActivitiesListAdapter;
import com.ixvavel.sixninexiu.bean.ActivitiesResult;
import com.ixvavel.sixninexiu.bean.ActivityInfo;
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

public class ActivitiesFragment extends BasePagerFragment {

    public boolean isShowTitle = true;
    public View rootView;
    public View title_view;
    public TextView title;
    public ExpandableListView listView;
    public PtrClassicFrameLayout ptrClassicFrameLayout;
    public LinearLayout ns_emptyview;
    public View loading_layout;


    /**
     * Index of the next page to request. It starts at 0 and is advanced only by a success that
     * returns items.
     */
    public int page = 0;

    public final int MSG_RESULT_OK = 0;
    public final int MSG_FINISH = 1;

    public ActivitiesListAdapter msgAdvertise;
    /**
     * The group lists for the adapter. The inner lists are the same objects as the two fields
     * below, so adding to those fields updates the groups in place. When current activities exist
     * they form group 0, and history comes after them.
     */
    public ArrayList<ArrayList<ActivityInfo>> activityList = new ArrayList<>();
    public ArrayList<ActivityInfo> currentActivies = new ArrayList<>();
    public ArrayList<ActivityInfo> hitoryActivities = new ArrayList<>();


    public boolean isFirstGetData = true;

    /**
     * A response with exactly this many items is taken to mean that more pages may exist.
     */
    public int pageSize = 10;
    public boolean canLoadMore = true;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * adapter updates and finishing run there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_RESULT_OK:
                    if(getActivity() != null){
                        // The first result creates the adapter over activityList. Later results
                        // only notify it, because the same list object is mutated in place.
                        if (msgAdvertise == null) {
                            msgAdvertise = new ActivitiesListAdapter(getActivity(), activityList);
                            listView.setAdapter(msgAdvertise);
                        } else {
                            msgAdvertise.notifyDataSetChanged();
                        }
                        // Every group is expanded after each update, so both groups are shown
                        // open.
                        for (int i = 0; i < activityList.size(); i++) {
                            listView.expandGroup(i);
                        }
                    }
                    // Removes the expand/collapse indicator. This runs on every result, not only
                    // the first.
                    listView.setGroupIndicator(null);
                    break;
                case MSG_FINISH:
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and the first fetch started only once. Later calls return the
        // cached view with its list state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_activitylist, container, false);
            title_view = rootView.findViewById(R.id.message_title);
            // The left title button posts MSG_FINISH, which finishes the host activity.
            title_view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(MSG_FINISH);
                }
            });
            // isShowTitle is read only here, when the view is first built.
            if (isShowTitle) {
                title_view.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
            } else {
                title_view.setVisibility(View.GONE);
            }
            title = (TextView) rootView.findViewById(R.id.title);
            title.setText("活动");
            ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Load-more requests the page field, which already points past the last page
                    // that returned items.
                    getData(page, false);
                }
            });
            ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Resetting to 0 makes the success handler clear the old groups before adding
                    // the fresh page.
                    page = 0;
                    getData(page, false);
                }
            });
            listView = (ExpandableListView) rootView.findViewById(R.id.activity_list);
            ns_emptyview = (LinearLayout) rootView.findViewById(R.id.ns_emptyview);
            loading_layout = rootView.findViewById(R.id.loading_layout);
            // Passing true shows the full loading layout instead of the pull-to-refresh header.
            getData(page, true);
        }


        return rootView;
    }


    /**
     * Both parameters shadow same-named fields. Inside the callbacks, page is the requested page,
     * and ActivitiesFragment.this.page is the field.
     */
    private void getData(final int page, final boolean isFirstGetData) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.add("pagenum", page + "");
        client.get("http://api.service.example/activity/activity_list/index", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (isFirstGetData)
                    loading_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The initial load hides the loading layout. Refresh and load-more instead end the
                // pull-to-refresh animation.
                if (isFirstGetData) {
                    loading_layout.setVisibility(View.GONE);
                } else {
                    if (ptrClassicFrameLayout != null)
                        ptrClassicFrameLayout.refreshComplete();
                }
                try {
                    if (!TextUtils.isEmpty(responseString)) {
                        ActivitiesResult activitiesResult = new Gson().fromJson(responseString, ActivitiesResult.class);
                        if (activitiesResult != null && activitiesResult.getCode() == 200) {
                            ActivitiesResult.ActivitesData data = activitiesResult.getData();
                            if (data != null) {
                                List<ActivityInfo> list = data.getList();
                                if (list != null && list.size() > 0) {
                                    // Advances the field so the next load-more asks for the
                                    // following page. For example, after page 0 returns items the
                                    // field becomes 1.
                                    ActivitiesFragment.this.page++;
                                    // A request for page 0, either the initial load or a refresh,
                                    // replaces all data, so all three lists are cleared before
                                    // items are added.
                                    if (page == 0) {
                                        if (ns_emptyview.getVisibility() == View.VISIBLE) {
                                            ns_emptyview.setVisibility(View.INVISIBLE);
                                        }
                                        currentActivies.clear();
                                        hitoryActivities.clear();
                                        activityList.clear();
                                    }
                                    for (int i = 0; i < list.size(); i++) {
                                        // State 0 goes to history, and any other value goes to
                                        // current.
                                        if (list.get(i).getState() == 0) {
                                            hitoryActivities.add(list.get(i));
                                        } else {
                                            currentActivies.add(list.get(i));
                                        }
                                    }
                                    // The contains check adds each group list to activityList only
                                    // once. For example, page 0 with 3 current and 7 history items
                                    // gives groups [current(3), history(7)]. Page 1 with 10
                                    // history items then grows the existing history group without
                                    // adding a new one. Current is inserted at index 0 so it
                                    // always comes before history.
                                    if ((currentActivies.size() > 0) && (!activityList.contains(currentActivies))) {
                                        activityList.add(0, currentActivies);
                                    }
                                    if ((hitoryActivities.size() > 0) && (!activityList.contains(hitoryActivities))) {
                                        activityList.add(hitoryActivities);
                                    }
                                    handler.sendEmptyMessage(MSG_RESULT_OK);
                                    // For example, 10 items gives true and 7 gives false.
                                    if (list.size() == pageSize) {
                                        canLoadMore = true;
                                    } else {
                                        canLoadMore = false;
                                    }
                                } else {
                                    // An empty page 0 clears the groups and shows the empty view.
                                    // An empty later page only stops further loading and keeps the
                                    // loaded data.
                                    if (page == 0) {
                                        ns_emptyview.setVisibility(View.VISIBLE);
                                        currentActivies.clear();
                                        hitoryActivities.clear();
                                        activityList.clear();
                                        handler.sendEmptyMessage(MSG_RESULT_OK);
                                    }
                                    canLoadMore = false;
                                }
                            } else {
                                // When data is missing, the server's own message is shown instead.
                                Utils.MakeToast(activitiesResult.getMessage());
                            }
                        } else {
                            // This check reads the field, not the requested page.
                            if (ActivitiesFragment.this.page == 0){
                                ns_emptyview.setVisibility(View.VISIBLE);
                            }
                            Utils.MakeToast("获取活动数据失败！");
                        }
                    } else {
                        Utils.MakeToast("服务器数据异常,请稍后重试。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.MakeToast("解析数据出错！");
                }
                // Runs after every success path, including a parse exception caught above, so the
                // load-more footer always learns whether to continue.
                ptrClassicFrameLayout.loadMoreComplete(canLoadMore);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (isFirstGetData) {
                    loading_layout.setVisibility(View.GONE);
                } else {
                    // On failure, refresh and load-more calls also report the unchanged
                    // canLoadMore to the footer.
                    if (ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(canLoadMore);
                    }
                }
                // Checks the requested page, so the empty view appears only for a failed initial
                // load or refresh.
                if (page == 0)
                    ns_emptyview.setVisibility(View.VISIBLE);
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }
        });
    }

    @Override
    public String getFragmentTag() {
        return "消息中心";
    }

    /**
     * Takes effect only if called before onCreateView first builds the view.
     */
    public void setIsShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

}
