package com.torbedor.iReader.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.tools.Util;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import readingserver.ReadingBackEnd;

/** The shelf header's sign-in row: the day's sign-in on the reading server, and its tip opening the welfare page. */
@RunWith(RobolectricTestRunner.class)
public class DigestLayoutTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    @Test
    public void theShelfSignsInForTheDayAndTheTipOpensTheWelfarePage() throws Exception {
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        IreaderApi.startIreader(host);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityBookShelf screen = Robolectric.buildActivity(ActivityBookShelf.class, intent).setup().get();
        BookShelfFragment shelf = (BookShelfFragment) com.dalralia.ireadersdk.IreaderApiTest.page(screen);
        DigestLayout row = BookShelfFragment.getDigestLayout(shelf);
        for (int waited = 0; waited < 200 && !row.getSignView().getText().toString().startsWith("已签到"); waited++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(row.getSignView().getText().toString(), row.getSignView().getText().toString().matches("已签到\\d+天"));
        assertTrue(row.signTip.getText().toString().startsWith("连续签到"));
        assertEquals("读书使人充实。", row.getDigestText().getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap a while after the shelf opened
        Util.resetLastClickTime();
        row.signTip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String opened = screen.getCoverFragmentManager().getTopFragment().getArguments().getString("url");
        assertTrue(opened, opened.contains("ca=User.Sign"));
    }
}
