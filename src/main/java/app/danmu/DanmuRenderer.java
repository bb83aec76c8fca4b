/*
 * Lays out and paints one danmu onto a Canvas at a position the caller sets. measure() works out
 * width, height and text offsets from the danmu's content and background, then clears the dirty
 * flag. draw() measures again when the item is dirty or has zero size, translates to x,y, and
 * paints the background and then the text. setDanmu, setTextSize and markDirty set the dirty flag
 * so that the next draw lays the item out again.
 */
package app.danmu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.iReader.tools.Util;

import app.config.DanmuConfig;
import com.cherry.entertainment.R;

/**
 * Draws and manages a single Danmu, handles the positioning and
 * layouting of text
 */
public class DanmuRenderer {

    public Danmu           danmu;
    public TextPaint       paint;
    public StaticLayout    layout;

    /**
     * textX and textY offset a StaticLayout inside the item, and baselineY is the baseline used
     * when text goes straight to drawText. textX applies in both cases.
     */
    public int textY, textX, baselineY;

    public long   startTime;

    public int    x, y, width, height;

    public int    visibility = View.VISIBLE;
    public boolean dirty      = true;
    public int photoSpace;
    // 阴影
    public int  shadowRadius;
    public int shadowColor;

    public int scratch;
    public float scratchFloat;
    public int scratchExtra;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRight() {
        return x + getWidth();
    }

    public int getBottom() {
        return y + height;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getVisibility() {
        return visibility;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * measure and draw do nothing until setDanmu supplies a danmu.
     */
    public DanmuRenderer() {
        this(null);
    }

    public DanmuRenderer(Danmu danmu) {
        // setDanmu runs before paint exists, which works because it only sets the flag. initPaint
        // then creates paint before its setters use it.
        setDanmu(danmu);
        initPaint();
    }

    private void initPaint() {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        setTextColor(Color.WHITE);
        setTextSize(Util.dipToPixel(APP.getAppContext(), 16));
        shadowColor = APP.getResources().getColor(R.drawable.danmu_text_shadow_color);
        photoSpace = Util.dipToPixel(APP.getAppContext(), 8);
        shadowRadius = Util.dipToPixel(APP.getAppContext(), 2.0F);
    }

    /**
     *  Call whenever the Danmu's text changes.
     */
    public void markDirty() {
        this.dirty = true;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setVisibility(int visibility) {
        // Accepts only VISIBLE, INVISIBLE and GONE. Any other value is ignored and the current
        // visibility stays.
        boolean changing = (visibility == View.VISIBLE
                || View.INVISIBLE == visibility
                || View.GONE == visibility);
        if (changing && this.visibility != visibility) {
            this.visibility = visibility;
        }
    }

    public void measure() {
        if (danmu == null || paint == null) {
            return;
        }
        // The result is cached. While the item is not dirty, the method returns here and also
        // skips the shadow, background bounds and offsets set below.
        if (!dirty) {
            return;
        }

        CharSequence text = danmu.getContent();
        Drawable background = danmu.getBackground();
        if (!TextUtils.isEmpty(text)) {
            // Horizontal padding added to the width. It is zero with no background, one photoSpace
            // when the user photo is shown, and two photoSpace otherwise.
            int left = background == null ? 0 : photoSpace * (danmu.isShowUserPhoto() ? 1 : 2);
            // The content must be a SpannableStringBuilder for this cast to succeed.
            SpannableStringBuilder stringBuilder = (SpannableStringBuilder) text;
            Object[] obj = stringBuilder.getSpans(0, text.length(), Object.class);
            // Text carrying any span goes through a StaticLayout as wide as its desired width, so
            // the spans render. Plain text is measured with the paint and drawn with drawText.
            if (obj != null && obj.length > 0) {
                layout = new StaticLayout(text, paint, (int) Math.ceil(Layout.getDesiredWidth(text, paint)),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                width = layout.getWidth() + left;
                // Height never exceeds one item row of DanmuConfig.itemHeight.
                height = Math.min(layout.getHeight(), DanmuConfig.itemHeight);
            } else {
                width = (int) paint.measureText(text, 0, text.length()) + left;
                height = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
                height = Math.min(height, DanmuConfig.itemHeight);
                layout = null;
            }
            // Empty text leaves dirty true, so the next call measures again.
            dirty = false;
        }
        // With a background, the shadow colour is transparent. Without one, the text gets
        // shadowColor.
        if (background != null) {
            setShadow(shadowRadius, 0, 0, Color.TRANSPARENT);
        } else {
            setShadow(shadowRadius, 0, 0, shadowColor);
        }
        if (background != null) {
            background.setBounds(0, 0, getWidth(), DanmuConfig.itemHeight);
        }
        // Centres the glyph box vertically, because top is negative and bottom is positive. For
        // example, itemHeight 40, top -30 and bottom 8 give 20 - (-22/2) = 31, which puts the box
        // from 1 to 39.
        baselineY = (int) (DanmuConfig.itemHeight / 2 - (paint.getFontMetrics().bottom + paint.getFontMetrics().top) / 2);
        // Text starts at 0 when the user photo is shown or there is no background. Otherwise it is
        // inset by photoSpace.
        textX = danmu.isShowUserPhoto() || background == null ? 0 : photoSpace;
        if (layout != null) {
            // Centres a layout that is shorter than the row. A capped height gives offset 0. When
            // layout is null, textY keeps its old value.
            textY = height < DanmuConfig.itemHeight ? (DanmuConfig.itemHeight - height) / 2 : 0;
        }
    }

    public void draw(Canvas canvas) {
        if (danmu == null || paint == null) {
            return;
        }
        if (visibility != View.VISIBLE) {
            return;
        }
        CharSequence text = danmu.getContent();
        Drawable background = danmu.getBackground();
        if (!TextUtils.isEmpty(text)) {
            // Also measures when width or height is still 0, so an item is never drawn unsized.
            if (dirty || width == 0 || height == 0) {
                measure();
            }
            // The outer save and restore undo the translate to x,y, so the caller's canvas state
            // is unchanged after each item.
            canvas.save();

            canvas.translate(this.getX(), this.getY());
            if (background != null) {
                background.draw(canvas);
            }
            if (layout != null) {
                canvas.save();
                canvas.translate(textX, textY);
                layout.draw(canvas);
                canvas.restore();
            } else {
                canvas.drawText(text, 0, text.length(), textX, baselineY, paint);
            }
            canvas.restore();

        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDanmu(Danmu danmu) {
        // Compares by identity. Setting the same Danmu object again keeps the cached layout, so
        // edited content needs markDirty().
        if (this.danmu != danmu) {
            this.danmu = danmu;
            markDirty();
        }
    }

    public void setTextColor(int color) {
        this.paint.setColor(color);
    }

    public void setShadow(int radius, int dx, int dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Marks dirty because the font size changes the measured width and height. setTextColor does
     * not need this.
     */
    public void setTextSize(float size) {
        this.paint.setTextSize(size);
        this.dirty = true;
    }

}
