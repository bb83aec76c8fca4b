/*
 * Recycler adapter that binds MicBean entries into HeartBeatObjectViewHolder rows using one fixed
 * layout. Every bind passes the holder the whole list, the hat info, the row position, the
 * selected position and the gender, and the holder decides how the row looks.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.holder.BaseRecyclerHolder;
import com.ixvavel.sixninexiu.holder.HeartBeatObjectViewHolder;

public class HeartBeatObjectAdapter extends BaseRecyclerAdapter<MicBean>{

    /**
     * -1 means that no row is selected.
     */
    public int mSelectorPosition = -1;

    public GrapHatInfoBean mHatInfo;
    public int mGender;

    @Override
    public BaseRecyclerHolder getCreateViewHolder(View view, int position) {
        return new HeartBeatObjectViewHolder(view);
    }

    @Override
    public void getHolder(BaseRecyclerHolder holder, int position) {

        HeartBeatObjectViewHolder heartBeatObjectViewHolder = (HeartBeatObjectViewHolder) holder;
        heartBeatObjectViewHolder.setData(mDatas,mHatInfo,position,mSelectorPosition,mGender);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.layout_for_heart_object;
    }

    public int getSelectorPosition() {
        return mSelectorPosition;
    }

    public void setGender(int gender) {
        this.mGender = gender;
    }

    /**
     * Only this setter redraws the list. Both setGender overloads just store their value, which
     * takes effect at the next bind.
     */
    public void setSelectorPosition(int selectorPosition) {
        this.mSelectorPosition = selectorPosition;
        this.notifyDataSetChanged();

    }

    public void setGender(GrapHatInfoBean mHatInfo) {
        this.mHatInfo = mHatInfo;
    }
}
