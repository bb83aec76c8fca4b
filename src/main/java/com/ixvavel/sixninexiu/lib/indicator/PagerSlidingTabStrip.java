package com.ixvavel.sixninexiu.lib.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, titled from the adapter's page titles. Tapping a
 * tab shows its page; the pager's scrolling moves a line under the tabs and the selected tab takes
 * the selected colour and size.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegate;
    private int mCurrentPosition;
    private float mCurrentOffset;
    private int mSelectedPosition;
    private boolean mShouldExpand;
    private int mSelectedColor = Color.RED;
    private int mNormalColor = Color.DKGRAY;
    private int mUnderlineColor = Color.TRANSPARENT;
    private float mTextSize;
    private float mTextSelectSize;
    private int mIndicatorPadding;
    private final int mIndicatorHeight;
    private final int mTabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (2 * density);
        mTabPadding = (int) (12 * density);
        mTextSize = mTextSelectSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                scrollToTab(position, positionOffset);
                invalidate();
                if (mDelegate != null) {
                    mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mSelectedPosition = position;
                if (mCurrentOffset == 0) {
                    mCurrentPosition = position;
                }
                updateTabStyles();
                invalidate();
                if (mDelegate != null) {
                    mDelegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mCurrentPosition = mPager.getCurrentItem();
                    mCurrentOffset = 0;
                    invalidate();
                }
                if (mDelegate != null) {
                    mDelegate.onPageScrollStateChanged(state);
                }
            }
        });
        buildTabs();
    }

    /** Builds the tabs again from the pager's adapter. */
    private void buildTabs() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mSelectedPosition = mCurrentPosition = mPager.getCurrentItem();
        mCurrentOffset = 0;
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        if (mPager != null) {
            buildTabs();
        }
    }

    /** Colours of the selected tab (and the line) and of the other tabs, as colour resources. */
    public void setTextColorResource(int selectedColorRes, int normalColorRes) {
        mSelectedColor = getResources().getColor(selectedColorRes);
        mNormalColor = getResources().getColor(normalColorRes);
        updateTabStyles();
    }

    /** Text size in pixels of the tabs that are not selected (and of the selected one, until setTextSelectSize). */
    public void setTextSize(int textSizePx) {
        if (mTextSelectSize == mTextSize) {
            mTextSelectSize = textSizePx;
        }
        mTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextSelectSize(int textSizePx) {
        mTextSelectSize = textSizePx;
        updateTabStyles();
    }

    /** Space in pixels kept free on each side of the line under the current tab. */
    public void setIndicatorPadding(int padding) {
        mIndicatorPadding = padding;
        invalidate();
    }

    /** Colour of the thin line under the whole strip. */
    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mSelectedPosition;
            tab.setTextColor(selected ? mSelectedColor : mNormalColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mTextSelectSize : mTextSize);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        mPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - 1, mTabsContainer.getWidth(), height, mPaint);
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (next != null && mCurrentOffset > 0) {
            left += mCurrentOffset * (next.getLeft() - left);
            right += mCurrentOffset * (next.getRight() - right);
        }
        left += mIndicatorPadding;
        right -= mIndicatorPadding;
        if (right > left) {
            mPaint.setColor(mSelectedColor);
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
        }
    }
}
