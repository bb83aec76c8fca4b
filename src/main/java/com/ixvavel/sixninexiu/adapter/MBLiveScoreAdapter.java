/*
 * Supplies a RecyclerView list of the score choices 1 to 10 as strings and tracks which one is
 * selected. setDatas builds the list and hands it to the base adapter. Each bind passes the whole
 * list, the row position and the selected position to MBLiveScoreViewHolder.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.holder.BaseRecyclerHolder;
import com.ixvavel.sixninexiu.holder.MBLiveScoreViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MBLiveScoreAdapter extends BaseRecyclerAdapter<String> {

    public List<String> mDatas;
    /**
     * -1 means no choice is selected.
     */
    public int mSelectorPosition = -1;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_for_mblive_score;
    }

    @Override
    public BaseRecyclerHolder getCreateViewHolder(View view, int viewType) {
        return new MBLiveScoreViewHolder(view);
    }

    @Override
    public void getHolder(BaseRecyclerHolder baseHolder, int position) {
        MBLiveScoreViewHolder holder = (MBLiveScoreViewHolder) baseHolder;
        holder.setData(mDatas, position, mSelectorPosition);
    }

    public int getSelectorPosition() {
        return mSelectorPosition;
    }

    public void setSelectorPosition(int selectorPosition) {
        mSelectorPosition = selectorPosition;
        // Every row is redrawn, so both the previously selected row and the new one update.
        notifyDataSetChanged();
    }

    public void setDatas() {
        mDatas = new ArrayList<>();
        int i = 1;
        // Adds "1" through "10"; the loop ends once i reaches 11.
        while (i < 11) {
            mDatas.add(String.valueOf(i));
            i++;
        }
        setData(mDatas);
    }

}
