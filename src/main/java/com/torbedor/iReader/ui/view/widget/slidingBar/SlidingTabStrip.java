/*
 * Shows a horizontally scrolling row of tab titles bound to a ViewPager, with a rounded indicator
 * bar under the current tab that slides as pages are swiped. setViewPager must be called first: it
 * installs a PageChangeListener on the pager, builds one RelativeLayout-wrapped TextView per
 * adapter page into mTabsContainer and colors the current title. Swipe callbacks store
 * mSelectedPosition and mSelectionOffset, scroll the strip so the active tab sits mScrollOffset
 * from the left edge, and invalidate so onDraw places the indicator between the current and next
 * tab. Tab clicks change the pager's page, and click and page events are passed on to optional
 * delegates.
 */
package com.torbedor.iReader.ui.view.widget.slidingBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

import com.cherry.entertainment.R;
import interpolator.TabIndicationInterpolator;

public class SlidingTabStrip extends HorizontalScrollView {

    public static final String TAG = SlidingTabStrip.class.getSimpleName();
    public static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    public static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    public static final int SELECTED_INDICATOR_THICKNESS_DIPS = 2;
    public static final float DEFAULT_DIVIDER_FACTOR = 0.5f;
    public static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
    public static final int TAB_TEXTSIZE_DIPS = 14;

    public static final int TITLE_OFFSET_DIPS = 24;
    public static final int TAB_VIEW_PADDING_DIPS = 15;
    public static final int TAB_VIEW_PADDING_BOTTOM_DIPS = 9;
    /**
     * When true, tabs built afterwards get the weighted layout params so they share the strip's
     * width equally; it is read only inside createTabView.
     */
    public boolean shouldExpand ;
    public boolean mUseRedPoint;
    public LinearLayout.LayoutParams mDefaultTabLayoutParams;
    public LinearLayout.LayoutParams mExpandedTabLayoutParams;
    public int mTabPaddingBottom;
    public final Paint mBottomBorderPaint;
    public final Paint mDividerPaint;
    public final Paint mSelectedIndicatorPaint;

    public int mTabTextSize;
    public float mDividerFactor;
    public int mSelectedColor;
    public int mDefaultColor;
    public int mDividerColor;
    public int mBottomBorderColor;
    public int mIndicatorColor;
    public int mTabBackground;
    public int mScrollOffset;
    public int mTabPadding;
    public int mIndicatorHeight;
    public int mBottomBorderHeight;
    /**
     * Fixed pixel width of the indicator bar, which is centered under a tab rather than spanning
     * the whole tab.
     */
    public int mTabBottomLineWidth;
    public RectF mRecF = new RectF();
    public ViewPager.OnPageChangeListener mDelegatePageListener;
    public TabClickCallback mDelegateTabClickListener;
    public List<Integer> mRedPointIndexs = new ArrayList<Integer>();

