package app.bookshelf.cover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.tools.Util;

/**
 * A count in a disc, such as the number of selected books of a folder ("99+" past 99). The
 * background is a drawable resource when one is given, else a red disc.
 */
public class BookCountDrawable extends Drawable {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Drawable background;
    public String countText = "";

    public BookCountDrawable(Context context, boolean night) {
        paint.setColor(night ? 0xFF8A3A35 : 0xFFE8554D);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Util.sp2px(context, 11.0F));
    }

    public BookCountDrawable(Context context, boolean night, int backgroundRes, int textSize) {
        this(context, night);
        background = context.getResources().getDrawable(backgroundRes);
        textPaint.setTextSize(textSize);
    }

    public void setCountText(String text) {
        countText = text == null ? "" : text;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            background.setBounds(getBounds());
            background.draw(canvas);
        } else {
            canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(),
                    Math.min(getBounds().width(), getBounds().height()) / 2f, paint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(countText, getBounds().exactCenterX(), getBounds().exactCenterY() - (fm.ascent + fm.descent) / 2,
                textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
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
