/*
 * Holders that bind one RecyclerView row. The heart-beat holder draws a seat from a MicBean, with
 * male or female styling, a hat and level badge on the seat matching the max number in
 * GrapHatInfoBean, and a selection highlight.
 */
package com.ixvavel.sixninexiu.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.common.MBLiveVoiceGrabHatManeger;
import com.ixvavel.sixninexiu.common.util.GlideUtils;

import java.util.List;

public class HeartBeatObjectViewHolder extends BaseRecyclerHolder {

    public Context mContext;
    public FrameLayout mFlBg;//背景虚影
    public FrameLayout mFlNum;//数字背景
    public ImageView mIvSelectBg;//选择背景
    public ImageView mIvHead;//头像
    public ImageView mIvHeart;//心形背景
    public TextView mTvNum;//数字
    public TextView mTvName;//名字

    public RelativeLayout mRlHat;//帽子父布局
    public ImageView mIvHat;//帽子
    public TextView mTvLevel;//帽子国力等级

    public HeartBeatObjectViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mFlBg = (FrameLayout) itemView.findViewById(R.id.fl_bg);
        mFlNum = (FrameLayout) itemView.findViewById(R.id.fl_num);
        mIvSelectBg = (ImageView) itemView.findViewById(R.id.iv_select_bg);
        mIvHead = (ImageView) itemView.findViewById(R.id.iv_head);
        mIvHeart = (ImageView) itemView.findViewById(R.id.iv_heart);
        mTvNum = (TextView) itemView.findViewById(R.id.tv_num);
        mTvName = (TextView) itemView.findViewById(R.id.tv_name);

        mRlHat = (RelativeLayout) itemView.findViewById(R.id.rl_hat);
        mIvHat = (ImageView) itemView.findViewById(R.id.iv_hat);
        mTvLevel = (TextView) itemView.findViewById(R.id.tv_level);
    }

    /**
     * Every visible state is set on each call, because recycled holders keep the views of the last
     * row they showed.
     */
    public void setData(List<MicBean> mBgBeans, GrapHatInfoBean mBgBean, int position, int selectPosition, int sex) {
        MicBean micBean = mBgBeans.get(position);
        // The hat parts start hidden and are shown only for the seat that matches the max number.
        mRlHat.setVisibility(View.INVISIBLE);
        mIvHat.setVisibility(View.INVISIBLE);
        mTvLevel.setVisibility(View.INVISIBLE);

        // Male seats are labelled from 5 upward (position 0 shows 5); other seats are labelled
        // from 1 upward.
        if (sex == 1) {//男
            mTvNum.setTextColor(Color.parseColor("#4E5EE3"));
            mTvName.setTextColor(Color.parseColor("#4E5EE3"));
            mIvHeart.setImageResource(R.drawable.icon_heart_man);
            mIvSelectBg.setImageResource(R.drawable.icon_heart_man_select_bg);
            mFlBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_heart_man_bg));
            mTvNum.setText(String.valueOf((position + 5)));

            // The hat seat is the one whose label equals getDownMaxMicNum(). For example, a value
            // of 7 gives position 2, which is labelled 7. Values of 4 or below never match here.
            if (mBgBean.getDownMaxMicNum() > 4 && mBgBean.getDownMaxMicNum() - 5 == position) {//有最大值
                int hatDrableId = MBLiveVoiceGrabHatManeger.getHeartManHat(mBgBean);
                int hatLevelBgColor = MBLiveVoiceGrabHatManeger.getHeartManHatLevelColor(mBgBean);
                String hatLevelString = MBLiveVoiceGrabHatManeger.getHeartManHatLevel(mBgBean);
                // A result of -1 from the manager means there is no hat image; likewise, a color
                // of -1 or an empty string means there is no level badge.
                if (hatDrableId != -1) {//有帽子
                    mIvHat.setImageResource(hatDrableId);
                    mIvHat.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(hatLevelString) && hatLevelBgColor != -1) {//有国力等级
                    mTvLevel.setText(hatLevelString);
                    mTvLevel.setBackgroundColor(hatLevelBgColor);
                    mTvLevel.setVisibility(View.VISIBLE);
                }
                // The parent is shown even when neither the hat nor the badge became visible.
                mRlHat.setVisibility(View.VISIBLE);
            }
        } else {
            mTvNum.setTextColor(Color.parseColor("#EF5256"));
            mTvName.setTextColor(Color.parseColor("#EF5256"));
            mIvHeart.setImageResource(R.drawable.icon_heart_woman);
            mIvSelectBg.setImageResource(R.drawable.icon_heart_woman_select_bg);
            mFlBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_heart_woman_bg));
            mTvNum.setText(String.valueOf((position + 1)));

            // Only values 1 to 4 qualify. The matching position is value - 1, so a value of 3 puts
            // the hat on position 2, which is labelled 3.
            if (mBgBean.getUpMaxMicNum() > 0 && mBgBean.getUpMaxMicNum() < 5 && mBgBean.getUpMaxMicNum() - 1 == position) {//有最大值
                int hatDrableId = MBLiveVoiceGrabHatManeger.getHeartWomanHat(mBgBean);
                int hatLevelBgColor = MBLiveVoiceGrabHatManeger.getHeartWomanHatLevelColor(mBgBean);
                String hatLevelString = MBLiveVoiceGrabHatManeger.getHeartWomanHatLevel(mBgBean);
                if (hatDrableId != -1) {//有帽子
                    mIvHat.setImageResource(hatDrableId);
                    mIvHat.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(hatLevelString) && hatLevelBgColor != -1) {//有国力等级
                    mTvLevel.setText(hatLevelString);
                    mTvLevel.setBackgroundColor(hatLevelBgColor);
                    mTvLevel.setVisibility(View.VISIBLE);
                }
                mRlHat.setVisibility(View.VISIBLE);
            }
        }
        if (position == selectPosition) {//如果是被选中的状态
            mIvSelectBg.setVisibility(View.VISIBLE);
        } else {
            // GONE for unselected rows, while the number background below uses INVISIBLE and so
            // keeps its space.
            mIvSelectBg.setVisibility(View.GONE);
        }
        // An empty nickname shows the "未上座" placeholder.
        mTvName.setText(!TextUtils.isEmpty(micBean.getNickname()) ? micBean.getNickname() : "未上座");

        // An empty uid means the seat is empty, so the number background is hidden and a
        // sex-specific placeholder replaces the avatar.
        if (!TextUtils.isEmpty(micBean.getUid())) {//有人上座
            mFlNum.setVisibility(View.VISIBLE);
            GlideUtils.loadCirclePic(mContext, micBean.getHeadimage(), mIvHead);
        } else {
            mFlNum.setVisibility(View.INVISIBLE);
            if (sex == 1) {//男
                mIvHead.setImageResource(R.drawable.icon_heart_man_unselect_bg);
            } else {
                mIvHead.setImageResource(R.drawable.icon_heart_woman_unselect_bg);

            }
        }
    }
}
