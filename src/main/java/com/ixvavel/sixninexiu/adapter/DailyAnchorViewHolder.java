/*
 * Holds the views of one anchor row, looked up once from the inflated item view, and turns a click
 * anywhere on that row into a call to the supplied OnRecyclerViewItemClick with the row's adapter
 * position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.inter.OnRecyclerViewItemClick;
import com.ixvavel.sixninexiu.view.shape.RoundTextView;

public class DailyAnchorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public  ImageView icon;
    public  TextView name;
    public  TextView count;
    public ImageView mRoomTagIcon;
    public TextView mLiveStatusLeftIcon;
    public RoundTextView mTvSchoolName;
    public ImageView mIvSublable;//左下角cp lable
    public TextView tv_pk_record;
    
    public OnRecyclerViewItemClick onItemClick;


    public DailyAnchorViewHolder(View view, OnRecyclerViewItemClick itemClickListener) {
        super(view);
        this.icon = view.findViewById(R.id.icon);
        this.name = view.findViewById(R.id.anchor_name);
        this.count = view.findViewById(R.id.anchor_count);
        this.mRoomTagIcon= view.findViewById(R.id.iv_room_Tag);
        this.mLiveStatusLeftIcon= view.findViewById(R.id.recommend_anthor_leftTag);
        this.mTvSchoolName = view.findViewById(R.id.tv_school_name);
        this.mIvSublable = view.findViewById(R.id.iv_left_sublabels);
        this.tv_pk_record= view.findViewById(R.id.tv_pk_record);
        this.onItemClick = itemClickListener;
        // The whole row is the click target, with the holder itself as listener.
        view.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has been removed
        // but is still on screen; that value is passed on unchanged with the clicked view.
        onItemClick.onItemClick(getAdapterPosition(), v);
    }
}
