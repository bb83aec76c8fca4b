package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import adapter.CheckListener;

/**
 * A title with a switch at its end; the check listener hears every change the user makes.
 */
public class Line_SwitchCompat extends LinearLayout {

    public TextView mTitle;
    public Switch mSwitch;
    public CheckListener mListenerCheck;

    public Line_SwitchCompat(Context context) {
        super(context);
        init(context);
    }

    public Line_SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(context);
        mSwitch = new Switch(context);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListenerCheck != null && buttonView.isPressed()) {
                    mListenerCheck.onCheck(Line_SwitchCompat.this, isChecked);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mSwitch.setChecked(!mSwitch.isChecked());
                if (mListenerCheck != null) {
                    mListenerCheck.onCheck(Line_SwitchCompat.this, mSwitch.isChecked());
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setListenerCheck(CheckListener listener) {
        mListenerCheck = listener;
    }
}
