/*
 * Shows a paged anchor ranking for one room in a ListView, reading room id, list type and display
 * type from the fragment arguments in onCreate. getDatas fetches page 1 on first visibility, on
 * the state view's retry, and when onVisible's check asks for it. The load-more gesture fetches
 * the page held in mPage. Each successful response puts current-rank entries ahead of the regular
 * ranking in one list that the adapter shows, so that list, mPage and mIsLoadFinish are state
 * shared by every load path.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.MBLiveAnchorListAdapter;
import com.ixvavel.sixninexiu.adapter.MBLiveAnchorMonthListAdapter;
import com.ixvavel.sixninexiu.bean.AnchorFanDataBean;
import com.ixvavel.sixninexiu.bean.AnchorFanListBean;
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
 * 主播榜
 */
public class MBLiveAnchorFragment extends BaseChannelFragment implements OnRefreshLoadMoreListener, StateView.OnRefreshViewListener {
    /**
     * Argument keys written by newInstance and read back in onCreate, so both sides must use the
     * same constants.
     */
    public static final String RID = "rid";
    public static final String TYPE = "type";
    public static final String SHOW_TYPE = "show_type";

    public ListView mListView;
    public SmartRefreshLayout mRefreshLayout;
    public MBLiveAnchorListAdapter mAnchorListAdapter;
    public MBLiveAnchorMonthListAdapter mAnchorMonthListAdapter;
    /**
     * Backing list handed to whichever adapter is current. It stays null until the first
     * successful page-1 load, and onLoadMore uses that to choose between page 1 and mPage.
     */
    public List<AnchorFanDataBean> mAnchorDayListData;
    public String mRid;//房间id
    public StateView mSvStateView;
    public int mType;//1、3使用普通列表，其余使用月榜列表
    /**
     * Forwarded unchanged to whichever adapter is built.
     */
    public int mShowType;
    /**
     * Next page to request: set to 2 after a page-1 load and raised by one after each later
     * successful page, so loading pages 1, 2 and 3 leaves it at 4.
     */
    public int mPage;//页面
    /**
     * False while a request is in flight and true once any callback result arrives, whatever its
     * outcome; onVisible passes it to LoadStateUtil.getVisible.
     */
    public boolean mIsLoadFinish;

