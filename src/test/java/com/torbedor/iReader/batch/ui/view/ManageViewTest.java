package com.torbedor.iReader.batch.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cherry.entertainment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.download.ui.DownloadManageLayout;

/** The action bar of the downloading tab: pause all, start all, clear. */
@RunWith(RobolectricTestRunner.class)
public class ManageViewTest {

    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a clear between pause all and the next tap on the pause button leaves that tap a start all */
    @Test
    public void aClearLeavesThePausedDownloadsToStartAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManageView bar = new DownloadManageLayout(activity, DownloadManageLayout.DOWNLOADING_LABEL, null).getManageView();
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        final String[] heard = new String[1];
        bar.setListener(new ManageView.ManageListener() {
            public void onSelectAllChanged(boolean isChecked) {
            }

            public void onStartDownload() {
            }

            public void onStopDownload() {
            }

            public void onClear() {
            }

            public void onStartAll() {
                heard[0] = "start all";
            }

            public void onPauseAll() {
                heard[0] = "pause all";
            }
        });

        tap(bar.stopAllText);
        assertEquals("pause all", heard[0]);
        tap(bar.manageText);
        tap(bar.stopAllText);
        assertEquals("start all", heard[0]);
        assertEquals(activity.getString(R.string.download_stop_all), bar.stopAllText.getText().toString());
    }
}
