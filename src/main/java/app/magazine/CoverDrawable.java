package app.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import book.BookState;

/**
 * The cover of a magazine issue in the magazine panel: the picture (or the default cover
 * with its title), a band that tells it is being read or downloading, a mark for a new issue, and
 * dimming while it is not downloaded.
 */
public class CoverDrawable extends Drawable {

    public Context context;
    public String title;
    public Bitmap defaultCover;
    public Bitmap cover;
    public BookState bookState;
    public boolean downloaded;
    public boolean reading;
    public boolean isNew;
    public final Rect coverBounds = new Rect();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Rect src = new Rect();

    public CoverDrawable(Context context, String title, Bitmap defaultCover) {
        this.context = context;
        this.title = title;
        this.defaultCover = defaultCover;
    }

    public void setCoverBounds(int left, int top, int right, int bottom) {
        coverBounds.set(left, top, right, bottom);
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setReading(boolean reading) {
        this.reading = reading;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Bitmap bitmap = cover != null ? cover : defaultCover;
        paint.setAlpha(downloaded || reading ? 255 : 160);
        if (bitmap != null && !bitmap.isRecycled()) {
            src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, bounds, paint);
        } else {
            paint.setColor(0xFFB0BEC5);
            paint.setAlpha(downloaded || reading ? 255 : 160);
            canvas.drawRect(bounds, paint);
        }
        paint.setAlpha(255);
        if (cover == null && title != null) {
            paint.setColor(0xFF263238);
            paint.setTextSize(Math.max(12, bounds.width() / 8f));
            canvas.drawText(title, bounds.left + bounds.width() / 10f, bounds.top + bounds.height() / 3f, paint);
        }
        int band = bounds.height() / 8;
        if (reading || (bookState != null && bookState.downloadStatus != 0 && bookState.downloadStatus != 4)) {
            paint.setColor(reading ? 0xCC2E7DD7 : 0xCCF9A825);
            canvas.drawRect(bounds.left, bounds.bottom - band, bounds.right, bounds.bottom, paint);
        }
        if (isNew) {
            paint.setColor(0xFFD93025);
            canvas.drawCircle(bounds.right - band / 2f, bounds.top + band / 2f, band / 2f, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return coverBounds.width() > 0 ? coverBounds.width() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return coverBounds.height() > 0 ? coverBounds.height() : -1;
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
