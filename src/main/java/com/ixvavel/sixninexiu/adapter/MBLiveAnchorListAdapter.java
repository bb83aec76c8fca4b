/*
 * Shows a ranking of anchors or fans, taking the rank number, name, avatar, score breakdown and a
 * follow button from each AnchorFanDataBean. Rows from the fourth position onward whose head frame
 * is usable use a second view type that wraps the avatar in a HeadBoxView to draw the frame. mType
 * switches the gift label, whether the follow button can show, and whether tapping the avatar
 * opens that anchor's live room. A successful follow request marks the bean as followed and
 * refreshes the list, which hides the button for that row.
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

public class MBLiveAnchorListAdapter extends BaseAdapter {
    public Context mContext;
    public List<AnchorFanDataBean> mFansList;
    /**
     * Only 0 is tested, so any other value behaves like the fan list.
     */
    public int mType;//0.主播上榜 1.粉丝上榜

    public MBLiveAnchorListAdapter(Context context, List<AnchorFanDataBean> fansList, int type){
        this.mContext = context;
        this.mFansList = fansList;
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mFansList != null ? mFansList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFansList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 1 needs a position above 2 and a head frame that is non-empty and not the literal
     * "false" or "null". Position 1 with a frame gives 0, and position 5 with "null" gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position > 2 && !TextUtils.isEmpty(mFansList.get(position).getHeadframe())
                && !mFansList.get(position).getHeadframe().equals("false")
                && !mFansList.get(position).getHeadframe().equals("null")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Two types keep separate recycling pools, so a recycled convertView always matches its type
     * and holder.avatar is present for type 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final AnchorFanDataBean info = mFansList.get(position);
        Holder holder = null;
        ImageView mIvHead;
        // Both types inflate the same layout; type 1 binds that layout's avatar view into a new
        // HeadBoxView.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_for_mblive_anchor_list, null);
            if (type == 0) {
                holder.mIvHead = convertView.findViewById(R.id.iv_head);
            } else {
                CircularImageView iv_head = convertView.findViewById(R.id.iv_head);
                holder.avatar = new HeadBoxView(mContext);
                holder.avatar.bindHead(iv_head);
            }
            holder.mTvCurrentRank = convertView.findViewById(R.id.tv_current_rank);
            holder.mLlTotal = convertView.findViewById(R.id.ll_total);
            holder.mTvNum = convertView.findViewById(R.id.tv_num);
            holder.mTvType = convertView.findViewById(R.id.tv_type);
            holder.mIvHead = convertView.findViewById(R.id.iv_head);
            holder.mTvAttention = convertView.findViewById(R.id.tv_attention);
            holder.mTvScoreNum = convertView.findViewById(R.id.tv_score_num);
            holder.mTvSpeakNum = convertView.findViewById(R.id.tv_speak_num);
            holder.mTvAttentionNum = convertView.findViewById(R.id.tv_attention_num);
            holder.mTvGiftsNum = convertView.findViewById(R.id.tv_gifts_num);
            holder.mTvIntegralNum = convertView.findViewById(R.id.tv_integral_num);
            holder.mTvName = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Picks the image view that receives the avatar, and for framed rows also loads the frame
        // image.
        if (type == 0) {
            mIvHead = holder.mIvHead;
        } else {
            mIvHead = holder.avatar.getIv_head();
            holder.avatar.loadBoxImage(info.getHeadframe());
        }
        // The current user's own row is highlighted; the else branch resets the colours, because
        // recycled rows may carry a highlight.
        if (info.isCurrentRank()) {
            holder.mTvCurrentRank.setVisibility(View.VISIBLE);
            holder.mLlTotal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.live_bg));
            holder.mTvNum.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            holder.mTvNum.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_mblive_red_play));
        } else {
            holder.mTvCurrentRank.setVisibility(View.GONE);
            holder.mLlTotal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.mTvNum.setTextColor(ContextCompat.getColor(mContext,R.color.hall_tab_selece_textcolor));
            holder.mTvNum.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_mblive_gray_play));
        }
        if(mType == 0) {
            holder.mTvType.setText("收礼");
        } else {
            holder.mTvType.setText("送礼");
        }
        // The badge widens with the digit count while its height stays 16dp: below 100 it is 16dp
        // wide, 100 to 999 gives 21dp, and 1000 and up gives 26dp; rank 250 gets 21x16dp.
        int rank = info.getRank();
        if(rank < 100){
            holder.mTvNum.setWidth(DensityUtil.dp2px(mContext, 16));
            holder.mTvNum.setHeight(DensityUtil.dp2px(mContext, 16));
        } else if (rank < 1000){
            holder.mTvNum.setWidth(DensityUtil.dp2px(mContext, 21));
            holder.mTvNum.setHeight(DensityUtil.dp2px(mContext, 16));
        } else {
            holder.mTvNum.setWidth(DensityUtil.dp2px(mContext, 26));
            holder.mTvNum.setHeight(DensityUtil.dp2px(mContext, 16));
        }
        holder.mTvNum.setText(String.valueOf(rank));
        NsApp.displayImage(mIvHead, info.getHeadimage());
        String nickname = info.getNickname();
        // A null or empty nickname shows an empty name.
        holder.mTvName.setText(!TextUtils.isEmpty(nickname)?nickname:"");
        // INVISIBLE keeps the button's space, so the row layout does not shift. In the anchor list
        // the button shows only for anchors not yet followed.
        if (mType == 0) {
            holder.mTvAttention.setVisibility(info.isIsfollow() ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.mTvAttention.setVisibility(View.INVISIBLE);
        }
        AnchorFanDataBean.ScoreInfoBean scoreInfo = info.getScoreInfo();
        // Each score falls back to "0" when it is empty, and all five show 0 when the score info
        // is absent.
        if (scoreInfo != null) {
            holder.mTvScoreNum.setText(!TextUtils.isEmpty(scoreInfo.getUser_score())?scoreInfo.getUser_score():"0");
            holder.mTvSpeakNum.setText(!TextUtils.isEmpty(scoreInfo.getChat_score())?scoreInfo.getChat_score():"0");
            holder.mTvAttentionNum.setText(!TextUtils.isEmpty(scoreInfo.getFollow_score())?scoreInfo.getFollow_score():"0");
            holder.mTvGiftsNum.setText(!TextUtils.isEmpty(scoreInfo.getGift_score())?scoreInfo.getGift_score():"0");
            holder.mTvIntegralNum.setText(!TextUtils.isEmpty(scoreInfo.getTotal_score())?scoreInfo.getTotal_score():"0");
        } else {
            holder.mTvScoreNum.setText(String.valueOf(0));
            holder.mTvSpeakNum.setText(String.valueOf(0));
            holder.mTvAttentionNum.setText(String.valueOf(0));
            holder.mTvGiftsNum.setText(String.valueOf(0));
            holder.mTvIntegralNum.setText(String.valueOf(0));
        }
        // The listener is set again on every bind, so a recycled row follows the bean it now
        // shows, not an earlier one.
        holder.mTvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNotClickable()) {
                    return;
                }
                // Only a 200 code changes anything; other codes leave the follow state and the
                // button as they were.
                RequestManager.create().getSubscribe(info.getRid(), info.getUid(), new RequestManagerCallBack.RequestCodeCallBack() {
                    @Override
                    public void getData(int code) {
                        if (code == 200) {
                            info.setIsfollow(true);
                            MBLiveAnchorListAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // The avatar click exists only in the anchor list. It builds an AnchorInfo carrying just
        // the room id and opens that live room.
        if(mType == 0){
            mIvHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isNotClickable()) {
                        return;
                    }
                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.setRid(info.getRid());
                    Utils.openLiveRoom(mContext, anchorInfo);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's child views; avatar is set only for rows created as type 1.
     */
    public class Holder{
        public TextView mTvCurrentRank, mTvNum, mTvType, mTvAttention, mTvScoreNum, mTvSpeakNum, mTvAttentionNum,
                mTvGiftsNum, mTvIntegralNum, mTvName;
        public LinearLayout mLlTotal;
        public CircularImageView mIvHead;
        public HeadBoxView avatar;
    }
}
