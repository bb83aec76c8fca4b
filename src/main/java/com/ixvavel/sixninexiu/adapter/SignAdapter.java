/*
 * Shows a fixed strip of seven sign-in day cells built from SignCellInfo entries. Each cell has a
 * day id, an award icon and name, an optional count, and state marks. onCreateViewHolder inflates
 * sign_day_cell and hands the click listener to SignDayHolder. onBindViewHolder resizes the cell
 * by its position and then sets each view from the matching entry. Because holders are recycled,
 * whatever one case sets is undone in the other branch.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.viewholder.SignDayHolder;
import com.ixvavel.sixninexiu.bean.SignCellInfo;
import com.ixvavel.sixninexiu.common.inter.OnRecyclerViewItemClick;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.List;

public class SignAdapter extends RecyclerView.Adapter<SignDayHolder> {

    public boolean isModifyLp = false;
    public Context mContext;
    public List<SignCellInfo> datas;
    public OnRecyclerViewItemClick mListener;

    public SignAdapter(Context context, List<SignCellInfo> cells, OnRecyclerViewItemClick lis){
        mContext = context;
        datas = cells;
        mListener = lis;
    }

    @Override
    public int getItemCount() {
        // This is fixed at seven whatever datas holds. Binding calls datas.get(position) for
        // positions 0 to 6 whenever datas is non-empty, so the list needs at least seven entries.
        return 7;
    }

    @NonNull
    @Override
    public SignDayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cellView = LayoutInflater.from(mContext).inflate(R.layout.sign_day_cell, parent, false);
        SignDayHolder holder = new SignDayHolder(cellView, mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SignDayHolder holder, int position) {
        // With a null or empty list nothing is bound, and the inflated layout shows as it is.
        if (datas != null && datas.size() > 0){
            SignCellInfo info = datas.get(position);

            resetCellSize(position, holder);

            holder.mSignDayId.setText(info.getSignDayId());

            holder.mAwardIcon.setImageResource(info.getAwardResId());

            holder.mAwardContentTv.setText(info.getSignAwardName());

            holder.mAwardValueTv.setText(info.getSignAwardCount()+"");

            // Award type 0 shows the count, and any other type hides it.
            if (info.getSignAwardType() == 0){
                holder.mAwardValueTv.setVisibility(View.VISIBLE);

            } else {
                holder.mAwardValueTv.setVisibility(View.GONE);
            }

            // State 2 turns on both the selected background and the award highlight, and every
            // other state turns both off.
            if (info.getSignState() == 2){
                holder.mSelectDayBg.setVisibility(View.VISIBLE);
                holder.mAwardLigntBg.setVisibility(View.VISIBLE);

            } else  {

                holder.mSelectDayBg.setVisibility(View.GONE);
                holder.mAwardLigntBg.setVisibility(View.GONE);
            }

            // States 1 and -1 share the ic_sign_over_sign mark and state 0 gets ic_sign_buy_day.
            // Any other value, including 2, shows no mark.
            if (info.getSignState() == 1 || info.getSignState() == -1){
                holder.mSignResultIv.setVisibility(View.VISIBLE);
                holder.mSignResultIv.setImageResource(R.drawable.ic_sign_over_sign);

            } else if (info.getSignState() == 0) {
                holder.mSignResultIv.setVisibility(View.VISIBLE);
                holder.mSignResultIv.setImageResource(R.drawable.ic_sign_buy_day);

            } else {
                holder.mSignResultIv.setVisibility(View.GONE);
            }

            // 第三格的奖励图标向右偏移
            if (position == 2){
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)holder.mAwardIcon.getLayoutParams();
                lp.setMargins(Utils.dip2px(mContext, 4), 0, 0, 0);
                holder.mAwardIcon.setLayoutParams(lp);
            } else {
                // The margins are reset to zero so that a holder that last showed the third cell
                // does not keep its 4dp offset.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)holder.mAwardIcon.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                holder.mAwardIcon.setLayoutParams(lp);
            }

        }
    }

    /**
     * The last cell, at position 6, is twice as wide as the others: 138dp root and 128dp content,
     * against 69dp and 58dp. Its day label is also left-aligned with a 12dp margin instead of
     * centred. Each branch removes the rule the other adds, because a recycled holder's
     * RelativeLayout params keep the rules set on them earlier.
     */
    private void resetCellSize(int position, SignDayHolder holder) {

        if (position == 6){
            // 重置根布局
            ViewGroup.LayoutParams lp = holder.rootView.getLayoutParams();
            lp.width = Utils.dip2px(mContext, 138);
            holder.rootView.setLayoutParams(lp);

            ViewGroup.LayoutParams rlp = holder.mContentRoot.getLayoutParams();
            rlp.width = Utils.dip2px(mContext, 128);
            holder.mContentRoot.setLayoutParams(rlp);

            RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams)holder.mSignDayId.getLayoutParams();
            rlp1.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp1.addRule(RelativeLayout.ALIGN_PARENT_START);
            rlp1.leftMargin = Utils.dip2px(mContext, 12);
            holder.mSignDayId.setLayoutParams(rlp1);



        } else {
            // 重置根布局
            ViewGroup.LayoutParams lp = holder.rootView.getLayoutParams();
            lp.width = Utils.dip2px(mContext, 69);
            holder.rootView.setLayoutParams(lp);

            ViewGroup.LayoutParams rlp = holder.mContentRoot.getLayoutParams();
            rlp.width = Utils.dip2px(mContext, 58);
            holder.mContentRoot.setLayoutParams(rlp);

            RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams)holder.mSignDayId.getLayoutParams();
            rlp1.removeRule(RelativeLayout.ALIGN_PARENT_START);
            rlp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp1.leftMargin = Utils.dip2px(mContext, 0);
            holder.mSignDayId.setLayoutParams(rlp1);
        }
    }
}
