/*
 * Draws a row of equal-width text tabs with a rounded indicator bar that slides along the bottom,
 * plus an optional full-width divider line. buildTab creates one centered TextView per string
 * resource, onLayout splits the measured width evenly among them, and dispatchDraw paints the
 * divider and then the indicator over the children. A pager-style caller feeds scroll progress
 * through updateSelectDive to move the indicator between tabs, while setIndexSelected only swaps
 * text colors. buildTab must run with a non-empty array before layout, drawing or
 * setOnTabClickedListener, since all three rely on the tabs it creates.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import interpolator.TabIndicationInterpolator;



public class ZYTabView extends FrameLayout {

    public ZYTabView(Context context) {
        super(context);
        initPaint(context);
    }

    public ZYTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ZYTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * Indicator paint; its color is taken from selectedTabColor once at construction and
     * afterwards changes only through setSelectPaintColor.
     */
    public Paint selectPaint;
    public TextView[] tabViews;
    /**
     * Index whose text uses selectedTabColor; it is separate from selectedPosition, which only
     * places the indicator, so callers must update both.
     */
    public int selectedIndex = 0;
    public int tabCount = 0;
    public float tabTextSize = 15;
    public int unSelectedTabColor = APP.getResources().getColor(R.color.color_common_text_primary);
    public int selectedTabColor = Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_accent));
    /**
     * Zero means no divider is drawn, so a fully transparent color can never be used as a divider
     * color.
     */
    public int dividColor = 0;
    public int dividLength = 1;
    public Paint dividPaint;
    public int selectDivWidth = APP.getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_line_width);
    public int selectDivHeight = Util.dipToPixel(APP.getAppContext(), 2);
    /**
     * Fraction from 0 to 1 of the way the indicator has moved from selectedPosition toward the
     * next tab.
     */
    public float positionOffset = 0;
    public OnHeadTabClickedListener onTabClickedListener;
    public TabIndicationInterpolator interpolator = new TabIndicationInterpolator.DefaultInterpolator();
    public int selectedPosition = 0;
    public RectF indicatorRect = new RectF();

    private void initPaint(Context context) {
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setColor(selectedTabColor);
    }

    /**
     * Colors and size are read here, so setSelectedTabColor, setUnSelectedTabColor and
     * setTabTextSize affect tabs only if called before this; the size goes through
     * TextView.setTextSize(float), which takes scaled pixels.
     */
    public void buildTab(int[] tabName) {
        if (tabName == null || tabName.length == 0) {
            return;
        }
        tabCount = tabName.length;
        tabViews = new TextView[tabCount];
        Context context = getContext();
        for (int i = 0; i < tabCount; i++) {
            tabViews[i] = new TextView(context);
            tabViews[i].setText(tabName[i]);
            tabViews[i].setTextSize(tabTextSize);
            if (selectedIndex == i) {
                tabViews[i].setTextColor(selectedTabColor);
            } else {
                tabViews[i].setTextColor(unSelectedTabColor);
            }
            tabViews[i].setMaxEms(6);
            tabViews[i].setSingleLine();
            tabViews[i].setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tabViews[i].setGravity(Gravity.CENTER);
            tabViews[i].setBackgroundResource(R.drawable.bg_water_wave_rectangle);
            this.addView(tabViews[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public interface OnHeadTabClickedListener {
        void onTabClicked(int currIndex, View view);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getMeasuredHeight();
        // Example: 600 px across 3 tabs gives 200 px each, at lefts 0, 200 and 400; any remainder
        // from the integer division stays empty at the right edge.
        int eachWidth = getMeasuredWidth() / tabCount;
        int left = 0;
        for (int i = 0; i < tabCount; i++) {
            tabViews[i].layout(left, (height - tabViews[i].getMeasuredHeight()) / 2, left + eachWidth, height);
            left += eachWidth;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividColor != 0) {
            // The paint is only created here if dividColor was written directly instead of through
            // setDivColor.
            if (dividPaint == null) {
                dividPaint = new Paint();
                dividPaint.setColor(dividColor);
            }
            canvas.drawRect(0, getMeasuredHeight() - dividLength, this.getWidth(), this.getMeasuredHeight(), dividPaint);
        }
        View selectedTitle = getChildAt(selectedPosition);
        // Centers the bar under the tab: a tab at left 100 and 120 wide with a 40 px bar gives 100
        // - (40 - 120) / 2 = 140.
        int left = selectedTitle.getLeft() - (selectDivWidth - selectedTitle.getWidth()) / 2;
        if (selectedPosition < getChildCount() - 1) {
            View nextTitle = getChildAt(selectedPosition + 1);
            int nestTitleLeft = nextTitle.getLeft() - (selectDivWidth - nextTitle.getWidth()) / 2;
            // Linear blend toward the next tab's centered position: if the next tab gives 260 and
            // the offset is 0.5, left becomes 140 + 0.5 * 120 = 200. The last tab has no
            // successor, so the offset is ignored there.
            left = (int) (positionOffset * (nestTitleLeft - left) + left);
        }
        indicatorRect.set(left, this.getMeasuredHeight() - selectDivHeight, left + selectDivWidth, this.getMeasuredHeight());
        canvas.drawRoundRect(indicatorRect, 3, 3, selectPaint);
    }

    public void setDivColor(int dividColor) {
        this.dividColor = dividColor;
        if (dividColor != 0) {
            dividPaint = new Paint();
            dividPaint.setColor(dividColor);
        }
    }

    public void setDivLenght(int dividLenght) {
        this.dividLength = dividLenght;
    }

    /**
     * Only recolors text and does not move the indicator; curr must be a valid index into
     * tabViews.
     */
    public void setIndexSelected(int curr) {
        if (selectedIndex == curr) {
            return;
        }
        tabViews[selectedIndex].setTextColor(unSelectedTabColor);
        selectedIndex = curr;
        tabViews[curr].setTextColor(selectedTabColor);
    }

    /**
     * Must be called after buildTab, since listeners are attached only to tabs that already exist;
     * each tab stores its index as a view tag, which is read back on click.
     */
    public void setOnTabClickedListener(OnHeadTabClickedListener l) {
        this.onTabClickedListener = l;
        if (tabViews != null) {
            int tabCount = tabViews.length;
            for (int i = 0; i < tabCount; i++) {
                tabViews[i].setTag(R.id.tag_key, i);
                tabViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currTab = (Integer) v.getTag(R.id.tag_key);
                        if (onTabClickedListener != null) {
                            onTabClickedListener.onTabClicked(currTab, v);
                        }
                    }
                });
            }
        }

    }

    public void setSelectDivWith(int selectDivWith) {
        this.selectDivWidth = selectDivWith;
    }

    public void setSelectPaintColor(int color) {
        selectPaint.setColor(color);
    }

    public void setSelectedTabColor(int selectedTabColor) {
        this.selectedTabColor = selectedTabColor;
    }

    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    public void setUnSelectedTabColor(int unSelectedTabColor) {
        this.unSelectedTabColor = unSelectedTabColor;
    }

    /**
     * Posting the invalidate for the next animation frame makes dispatchDraw reposition the
     * indicator from these two values.
     */
    public void updateSelectDive(int primaryPosition, float secondaryPositionOffset) {
        this.selectedPosition = primaryPosition;
        this.positionOffset = secondaryPositionOffset;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
