/*
 * Shows a two-sided team PK panel. onFinishInflate looks up the child views by id, then setDatas
 * writes the red and blue scores, sizes the two schedule bars in proportion to them and styles
 * both sides by the pkResult code. setScheduleDatas(int) restyles the sides by result alone and
 * keeps the current bar widths, while setStopTime fills the countdown text. Every update skips any
 * child view that is missing.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.common.util.Utils;

/**
 * 团队PK
 */
public class TeamPkView extends RelativeLayout {
    /**
     * Filled by onFinishInflate; until then they are null, so the setters change nothing.
     */
    public TextView mTvScheduleLeft, mTvScheduleRight, mTvNumLeft, mTvNumRight, mTvTime;
    public ImageView mIvHeartLeft, mIvHeartRight, mIvLoseLeft, mIvLoseRight;
    /**
     * Set only by the two constructors that take attributes, and needed to load the bar
     * backgrounds.
     */
    public Context mContext;

    public TeamPkView(Context context) {
        super(context);
    }

    public TeamPkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public TeamPkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Runs after the XML children are attached, so findViewById can resolve them here; an id
     * absent from the layout leaves its field null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTvScheduleLeft = findViewById(R.id.tv_schedule_left);
        mTvScheduleRight = findViewById(R.id.tv_schedule_right);
        mTvNumLeft = findViewById(R.id.tv_num_left);
        mTvNumRight = findViewById(R.id.tv_num_right);
        mIvHeartLeft = findViewById(R.id.iv_heart_left);
        mIvHeartRight = findViewById(R.id.iv_heart_right);
        mTvTime = findViewById(R.id.tv_times);
        mIvLoseLeft = findViewById(R.id.iv_lose_left);
        mIvLoseRight = findViewById(R.id.iv_lose_right);
    }

    /**
     * A null bean is ignored. Scores go to the left (red) and right (blue) number views as plain
     * decimal text before the bars and result icons are updated.
     */
    public void setDatas(GrapHatInfoBean grapHatInfoBean) {
        if (grapHatInfoBean == null)
            return;
        int pkResult = grapHatInfoBean.getPkResult();
        int redScore = grapHatInfoBean.getRedScore();
        int blueScore = grapHatInfoBean.getBlueScore();
        if (mTvNumLeft != null)
            mTvNumLeft.setText(String.valueOf(redScore));
        if (mTvNumRight != null)
            mTvNumRight.setText(String.valueOf(blueScore));
        setScheduleDatas(pkResult, redScore, blueScore);

    }

    /**
     * Gives both bars zero width and a weight, so each side takes its score's share of the free
     * space; the bars' parent must therefore be a LinearLayout for these params to apply. For
     * example, red 30 and blue 10 give weights 30 and 10, a 3:1 split, and a side with score 0
     * against a nonzero score gets weight 0 and no width.
     */
    private void setScheduleDatas(int pkResult, int redScore, int blueScore) {
        if (mTvScheduleLeft == null || mTvScheduleRight == null)
            return;
        float leftWeight = 1, rightWeight = 1;
        // Two zero scores would give two zero weights, so weights of 1 and 1 split the row in half
        // instead.
        if (redScore == 0 && blueScore == 0) {
            leftWeight = 1;
            rightWeight = 1;
        } else {
            leftWeight = redScore;
            rightWeight = blueScore;
        }

        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, leftWeight);
        mTvScheduleLeft.setLayoutParams(leftParams);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, rightWeight);
        mTvScheduleRight.setLayoutParams(rightParams);
        // Without a context the drawables cannot be loaded, so the backgrounds keep their current
        // look while the widths and icons still change.
        if (mContext != null) {
            // Result 1 keeps the left bar red and gives the right bar its other drawable, result 2
            // mirrors this, and any other value, such as 0, shows red against blue.
            if (pkResult == 1) {
                mTvScheduleLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_red_progresbar));
                mTvScheduleRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_right_progresbar));
            } else if (pkResult == 2) {
                mTvScheduleLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_left_progresbar));
                mTvScheduleRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_blue_progresbar));
            } else {
                mTvScheduleLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_red_progresbar));
                mTvScheduleRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_blue_progresbar));
            }
        }


        // The icons are only touched when all four image views exist.
        if (mIvLoseLeft == null || mIvLoseRight == null || mIvHeartLeft == null || mIvHeartRight == null)
            return;

        // Result 1 puts the lose mark and lose heart on the right and result 2 puts them on the
        // left; any other value hides both marks and shows the two default images.
        if (pkResult == 1) {
            mIvLoseLeft.setVisibility(INVISIBLE);
            mIvLoseRight.setVisibility(VISIBLE);
            mIvHeartLeft.setImageResource(R.drawable.icon_voice_team_woman);
            mIvHeartRight.setImageResource(R.drawable.icon_voice_team_lose_heart);
        } else if (pkResult == 2) {
            mIvLoseLeft.setVisibility(VISIBLE);
            mIvLoseRight.setVisibility(INVISIBLE);
            mIvHeartLeft.setImageResource(R.drawable.icon_voice_team_lose_heart);
            mIvHeartRight.setImageResource(R.drawable.icon_voice_team_man);
        } else {
            mIvLoseLeft.setVisibility(INVISIBLE);
            mIvLoseRight.setVisibility(INVISIBLE);
            mIvHeartLeft.setImageResource(R.drawable.icon_voice_team_woman);
            mIvHeartRight.setImageResource(R.drawable.icon_voice_team_man);
        }
    }

    /**
     * Restyles bars and icons by result like the private overload but leaves the bar weights
     * alone; here a missing context skips the whole update, icons included.
     */
    public void setScheduleDatas(int pkResult) {
        if (mContext == null || mTvScheduleLeft == null || mTvScheduleRight == null)
            return;

        if (pkResult == 1) {
            mTvScheduleLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_red_progresbar));
            mTvScheduleRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_right_progresbar));
        } else if (pkResult == 2) {
            mTvScheduleLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_left_progresbar));
            mTvScheduleRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_blue_progresbar));
        } else {
            mTvScheduleLeft.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_red_progresbar));
            mTvScheduleRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_voice_team_pk_blue_progresbar));
        }

        if (mIvLoseLeft == null || mIvLoseRight == null || mIvHeartLeft == null || mIvHeartRight == null)
            return;

        if (pkResult == 1) {
            mIvLoseLeft.setVisibility(INVISIBLE);
            mIvLoseRight.setVisibility(VISIBLE);
            mIvHeartLeft.setImageResource(R.drawable.icon_voice_team_woman);
            mIvHeartRight.setImageResource(R.drawable.icon_voice_team_lose_heart);
        } else if (pkResult == 2) {
            mIvLoseLeft.setVisibility(VISIBLE);
            mIvLoseRight.setVisibility(INVISIBLE);
            mIvHeartLeft.setImageResource(R.drawable.icon_voice_team_lose_heart);
            mIvHeartRight.setImageResource(R.drawable.icon_voice_team_man);
        } else {
            mIvLoseLeft.setVisibility(INVISIBLE);
            mIvLoseRight.setVisibility(INVISIBLE);
            mIvHeartLeft.setImageResource(R.drawable.icon_voice_team_woman);
            mIvHeartRight.setImageResource(R.drawable.icon_voice_team_man);
        }
    }

    /**
     * A positive remaining time is formatted by Utils.getPKToTime; zero or below switches the
     * label to the fixed text 惩罚时间.
     */
    public void setStopTime(int timeLeft) {
        if (mTvTime != null) {
            if (timeLeft > 0) {
                mTvTime.setText(Utils.getPKToTime(timeLeft));
            } else {
                mTvTime.setText("惩罚时间");
            }
        }
    }
}
