package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

/**
 * A PagerSlidingTabStrip with set tab widths and gaps (setItemWidthAndInterWidth) that can be
 * scrolled to show a given tab (tipsScroll).
 */
public class DiscoveryPagerTipsTabSrip extends PagerSlidingTabStrip {

    private int mItemWidth;
    private int mInterWidth;
    private int mStartPadding;
    private int mTipsPosition;

    public DiscoveryPagerTipsTabSrip(Context context) {
        super(context);
    }

    public DiscoveryPagerTipsTabSrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tab width in pixels (0: as wide as its title), the gap between tabs and the space before the
     * first tab.
     */
    public void setItemWidthAndInterWidth(int itemWidth, int interWidth, int startPadding) {
        mItemWidth = itemWidth;
        mInterWidth = interWidth;
        mStartPadding = startPadding;
        applySizes();
    }

    /** Scrolls the strip so that the tab at this position shows. */
    public void tipsScroll(int position) {
        mTipsPosition = position;
        post(new Runnable() {
            @Override
            public void run() {
                View tab = tabs().getChildAt(mTipsPosition);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft(), 0);
                }
            }
        });
    }

    @Override
    public void setViewPager(ViewPager pager) {
        super.setViewPager(pager);
        applySizes();
        tipsScroll(mTipsPosition);
    }

    private LinearLayout tabs() {
        return (LinearLayout) getChildAt(0);
    }

    private void applySizes() {
        LinearLayout tabs = tabs();
        tabs.setPadding(mStartPadding, 0, 0, 0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabs.getChildAt(i).getLayoutParams();
            if (mItemWidth > 0) {
                params.width = mItemWidth;
                params.weight = 0;
            }
            params.leftMargin = i == 0 ? 0 : mInterWidth;
            tabs.getChildAt(i).setLayoutParams(params);
        }
    }
}
