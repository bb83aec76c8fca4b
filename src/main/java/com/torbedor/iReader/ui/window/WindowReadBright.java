/*
 * Brightness panel with a seek bar that steps between a min and a max, plus two system-brightness
 * toggles: a layout with an icon and label, and a text toggle used by the PDF menu. The panel can
 * stand alone through build, or be built into another layout through buildView. init only stores
 * the range, progress, step and toggle state; buildView reads them, so init must come first. Seek
 * and toggle changes go out through ListenerBright.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.tools.Util;

public class WindowReadBright extends WindowBase {
    public Line_SeekBar mSeekBar;
    public LinearLayout mSystemLayout;
    public TextView mSystemLabel;
    public TextView mSystemText;
    public ImageView mSystemIcon;
    public View mNightEyesLayout;
    /**
     * Step size for each minus or plus tap; buildView turns it into -mMuilt and +mMuilt.
     */
    public int mMuilt = 1;
    /**
     * -1 until init supplies a starting progress.
     */
    public int mCurProgress = -1;
    public boolean mEnableSysBright;
    public int mMaxValue;
    public int mMinValue;

    public WindowReadBright(Context context) {
        super(context);
    }

    public WindowReadBright(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadBright(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int bottomType) {
        super.build(bottomType);
        enableAnimation();
        int id = R.layout.pop_adjust_bright;
        ViewGroup root = (ViewGroup) mInflater.inflate(id, null);
        buildView(root);
        addButtom(root);
        // Placed after buildView, since mSeekBar is assigned there.
        Util.setContentDesc(mSeekBar.getLeftView(), "reduce_lightness_button");
        Util.setContentDesc(mSeekBar.getRightView(), "enhance_lightness_button");
    }

    public void buildView(ViewGroup root) {
        mNightEyesLayout = root.findViewById(R.id.night_eyes_ll);
        mSeekBar = (Line_SeekBar) root.findViewById(R.id.read_bright_adjust_group_id);
        mSystemLayout = (LinearLayout) root.findViewById(R.id.read_style_light_ll);
        mSystemLabel = (TextView) mSystemLayout.findViewById(R.id.read_style_light_tv);
        mSystemIcon = (ImageView) mSystemLayout.findViewById(R.id.read_style_light_iv);
        Aliquot ali_sub = new Aliquot(0, R.drawable.icon_adjust_bright_small,
                1);
        Aliquot ali_add = new Aliquot(0, R.drawable.icon_adjust_bright_large,
                0);
        // For example, with mMuilt 5, each tap on a step button moves the progress by 5.
        ali_sub.mAliquotValue = -mMuilt;
        ali_add.mAliquotValue = mMuilt;
        // setRange takes the maximum before the minimum.
        mSeekBar.setRange(mMaxValue, mMinValue, mCurProgress, ali_sub, ali_add, false);
        mSeekBar.setSeekListener(mSeekListener);
        mSystemText = (TextView) root.findViewById(R.id.system_tv);
        // Both toggle views start from the same mEnableSysBright flag. Each click handler flips
        // that shared flag but redraws only its own view.
        onChangeSysSwitch(mEnableSysBright);
        mSystemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEnableSysBright = !mEnableSysBright;
                // The flag is flipped before the listener call, so onSwitchSys receives the new
                // state.
                mListenerBright.onSwitchSys(mEnableSysBright);
                onChangeSysSwitch(mEnableSysBright);
            }
        });
        onChangeSysSwitchPDF(mEnableSysBright);
        mSystemText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEnableSysBright = !mEnableSysBright;
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                // The event records "1" when the toggle turns on and "0" when it turns off.
                map.put("tg", mEnableSysBright?"1":"0");
                BEvent.event("bkmu0703", map);
                mListenerBright.onSwitchSys(mEnableSysBright);
                onChangeSysSwitchPDF(mEnableSysBright);
            }
        });

    }

    /**
     * 隐藏夜间模式入口
     */
    public void goneNight() {
        // null until buildView has run.
        if (mNightEyesLayout == null) {
            return;
        }
        mNightEyesLayout.setVisibility(View.GONE);
    }

    public ListenerSeek mSeekListener = new ListenerSeek() {

        @Override
        public void onSeek(View view, int max, int min) {
        }

        @Override
        public void adjust(View view, int val, int mode) {
            // There is no change check: every adjust callback reaches onChangeBright, even when
            // the value repeats.
            mCurProgress = val;
            if (mListenerBright != null) {
                mListenerBright.onChangeBright(mCurProgress);
            }
        }
    };

    /**
     * Updates only the icon-and-label toggle; this needs buildView to have run, since the icon and
     * label are used without null checks.
     */
    public void onChangeSysSwitch(boolean enable) {
        if (enable) {
            mSystemIcon.setImageResource(R.drawable.menu_light_icon2);
            mSystemLabel.setTextColor(Color.parseColor("#e8554d"));

        } else {
            mSystemIcon.setImageResource(R.drawable.menu_light_icon1);
            mSystemLabel.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Updates the PDF text toggle's selected state, colour and content description together, so
     * they always match the flag.
     */
    public void onChangeSysSwitchPDF(boolean enable) {
        if (enable) {
            mSystemText.setSelected(true);
            mSystemText.setTextColor(Color.parseColor("#e8554d"));
            Util.setContentDesc(mSystemText, "sys_lightness/on");
        } else {
            mSystemText.setSelected(false);
            mSystemText.setTextColor(Color.parseColor("#999999"));
            Util.setContentDesc(mSystemText, "sys_lightness/off");
        }
    }


    /**
     * mSystemText is used without a null check, so this must follow buildView.
     */
    public void setEnableSysBright(boolean enable) {
        mEnableSysBright = enable;
        onChangeSysSwitchPDF(mEnableSysBright);
    }


    public ListenerBright mListenerBright;

    public void setListenerBright(ListenerBright l) {
        mListenerBright = l;
    }

    /**
     * 初始化
     */
    public void init(int maxValue, int minValue, int curProgress, int muilt, boolean enableSystem) {
        // Stores values only; an already built seek bar keeps its old range until buildView runs
        // again.
        mMaxValue = maxValue;
        mCurProgress = curProgress;
        mMuilt = muilt;
        mMinValue = minValue;
        mEnableSysBright = enableSystem;
    }

    /**
     * 设置亮度api
     */
    public void setSeekProgress(int value) {
        // Calls made before buildView are dropped.
        if (mSeekBar != null) {
            mSeekBar.setProgress(value);
        }
    }

    /**
     * 显示PDF的系统亮度按钮
     */
    public void showPDFSystemLight() {
        if (mSystemText == null) {
            return;
        }
        // Visible here means shown; this method never hides the view again.
        mSystemText.setVisibility(View.VISIBLE);
    }
}
