/*
 * Draws outlined gradient text. The text is drawn twice at the same position, first with a stroke
 * paint and then with a gradient-filled paint, and TextView's own text drawing is not called.
 * setStyle must be called before drawing to set the stroke width, colors and shader. Because it
 * copies the current text size into both paints, it must be called again after the text size
 * changes. setShadowLayer adds a shadow to the outline paint only.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvavel.sixninexiu.common.util.Utils;

public class NSTextView extends TextView {
    public Paint strokPaint = new Paint();
    public Paint gradientPaint = new Paint();

    public NSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NSTextView(Context context) {
        this(context,null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        String value = getText().toString();
        int width = getMeasuredWidth();
        if (width == 0) {
            // Before layout the width is 0, so the view measures itself with unspecified specs. It
            // then widens by twice the stroke width so that the outline fits at both ends; for
            // example, 100 px of text with a 4 px stroke gives 108.
            measure(0, 0);
            width = (int) (getMeasuredWidth() + strokPaint.getStrokeWidth() * 2.0f);
            setWidth(width);
        }
        // Centers the text horizontally using the stroke paint's measured width, and uses
        // TextView's baseline for vertical placement.
        float x = (width - strokPaint.measureText(value)) / 2.0f;
        float y = getBaseline();
        // The outline is drawn first so that the gradient fill covers its inner half.
        canvas.drawText(value, x, y, strokPaint);
        canvas.drawText(value, x, y, gradientPaint);
    }


    /**
     * 增加阴影效果
     *
     * @param r     阴影半径 值越大阴影越突出
     * @param dx    水平偏移量 值越大阴影越靠右
     * @param dy    垂直偏移量 值越大阴影越靠下
     * @param color 阴影色彩 格式 #FFFFFF
     */
    public void setShadowLayer(float r, float dx, float dy, String color) {
        strokPaint.setShadowLayer(r, dx, dy, Color.parseColor(color));
    }


    /**
     * 设置部分样式
     *
     * @param strokColor 边框颜色 格式 #FFFFFF
     * @param startColor 渐变开始颜色 格式 #FFFFFF
     * @param endColor   渐变得结束颜色 格式 #FFFFFF
     * @param width      边框宽度 单位dp
     * @param height     渐变高度
     */
    public void setStyle(String strokColor, String startColor, String endColor, float width, int height) {
        // The gradient runs top to bottom over height dp converted to pixels; CLAMP repeats the
        // end color below that.
        LinearGradient linearGradient = new LinearGradient(0, 0
                , 0, Utils.dip2px(getContext(),height)
                , new int[]{Color.parseColor(startColor), Color.parseColor(endColor)}, null, Shader.TileMode.CLAMP);
        setStyle(Color.parseColor(strokColor), Utils.dip2px(getContext(),width), linearGradient);
    }

    public void setStyle(int strokColor, float strokWidth, Shader shader) {


        strokPaint.setAntiAlias(true);
        strokPaint.setDither(true);
        strokPaint.setFilterBitmap(true);
        strokPaint.setStrokeWidth(strokWidth);
        strokPaint.setColor(strokColor);
        strokPaint.setStrokeJoin(Paint.Join.ROUND);
        strokPaint.setStrokeCap(Paint.Cap.ROUND);
        strokPaint.setStyle(Paint.Style.STROKE);

        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);
        gradientPaint.setFilterBitmap(true);
        gradientPaint.setShader(shader);
        gradientPaint.setStrokeJoin(Paint.Join.ROUND);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        float textSize = getTextSize();
        strokPaint.setTextSize(textSize);
        gradientPaint.setTextSize(textSize);
    }
}
