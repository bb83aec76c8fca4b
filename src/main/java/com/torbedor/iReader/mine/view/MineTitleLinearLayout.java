/*
 * Lays out a horizontal title row in which every child after the first keeps its natural width,
 * and the first child is shrunk to fit the remaining space when the children overflow. Oppo
 * devices get the default LinearLayout measuring instead. Every child is measured once, the widths
 * it reserves are summed, and on overflow the first child is measured again at an exact width. The
 * row's height is the tallest child plus vertical padding.
 */
package com.torbedor.iReader.mine.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.Util;

public class MineTitleLinearLayout extends LinearLayout {

    public MineTitleLinearLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Oppo 机型上使用默认测量
        if (Util.isRunningInOppo()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Because the desired size passed is 0, the spec's size is used as the width only when the
        // spec mode is EXACTLY.
        int widthSize = resolveSize(0, widthMeasureSpec);

        final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int targetTitleChildWidth = widthSize;

        int childCount = getChildCount();
        int widthOfReservedSpace = paddingHorizontal;
        View childToBeMeasuredAgain = null;
        boolean needMeasureInStrictMode = false;

        int maxChildHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // The first child is remembered as the one to shrink, whatever its width.
            if (i == 0) {
                childToBeMeasuredAgain = child;
            }

            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                LayoutParams childParams = (LayoutParams) child.getLayoutParams();
                int toatalChildWidth = childWidth + childParams.leftMargin + childParams.rightMargin;
                widthOfReservedSpace += toatalChildWidth;
                // Other children take their full width plus margins from the target. The first
                // child takes only its margins, so the target is the space left for its content.
                // For a width of 360, first-child margins 8+8 and siblings of 100 and 60, the
                // target is 360-16-100-60 = 184.
                if (i != 0) {
                    targetTitleChildWidth -= toatalChildWidth;
                } else {
                    targetTitleChildWidth -= childParams.leftMargin + childParams.rightMargin;
                }

                maxChildHeight = Math.max(childHeight, maxChildHeight);

                // The reserved width includes the padding and all children, the first one too. For
                // padding 20 and children 200+100+60, 380 > 360, so strict mode is switched on.
                if (widthOfReservedSpace > widthSize) {
                    needMeasureInStrictMode = true;
                }
            }
        }

        // 子控件总宽度超出时，第一个子控件按其余子控件剩下的宽度重新测量
        if (needMeasureInStrictMode) {
            // An EXACTLY spec forces the first child to the leftover width, and the other children
            // keep their first measurements.
            measureChild(childToBeMeasuredAgain, MeasureSpec.makeMeasureSpec(targetTitleChildWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        // 获取测量结果
        int width = widthSize;

        int height = maxChildHeight + getPaddingTop() + getPaddingBottom();

        // The summed height is fitted to the parent's height spec, which may clip it or replace
        // it.
        height = resolveSize(height, heightMeasureSpec);


        setMeasuredDimension(width, height);
    }

    public MineTitleLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineTitleLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MineTitleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
