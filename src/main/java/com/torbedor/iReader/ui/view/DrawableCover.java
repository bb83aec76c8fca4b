package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A book cover in a list row: the default cover until the book's own picture has loaded, then
 * that picture, each drawn over the whole bounds.
 */
public class DrawableCover extends Drawable {

    public Context context;
    public String title;
    public Bitmap defaultBitmap;
    public Bitmap cover;
    public int type;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public final Rect src = new Rect();

    public DrawableCover(Context context, String title, Bitmap defaultBitmap, Bitmap cover, int type) {
        this.context = context;
        this.title = title;
        this.defaultBitmap = defaultBitmap;
        this.cover = cover;
        this.type = type;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = cover != null && !cover.isRecycled() ? cover : defaultBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, src, getBounds(), paint);
    }

    public void setCover(Bitmap bitmap) {
        cover = bitmap;
    }

    /** The loaded picture replaces what the view shows. */
    public void setCoverAnim(Bitmap bitmap, View view) {
        cover = bitmap;
        if (view != null) {
            view.invalidate();
        }
    }

    /** Back to the default cover, for a row that shows another book now. */
    public void resetAnim(View view) {
        cover = null;
        if (view != null) {
            view.invalidate();
        }
    }

    public void resetDefaultBitmap(Bitmap bitmap) {
        defaultBitmap = bitmap;
        cover = null;
    }

    @Override
    public int getIntrinsicWidth() {
        Bitmap bitmap = cover != null ? cover : defaultBitmap;
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        Bitmap bitmap = cover != null ? cover : defaultBitmap;
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
