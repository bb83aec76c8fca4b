package app.bookshelf.cover;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * The strip laid over the bottom of a cover while the shelf is edited; compact covers (books in a
 * folder cover) get a smaller one.
 */
public class SpineDrawable extends Drawable {

    public static final int HEIGHT = Util.dipToPixel(APP.getAppContext(), 16);
    public static final int PADDING = Util.dipToPixel(APP.getAppContext(), 4);
    public static final int TEXT_SIZE = Util.dipToPixel(APP.getAppContext(), 10);

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();
    public boolean compact;
    public int textSize = TEXT_SIZE;
    public int padding = PADDING;

    public SpineDrawable() {
        paint.setColor(0x66000000);
    }

    public void setMetrics(boolean compact, int textSize, int padding) {
        this.compact = compact;
        this.textSize = textSize;
        this.padding = padding;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        float radius = compact ? padding : padding * 2;
        canvas.drawRoundRect(rect, radius, radius, paint);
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
