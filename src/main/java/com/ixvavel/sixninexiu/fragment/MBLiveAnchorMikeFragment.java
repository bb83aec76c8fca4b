/*
 * Shows the mic queue of one room in a ListView, with a one-second countdown on the first entry.
 * getDatas fetches the whole queue for mRid on first visibility, on the state view's retry, when
 * onVisible's check asks for it, or when the "action_sounds_room_list" broadcast arrives. Each
 * success rebuilds the adapter and restarts the handler. The handler then lowers the first entry's
 * outtime by one each second until it reaches zero, refreshing the list on each tick, and
 * onDestroyView clears pending ticks.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.MBliveAnchorMikeListAdapter;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.common.util.LoadStateUtil;
import com.ixvavel.sixninexiu.common.util.manager.RequestManager;
import com.ixvavel.sixninexiu.common.util.manager.RequestManagerCallBack;
import com.ixvavel.sixninexiu.lib.smartrefresh.SmartRefreshLayout;
import com.ixvavel.sixninexiu.lib.smartrefresh.api.RefreshLayout;
import com.ixvavel.sixninexiu.lib.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.ixvavel.sixninexiu.view.StateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 麦序
 */
public class MBLiveAnchorMikeFragment extends BaseChannelFragment implements OnRefreshLoadMoreListener, StateView.OnRefreshViewListener {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    public static final String RID = "rid";
    public ListView mListView;
    public SmartRefreshLayout mRefreshLayout;
    /**
     * Null until the first successful load; the handler uses its first item as the countdown
     * target.
     */
    public List<SoundsRoomRankInfo.DataBean> mAnchorMikeList;
    public MBliveAnchorMikeListAdapter mMikeListAdapter;
    public String mRid;//房间id
    public StateView mSvStateView;
    /**
     * Advanced like a page counter, though the request sends no page.
     */
    public int mPage;//页面
    /**
     * False while a request is pending and true once any result arrives; read by onVisible.
     */
    public boolean mIsLoadFinish;

