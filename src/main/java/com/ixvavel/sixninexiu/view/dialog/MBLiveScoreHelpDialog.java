/*
 * Shows a full-width points help dialog whose only control is a close icon: initView looks the
 * icon up, initEvents makes this dialog its listener, and onClick dismisses when that icon is
 * tapped.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.Utils;

/**
 * 积分帮助弹窗
 */
public class MBLiveScoreHelpDialog extends BaseDialog implements View.OnClickListener  {
    public Context mContext;//上下文对象

    public ImageView mIvClose;//关闭

    public static MBLiveScoreHelpDialog create(Context context) {
        return new MBLiveScoreHelpDialog(context);
    }

    public MBLiveScoreHelpDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public float setDialogWith() {
        return 1f;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_mblive_help_score;
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public void initEvents() {
        super.initEvents();
        // Relies on initView having already assigned mIvClose; if initEvents ran first, this line
        // would throw a NullPointerException.
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        mIvClose = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    public void onClick(View v) {
        // A tap is dropped whenever Utils.isNotClickable() reports true, so pressing close can
        // sometimes do nothing.
        if (Utils.isNotClickable()) {
            return;
        }
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }
}
