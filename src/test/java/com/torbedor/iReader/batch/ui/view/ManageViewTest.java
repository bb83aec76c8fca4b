package com.torbedor.iReader.batch.ui.view;

import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cherry.entertainment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.download.ui.DownloadManageLayout;

/** The action bar of the downloading tab: pause all, start all, clear. */
@RunWith(RobolectricTestRunner.class)
public class ManageViewTest {

    /** a clear between pause all and the next tap on the pause button leaves that tap a start all */
    @Test
    public void aClearLeavesThePausedDownloadsToStartAll() throws Exception {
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

        finger(bar.stopAllText);
        assertEquals("pause all", heard[0]);
        finger(bar.manageText);
        finger(bar.stopAllText);
        assertEquals("start all", heard[0]);
        assertEquals(activity.getString(R.string.download_stop_all), bar.stopAllText.getText().toString());
    }
}
