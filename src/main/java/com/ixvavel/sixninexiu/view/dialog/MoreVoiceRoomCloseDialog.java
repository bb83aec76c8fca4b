/*
 * Tells the user the room has closed and offers one button, which dismisses the dialog and then
 * reports type 1 to onClickCallback. It uses a layout that holds several other views and hides
 * them in initView, so only the message and the finish button show. initEvents also turns off
 * back-button and outside-tap cancelling, which leaves that button as the only way to close the
 * dialog.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

/**
 * 房间关闭弹窗
 */
public class MoreVoiceRoomCloseDialog extends BaseDialog implements View.OnClickListener  {
    public Context mContext;//上下文对象

    public LinearLayout mLlTotal;
    public TextView mTvClose;
    public TextView mTvNext;
    public TextView mTvCloseSecond;
    public TextView mTvInfo;
    public TextView mTvNextFinsh;

    public MoreVoiceRoomCloseDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public float setDialogWith() {
        // Width factor given to BaseDialog is three quarters here, while the other dialogs in this
        // package use 1.
        return 0.75f;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_excitation_video;
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // The message is written only when tv_info was found; if it was not, the layout's own text
        // stays.
        if (mTvInfo!=null){
            mTvInfo.setText("房间已关闭，可以去其他房间噢！");
        }
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mTvNextFinsh.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void initView() {
        super.initView();
        mLlTotal = (LinearLayout) findViewById(R.id.ll_total);
        // mTvClose and mTvNext are looked up but never get listeners, so tapping them does
        // nothing.
        mTvClose = (TextView) findViewById(R.id.tv_close);
        mTvNext = (TextView) findViewById(R.id.tv_next);
        mTvCloseSecond = (TextView) findViewById(R.id.tv_close_second);
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        mTvNextFinsh = (TextView) findViewById(R.id.tv_next_finsh);

        mTvCloseSecond.setVisibility(View.GONE);
        mLlTotal.setVisibility(View.GONE);
        mTvNextFinsh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next_finsh) {
            dismiss();
            if (null != onClickCallback) {
                onClickCallback.onClickType(1);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismiss();
    }
}
