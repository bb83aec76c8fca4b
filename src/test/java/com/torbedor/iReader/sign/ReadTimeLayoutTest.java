package com.torbedor.iReader.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.ViewShelfHeadParent;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import shelf.Servers;

@RunWith(RobolectricTestRunner.class)
public class ReadTimeLayoutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @AfterClass
    public static void stopServers() {
        Servers.stop();
    }

    static ReadTimeLayout showLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReadTimeLayout layout = new ReadTimeLayout(activity);
        activity.setContentView(layout);
        return layout;
    }

    /** The shelf opened as the app opens it, its header pulled open by a finger. */
    static ReadTimeLayout pullTheShelfHeaderOpen() {
        Activity host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        IreaderApi.startIreader(host);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityBookShelf screen = Robolectric.buildActivity(ActivityBookShelf.class, intent).setup().get();
        ViewShelfHeadParent head = BookShelfFragment.getHeadParent((BookShelfFragment) com.dalralia.ireadersdk.IreaderApiTest.page(screen));
        long now = SystemClock.uptimeMillis();
        int end = 30 + 2 * ViewShelfHeadParent.HEAD_HEIGHT;
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 30, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, end, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, end, 0));
        assertTrue(head.isExpanded());
        return head.getShelfHeader().getReadTimeLayout();
    }

    /** the pull-down header shows this week's minutes that the reader reported to the server, in one line */
    @Test
    public void showsTheWeeksMinutesFromTheServer() throws Exception {
        HttpURLConnection add = (HttpURLConnection) new java.net.URL(
                URL.appendURLParam(URL.URL_BASE_API + "bookshelf/readTime?act=add&minutes=25")).openConnection();
        try (InputStream in = add.getInputStream()) {
            assertEquals(200, add.getResponseCode());
        }
        ReadTimeLayout layout = pullTheShelfHeaderOpen();
        layout.refresh(true);
        LinearLayout numbers = layout.findViewById(R.id.time_container);
        for (int waited = 0; numbers.getChildCount() == 0 && waited < 20000; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        TextView number = (TextView) numbers.getChildAt(0);
        assertEquals("25", number.getText().toString());
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(number));
        assertEquals("本周阅读", ((TextView) layout.findViewById(R.id.read_time_week)).getText().toString());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.read_time_minute).getVisibility());
    }

    /** an answer without minutes shows the error text instead of a number */
    @Test
    public void aBadAnswerShowsTheError() {
        assertEquals(-1, ReadTimeLayout.parseMinutes("{\"code\":50000,\"msg\":\"busy\"}"));
        assertEquals(-1, ReadTimeLayout.parseMinutes("{\"code\":0,\"body\":{}}"));
        ReadTimeLayout layout = showLayout();
        layout.setReadMinutes(3);
        layout.showError();
        assertEquals("阅读时长获取失败", ((TextView) layout.findViewById(R.id.read_time_week)).getText().toString());
        assertEquals(0, ((LinearLayout) layout.findViewById(R.id.time_container)).getChildCount());
        assertTrue(layout.findViewById(R.id.read_time_minute).getVisibility() == View.GONE);
    }
}
