package com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A rounded line at the bottom of the current title. Mode 0 spans the whole title, mode 1 the
 * title less its padding, mode 2 (exactly) has the width given by setLineWidth. Between two pages
 * the line slides and its colour blends from one page's colour to the next.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private List<Rect> mTitleBounds = new ArrayList<>();
    private List<Integer> mColors = new ArrayList<>();
    private int mMode;
    private float mLineWidth;
    private float mLineHeight;
    private float mRoundRadius;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        mTitleBounds = titleBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTitleBounds.isEmpty()) {
            return;
        }
        Rect current = mTitleBounds.get(Math.max(0, Math.min(position, mTitleBounds.size() - 1)));
        Rect next = mTitleBounds.get(Math.max(0, Math.min(position + 1, mTitleBounds.size() - 1)));
        float[] from = span(current);
        float[] to = span(next);
        mLineRect.left = from[0] + (to[0] - from[0]) * positionOffset;
        mLineRect.right = from[1] + (to[1] - from[1]) * positionOffset;
        mLineRect.bottom = getHeight();
        mLineRect.top = getHeight() - mLineHeight;
        if (!mColors.isEmpty()) {
            int fromColor = mColors.get(Math.max(0, position) % mColors.size());
            int toColor = mColors.get(Math.max(0, position + 1) % mColors.size());
            mPaint.setColor((Integer) mEvaluator.evaluate(positionOffset, fromColor, toColor));
        }
        invalidate();
    }

    private float[] span(Rect title) {
        switch (mMode) {
            case MODE_EXACTLY:
                float center = title.exactCenterX();
                return new float[]{center - mLineWidth / 2, center + mLineWidth / 2};
            case MODE_WRAP_CONTENT:
                float inset = title.width() / 4f;
                return new float[]{title.left + inset, title.right - inset};
            default:
                return new float[]{title.left, title.right};
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