    public ViewPager mViewPager;
    public LinearLayout mTabsContainer;
    public PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(
            0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public int mTabIndicationInterpolatorId;
    public TabIndicationInterpolator mTabIndicationInterpolator;
    /**
     * Set from the adapter count in populateTabStrip; it stays 0 until setViewPager runs, which
     * makes scrollToTab and onDraw return early.
     */
    public int mTabCount;
    public int mSelectedPosition;
    /**
     * Fraction from 0 to 1 of the swipe from mSelectedPosition toward the next page, as reported
     * by onPageScrolled; onDraw uses it to slide the indicator.
     */
    public float mSelectionOffset;
    public float mRectRadius;
    public int mThemeDefaultColor;

    public int mRedPointNumTopMargin;
    public int mRedPointNumLeftMargin;

    public int mRedPointWidth;
    public int mRedPointLeftMargin;
    public int mRedPointTopMargin;

    public Drawable mRedPointDrawable;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    @SuppressWarnings("deprecation")
    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Stretches the single tab container to at least the strip's width, so weighted tabs have
        // space to fill.
        setFillViewport(true);
        // Scroll views skip onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Read from the APP resources rather than from the XML attributes, so layouts cannot
        // change the indicator width.
        mTabBottomLineWidth = APP.getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_line_width);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabStrip);
        shouldExpand = a.getBoolean(R.styleable.SlidingTabStrip_ireader_v1_shouldExpand, false);

        //是否使用控件本身的红点
        mUseRedPoint = a.getBoolean(R.styleable.SlidingTabStrip_ireader_v1_useRedPoint, false);

        mTabBackground = a.getResourceId(
                R.styleable.SlidingTabStrip_ireader_v1_tabBackground1, R.drawable.background_tab);
        mScrollOffset = a
                .getDimensionPixelOffset(
                        R.styleable.SlidingTabStrip_ireader_v1_scrollOffset,
                        (int) (TITLE_OFFSET_DIPS * density));
        mTabPadding = a.getDimensionPixelOffset(
                R.styleable.SlidingTabStrip_ireader_v1_tabPadding1,
                (int) (TAB_VIEW_PADDING_DIPS * density));
        mDividerFactor = a.getFloat(R.styleable.SlidingTabStrip_ireader_v1_dividerFactor, DEFAULT_DIVIDER_FACTOR);
        mBottomBorderHeight = a
                .getDimensionPixelOffset(
                        R.styleable.SlidingTabStrip_ireader_v1_bottomBorderHeight,
                        (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density));
        mIndicatorHeight = a
                .getDimensionPixelOffset(
                        R.styleable.SlidingTabStrip_ireader_v1_indicatorHeight,
                        (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density));
        // getDimension returns pixels, so dividing by scaledDensity turns it back into sp for
        // createTabView, which sets the size in sp. With scaledDensity 2 the default is 14 * 2 =
        // 28 px, and 28 / 2 gives 14 sp.
        mTabTextSize = Math.round(a
                .getDimension(
                        R.styleable.SlidingTabStrip_ireader_v1_tabTextSize,
                        TAB_TEXTSIZE_DIPS * getResources().getDisplayMetrics().scaledDensity)
                / getResources().getDisplayMetrics().scaledDensity);
        // default divider color is the theme's foreground color with alpha
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                value, true);
        final int themeForegroundColor = value.data;
        // The theme foreground color with alpha 0x26 (38 of 255) is the fallback for both the
        // divider and the bottom border colors.
        final int defaultBottomBorderColor = setColorAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);
        mDividerColor = a.getColor(
                R.styleable.SlidingTabStrip_ireader_v1_dividerColor, defaultBottomBorderColor);
        mBottomBorderColor = a.getColor(
                R.styleable.SlidingTabStrip_ireader_v1_bottomBorderColor, defaultBottomBorderColor);
        mIndicatorColor = a.getColor(
                R.styleable.SlidingTabStrip_ireader_v1_indicatorColor,
                getResources().getColor(
                        R.drawable.color_common_text_accent));
        // The selected title color defaults to the indicator color, so both match unless the
        // attribute is set.
        mSelectedColor = a.getColor(
                R.styleable.SlidingTabStrip_ireader_v1_selectedColor, mIndicatorColor);
        mDefaultColor = a.getColor(
                R.styleable.SlidingTabStrip_ireader_v1_defaultColor, getResources().getColor(android.R.color.black));
        // Keeps a copy of the default title color as it stood after the attributes were read.
        mThemeDefaultColor = mDefaultColor;
        // With no attribute the fallback is the field's current value, which is still 0 at this
        // point because Java fields start at zero.
        mTabIndicationInterpolatorId = a.getInt(
        		R.styleable.SlidingTabStrip_ireader_v1_indicatorInterpolation, mTabIndicationInterpolatorId);
        a.recycle();

        mDefaultTabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 lets LinearLayout split the free width evenly among all tabs.
        mExpandedTabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        mTabIndicationInterpolator = TabIndicationInterpolator.fromId(mTabIndicationInterpolatorId);

        mTabPaddingBottom = Util.dipToPixel(getContext(), TAB_VIEW_PADDING_BOTTOM_DIPS);
        // Uses a larger corner radius only on displays wider than 480; otherwise the px_1
        // dimension is used.
        mRectRadius = getResources().getDimension(DeviceInfor.DisplayWidth() > 480 ? R.dimen.sliding_tab_strip_rect_radius :
                                          	      R.dimen.px_1);
        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(mBottomBorderColor);

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStrokeWidth(DEFAULT_DIVIDER_THICKNESS_DIPS * density);

        mSelectedIndicatorPaint = new Paint();
        mSelectedIndicatorPaint.setColor(mIndicatorColor);// 底部指示线

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // A HorizontalScrollView holds one direct child, so every tab goes into this container and
        // never into the strip itself.
        addView(mTabsContainer);

        mRedPointNumTopMargin = APP.getResources().getDimensionPixelSize(R.dimen.dp_negative_10);
        mRedPointNumLeftMargin = APP.getResources().getDimensionPixelSize(R.dimen.dp_negative_4);
        mRedPointWidth = APP.getResources().getDimensionPixelSize(R.dimen.dp_8);
        mRedPointLeftMargin = APP.getResources().getDimensionPixelSize(R.dimen.dp_3);
        mRedPointTopMargin = APP.getResources().getDimensionPixelSize(R.dimen.dp_2);
        mRedPointDrawable = APP.getResources().getDrawable(R.drawable.slidingtab_shape_red_point);

        mRedPointIndexs.clear();
    }

    public void enableExpand(boolean expand) {
        shouldExpand = expand;
    }

    public int getBottomBorderColor() {
        return mBottomBorderColor;
    }

    public int getBottomBorderHeight() {
        return mBottomBorderHeight;
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public float getDividerFactor() {
        return mDividerFactor;
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public int getIndicatorHeight() {
        return mIndicatorHeight;
    }

    public int getScrollOffset() {
        return mScrollOffset;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public int getTabBackground() {
        return mTabBackground;
    }

    public TabIndicationInterpolator getTabIndicationInterpolator() {
        return mTabIndicationInterpolator;
    }

    public int getTabPaddingLeftRight() {
        return mTabPadding;
    }

    public int getTabTextSize() {
        return mTabTextSize;
    }

    /**
     * Builds one tab per adapter page in page order, so child index i of mTabsContainer matches
     * page i; the click listener and the scroll code rely on that mapping.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        ViewGroup tabView = null;
        mTabCount = adapter.getCount();

        for (int i = 0; i < mTabCount; i++) {
            // The flag passed in is whether page i is listed in mRedPointIndexs.
            tabView = createTabView(getContext(), mRedPointIndexs.contains(i));

            // Only the title text is set here; the tab's color is applied afterwards by
            // updateTextViewColor.
            if (tabView != null && TextView.class.isInstance(tabView.getChildAt(0))) {
                ((TextView) tabView.getChildAt(0)).setText(adapter.getPageTitle(i));
            }

            tabView.setOnClickListener(new TabViewClickListener());
            mTabsContainer.addView(tabView);
        }
    }

    /**
     * Scrolls the strip so the tab's left edge plus positionOffset sits mScrollOffset from the
     * visible left edge. For tab 2 with left 300, offset 0 and mScrollOffset 48, it scrolls to
     * 252. Tab 0 at rest skips the subtraction, so the strip scrolls to the first tab's own left
     * edge.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabCount;
        // Out-of-range indexes and an empty strip are ignored, so callers may pass any pager
        // position.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        final View selectedChild = mTabsContainer.getChildAt(tabIndex);
        if (selectedChild != null) {
            int extraOffset = selectedChild.getLeft() + positionOffset;
            extraOffset = tabIndex > 0 || positionOffset > 0 ? extraOffset - mScrollOffset : extraOffset;
            scrollTo(extraOffset, 0);
        }
    }
    
    /**
     * Keeps the RGB parts of baseColor and puts alpha into the alpha channel; the byte is widened
     * to int for Color.argb.
     */
    public static int setColorAlpha(int baseColor, byte alpha) {
        int colorWithAlpha = Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        return colorWithAlpha;
    }
    
    /**
     * Gives the title at selectIndex mSelectedColor and every other title mDefaultColor, so a
     * single call also clears the previous selection.
     */
    private void updateTextViewColor(int selectIndex) {
        for (int i = 0; i < mTabCount; i++) {
            View tabView = mTabsContainer.getChildAt(i);
            // Checks for a ViewGroup with a TextView as its first child, matching the layout built
            // in createTabView.
            if (tabView != null && ViewGroup.class.isInstance(tabView) && TextView.class.isInstance(((ViewGroup)tabView).getChildAt(0))) {
                ((TextView)((ViewGroup)tabView).getChildAt(0)).setTextColor(i == selectIndex ? mSelectedColor : mDefaultColor);
            }
        }
    }
    
    /**
     * Reads the padding, background, expand flag and text size as they are at call time, so setter
     * changes take effect only for tabs built afterwards.
     */
    public ViewGroup createTabView(Context context, boolean showRedDot) {
        RelativeLayout tabContainer = new RelativeLayout(context);
        tabContainer.setPadding(mTabPadding, 0, mTabPadding, mTabPaddingBottom);
        tabContainer.setBackgroundResource(mTabBackground);
        tabContainer.setLayoutParams(shouldExpand ? mExpandedTabLayoutParams : mDefaultTabLayoutParams);

        TextView textView = new TextView(context);
        textView.setId(R.id.sliding_tab_strip_textview);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextSize);
        textView.setSingleLine();

        RelativeLayout.LayoutParams textViewLaypoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewLaypoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tabContainer.addView(textView, textViewLaypoutParams);

        return tabContainer;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            mSelectedPosition = mViewPager.getCurrentItem();
            scrollToTab(mSelectedPosition, 0);
        }
    }

    /**
     * Draws the indicator as a rounded rect of height mIndicatorHeight along the strip's bottom
     * edge. Its left edge is the current tab's centered position, moved toward the next tab's
     * centered position by mSelectionOffset.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Applies anti-alias and bitmap filtering to the rest of this canvas's drawing, which
        // includes the rounded indicator.
        canvas.setDrawFilter(paintFlagsDrawFilter);

        final int bottomViewTop = getMeasuredHeight();

        // Edit mode and an empty strip draw nothing but the superclass content.
        if (isInEditMode() || mTabCount == 0)
            return;

        final View selectedTitle = mTabsContainer.getChildAt(mSelectedPosition);

        // Centers the fixed-width line under the tab: a tab at left 0 with width 200 and a 40 px
        // line gives 80.
        int selectedLeft = selectedTitle.getLeft() + (selectedTitle.getWidth() - mTabBottomLineWidth) / 2;

        // The last tab has no next tab, so its line stays fixed under it.
        if (mSelectedPosition < (mTabCount - 1)) {
            final View nextTitle = mTabsContainer.getChildAt(mSelectedPosition + 1);
            int nextLeft = nextTitle.getLeft() + (nextTitle.getWidth() - mTabBottomLineWidth) / 2;

            // If the next tab has left 200 and width 200, its centered left is 280; with offset
            // 0.25 the line starts at 80 + 0.25 * 200 = 130 and ends at 170.
            selectedLeft = (int) (mSelectionOffset * (nextLeft - selectedLeft) + selectedLeft);
        }
        int selectedRight = selectedLeft + mTabBottomLineWidth;

        mRecF.set(selectedLeft, bottomViewTop - mIndicatorHeight, selectedRight, bottomViewTop);
        canvas.drawRoundRect(mRecF, mRectRadius, mRectRadius, mSelectedIndicatorPaint);

    }

    /**
     * Only stores the value; the bottom border paint keeps the color it was given in the
     * constructor.
     */
    public void setBottomBorderColor(int bottomBorderColor) {
        this.mBottomBorderColor = bottomBorderColor;
    }

    public void setBottomBorderHeight(int bottomBorderHeight) {
        this.mBottomBorderHeight = bottomBorderHeight;
    }

    /**
     * Finds the index of the clicked tab by comparing it against each container child by
     * reference, then moves the pager there and tells the delegate.
     */
    public class TabViewClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            final int tabCount = mTabsContainer.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                if (v == mTabsContainer.getChildAt(i)) {
                    // Changing the pager's page fires the pager's own page callbacks, which update
                    // the title colors and the indicator.
                    mViewPager.setCurrentItem(i);
                    if (mDelegateTabClickListener != null) {
                        mDelegateTabClickListener.onTabClick(i);
                    }
                    break;
                }
            }
        }
    }
    
    public interface TabClickCallback {
        public void onTabClick(int position);
    }

    /**
     * The strip itself stays registered as the pager's listener and passes every page event on to
     * this one.
     */
    public void setDelegatePageListener(ViewPager.OnPageChangeListener pageListener) {
        this.mDelegatePageListener = pageListener;
    }
    
    public void setDelegateTabClickListener(TabClickCallback callback) {
        this.mDelegateTabClickListener = callback;
    }

    public void setDividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
    }

    public void setDividerFactor(float dividerFactor) {
        this.mDividerFactor = dividerFactor;
    }

    /**
     * Unlike most setters here, this one also updates the paint and redraws, so the new color
     * shows at once.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        mSelectedIndicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.mIndicatorHeight = indicatorLineHeightPx;
    }

    public void setScrollOffset(int scrollOffsetPx) {
        this.mScrollOffset = scrollOffsetPx;
    }

    /**
     * Applied the next time updateTextViewColor runs, on a page selection or setViewPager.
     */
    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    public void setTabBackground(int tabBackgroundResId) {
        this.mTabBackground = tabBackgroundResId;
    }

    public void setTabIndicationInterpolator(TabIndicationInterpolator tabIndicationInterpolator) {
        this.mTabIndicationInterpolator = tabIndicationInterpolator;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.mTabPadding = paddingPx;
    }

    public void setTabTextSize(int textSizeSp) {
        this.mTabTextSize = textSizeSp;
    }

    /**
     * A null pager is ignored and keeps any earlier binding.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        mViewPager = viewPager;
        // Clears the old tabs so a repeat call does not leave duplicates from a previous adapter.
        mTabsContainer.removeAllViews();

        // Replaces any page listener already set on the pager; a caller who needs page events
        // should use setDelegatePageListener.
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        populateTabStrip();
        // populateTabStrip must run before this so that mTabCount is set for updateTextViewColor.
        mSelectedPosition = mViewPager.getCurrentItem();
        mSelectionOffset = 0;

        updateTextViewColor(mViewPager.getCurrentItem());
    }

    /**
     * Keeps the strip's scroll position, indicator and title colors in step with the pager, and
     * passes each event on to mDelegatePageListener.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0, which equals ViewPager.SCROLL_STATE_IDLE, so page selections before any
         * drag are handled as idle.
         */
        public int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabStripChildCount = mTabsContainer.getChildCount();
            // Uses the container's real child count rather than mTabCount, so positions outside
            // the built tabs are ignored.
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            mSelectedPosition = position;
            mSelectionOffset = positionOffset;

            final View selectedTitle = mTabsContainer.getChildAt(position);
            final int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle
                    .getWidth()) : 0;

            scrollToTab(position, extraOffset);

            invalidate();

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset,positionOffsetPixels);

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTextViewColor(position);
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(position, 0);
                invalidate();
            }

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }

        }

    }

}
