/*
 * Adapts MicBean items for a team PK view, with one layout for every view type and
 * TeamPkObjectViewHolder doing the binding. The holder gets the whole list, the position, and the
 * hat info, gender and PK result stored here, so those must be set before rows bind.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.holder.BaseRecyclerHolder;
import com.ixvavel.sixninexiu.holder.TeamPkObjectViewHolder;

/**
 * 团队Pk 大对象
 */
public class TeamPkObjectAdapter extends BaseRecyclerAdapter<MicBean> {

    public int mGender;
    public GrapHatInfoBean mHatInfo;
    public int mPkResult;

    public TeamPkObjectAdapter() {
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_for_team_pk_object;
    }

    @Override
    public BaseRecyclerHolder getCreateViewHolder(View view, int viewType) {
        return new TeamPkObjectViewHolder(view);
    }

    @Override
    public void getHolder(BaseRecyclerHolder holder, int position) {
        TeamPkObjectViewHolder teamPkObjectViewHolder = (TeamPkObjectViewHolder) holder;
        // Passes mDatas itself rather than one item; the holder picks its element by position.
        teamPkObjectViewHolder.setData(mDatas, mHatInfo, position, mGender, mPkResult);
    }

    /**
     * Neither setter refreshes rows; callers redraw afterwards for new values to appear.
     */
    public void setGender(int gender, int result) {
        mGender = gender;
        mPkResult = result;
    }

    public void setGender(GrapHatInfoBean hatInfo) {
        mHatInfo = hatInfo;
    }
}
