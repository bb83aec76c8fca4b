package com.ixvavel.sixninexiu.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

/**
 * One picture of the cupid game's rolling strips (the spirits, layout gm_cupid_item, and the
 * clouds behind them, layout gm_cupid_bg_item).
 */
public class CupidSpiritHolder extends RecyclerView.ViewHolder {

    public ImageView mSpiritIv;

    public CupidSpiritHolder(View itemView) {
        super(itemView);
        mSpiritIv = (ImageView) itemView.findViewById(R.id.iv_cupid_spirit);
    }
}
