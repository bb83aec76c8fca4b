/*
 * Shows the six avatars of a three-versus-three match in a full-width dialog anchored to the top
 * of the screen, with a countdown label. The constructor keeps the team list, initView looks up
 * the views, initEvents makes the top strip dismiss the dialog, and initDatas sizes that strip and
 * loads the avatars, so initView must run before the other two. While the dialog is shown, the
 * caller updates the countdown through setStopTime.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MBLive3V3ListBean;
import com.ixvavel.sixninexiu.common.SystemUtil;
import com.ixvavel.sixninexiu.common.util.DensityUtil;
import com.ixvavel.sixninexiu.common.util.GlideUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.view.CircleImageFrameView;

import java.util.List;

public class Team3v3StartDialog extends BaseDialog implements View.OnClickListener {

    public Context mContext;//上下文对象
    public TextView mTvTop;//上面按钮（点击关闭）
    public TextView mTvTime;//时间

    public CircleImageFrameView mIvHeadLeftOne;//左侧第1个头像
    public CircleImageFrameView mIvHeadLeftTwo;//左侧第2个头像
    public CircleImageFrameView mIvHeadLeftThree;//左侧第3个头像
    public CircleImageFrameView mIvHeadRightOne;//右侧第1个头像
    public CircleImageFrameView mIvHeadRightTwo;//右侧第2个头像
    public CircleImageFrameView mIvHeadRightThree;//右侧第3个头像

    /**
     * Expected to hold two lists, left team first and right team second, each with exactly three
     * members in display order.
     */
    public List<List<MBLive3V3ListBean>> mTeamList;//比赛成员

    public static Team3v3StartDialog create(Context context, List<List<MBLive3V3ListBean>> teamList) {
        return new Team3v3StartDialog(context, teamList);
    }

    public Team3v3StartDialog(@NonNull Context context, List<List<MBLive3V3ListBean>> teamList) {
        super(context);
        this.mContext = context;
        this.mTeamList = teamList;
    }

    @Override
    public float setDialogWith() {
        return 1f;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_team_3v3_start;
    }

    @Override
    public void getWindows(Window window) {
        super.getWindows(window);
        if (window != null) {
            // Top gravity pins the dialog to the top edge, which is the edge the strip height
            // computed in initDatas is measured from.
            window.setGravity(Gravity.TOP);
        }
    }

    @Override
    public void initDatas() {
        super.initDatas();
        if (mContext != null) {
            // The height is the status bar, plus 43.5dp, plus half the gap between three quarters
            // of the screen width and 164dp, all in integer pixels. Example at density 2 on a
            // 720px-wide screen: 87 + (540 - 328) / 2 = 87 + 106, so the height is the status bar
            // plus 193px.
            mTvTop.setHeight(NsApp.getStatusBarHeight(mContext) + DensityUtil.dp2px(mContext, 43.5f) + (SystemUtil.getScreenWidth(mContext)*3/4 - DensityUtil.dp2px(mContext, 164f))/2 );
        }
        // Avatars load only when there are exactly two teams of exactly three members each; any
        // other shape leaves all six views as the layout draws them.
        if (mTeamList != null && mTeamList.size() == 2) {
            List<MBLive3V3ListBean> listLeft = mTeamList.get(0);
            List<MBLive3V3ListBean> listRight = mTeamList.get(1);
            if (listLeft != null && listLeft.size() == 3 && listRight != null && listRight.size() == 3) {
                MBLive3V3ListBean leftOne = listLeft.get(0);
                MBLive3V3ListBean leftTwo = listLeft.get(1);
                MBLive3V3ListBean leftThree = listLeft.get(2);
                MBLive3V3ListBean rightOne = listRight.get(0);
                MBLive3V3ListBean rightTwo = listRight.get(1);
                MBLive3V3ListBean rightThree = listRight.get(2);

                GlideUtils.loadCirclePic(mContext, leftOne.getHeadimage(), mIvHeadLeftOne);
                GlideUtils.loadCirclePic(mContext, leftTwo.getHeadimage(), mIvHeadLeftTwo);
                GlideUtils.loadCirclePic(mContext, leftThree.getHeadimage(), mIvHeadLeftThree);
                GlideUtils.loadCirclePic(mContext, rightOne.getHeadimage(), mIvHeadRightOne);
                GlideUtils.loadCirclePic(mContext, rightTwo.getHeadimage(), mIvHeadRightTwo);
                GlideUtils.loadCirclePic(mContext, rightThree.getHeadimage(), mIvHeadRightThree);
            }
        }
    }

    @Override
    public void initEvents() {
        super.initEvents();
        // Only the top strip gets a listener, so it is the one control that closes the dialog.
        mTvTop.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvTop = (TextView) findViewById(R.id.tv_top);
        mIvHeadLeftOne = (CircleImageFrameView) findViewById(R.id.iv_head_left_one);
        mIvHeadLeftTwo = (CircleImageFrameView) findViewById(R.id.iv_head_left_two);
        mIvHeadLeftThree = (CircleImageFrameView) findViewById(R.id.iv_head_left_three);
        mIvHeadRightOne = (CircleImageFrameView) findViewById(R.id.iv_head_right_one);
        mIvHeadRightTwo = (CircleImageFrameView) findViewById(R.id.iv_head_right_two);
        mIvHeadRightThree = (CircleImageFrameView) findViewById(R.id.iv_head_right_three);
    }

    /**
     * 设置关闭时间
     *
     * @param stopTime
     */
    public void setStopTime(int stopTime) {
        // Values of zero or below are ignored, and so are calls made before initView, so the label
        // keeps its last text; for example, 15 shows as "15s".
        if (stopTime > 0 && mTvTime != null) {
            mTvTime.setText(String.format("%ss", stopTime));
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.tv_top) {
                // Here the clickable check runs only after the id has matched the top strip.
                if (Utils.isNotClickable()) {
                    return;
                }
                dismiss();
            }
        }
    }
}
