package textlayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * One line of text that a custom view lays out and draws itself (the mine page's entry lines): its
 * size, colour and alignment, the bounds the view gives it, and the text, cut with an ellipsis
 * where the bounds are too narrow.
 */
public class TextLayoutHelper {

    public static class Size {
        public int width;
        public int height;
    }

    final View owner;
    final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    final Rect bounds = new Rect();
    CharSequence text = "";
    int maxLines = 1;

    public TextLayoutHelper(View owner) {
        this.owner = owner;
    }

    /** size in the given TypedValue unit (0 is pixels) */
    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, owner.getResources().getDisplayMetrics()));
        owner.requestLayout();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        owner.invalidate();
    }

    public void setTextAlign(Paint.Align align) {
        paint.setTextAlign(align);
        owner.invalidate();
    }

    /** the text keeps to one line; more lines are not laid out */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        owner.requestLayout();
        owner.invalidate();
    }

    public int getTextHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }

    /** the width the whole text needs and its line height */
    public Size getContentSize() {
        Size size = new Size();
        size.width = (int) Math.ceil(paint.measureText(text, 0, text.length()));
        size.height = getTextHeight();
        return size;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void draw(Canvas canvas) {
        if (text.length() == 0 || bounds.width() <= 0) {
            return;
        }
        CharSequence shown = TextUtils.ellipsize(text, paint, bounds.width(), TextUtils.TruncateAt.END);
        float x = paint.getTextAlign() == Paint.Align.RIGHT ? bounds.right
                : paint.getTextAlign() == Paint.Align.CENTER ? bounds.exactCenterX() : bounds.left;
        float baseline = bounds.top - paint.getFontMetricsInt().ascent;
        canvas.drawText(shown, 0, shown.length(), x, baseline, paint);
    }
}
