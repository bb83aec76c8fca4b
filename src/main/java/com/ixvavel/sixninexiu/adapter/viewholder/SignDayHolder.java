package com.ixvavel.sixninexiu.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.inter.OnRecyclerViewItemClick;

/**
 * One day of the seven-day sign-in strip (layout sign_day_cell); a tap hands the day's position to
 * the listener.
 */
public class SignDayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View rootView;
    public View mContentRoot;
    public TextView mSignDayId;
    public ImageView mAwardIcon;
    public TextView mAwardContentTv;
    public TextView mAwardValueTv;
    public View mSelectDayBg;
    public View mAwardLigntBg;
    public ImageView mSignResultIv;
    public OnRecyclerViewItemClick mListener;

    public SignDayHolder(View itemView, OnRecyclerViewItemClick listener) {
        super(itemView);
        rootView = itemView;
        mListener = listener;
        mContentRoot = itemView.findViewById(R.id.rl_sign_day_content);
        mSignDayId = (TextView) itemView.findViewById(R.id.tv_sign_day_id);
        mAwardIcon = (ImageView) itemView.findViewById(R.id.iv_day_award_icon);
        mAwardContentTv = (TextView) itemView.findViewById(R.id.tv_sign_award_content);
        mAwardValueTv = (TextView) itemView.findViewById(R.id.tv_sign_award_value);
        mSelectDayBg = itemView.findViewById(R.id.v_sign_select_day_bg);
        mAwardLigntBg = itemView.findViewById(R.id.v_sign_award_light_bg);
        mSignResultIv = (ImageView) itemView.findViewById(R.id.iv_sign_result);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
