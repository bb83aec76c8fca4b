package data;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

/**
 * The bouncing bars drawn on the cover of the audio book that is playing. While running it
 * redraws itself every frame; pause keeps the bars still, release stops it for good.
 */
public class VoiceAnimDrawable extends Drawable implements Runnable {

    public static final int BARS = 3;
    public static final long FRAME = 50L;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float scale;
    public boolean running;
    public boolean paused;
    public long pausedAt;
    public long startedAt;

    /** The view the bars are drawn on, redrawn every frame while they run. */
    public View host;

    public VoiceAnimDrawable(View host, float scale) {
        this.host = host;
        this.scale = scale;
        paint.setColor(0xFFE8554D);
    }

    void next() {
        if (host != null) {
            host.postDelayed(this, FRAME);
        }
    }

    public void start() {
        running = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
        next();
    }

    public void stop() {
        running = false;
        if (host != null) {
            host.removeCallbacks(this);
        }
    }

    public void pause() {
        if (running && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
            if (host != null) {
                host.removeCallbacks(this);
            }
        }
    }

    public void resume() {
        if (running && paused) {
            paused = false;
            startedAt += SystemClock.uptimeMillis() - pausedAt;
            next();
        }
    }

    public void release() {
        stop();
        host = null;
    }

    @Override
    public void run() {
        if (host != null) {
            host.invalidate();
        }
        if (running && !paused) {
            next();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        long t = (paused ? pausedAt : SystemClock.uptimeMillis()) - startedAt;
        float width = getBounds().width() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            double phase = (t / 300.0) + i * 1.3;
            float level = running ? (float) (0.35 + 0.65 * Math.abs(Math.sin(phase))) : 0.35f;
            float left = getBounds().left + i * 2 * width;
            canvas.drawRect(left, getBounds().bottom - getBounds().height() * level, left + width, getBounds().bottom, paint);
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
