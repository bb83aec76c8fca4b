package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * The tabs of a pager, one per page title, scrolling so the selected tab stays in the middle; a
 * tapped tab is reported (the page decides how to get there).
 */
public class SlidingCenterTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public final LinearLayout tabs;
    public ViewPager pager;
    public ViewPager.OnPageChangeListener pageListener;
    public OnTabClickListener tabClickListener;
    public int selected;

    public SlidingCenterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        tabs.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    }
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        select(pager.getCurrentItem());
    }

    void select(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? 0xFFE8554D : Color.DKGRAY);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }
}
