package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A title of a CommonNavigator that switches between the normal and the selected colour halfway through a page change. */
public class ColorFlipPagerTitleView extends TextView implements IPagerTitleView {

    private int mNormalColor;
    private int mSelectedColor;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(leavePercent >= 0.5f ? mNormalColor : mSelectedColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(enterPercent >= 0.5f ? mSelectedColor : mNormalColor);
    }
}
