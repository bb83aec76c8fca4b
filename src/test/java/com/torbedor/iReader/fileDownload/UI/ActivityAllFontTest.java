package com.torbedor.iReader.fileDownload.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomTest;
import com.ixvavel.sixninexiu.fragment.MyThingsTest;

import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.torbedor.iReader.fileDownload.FileDownloadProperty;
import font.FontFileParser;
import readingserver.ReadingBackEnd;

/** The font page lists the stand-in's Chinese and English fonts; a tapped one is downloaded into the font folder. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAllFontTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theListedFontIsDownloaded() throws Exception {
        final ActivityAllFont page = Robolectric.buildActivity(ActivityAllFont.class).setup().get();
        // the first row is the built-in font, the server's follow
        waitUntil(() -> page.mPagerAdapter.getListAdapter(0) != null && page.mPagerAdapter.getListAdapter(0).getCount() > 1);
        assertTrue("no fonts listed", page.mPagerAdapter.getListAdapter(0).getCount() > 1);

        FileDownloadProperty font = (FileDownloadProperty) page.mPagerAdapter.getListAdapter(0).getItem(1);
        assertEquals(1, font.fileType);
        // the English tab: "follow the Chinese font" first, then the server's English fonts
        waitUntil(() -> page.mPagerAdapter.getListAdapter(1) != null && page.mPagerAdapter.getListAdapter(1).getCount() > 1);
        assertEquals(ActivityAllFont.FALLBACK_FONT_NAME, ((FileDownloadProperty) page.mPagerAdapter.getListAdapter(1).getItem(0)).fileName);
        assertEquals(7, ((FileDownloadProperty) page.mPagerAdapter.getListAdapter(1).getItem(1)).fileType);
        final File file = new File(font.downloadInfo.filePath);
        FileDownloadManager.getInstance().changeStatus(font.downloadInfo.filePath);
        waitUntil(() -> file.length() > 0);
        assertTrue(file + " did not come", file.length() > 0);
    }

    /**
     * A downloaded font's row, tapped, becomes the reader's font (the reader sets the engine's family
     * from the read config when the page returns); once its file is gone the page goes back to the
     * default font and offers the font for download again.
     */
    @Test
    public void aTappedDownloadedFontIsAppliedAndADeletedOneFallsBackToTheDefault() throws Exception {
        ActivityController<ActivityAllFont> controller = Robolectric.buildActivity(ActivityAllFont.class).setup();
        final ActivityAllFont page = controller.get();
        waitUntil(() -> page.mPagerAdapter.getListAdapter(0) != null && page.mPagerAdapter.getListAdapter(0).getCount() > 1);
        final FileDownloadProperty font = (FileDownloadProperty) page.mPagerAdapter.getListAdapter(0).getItem(1);
        final File file = new File(font.downloadInfo.filePath);
        page.mPagerAdapter.getListAdapter(0).getView(1, null, page.mPagerAdapter.pageViews.get(0)).performClick();
        waitUntil(() -> font.downloadInfo.downloadStatus == 4);
        assertTrue(file.isFile());

        page.mPagerAdapter.getListAdapter(0).getView(1, null, page.mPagerAdapter.pageViews.get(0)).performClick();
        String name = new FontFileParser().parseFontName(file.getPath());
        assertEquals(name, ConfigMgr.getInstance().getReadConfig().mFontFamily);

        assertTrue(file.delete());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityAllFont.DEFAULT_FONT_NAME, ConfigMgr.getInstance().getReadConfig().mFontFamily);
        FileDownloadProperty again = (FileDownloadProperty) page.mPagerAdapter.getListAdapter(0).getItem(1);
        page.mPagerAdapter.getListAdapter(0).getView(1, null, page.mPagerAdapter.pageViews.get(0));
        assertNotEquals(4, again.downloadInfo.downloadStatus);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bothTabTitlesReadBeforeAndAfterSwitching() throws Exception {
        ActivityAllFont page = Robolectric.buildActivity(ActivityAllFont.class).setup().get();
        waitUntil(() -> page.mPagerAdapter.getListAdapter(0) != null);
        ViewGroup tabs = page.mTabStrip.mTabsContainer;
        TextView chinese = tabs.getChildAt(0).findViewById(R.id.sliding_tab_strip_textview);
        TextView english = tabs.getChildAt(1).findViewById(R.id.sliding_tab_strip_textview);
        assertTrue(MyThingsTest.reads(chinese) && MyThingsTest.reads(english));
        assertTrue(underlined(page.mTabStrip, 0) && !underlined(page.mTabStrip, 1));
        MBLiveRoomTest.finger(tabs.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, page.mViewPager.getCurrentItem());
        assertTrue(MyThingsTest.reads(chinese) && MyThingsTest.reads(english));
        assertTrue(underlined(page.mTabStrip, 1) && !underlined(page.mTabStrip, 0));
    }

    /** The window drawn shows the strip's line colour at the tab's centre, in the strip's bottom row. */
    static boolean underlined(SlidingTabStrip strip, int tab) {
        View title = strip.mTabsContainer.getChildAt(tab);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        Bitmap drawn = Bitmap.createBitmap(strip.getRootView().getWidth(), strip.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        strip.getRootView().draw(new Canvas(drawn));
        int[] stripAt = new int[2];
        strip.getLocationInWindow(stripAt);
        return drawn.getPixel(at[0] + title.getWidth() / 2, stripAt[1] + strip.getHeight() - 1) == strip.getIndicatorColor();
    }
}