    /**
     * Packs the arguments into a Bundle through setArguments, so they are kept when the system
     * recreates the fragment; onCreate unpacks them.
     */
    public static MBLiveAnchorFragment newInstance(String rid, int type, int showType) {
        MBLiveAnchorFragment fragment = new MBLiveAnchorFragment();
        Bundle args = new Bundle();
        args.putString(RID, rid);
        args.putInt(TYPE, type);
        args.putInt(SHOW_TYPE, showType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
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
        // Relies on mRid already being set by onCreate. Rid "666" and "999" each pick their own
        // logo and title, and any other rid keeps what the header layout defines.
        if ("666".equals(mRid)) {
            soundsRoomLogo.setImageResource(R.mipmap.mb_live_sounds_room_logo);
            soundsRoomContent.setText(R.string.sounds_room_title);
        } else if ("999".equals(mRid)) {
            soundsRoomLogo.setImageResource(R.mipmap.mb_live_xuanwu_room_logo);
            soundsRoomContent.setText(R.string.xuanwu_room_title);
        }
        // The header stays above every ranking row, including after later setAdapter calls swap
        // the adapter.
        mListView.addHeaderView(header);

    }

    @Override
    public void initEvents() {
        super.initEvents();
        // Pull refresh is off and load-more is on, so the gesture path is onLoadMore; page-1
        // reloads come from visibility and the state view's retry.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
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
        // With no arguments the defaults are rid "0", type 1 and show type 0. With arguments but a
        // missing key, Bundle returns null for the string and 0 for the ints.
        mRid = bundle != null ? bundle.getString(RID) : "0";
        mType = bundle != null ? bundle.getInt(TYPE) : 1;
        mShowType = bundle != null ? bundle.getInt(SHOW_TYPE) : 0;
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
        // Reloads page 1 when LoadStateUtil.getVisible decides, from the state view, the current
        // list and mIsLoadFinish, that a fetch is needed.
        if (LoadStateUtil.getVisible(mSvStateView, mAnchorDayListData, mIsLoadFinish)) {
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
        // Cleared before the request so onVisible can see that a load is still pending.
        mIsLoadFinish = false;
        LoadStateUtil.showLoading(mSvStateView, mAnchorDayListData);
        // The callback reports its outcome as resultType. Only 0 passes true to loadFinish, the
        // other outcomes pass false, and only 1 touches the list or the adapters.
        RequestManager.create().getAnchorFanList(mRid, mType, page, new RequestManagerCallBack.AnchorFanCallBack() {
            @Override
            public void getData(AnchorFanListBean.DataBean dataBean, int resultType) {
                mIsLoadFinish = true;
                if (resultType == 2) {//网络异常
                    LoadStateUtil.loadFinish(mRefreshLayout, false);
                    LoadStateUtil.showError(mSvStateView, mAnchorDayListData);
                } else if (resultType == 3) {//请求出错
                    LoadStateUtil.loadFinish(mRefreshLayout, false);
                    LoadStateUtil.loadState(mSvStateView, mAnchorDayListData, false);
                } else if (resultType == 0) {//无更多数据
                    LoadStateUtil.loadFinish(mRefreshLayout, true);
                    LoadStateUtil.loadState(mSvStateView, mAnchorDayListData, false);
                } else if (resultType == 1) {//成功
                    LoadStateUtil.loadFinish(mRefreshLayout, false);
                    LoadStateUtil.loadState(mSvStateView, mAnchorDayListData, true);
                    //加载数据
                    List<AnchorFanDataBean> listRank = dataBean.getListRank();//主播榜
                    List<AnchorFanDataBean> currentRank = dataBean.getCurrentRank();

                    // Flags each current-rank bean in place and turns an empty list into null, so
                    // the null check below skips it.
                    List<AnchorFanDataBean> currentRankList = setCurrentRank(currentRank);

                    if (isFirst) {
                        // Page 1 has just loaded, so the next load-more asks for page 2.
                        mPage = 2;
                        if (mAnchorDayListData == null) {
                            mAnchorDayListData = new ArrayList<>();
                        } else {
                            // Reused on reload: old rows are dropped before the new first page
                            // goes in.
                            mAnchorDayListData.clear();
                        }

                        if (currentRankList != null) {
                            // Current-rank entries go in at index 0 so they sit above the regular
                            // ranking. With 2 current entries and 20 ranked rows the list holds
                            // 22, the two flagged ones first.
                            mAnchorDayListData.addAll(0, currentRankList);
                        }

                        if (listRank != null) {
                            mAnchorDayListData.addAll(listRank);
                        }

                        // Types 1 and 3 use the plain list adapter and every other type uses the
                        // month adapter. The adapter is rebuilt on each page-1 load.
                        if (mType == 1 || mType == 3) {
                            mAnchorListAdapter = new MBLiveAnchorListAdapter(getActivity(), mAnchorDayListData, mShowType);
                            mListView.setAdapter(mAnchorListAdapter);
                        } else {
                            mAnchorMonthListAdapter = new MBLiveAnchorMonthListAdapter(getActivity(), mAnchorDayListData, mShowType);
                            mListView.setAdapter(mAnchorMonthListAdapter);
                        }
                    } else {
                        // Later pages only append regular ranking rows, because current-rank
                        // entries are added on page 1 only. This branch needs the list to exist,
                        // which onLoadMore ensures by loading page 1 while the list is null.
                        mPage++;
                        if (listRank != null) {
                            mAnchorDayListData.addAll(listRank);
                        }
                        // Each adapter field is notified only if that adapter has been created.
                        if (mAnchorListAdapter != null) {
                            mAnchorListAdapter.notifyDataSetChanged();
                        }
                        if (mAnchorMonthListAdapter != null) {
                            mAnchorMonthListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    //将每一条标记为当前排名，列表为空时返回null
    private List<AnchorFanDataBean> setCurrentRank(List<AnchorFanDataBean> datas) {
        // Changes the beans from the response rather than copies of them.
        if (datas == null || datas.size() <= 0) {
            return null;
        }

        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setCurrentRank(true);
        }

        return datas;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//加载更多
        // Continues from the page after the last one loaded, or loads page 1 if none has loaded yet.
        if (mAnchorDayListData == null) {
            getDatas(1, true);
        } else {
            getDatas(mPage, false);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {//刷新
        // Same page-1 reload as on first visibility.
        getDatas(1, true);
    }

    @Override
    public void onRefreshView() {
        getDatas(1, true);
    }
}
