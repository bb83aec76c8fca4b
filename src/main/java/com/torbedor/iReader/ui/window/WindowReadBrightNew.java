/*
 * Newer brightness panel with a seek bar and a follow-system switch, coloured by ThemeColors.
 * build inflates the layout, wires it through buildView, then applies setTheme. Moving the seek
 * bar to a new value reports it and clears the switch. init supplies the range, progress, step,
 * switch state and theme choice, and must run before build.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.cherry.entertainment.R;

import theme.ThemeColors;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.Line_SwitchCompat;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import adapter.CheckListener;

public class WindowReadBrightNew extends WindowBase {
    public Line_SwitchCompat mSysSwitch;
    public View mNightEyesLine;
    public Line_SeekBar mSeekBar;
    public int mMuilt = 1;
    public int mCurProgress = -1;
    public boolean mEnableSysBright;
    public int mMaxValue;
    public int mMinValue;
    /**
     * Theme colours are used only when this is true and ThemeColors.themeColor is non-zero.
     */
    public boolean mCustomTheme;
    public ViewGroup mRootView;

    public WindowReadBrightNew(Context context) {
        super(context);
    }

    public WindowReadBrightNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadBrightNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int bottomType) {
        super.build(bottomType);
        enableAnimation();
        int id = R.layout.pop_adjust_bright_new;
        mRootView = (ViewGroup) mInflater.inflate(id, null);
        // buildView must come before setTheme, which uses mSeekBar, mNightEyesLine and mSysSwitch.
        // mRootView is assigned first so setTheme can colour it.
        buildView(mRootView);
        addButtom(mRootView);
        setTheme();
        Util.setContentDesc(mSeekBar.getLeftView(), "reduce_lightness_button");
        Util.setContentDesc(mSeekBar.getRightView(), "enhance_lightness_button");
    }

    public void buildView(ViewGroup root) {
        mSeekBar = (Line_SeekBar) root.findViewById(R.id.read_bright_adjust_group_id);
        mNightEyesLine = root.findViewById(R.id.linefirst);
        mSysSwitch = (Line_SwitchCompat) root.findViewById(R.id.read_bright_syslight);
        Aliquot ali_sub = new Aliquot(0, R.drawable.icon_adjust_bright_small,
                1);
        Aliquot ali_add = new Aliquot(0, R.drawable.icon_adjust_bright_large,
                0);
        // With mMuilt 2, the minus button steps by -2 and the plus button by +2.
        ali_sub.mAliquotValue = -mMuilt;
        ali_add.mAliquotValue = mMuilt;
        mSeekBar.setRange(mMaxValue, mMinValue, mCurProgress, ali_sub, ali_add, false);
        mSeekBar.setSeekListener(mSeekListener);

        mSysSwitch.setTitle(APP.getString(R.string.setting_read_bright));
        mSysSwitch.setChecked(mEnableSysBright);
        mSysSwitch.setListenerCheck(mSwitchListener);
    }

    public CheckListener mSwitchListener = new CheckListener() {

        @Override
        public void onCheck(View view, boolean isCheck) {
            // Identity check, so only events from this panel's switch update the flag and log the
            // event.
            if (view == mSysSwitch) {
                mEnableSysBright = isCheck;
                mListenerBright.onSwitchSys(mEnableSysBright);

                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("tg", mEnableSysBright ? "1" : "0");
                BEvent.event("bkmu0703", map);
            }

        }
    };

    public ListenerSeek mSeekListener = new ListenerSeek() {

        @Override
        public void onSeek(View view, int max, int min) {
        }

        @Override
        public void adjust(View view, int val, int mode) {
            // Only real changes are passed on. From 40, an adjust to 40 does nothing; an adjust to
            // 45 sends onChangeBright(45) and clears a checked switch.
            if (mCurProgress != val) {
                mCurProgress = val;
                if (mListenerBright != null) {
                    mListenerBright.onChangeBright(mCurProgress);
                }
                // 调节后取消跟随跟随系统选中状态
                if (mSysSwitch.isChecked()) {
                    mSysSwitch.setChecked(false);
                }
            }
        }
    };

    public ListenerBright mListenerBright;

    public void setListenerBright(ListenerBright l) {
        mListenerBright = l;
    }

    /**
     * The values are read later: the range, progress, step and switch state by buildView, and
     * customTheme by setTheme.
     */
    public void init(int maxValue, int minValue, int curProgress, int muilt, boolean enableSys, boolean customTheme) {
        mMaxValue = maxValue;
        mCurProgress = curProgress;
        mMuilt = muilt;
        mMinValue = minValue;
        mEnableSysBright = enableSys;
        mCustomTheme = customTheme;
    }

    public void setTheme() {
        // The fallback branch uses fixed resources and constants. The theme branch applies
        // background and line colours and tints the step buttons' current backgrounds.
        if (ThemeColors.themeColor == 0 || !mCustomTheme) {
            mRootView.setBackgroundColor(getResources().
                    getColor(R.drawable.read_menu_bg));
            mSeekBar.getLeftView().setBackgroundDrawable(getResources().
                    getDrawable(R.drawable.icon_adjust_bright_small));
            mSeekBar.getRightView().setBackgroundDrawable(getResources().
                    getDrawable(R.drawable.icon_adjust_bright_large));
            mNightEyesLine.setBackgroundColor(0x26ffffff);
            mSysSwitch.setTitleColor(getResources().
                    getColor(R.drawable.color_b2ffffff));
        } else {
            ThemeColors.applyBackground(mRootView);
            ThemeColors.applyLineColor(mNightEyesLine, 0.1f);
            // Tints whatever backgrounds the step views already carry, rather than setting new
            // drawables as the other branch does.
            ThemeColors.tintDrawable(mSeekBar.getLeftView().getBackground());
            ThemeColors.tintDrawable(mSeekBar.getRightView().getBackground());
            mSysSwitch.setTitleColor(ThemeColors.themeColor);
        }
    }


}
