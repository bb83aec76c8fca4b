package com.ixvavel.sixninexiu.view.photoview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The album's zoomable picture: fitted to the view, a tap on it reports where, a double tap zooms to 2x and back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void aTapOnThePictureReportsWhereAndADoubleTapZooms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView photo = new PhotoView(activity);
        activity.setContentView(photo, new FrameLayout.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idle();
        photo.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        final List<String> taps = new ArrayList<>();
        photo.setOnPhotoTapListener((view, x, y) -> taps.add(x + "," + y));

        tap(photo, 150, 100, 500); // a single tap is known once no second one follows
        tap(photo, 100, 20, 500); // above the picture, which is fitted 200 x 100 in the middle
        assertEquals("[0.75,0.5]", taps.toString());
        assertEquals(2f, scale(photo), 0.001); // 100 px wide, fitted to 200

        tap(photo, 100, 100, 100);
        tap(photo, 100, 100, 500);
        assertEquals(4f, scale(photo), 0.001); // 2 for the fitting, times 2
        tap(photo, 100, 100, 100);
        tap(photo, 100, 100, 500);
        assertEquals(2f, scale(photo), 0.001);
        assertEquals(1, taps.size());
    }

    static float scale(PhotoView photo) {
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** A finger down and up at (x, y), then a pause of the given milliseconds. */
    static void tap(View view, float x, float y, long pause) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pause));
    }
}
