package com.ixvavel.sixninexiu.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.inter.OnRecyclerViewItemClick;

/**
 * One god of the cupid bet panel (layout gm_cupid_bet_on_item): its picture, the chip bet on it
 * and its name and odds; a tap hands the item's position and root view (tagged with the item) on.
 */
public class BetOnItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View rootView;
    public ImageView betOnGoldIv;
    public ImageView betOnGiftIv;
    public TextView betOnItemDescIv;
    public OnRecyclerViewItemClick mListener;

    public BetOnItemHolder(View itemView, OnRecyclerViewItemClick listener) {
        super(itemView);
        rootView = itemView;
        betOnGoldIv = (ImageView) itemView.findViewById(R.id.iv_bet_on_gold);
        betOnGiftIv = (ImageView) itemView.findViewById(R.id.iv_bet_on_gift);
        betOnItemDescIv = (TextView) itemView.findViewById(R.id.tv_bet_on_desc);
        mListener = listener;
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onItemClick(getAdapterPosition(), rootView);
        }
    }
}
