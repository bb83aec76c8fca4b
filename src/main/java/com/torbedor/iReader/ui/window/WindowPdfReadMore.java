/*
 * Builds the PDF reader's "more" menu panel. It inflates one layout, fills an embedded brightness
 * section through WindowReadBright.buildView, and sends clicks from four tagged items to one
 * shared listener. Callers then use setReadModeByPage and switchAdjustScreenStatus to show the
 * current paging mode and orientation. build reads mMenuClickListener and needRefresh, and the
 * brightness section reads its own init values, so all of these must be set before build runs.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.tools.DiffShapeScreenUtil;
import com.torbedor.iReader.tools.Util;

public class WindowPdfReadMore extends WindowBase {
    public View mTurnLeftRightLayout;
    public View mTurnUpDownLayout;
    public View mAdjustScreenLayout;

    public TextView mAdjustScreenText;
    public TextView mTurnUpDownText;
    public TextView mTurnLeftRightText;

    public ImageView mAdjustScreenIcon;
    public ImageView mTurnUpDownIcon;
    public ImageView mTurnLeftRightIcon;

    public WindowReadBright mWindowReadBright;
    public ViewGroup mRootView;
    /**
     * When true, build and refreshLayout pad the root left and right by
     * DiffShapeScreenUtil.mDefaultPadding; when false the padding is zero.
     */
    public boolean needRefresh = false;

    public WindowPdfReadMore(Context context) {
        this(context, null);
    }

    public WindowPdfReadMore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowPdfReadMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The brightness window is created here, not in build, so callers can configure it through
        // getWindowReadBright (init, listener) before build embeds its views.
        mWindowReadBright = new WindowReadBright(context);
    }

    public void setNeedRefresh(boolean need) {
        needRefresh = need;
    }

    @Override
    public void build(int bottomType) {
        super.build(bottomType);
        enableAnimation();
        int id = R.layout.menu_pdf_more;
        mRootView = (ViewGroup) mInflater.inflate(id, null);
        LinearLayout layoutBright = (LinearLayout) mRootView.findViewById(R.id.adjust_bright_ll);
        // Only the controls are built into this panel's layout; the brightness window's own build
        // and addButtom are not used here.
        mWindowReadBright.buildView(layoutBright);

        mTurnLeftRightLayout = mRootView.findViewById(R.id.turn_left_right_ll);
        // The string tags are how the single shared click listener tells the four items apart.
        mTurnLeftRightLayout.setTag("LEFT_RIGHT");
        mTurnUpDownLayout = mRootView.findViewById(R.id.turn_up_down_ll);
        mTurnUpDownLayout.setTag("UP_DOWN");
        mAdjustScreenLayout = mRootView.findViewById(R.id.adjust_screen_ll);
        mAdjustScreenLayout.setTag("ADJUST_SCREEN_LL");

        View mMoreSetting = mRootView.findViewById(R.id.menu_setting_more_tv);
        mMoreSetting.setTag("SETTING");
        Util.setContentDesc(mMoreSetting, "more_settings_button");

        // The listener reference is handed to each view now, so a later setOnMenuOnClickListener
        // call does not reach these items.
        mTurnLeftRightLayout.setOnClickListener(mMenuClickListener);
        mTurnUpDownLayout.setOnClickListener(mMenuClickListener);
        mAdjustScreenLayout.setOnClickListener(mMenuClickListener);
        mMoreSetting.setOnClickListener(mMenuClickListener);

        mAdjustScreenIcon = (ImageView) mRootView.findViewById(R.id.adjust_screen_iv);
        mAdjustScreenText = (TextView) mRootView.findViewById(R.id.adjust_screen_tv);
        mTurnLeftRightIcon = (ImageView) mRootView.findViewById(R.id.turn_left_right_iv);
        mTurnUpDownIcon = (ImageView) mRootView.findViewById(R.id.turn_up_down_iv);
        mTurnLeftRightText = (TextView) mRootView.findViewById(R.id.turn_left_right_tv);
        mTurnUpDownText = (TextView) mRootView.findViewById(R.id.turn_up_down_tv);
        // For example, with needRefresh true and mDefaultPadding of 20, the root gets 20 px on the
        // left and right and none on the top or bottom.
        int padding = needRefresh ? DiffShapeScreenUtil.mDefaultPadding : 0;
        mRootView.setPadding(padding, 0, padding, 0);
        addButtom(mRootView);
    }

    public View.OnClickListener mMenuClickListener;

    public void setOnMenuOnClickListener(View.OnClickListener l) {
        mMenuClickListener = l;
    }

    /**
     * The chosen mode's icon is always enabled and selected. The other mode's icon, its parent and
     * its text all take the enabled value. For example, (true, false) selects left-right and greys
     * out up-down.
     */
    public void setReadModeByPage(boolean leftright, boolean enabled) {
        if (leftright) {
            mTurnLeftRightIcon.setEnabled(true);
            mTurnLeftRightIcon.setSelected(true);

            mTurnUpDownIcon.setSelected(false);
            mTurnUpDownIcon.setEnabled(enabled);
            ((View) mTurnUpDownIcon.getParent()).setEnabled(enabled);
            mTurnUpDownText.setEnabled(enabled);
        } else {
            mTurnUpDownIcon.setEnabled(true);
            mTurnUpDownIcon.setSelected(true);

            mTurnLeftRightIcon.setSelected(false);
            mTurnLeftRightIcon.setEnabled(enabled);
            ((View) mTurnLeftRightIcon.getParent()).setEnabled(enabled);
            mTurnLeftRightText.setEnabled(enabled);
        }
        // The content descriptions follow only the leftright flag, whatever the value of enabled.
        Util.setContentDesc(mTurnLeftRightLayout, leftright ? "left_right_paging/on" : "left_right_paging/off");
        Util.setContentDesc(mTurnUpDownLayout, leftright ? "up_down_paging/off" : "up_down_paging/on");

    }

    public WindowReadBright getWindowReadBright() {
        return mWindowReadBright;
    }

    public void switchAdjustScreenStatus(boolean port) {
        // The icon and text are assigned in build, so calls made before build change nothing.
        if (mAdjustScreenIcon == null || mAdjustScreenText == null) {
            return;
        }
        // port false shows the _V string with the vertical description; port true shows the _H
        // string with the horizontal description.
        if (!port) {
            mAdjustScreenIcon.setImageResource(R.drawable.menu_screen_icon_h);
            mAdjustScreenText.setText(R.string.dialog_menu_read_screen_V);
            Util.setContentDesc(mAdjustScreenLayout, "vertical_screen_button");
        } else {
            mAdjustScreenIcon.setImageResource(R.drawable.menu_screen_icon_h);
            mAdjustScreenText.setText(R.string.dialog_menu_read_screen_H);
            Util.setContentDesc(mAdjustScreenLayout, "horizontal_screen_button");
        }
    }

    public View.OnLongClickListener mMenuLongClickListener;

    public void setOnMenuLongClickListener(View.OnLongClickListener l) {
        mMenuLongClickListener = l;
    }

    /**
     * Reapplies the needRefresh padding after setNeedRefresh changes it; before build there is no
     * root, so the call does nothing.
     */
    public void refreshLayout() {
        if (mRootView != null) {
            int padding = needRefresh ? DiffShapeScreenUtil.mDefaultPadding : 0;
            mRootView.setPadding(padding, 0, padding, 0);
        }
    }
}
