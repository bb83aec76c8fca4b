/*
 * An ImageSpan that centers its drawable vertically in the line instead of aligning it to the
 * baseline. getSize reports the drawable's width and rewrites the line's font metrics around the
 * image's middle. draw then translates the canvas so the image sits halfway between the line's top
 * and bottom. When limitImageSize is set, both methods first resize the drawable to a square whose
 * side equals the paint's text size.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 垂直居中的ImageSpan
 */
public class VerticalImageSpan extends ImageSpan {

	/**
	 * 当此标志为true时，图片大小设置为字体大小
	 * 否则直接使用图片大小，需要在构造函数传入limitImageSize值
	 */
    public boolean limitImageSize = false;

	public VerticalImageSpan(Drawable d) {
		super(d);
	}

	public VerticalImageSpan(Drawable d, String source) {
		super(d, source);
	}

	public VerticalImageSpan(Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
	}

	public VerticalImageSpan(Drawable d, String source, int verticalAlignment) {
		super(d, source, verticalAlignment);
	}

	public VerticalImageSpan(Context context, Uri uri) {
		super(context, uri);
	}

	public VerticalImageSpan(Context context, Uri uri, int verticalAlignment) {
		super(context, uri, verticalAlignment);
	}

	public VerticalImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public VerticalImageSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}

    /**
     * Only this constructor sets limitImageSize; every other one leaves it false.
     */
    public VerticalImageSpan(Context context, int resourceId, int verticalAlignment,boolean limitImageSize) {
        super(context, resourceId, verticalAlignment);
        this.limitImageSize = limitImageSize;
    }

	public VerticalImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	public VerticalImageSpan(Context context, Bitmap b, int verticalAlignment) {
		super(context, b, verticalAlignment);
	}

	/**
	 * 记得加入异常处理，以免抛出NullPointerException
	 */
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
        if (d == null)
            return 0;
		// Truncates the text size, so 42.5 gives a 42 by 42 square. Setting the same bounds here
		// and in draw keeps the measured width equal to the drawn size.
		if (limitImageSize && paint != null)
			d.setBounds(0, 0, (int) paint.getTextSize(), (int) paint.getTextSize());
		Rect rect = d.getBounds();
		// fm is null when only the width is requested, and the line metrics are changed only when
		// the layout supplies one.
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			// 拿到字符串的一半高度
			int fontHeigh = pfm.bottom - pfm.top;
			int drHeight = rect.bottom - rect.top;
			// Example: a 40 px drawable and a 32 px font give top 20 - 8 = 12 and bottom 20 + 8 =
			// 28. So ascent becomes -28 and descent 12, a 40 px line box as tall as the image.
			int top = drHeight / 2 - fontHeigh / 4;
			int bottom = drHeight / 2 + fontHeigh / 4;
			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		// The right edge of the bounds is used as the advance width, which equals the image width
		// when the bounds start at x 0.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
        if (drawable != null) {
			if(limitImageSize && paint != null)
				drawable.setBounds(0, 0, (int) paint.getTextSize(), (int) paint.getTextSize());
			// Saving and restoring keeps the translation from affecting later drawing on the same
			// canvas.
			canvas.save();
			// Uses bounds.bottom as the image height. For example, a line from 0 to 60 and a 40 px
			// image give (60 - 40) / 2 + 0 = 10, leaving 10 px above and below.
			int transY = (bottom - top - drawable.getBounds().bottom) / 2+top;
			canvas.translate(x, transY);
			drawable.draw(canvas);
			canvas.restore();
		}
	}
}