    public static MBLiveAnchorMikeFragment newInstance(String rid) {
        MBLiveAnchorMikeFragment fragment = new MBLiveAnchorMikeFragment();
        Bundle args = new Bundle();
        args.putString(RID, rid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        // Reuses the anchor ranking layout, so initView finds the same list, refresh and state
        // view ids.
        return R.layout.fragment_mblive_anchor;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        mListView = mRootView.findViewById(R.id.list_view);
        mRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
        mSvStateView = mRootView.findViewById(R.id.sv_state_view);

        View header = inflater.inflate(R.layout.mblive_sounds_room_list_header, null);
        ImageView soundsRoomLogo = header.findViewById(R.id.sounds_room_logo);
        TextView soundsRoomContent = header.findViewById(R.id.sounds_room_content);
        // Rid "666" and "999" pick their own logo and title, and other rids keep the layout's
        // defaults. mRid must already be set by onCreate.
        if ("666".equals(mRid)) {
            soundsRoomLogo.setImageResource(R.mipmap.mb_live_sounds_room_logo);
            soundsRoomContent.setText(R.string.sounds_room_title);
        } else if ("999".equals(mRid)) {
            soundsRoomLogo.setImageResource(R.mipmap.mb_live_xuanwu_room_logo);
            soundsRoomContent.setText(R.string.xuanwu_room_title);
        }

        mListView.addHeaderView(header);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mRefreshLayout.setEnableRefresh(false);
        // Pull refresh and load-more are both off, so reloads come only from visibility, the state
        // view's retry and the broadcast.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mSvStateView.setOnRefreshListener(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the rid falls back to "0".
        mRid = bundle != null ? bundle.getString(RID) : "0";
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        //获取数据
        getDatas(1, true);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (LoadStateUtil.getVisible(mSvStateView, mAnchorMikeList, mIsLoadFinish)) {
            //获取数据
            getDatas(1, true);
        }
    }

    /**
     * 获取数据
     *
     * @param page    页面
     * @param isFirst 是否从第一页重新加载
     */
    private void getDatas(int page, final boolean isFirst) {
        // Skips the request while the list view is not bound yet, since the success path sets an
        // adapter on it.
        if (mListView == null) return;
        mIsLoadFinish = false;
        LoadStateUtil.showLoading(mSvStateView, mAnchorMikeList);
        // Only mRid is sent, so page and isFirst change local state only; the whole queue comes
        // back each time.
        RequestManager.create().getSoundsList(mRid, new RequestManagerCallBack.SoundsRoomRankCallBack() {
            @Override
            public void getData(SoundsRoomRankInfo info, int resultType) {
                mIsLoadFinish = true;
                if (resultType == 2) {//网络异常
                    LoadStateUtil.loadFinish(mRefreshLayout, false);
                    LoadStateUtil.showError(mSvStateView, mAnchorMikeList);
                } else if (resultType == 3) {//请求出错
                    LoadStateUtil.loadFinish(mRefreshLayout, false);
                    LoadStateUtil.loadState(mSvStateView, mAnchorMikeList, false);
                } else if (resultType == 0) {//无更多数据
                    LoadStateUtil.loadFinish(mRefreshLayout, true);
                    LoadStateUtil.loadState(mSvStateView, mAnchorMikeList, false);
                } else if (resultType == 1) {//成功
                    LoadStateUtil.loadFinish(mRefreshLayout, false);
                    LoadStateUtil.loadState(mSvStateView, mAnchorMikeList, true);
                    //加载数据
                    List<SoundsRoomRankInfo.DataBean> listRank = info.getData();

                    if (isFirst) {
                        // mPage moves to 2 on a page-1 load and up by one otherwise.
                        mPage = 2;
                        if (mAnchorMikeList == null) {
                            mAnchorMikeList = new ArrayList<>();
                        } else {
                            mAnchorMikeList.clear();
                        }
                    } else {
                        mPage++;
                    }
                    if (listRank != null) {
                        mAnchorMikeList.addAll(listRank);
                    }
                    // A new adapter is built around the list on every success, so it shows the
                    // full list at once.
                    mMikeListAdapter = new MBliveAnchorMikeListAdapter(getActivity(), mAnchorMikeList);
                    mListView.setAdapter(mMikeListAdapter);
                    mMikeListAdapter.notifyDataSetChanged();
                    // Removing any pending tick before posting a new one keeps a single countdown
                    // running. Without it, each reload would add another chain and the first
                    // outtime would drop by more than one per second.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//加载更多
        getDatas(mPage, false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {//刷新
        getDatas(1, true);
    }

    @Override
    public void onRefreshView() {
        getDatas(1, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending ticks so the countdown stops when the view goes away.
        if (this.handler != null)
            this.handler.removeCallbacksAndMessages(null);
    }


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //显示时间更新
                    if (MBLiveAnchorMikeFragment.this.mAnchorMikeList.isEmpty())
                        return;
                    if (MBLiveAnchorMikeFragment.this.mMikeListAdapter == null)
                        return;

                    long time = MBLiveAnchorMikeFragment.this.mAnchorMikeList.get(0).getOuttime();
                    // Counts down and posts the next tick only while time is positive. An outtime
                    // of 3 becomes 2, 1 and 0 over three ticks, and then no tick is posted until
                    // the next successful load.
                    if (time > 0) {
                        MBLiveAnchorMikeFragment.this.mAnchorMikeList.get(0).setOuttime((int) (time - 1));
                        MBLiveAnchorMikeFragment.this.mMikeListAdapter.notifyDataSetChanged();
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // The action added here is the one onReceive handles by reloading the queue from page 1.
        intentFilter.addAction("action_sounds_room_list");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        switch (action) {
            case "action_sounds_room_list":
                //获取数据
                getDatas(1, true);
                break;

        }
    }
}
