package app.bookshelf.cover;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * The round selection badge on a cover in edit mode: an empty ring (MODE_EDIT) or a filled disc
 * with a tick (MODE_SELECTED).
 */
public class SelectDrawable extends Drawable {

    public static final int MODE_EDIT = 0;
    public static final int MODE_SELECTED = 1;
    public static final int DEFAULT_WIDTH = Util.dipToPixel(APP.getAppContext(), 20);
    public static final int DEFAULT_HEIGHT = DEFAULT_WIDTH;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int mode = MODE_EDIT;

    public SelectDrawable() {
        setBounds(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public void setColorFilter(int color, PorterDuff.Mode filterMode) {
        paint.setColorFilter(new PorterDuffColorFilter(color, filterMode));
    }

    public void drawWithMode(Canvas canvas, int drawMode) {
        mode = drawMode;
        draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        float r = Math.min(getBounds().width(), getBounds().height()) / 2f;
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        paint.setStrokeWidth(r / 5);
        if (mode == MODE_SELECTED) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE8554D);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 3, paint);
            canvas.drawLine(cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(cx, cy, r - r / 10, paint);
        }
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
