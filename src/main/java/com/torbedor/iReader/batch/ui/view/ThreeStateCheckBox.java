/*
 * Wraps a platform CheckBox and an icon in a horizontal LinearLayout to give a checkbox with an
 * extra indeterminate state, kept in the state field. The inner views take no clicks, so each tap
 * on the layout reaches onClick, which toggles through toggleState and reports the new value to
 * OnStateChangeListener. setState swaps which inner view shows and never notifies the listener;
 * while indeterminate, taps change nothing.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * 三态复选框
 */
public class ThreeStateCheckBox extends LinearLayout implements View.OnClickListener {

    /**
     * Computed once when the class loads, from the application context, so APP.getAppContext()
     * must be ready before this class is first used.
     */
    public static final int PADDING = Util.dipToPixel(APP.getAppContext(), 3);
    public static final int ICON_SIZE = Util.dipToPixel(APP.getAppContext(), 20);

    public CheckBox checkBox;
    public ImageView disabledIcon;

    public OnStateChangeListener listener;

    /**
     * 未选定
     */
    public static final int STATE_UNCHECKED = 0;

    /**
     * 已选定
     */
    public static final int STATE_CHECKED = 1;

    /**
     * 禁止状态
     */
    public static final int STATE_INDETERMINATE = 2;

    /**
     * Starts at 0, STATE_UNCHECKED, matching the hidden disabledIcon; setState and toggleState are
     * the methods here that write it.
     */
    public int state;

    public interface OnStateChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public ThreeStateCheckBox(Context context) {
        this(context, null);
    }

    public ThreeStateCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeStateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化显示样式
     * @param context
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPadding(PADDING, PADDING, PADDING, PADDING);

        disabledIcon = new ImageView(context);
        disabledIcon.setImageResource(R.drawable.icon_disabled);
        LayoutParams params = new LayoutParams(ICON_SIZE, ICON_SIZE);
        params.gravity = Gravity.CENTER;
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.menu_setting_item_summary_margin_top);
        disabledIcon.setLayoutParams(params);
        // The icon takes no clicks or focus, so taps on it fall through to this layout's listener.
        disabledIcon.setClickable(false);
        disabledIcon.setFocusable(false);
        disabledIcon.setFocusableInTouchMode(false);
        disabledIcon.setVisibility(GONE);

        // Inflated with a null root, so layout params from the XML are dropped and are set right
        // after.
        checkBox = (CheckBox) LayoutInflater.from(context).inflate(
                R.layout.item_checkbox, null);
        checkBox.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The CheckBox takes no clicks or focus itself; this layout's listener does the toggling,
        // so toggleState can refuse taps while indeterminate.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        setOnClickListener(this);

        addView(checkBox);
        addView(disabledIcon);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public boolean isChecked() {
        // Reads state, not the CheckBox, so after setChecked alone the two can disagree.
        return STATE_CHECKED == state;
    }

    public int getState() {
        return state;
    }

    public boolean isIndeterminate() {
        return STATE_INDETERMINATE == state;
    }

    public void setChecked(boolean isChecked) {
        // Touches only the CheckBox: state, the listener and the icon visibility are left as they
        // are.
        checkBox.setChecked(isChecked);
    }

    public void setState(int newState) {
        // Unchecked and checked show the CheckBox and set it to match, while indeterminate hides
        // it behind the icon; any other value changes no view but is still stored.
        switch (newState) {
            case STATE_UNCHECKED:
            case STATE_CHECKED:
                disabledIcon.setVisibility(GONE);
                checkBox.setVisibility(VISIBLE);
                checkBox.setChecked(STATE_CHECKED == newState);
                break;
            case STATE_INDETERMINATE:
                checkBox.setVisibility(GONE);
                disabledIcon.setVisibility(VISIBLE);
                break;
        }
        state = newState;
    }

    /**
     * 切换按钮状态
     * @return true：CheckBox完成选中状态更改，false：CheckBox处于状态不可切换
     */
    public boolean toggleState() {
        // The new state is read back from the CheckBox after toggling, which resyncs the two. For
        // example, with state UNCHECKED but the CheckBox checked through setChecked(true), a
        // toggle unchecks the CheckBox, state stays UNCHECKED, and the method returns true.
        switch (state) {
            case STATE_INDETERMINATE:
                return false;
            default:
                checkBox.toggle();
                if (checkBox.isChecked()) {
                    state = STATE_CHECKED;
                } else {
                    state = STATE_UNCHECKED;
                }
                return true;
        }
    }

    @Override
    public void onClick(View view) {
        // Notifies only when toggleState reports a change, passing the CheckBox's new checked
        // value.
        if (toggleState()) {
            if (null != listener) {
                listener.onCheckedChanged(checkBox.isChecked());
            }
        }
    }
}
