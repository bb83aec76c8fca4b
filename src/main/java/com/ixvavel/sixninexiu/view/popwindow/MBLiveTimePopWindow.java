/*
 * Shows a three-choice popup from popwindow_mb_live_time and reports which row was tapped as a
 * code. initViews binds the three rows and initEvents makes this object their click listener.
 * onClick dismisses the popup and, when onClickCallback is set, sends 1 for ll_ten, 2 for
 * ll_twenty or 3 for ll_thirty.
 */
package com.ixvavel.sixninexiu.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.Utils;

public class MBLiveTimePopWindow extends BasePopupWindow<MBLiveTimePopWindow> implements View.OnClickListener {

    public Context mContext;

    public LinearLayout mLlTen;
    public LinearLayout mLlTwenty;
    public LinearLayout mLlThirty;

    public static MBLiveTimePopWindow create(Context context) {
        return new MBLiveTimePopWindow(context);
    }

    public MBLiveTimePopWindow(Context context) {
        this.mContext = context;
        setContext(context);
    }

    @Override
    public void initAttributes() {
        setContentView(R.layout.popwindow_mb_live_time);
        setFocusAndOutsideEnable(true);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        // These fields are set in initViews, so that method must run first or these calls throw
        // NullPointerException.
        mLlTen.setOnClickListener(this);
        mLlTwenty.setOnClickListener(this);
        mLlThirty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // A true result from Utils.isNotClickable() drops the tap without dismissing the popup or
        // calling back.
        if (Utils.isNotClickable()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.ll_ten) {
            // The popup is dismissed before the callback runs, and it is dismissed even if no
            // callback is set.
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(1);
            }

        } else if (id == R.id.ll_twenty) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(2);
            }

        } else if (id == R.id.ll_thirty) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(3);
            }

        }
    }

    @Override
    public void initViews(View convertView, MBLiveTimePopWindow widget) {
        mLlTen = (LinearLayout) findViewById(R.id.ll_ten);
        mLlTwenty = (LinearLayout) findViewById(R.id.ll_twenty);
        mLlThirty = (LinearLayout) findViewById(R.id.ll_thirty);
    }
}
