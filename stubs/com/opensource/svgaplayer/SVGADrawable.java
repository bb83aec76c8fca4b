// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves here.
// It does not render the movie's sprite timeline: it shows the movie's images (or their dynamic
// replacements) fitted to the bounds, and the dynamic texts over them.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.Map;

public class SVGADrawable extends Drawable {

    final SVGAVideoEntity videoItem;
    final SVGADynamicEntity dynamicItem;
    int currentFrame;
    boolean cleared;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    void setCurrentFrame(int frame) {
        if (currentFrame != frame) {
            currentFrame = frame;
            invalidateSelf();
        }
    }

    void setCleared(boolean cleared) {
        this.cleared = cleared;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared) {
            return;
        }
        Rect bounds = getBounds();
        for (Map.Entry<String, Bitmap> image : videoItem.images.entrySet()) {
            Bitmap bitmap = dynamicItem.dynamicImages.containsKey(image.getKey())
                    ? dynamicItem.dynamicImages.get(image.getKey()) : image.getValue();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, fit(bitmap, bounds), null);
            }
        }
        float y = bounds.centerY();
        for (Map.Entry<String, String> text : dynamicItem.dynamicTexts.entrySet()) {
            TextPaint paint = dynamicItem.dynamicTextPaints.get(text.getKey());
            float width = paint.measureText(text.getValue());
            canvas.drawText(text.getValue(), bounds.centerX() - width / 2, y, paint);
            y += paint.getTextSize() * 1.2f;
        }
    }

    private static Rect fit(Bitmap bitmap, Rect bounds) {
        float scale = Math.min(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        int w = (int) (bitmap.getWidth() * scale);
        int h = (int) (bitmap.getHeight() * scale);
        return new Rect(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.height;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
