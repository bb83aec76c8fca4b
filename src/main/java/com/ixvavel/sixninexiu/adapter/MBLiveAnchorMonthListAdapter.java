/*
 * Fills a ranking list of AnchorFanDataBean rows, each showing a rank number, an avatar, a
 * nickname, a score total and a follow button. Rows use one layout in two view types: a plain
 * round avatar, or one wrapped in HeadBoxView that draws a frame image. getView caches each row's
 * views in a Holder kept as the view tag. mType picks the mode: with 0 the follow button shows
 * only for rows not yet followed and calls getSubscribe with rid and uid, and the avatar opens the
 * live room; otherwise the button is hidden and its handler calls doAttention.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorFanDataBean;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.DensityUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.manager.RequestManager;
import com.ixvavel.sixninexiu.common.util.manager.RequestManagerCallBack;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.HeadBoxView;

import java.util.List;

public class MBLiveAnchorMonthListAdapter extends BaseAdapter {

    public Context mContext;
    public List<AnchorFanDataBean> mFansList;
    /**
     * Follow-button mode; 0 is the live-room mode, and any other value hides the button and uses
     * doAttention.
     */
    public int mType;

    public MBLiveAnchorMonthListAdapter(Context context, List<AnchorFanDataBean> fansList, int type) {
        this.mContext = context;
        this.mFansList = fansList;
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mFansList != null ? mFansList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mFansList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must be 2 to match the 0 and 1 from getItemViewType, so a recycled view only comes back
        // for its own type; its Holder fills mIvHead for type 0 and avatar for type 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The first three positions are always type 0, even with a frame; from position 3 a frame
        // counts only if non-empty and not the text "false" or "null". For example, position 3
        // with a real frame gives 1, and position 2 gives 0.
        if (position > 2 && !TextUtils.isEmpty(mFansList.get(position).getHeadframe()) && !mFansList.get(position).getHeadframe().equals("false") && !mFansList.get(position).getHeadframe().equals("null")) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        int viewType = getItemViewType(position);
        final AnchorFanDataBean info = mFansList.get(position);
        View view;
        if (convertView == null) {
            holder = new Holder();
            view = View.inflate(mContext, R.layout.item_for_mblive_anchor_month_list, null);
            // Type 0 keeps the round image directly; type 1 hands it to a HeadBoxView through
            // bindHead and reads it back later with getIv_head.
            if (viewType == 0) {
                holder.mIvHead = (CircularImageView) view.findViewById(R.id.iv_head);
            } else {
                CircularImageView mIvHead = (CircularImageView) view.findViewById(R.id.iv_head);
                holder.avatar = new HeadBoxView(mContext);
                holder.avatar.bindHead(mIvHead);
            }
            holder.mLlTotal = (LinearLayout) view.findViewById(R.id.ll_total);
            holder.mTvCurrentRank = (TextView) view.findViewById(R.id.tv_current_rank);
            holder.mTvNum = (TextView) view.findViewById(R.id.tv_num);
            holder.mTvAttention = (TextView) view.findViewById(R.id.tv_attention);
            holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
            holder.mTvIntegralNum = (TextView) view.findViewById(R.id.tv_integral_num);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }
        ImageView mIvHead;
        if (viewType == 0){
            mIvHead = holder.mIvHead;
        }else {
            mIvHead = holder.avatar.getIv_head();
            // The frame loads on every bind, because a reused view may still show another row's
            // frame.
            holder.avatar.loadBoxImage(info.getHeadframe());
        }
        // The current-rank row is highlighted. Both branches set visibility, background and number
        // colours, so a reused view never keeps a previous row's look.
        if (info.isCurrentRank()) {
            holder.mTvCurrentRank.setVisibility(View.VISIBLE);
            holder.mLlTotal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.live_bg));
            holder.mTvNum.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.mTvNum.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_mblive_red_play));
        } else {
            holder.mTvCurrentRank.setVisibility(View.GONE);
            holder.mLlTotal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.mTvNum.setTextColor(ContextCompat.getColor(mContext, R.color.hall_tab_selece_textcolor));
            holder.mTvNum.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_mblive_gray_play));
        }
        int num = info.getRank();
        // The badge width grows with the digit count while the height stays 16dp: below 100 it is
        // 16dp, 100 to 999 is 21dp, and 1000 or more is 26dp. For example, rank 250 gives 21 by
        // 16dp.
        if (num < 100) {
            holder.mTvNum.setWidth(DensityUtil.dp2px(mContext, 16));
            holder.mTvNum.setHeight(DensityUtil.dp2px(mContext, 16));
        } else if (num >= 100 && num < 1000) {
            holder.mTvNum.setWidth(DensityUtil.dp2px(mContext, 21));
            holder.mTvNum.setHeight(DensityUtil.dp2px(mContext, 16));
        } else {
            holder.mTvNum.setWidth(DensityUtil.dp2px(mContext, 26));
            holder.mTvNum.setHeight(DensityUtil.dp2px(mContext, 16));
        }
        holder.mTvNum.setText(String.valueOf(num));
        NsApp.displayImage(mIvHead, info.getHeadimage());
        holder.mTvName.setText(!TextUtils.isEmpty(info.getNickname()) ? info.getNickname() : "");
        if (mType == 0) {
            // INVISIBLE, not GONE, keeps the button's space so the row layout does not shift once
            // a user is followed.
            holder.mTvAttention.setVisibility(info.isIsfollow() ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.mTvAttention.setVisibility(View.INVISIBLE);
        }
        AnchorFanDataBean.ScoreInfoBean scoreInfoBean = info.getScoreInfo();
        // A row with no score info shows 0.
        if (scoreInfoBean != null) {
            holder.mTvIntegralNum.setText(String.valueOf(scoreInfoBean.getTotal_score()));
        } else {
            holder.mTvIntegralNum.setText(String.valueOf(0));
        }
        // The listener is set again on every bind, so it captures this row's bean and holder and
        // replaces the one left on a reused view.
        holder.mTvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast taps are dropped here.
                if (Utils.isNotClickable()) return;
                if (mType == 0) {
                    RequestManager.create().getSubscribe(info.getRid(), info.getUid(), new RequestManagerCallBack.RequestCodeCallBack() {
                        @Override
                        public void getData(int code) {
                            if (code == 200) {
                                // 关注成功，隐藏关注按钮
                                info.setIsfollow(true);
                                // Redrawing the list runs getView again, which hides the button
                                // now that isIsfollow is true.
                                MBLiveAnchorMonthListAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    RequestManager.create().doAttention(info.getUid(), new RequestManagerCallBack.RequestCodeCallBack() {
                        @Override
                        public void getData(int code) {
                            if (code == 200) {
                                // 关注成功，隐藏关注按钮
                                info.setIsfollow(true);
                                // In this mode only the captured holder's button is updated, with
                                // no full list refresh.
                                holder.mTvAttention.setVisibility(info.isIsfollow() ? View.INVISIBLE : View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
        // Only in mode 0 does tapping the avatar open the live room, built from just this row's
        // rid.
        if (mType == 0) {
            mIvHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isNotClickable()) return;
                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.setRid(info.getRid());
                    Utils.openLiveRoom(mContext, anchorInfo);
                }
            });
        }
        return view;
    }

    /**
     * Views of one row are looked up once and reused. Only one of mIvHead and avatar is set,
     * depending on the row's view type.
     */
    public class Holder {
        public CircularImageView mIvHead;
        public HeadBoxView avatar;
        public LinearLayout mLlTotal;
        public TextView mTvCurrentRank;//我的当前排名
        public TextView mTvNum;//排名数字
        public TextView mTvAttention;//用户在榜单浮框的关注状态
        public TextView mTvName;//用户名字
        public TextView mTvIntegralNum;//积分数量


    }


}
