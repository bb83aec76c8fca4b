/*
 * Binds one score option from a string list, highlighting the row whose position equals
 * selectPosition.
 */
package com.ixvavel.sixninexiu.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import java.util.List;

public class MBLiveScoreViewHolder extends BaseRecyclerHolder {
    public Context mContext;
    public ImageView mIvScoreNum;
    public TextView mTvScoreNum;

    public MBLiveScoreViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvScoreNum = (ImageView) itemView.findViewById(R.id.iv_score_num);
        mTvScoreNum = (TextView) itemView.findViewById(R.id.tv_score_num);
    }

    public void setData(List<String> datas, int position, int selectPosition) {
        mTvScoreNum.setText(datas.get(position));
        // The selected row sets its image's selected state and yellow text; every other row is
        // reset, since the holder can be reused.
        if (position == selectPosition) {
            mIvScoreNum.setSelected(true);
            mTvScoreNum.setTextColor(Color.parseColor("#FED92A"));
        } else {
            mIvScoreNum.setSelected(false);
            mTvScoreNum.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }
}
