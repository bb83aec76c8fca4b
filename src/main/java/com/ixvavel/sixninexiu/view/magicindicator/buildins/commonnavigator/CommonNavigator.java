package com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from an adapter with an indicator drawn over them. In adjust mode the titles
 * share the width equally; otherwise they keep their own widths and the row scrolls.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private HorizontalScrollView mScrollView;
    private int mSelectedIndex;

    public CommonNavigator(Context context) {
        super(context);
        mTitleContainer = new LinearLayout(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        init();
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    private void init() {
        removeAllViews();
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (mAdjustMode) {
            addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                LinearLayout.LayoutParams params = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) title, params);
                if (i == mSelectedIndex) {
                    title.onSelected(i, count);
                } else {
                    title.onDeselected(i, count);
                }
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            if (mAdjustMode) {
                addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                ((FrameLayout.LayoutParams) mTitleContainer.getLayoutParams()).width = LayoutParams.WRAP_CONTENT;
                mScrollView.removeView(mTitleContainer);
                FrameLayout content = new FrameLayout(getContext());
                content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIndicator != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
                View title = mTitleContainer.getChildAt(i);
                bounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
            }
            mIndicator.onPositionDataProvide(bounds);
            mIndicator.onPageScrolled(mSelectedIndex, 0, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitleContainer.getChildCount();
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (positionOffset > 0 && position >= 0 && position + 1 < count) {
            boolean leftToRight = position >= mSelectedIndex;
            title(position).onLeave(position, count, positionOffset, leftToRight);
            title(position + 1).onEnter(position + 1, count, positionOffset, leftToRight);
        }
        if (mScrollView != null && position < count) {
            View current = mTitleContainer.getChildAt(position);
            mScrollView.scrollTo(current.getLeft() + (int) (current.getWidth() * positionOffset)
                    - (mScrollView.getWidth() - current.getWidth()) / 2, 0);
        }
    }

    public void onPageSelected(int position) {
        mSelectedIndex = position;
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelected(mSelectedIndex);
            if (mIndicator != null) {
                mIndicator.onPageScrolled(mSelectedIndex, 0, 0);
            }
        }
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }
}
