/*
 * Binds one seat row of a team PK voice-room list, showing seat number, name, avatar and an
 * optional hat with a level badge. The constructor looks up the child views once, and setData
 * restyles them on every bind. setData picks a blue or a red theme from objectType, works out from
 * hatInfo and hatType whether this seat wears the MVP or the clown hat, and then fills the name
 * and avatar from the MicBean at position. Seat numbers run across both sides: objectType 0 rows
 * show position+1, objectType 1 rows show position+5, and the hat checks match mic numbers against
 * those same values.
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
import com.ixvavel.sixninexiu.common.MBLiveVoiceTeamPKManeger;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.view.RoundAngleFrameLayout;

import java.util.List;

public class TeamPkObjectViewHolder extends BaseRecyclerHolder {
    public FrameLayout mFlBg;
    public FrameLayout mFlNum;
    public ImageView mIvHead;
    public ImageView mIvHeart;
    public TextView mTvNum;
    public TextView mTvName;
    public RelativeLayout mRlHat;
    public ImageView mIvHat;
    public TextView mTvLevel;
    public RoundAngleFrameLayout mRlLevel;
    public Context mContext;
    public TeamPkObjectViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mFlBg = itemView.findViewById(R.id.fl_bg);
        mFlNum = itemView.findViewById(R.id.fl_num);
        mIvHead = itemView.findViewById(R.id.iv_head);
        mIvHeart = itemView.findViewById(R.id.iv_heart);
        mTvNum = itemView.findViewById(R.id.tv_num);
        mTvName = itemView.findViewById(R.id.tv_name);

        mRlHat = itemView.findViewById(R.id.rl_hat);
        mIvHat = itemView.findViewById(R.id.iv_hat);
        mTvLevel = itemView.findViewById(R.id.tv_level);
        mRlLevel = itemView.findViewById(R.id.rl_level);
    }

    /**
     * position both indexes dataList and gives the seat number. With hatType 1 the MVP hat goes to
     * the objectType 0 side and the clown hat to the objectType 1 side; hatType 2 swaps them, and
     * any other hatType shows no hat.
     */
    public void setData(List<MicBean> dataList,GrapHatInfoBean hatInfo,int position,int objectType,int hatType){
        //objectType   0、女 1、男
        MicBean bean = dataList.get(position);
        // Holders are recycled, so every hat view is reset before binding; otherwise a row would
        // keep a hat from an earlier seat. INVISIBLE keeps the layout space reserved.
        mRlHat.setVisibility(View.INVISIBLE);
        mIvHat.setVisibility(View.INVISIBLE);
        mTvLevel.setVisibility(View.INVISIBLE);
        mRlLevel.setVisibility(View.INVISIBLE);
        if (objectType ==1){
            mTvNum.setTextColor(Color.parseColor("#4E5EE3"));
            mTvName.setTextColor(Color.parseColor("#4E5EE3"));
            mIvHeart.setImageResource(R.drawable.icon_heart_man);
            mFlBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_heart_man_bg));
            // objectType 1 rows number from 5, so position 0 shows "5" and position 3 shows "8".
            mTvNum.setText(String.valueOf(position+5));
        }else {
            mTvNum.setTextColor(Color.parseColor("#EF5256"));
            mTvName.setTextColor(Color.parseColor("#EF5256"));
            mIvHeart.setImageResource(R.drawable.icon_heart_woman);
            mFlBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_heart_woman_bg));
            // Other rows number from 1, so position 0 shows "1".
            mTvNum.setText(String.valueOf(position+1));
        }
        if (hatInfo !=null){
            if (hatType ==1 ){
                if (objectType ==0){
                    //女
                    MicBean mvpInfo = hatInfo.getMvpInfo();
                    if (mvpInfo!=null){
                        // The MVP seat matches this row when its mic number is below 5 and equals
                        // position+1; for example, mic 3 matches position 2.
                        if (mvpInfo.getMicNum() <5 && (mvpInfo.getMicNum() == position +1) ){
                            mIvHat.setImageResource(R.drawable.icon_voice_one_mvp);
                            mIvHat.setVisibility(View.VISIBLE);
                            String hatLevel = MBLiveVoiceTeamPKManeger.getMvpHatLevel(mvpInfo);
                            int rankNumberBackground = MBLiveVoiceTeamPKManeger.getMvpHatColor(mvpInfo);
                            // The level badge appears only when the level text is non-empty and
                            // the color is not -1; otherwise the hat shows without a badge.
                            if (!TextUtils.isEmpty(hatLevel) && rankNumberBackground!=-1){
                                mTvLevel.setText(hatLevel);
                                mTvLevel.setBackgroundColor(rankNumberBackground);
                                mTvLevel.setVisibility(View.VISIBLE);
                                mRlLevel.setVisibility(View.VISIBLE);
                            }
                            mRlHat.setVisibility(View.VISIBLE);
                        }
                    }
                }else if (objectType ==1){
                    //男
                    MicBean clownInfo = hatInfo.getClownInfo();
                    if (clownInfo!=null){
                        // Mic numbers above 4 map to position micNum-5 on this side, so mic 6
                        // matches position 1.
                        if(clownInfo .getMicNum() >4 && (clownInfo .getMicNum() -5 == position)){
                            mIvHat.setImageResource(R.drawable.icon_voice_two_ugly);
                            mRlLevel.setVisibility(View.INVISIBLE);
                            // The clown hat image is shown only when a clown level text exists,
                            // but mRlHat becomes visible either way, and the clown hat never shows
                            // the level badge.
                            if (!TextUtils.isEmpty(MBLiveVoiceTeamPKManeger.getClownHatLevel(clownInfo))){
                                mIvHat.setVisibility(View.VISIBLE);
                            }
                            mRlHat.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }else if (hatType ==2){
                if (objectType ==0){
                    //女
                    MicBean clownInfo = hatInfo.getClownInfo();
                    if (clownInfo!=null){
                        if (clownInfo.getMicNum() <5 && (clownInfo.getMicNum() == position +1) ){
                            mIvHat.setImageResource(R.drawable.icon_voice_two_ugly);
                            mRlLevel.setVisibility(View.INVISIBLE );
                            if (!TextUtils.isEmpty(MBLiveVoiceTeamPKManeger.getClownHatLevel(clownInfo))){
                                mIvHat.setVisibility(View.VISIBLE);
                            }
                            mRlHat.setVisibility(View.VISIBLE);
                        }
                    }
                }else if (objectType ==1){
                    //男
                    MicBean mvpInfo = hatInfo.getMvpInfo();
                    if (mvpInfo!=null){
                        // This uses the same micNum-5 mapping as the clown check above, applied to
                        // the MVP seat when hatType is 2.
                        if(mvpInfo.getMicNum() >4 && (mvpInfo.getMicNum() -5 == position)){
                            mIvHat.setImageResource(R.drawable.icon_voice_one_mvp);
                            mIvHat.setVisibility(View.VISIBLE);
                            String hatLevel = MBLiveVoiceTeamPKManeger.getMvpHatLevel(mvpInfo);
                            int rankNumberBackground = MBLiveVoiceTeamPKManeger.getMvpHatColor(mvpInfo);
                            if (!TextUtils.isEmpty(hatLevel) && rankNumberBackground!=-1){
                                mTvLevel.setText(hatLevel);
                                mTvLevel.setBackgroundColor(rankNumberBackground);
                                mTvLevel.setVisibility(View.VISIBLE);
                                mRlLevel.setVisibility(View.VISIBLE);
                            }
                            mRlHat.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        }

        // This placeholder label is kept when the nickname is null or empty.
        String userName = "未上座";
        if (!TextUtils.isEmpty(bean.getNickname())){
            userName = bean.getNickname();
        }
        mTvName.setText(userName);
        // A non-empty uid marks the seat as taken, so the number badge is shown and the avatar is
        // loaded as a circle; an empty seat hides the number and shows the themed placeholder
        // instead.
        if (!TextUtils.isEmpty(bean.getUid())){
            mFlNum.setVisibility(View.VISIBLE);
            //显示头像
            GlideUtils.loadCirclePic(mContext,bean.getHeadimage(),mIvHead);
        }else {
            mFlNum.setVisibility(View.INVISIBLE);
            //显示默认头像
            if (objectType ==1) {
                mIvHead.setImageResource(R.drawable.icon_heart_man_unselect_bg);
            }else {
                mIvHead.setImageResource(R.drawable.icon_heart_woman_unselect_bg);
            }
        }
    }
}
