/*
 * Shows team PK details with a close icon and, for the host only, a start or stop button whose
 * label follows the status passed in at construction. Pressing that button dismisses the dialog
 * and hands the same status back through onClickCallback, so the caller decides from it whether to
 * start or end the game.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.Utils;

/**
 * 组队弹窗
 */
public class TeamPkDetailsDialog extends BaseDialog implements View.OnClickListener {
    public Context mContext;//上下文对象
    /**
     * Only 0 is treated specially; every other value shows the stop label.
     */
    public int mStatus;//0-未开始，其他-已开始

    public ImageView mIvClose;//关闭
    public TextView mTvStart;//开启游戏

    public static TeamPkDetailsDialog create(Context context, int status) {
        return new TeamPkDetailsDialog(context, status);
    }

    public TeamPkDetailsDialog(@NonNull Context context, int status) {
        super(context);
        this.mContext = context;
        this.mStatus = status;
    }

    @Override
    public float setDialogWith() {
        return 1f;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_team_pk;
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // RoomInfo.isCompere is a static flag read once here; viewers get the button hidden and
        // can only close the dialog.
        if (RoomInfo.isCompere) {//表示是主播
            if (mStatus == 0) {
                mTvStart.setText("开启游戏");
            } else {
                mTvStart.setText("关闭游戏");
            }
            mTvStart.setVisibility(View.VISIBLE);
        } else {
            mTvStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mIvClose.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvStart = (TextView) findViewById(R.id.tv_start);
    }

    @Override
    public void onClick(View v) {
        if (Utils.isNotClickable()) {
            return;
        }
        // Both branches dismiss the dialog; only the start/stop button notifies the caller.
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_start) {
            dismiss();
            if (null != onClickCallback) {
                // Passes mStatus unchanged: 0 means the button showed the start label, and any
                // other value means it showed the stop label.
                onClickCallback.onClickType(mStatus);
            }
        }
    }
}
