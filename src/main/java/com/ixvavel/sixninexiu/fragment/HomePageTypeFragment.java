/*
 * Shows one channel's anchors as a pull-to-refresh list with load-more paging, plus a two-column
 * header grid of featured anchors. Pages come from HomePageTypeManager. A page-0 request (first
 * load, pull or state-view retry) replaces the list, and later pages append to it. When page 0 has
 * at least two anchors, the first two move into mTodayCacheData for the header grid and are
 * removed from the list. mPageNum holds the next page to request and advances only after a
 * non-empty success. The channel id comes from the fragment arguments and also decides whether the
 * page listens for an extra broadcast action.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.HotDailyRecylerAdapter;
import com.ixvavel.sixninexiu.adapter.TypePageAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.inter.OnRecyclerViewItemClick;
import com.ixvavel.sixninexiu.common.util.LoadStateUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.manager.HomePageTypeManager;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

public class HomePageTypeFragment extends BasePagerFragment implements StateView.OnRefreshViewListener {
    public ListView mListView;
    public StateView mSvStateView;
    public PtrClassicFrameLayout mPtrClassicFrameLayout;
    public RecyclerView mDailyAnchorRclv;
    /**
     * Argument key for the channel id; newInstance and onCreate both read it through this
     * constant, so its spelling must stay as is.
     */
    public final static String CHAMMEL_ID = "channel_id";
    public TypePageAdapter mTypePageAdapter;
    public String mChannelId;
    public HotDailyRecylerAdapter mHotDailyRecylerAdapter;
    /**
     * 每日精选主播缓存数据
     */
    public ArrayList<AnchorInfo> mTodayCacheData;
    public ArrayList<AnchorInfo> mAnchorList;
    /**
     * Next page to request: 0 before the first success, set to 1 when page 0 arrives, then
     * incremented after each non-empty later page.
     */
    public int mPageNum;
    public View mRootView;
    public View mHeaderView;
    public ArrayList<AnchorInfo> totalList = new ArrayList<>();

    /**
     * Needs mRootView already inflated. The header is inflated without a parent because
     * addHeaderView attaches it to the ListView in initData.
     */
    public void initView(LayoutInflater inflater) {
        mHeaderView = inflater.inflate(R.layout.home_page_list_header, null);
        mPtrClassicFrameLayout = mRootView.findViewById(R.id.ptrpFrameLayout);
        mListView = mRootView.findViewById(R.id.listview);
        mSvStateView = mRootView.findViewById(R.id.sv_state_view);
        mDailyAnchorRclv = mHeaderView.findViewById(R.id.rclv_daily_anchor);
    }

    /**
     * Must run after initView, since it uses every view found there. The first request is sent
     * here; load-more then continues from mPageNum, while a pull resets it to 0.
     */
    private void initData() {
        mPageNum = 0;
        initTypePageData(mChannelId, mPageNum);
        mSvStateView.setOnRefreshListener(this);
        mPtrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                initTypePageData(mChannelId, mPageNum);
            }
        });
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                mPageNum = 0;
                initTypePageData(mChannelId, mPageNum);
            }
        });
        mTodayCacheData = new ArrayList<>();
        mAnchorList = new ArrayList<>();
        mPtrClassicFrameLayout.setLoadMoreEnable(true);
        mDailyAnchorRclv.setNestedScrollingEnabled(false);
        // The header is added before setAdapter, the order older ListView versions require.
        mListView.addHeaderView(mHeaderView);
        mTypePageAdapter = new TypePageAdapter(getParentFragment().getActivity(), mAnchorList, false);
        mListView.setAdapter(mTypePageAdapter);
        initHotHeader();
    }

    private void initHotHeader() {
        if (mDailyAnchorRclv == null) return;
        // Starts with no data; setDatas fills it from each page-0 result that has at least two
        // anchors.
        mHotDailyRecylerAdapter = new HotDailyRecylerAdapter(getActivity(), null, new OnRecyclerViewItemClick() {
            @Override
            public void onItemClick(int position, View v) {
                // Positions index directly into mTodayCacheData, which holds the anchors moved out
                // of page 0.
                if (mTodayCacheData != null && mTodayCacheData.size() >= position) {
                    Utils.openLiveRoom(getActivity(), mTodayCacheData.get(position));
                }
            }
        });

        mDailyAnchorRclv.setAdapter(mHotDailyRecylerAdapter);
        // Two columns, matching the two anchors taken from page 0.
        mDailyAnchorRclv.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    private void initTypePageData(String type, final int pageNum) {
        //获取直播间数据
        HomePageTypeManager.getInstance().getPageData(type, pageNum, new HomePageTypeManager.SingleTypeCallBack() {
            @Override
            public void getData(SingleTypeResultInfo info, boolean isSuccess) {
                //刷新加载更多控件
                if (mPtrClassicFrameLayout != null) {
                    // Both the pull header and the load-more footer are stopped for every result,
                    // since either one could have started this request.
                    mPtrClassicFrameLayout.refreshComplete();
                    mPtrClassicFrameLayout.loadMoreComplete(true);
                }
                // On failure the list is left untouched and passed to the error display.
                if (!isSuccess) {
                    LoadStateUtil.showError(mSvStateView, mAnchorList);
                    return;
                }
                // A missing result or data list gets the no-anchor state with hasData false, and
                // mPageNum stays as it was.
                if (info == null || info.getData() == null) {
                    showLoadState(false, NsApp.applicationContext.getResources().getString(R.string.sv_show_no_anchor));
                    return;
                }
                List<AnchorInfo> list = info.getData();
                if (list.size() > 0) {
                    showLoadState(true, NsApp.applicationContext.getResources().getString(R.string.sv_show_no_anchor));
                    // Worked example: page 0 returns 10 anchors, so mPageNum becomes 1, the first
                    // 2 go to the header grid and the list keeps 8. A following load-more asks for
                    // page 1; if that returns 10, the list grows to 18 and mPageNum becomes 2.
                    if (pageNum == 0) {
                        mPageNum = 1;
                        mAnchorList.clear();
                        mAnchorList.addAll(list);
                        // With only one anchor, the header keeps its previous data and that anchor
                        // stays in the list.
                        if (mAnchorList.size() > 1) {
                            mTodayCacheData.clear();
                            mTodayCacheData.addAll(mAnchorList.subList(0, 2));
                            // removeAll matches by equals, so any list entry equal to one of the
                            // two featured anchors is removed as well.
                            mAnchorList.removeAll(mTodayCacheData);
                            mHotDailyRecylerAdapter.setDatas(mTodayCacheData);
                        }
                    } else {
                        mAnchorList.addAll(list);
                        mPageNum += 1;
                    }
                    if (mTypePageAdapter != null)
                        mTypePageAdapter.notifyDataSetChanged();
                } else {
                    showLoadState(false, NsApp.applicationContext.getResources().getString(R.string.sv_show_no_anchor));
                    // An empty page leaves mPageNum unchanged and reports false to the load-more
                    // footer, after the earlier true.
                    mPtrClassicFrameLayout.loadMoreComplete(false);
                }
            }
        });
    }

    public static HomePageTypeFragment newInstance(String channelId) {
        HomePageTypeFragment fragment = new HomePageTypeFragment();
        Bundle args = new Bundle();
        args.putString(CHAMMEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the page falls back to channel "16", the same id that turns on
        // broadcast handling below.
        mChannelId = args != null ? args.getString(CHAMMEL_ID) : "16";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is cached, so views, listeners and the first request are set up only once
        // per instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_home_page_type, null);
            initView(inflater);
            initData();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its old container, because returning a view that still has
        // a parent from onCreateView would throw when it is added again.
        ViewGroup p = (ViewGroup) mRootView.getParent();
        if (p != null) {
            p.removeView(mRootView);
        }
    }

    private void showLoadState(boolean hasData, String no_data) {
        // Updates the state view only while the fragment is added to an activity.
        if (isAdded())
            LoadStateUtil.loadState(mSvStateView, mAnchorList, hasData, no_data);
    }

    @Override
    public void onRefreshView() {
        // This resets the page counter and reloads from page 0.
        mPageNum = 0;
        initTypePageData(mChannelId, mPageNum);
    }

    @Override
    public boolean registerReceiver() {
        // Only channel "16" returns true; any other id, including null, returns false.
        return TextUtils.equals("16", mChannelId);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // Adds "pk_go_pk" on top of the base filter, for the same channel check as
        // registerReceiver.
        if (TextUtils.equals("16", mChannelId))
            intentFilter.addAction("pk_go_pk");
    }
}
