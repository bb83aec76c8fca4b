package com.torbedor.iReader.batch.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomTest;
import com.ixvavel.sixninexiu.fragment.MyThingsTest;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.download.holder.SelectableRowHolder;
import readingserver.ReadingBackEnd;
import router.ActivityRouter;

/**
 * The batch download of a book of the reading stand-in (chapters 1-2 free, 3-5 priced) by a
 * reader with no balance: the free ones come, buying the first priced one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectAllDownloadsTheFreeChaptersAndTheBalanceStopsTheBuying() throws Exception {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        Bundle args = new Bundle();
        args.putString("bookId", "10002");
        // no page names it: a page:// address with its class name (a store page's) opens it
        assertTrue(ActivityRouter.open(activity, ActivityRouter.buildUrl(SelectionsFragment.class.getName()), args));
        final SelectionsFragment<?> page = (SelectionsFragment<?>) activity.getCoverFragmentManager().getTopFragment();
        waitUntil(() -> page.pagerAdapter != null && page.pagerAdapter.getCount() > 0);
        assertEquals(1, page.pagerAdapter.getCount());

        page.selectAllText.performClick();
        assertArrayEquals(new int[]{5, 3}, page.mPresenter.getSelectionCounts());
        // under the title bar: the chapter rows, 全选 and the bottom bar lie on the screen
        ListView chapters = (ListView) page.viewPager.getChildAt(0);
        waitUntil(() -> chapters.getChildCount() == 5);
        assertEquals(5, chapters.getChildCount());
        for (View shown : new View[]{chapters.getChildAt(4), page.selectAllText, page.countText, page.buyForDownloadText}) {
            assertTrue(MyThingsTest.seen(shown));
        }
        assertEquals("已选5章，其中3章需购买", page.countText.getText().toString());
        // beside its box and its 需购买, a chapter's title shows whole
        TextView title = ((SelectableRowHolder) chapters.getChildAt(4).getTag()).titleView;
        assertEquals("第5章", title.getText().toString());
        assertEquals(0, title.getLayout().getEllipsisCount(0));
        // no free space: downloading is off
        assertTrue(page.spaceInsufficient);
        assertFalse(page.buyForDownloadText.isEnabled());

        ShadowStatFs.registerStats(APP.getAppContext().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        page.updateSelectionState();
        assertTrue(page.buyForDownloadText.isEnabled());
        assertEquals(activity.getString(R.string.warn_download_and_buy), page.buyForDownloadText.getText().toString());

        ShadowToast.reset();
        page.mPresenter.onDownloadClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null && new File(PATH.getChapPathName(10002, 1)).isFile());
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(PATH.getChapPathName(10002, 0)).isFile());
        assertFalse(new File(PATH.getChapPathName(10002, 2)).exists());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void theRowsTappedByHandAreCounted() throws Exception {
        ShadowStatFs.registerStats(APP.getAppContext().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        Bundle args = new Bundle();
        args.putString("bookId", "10003");
        assertTrue(ActivityRouter.open(activity, ActivityRouter.buildUrl(SelectionsFragment.class.getName()), args));
        final SelectionsFragment<?> page = (SelectionsFragment<?>) activity.getCoverFragmentManager().getTopFragment();
        waitUntil(() -> page.pagerAdapter != null && page.pagerAdapter.getCount() > 0);
        ListView chapters = (ListView) page.viewPager.getChildAt(0);
        waitUntil(() -> chapters.getChildCount() == 5);
        assertEquals("请选择要下载的章节", page.countText.getText().toString());
        // rows 2 (free) and 4 (priced): the footer recounts on each tap, and downloading is on
        chapters.getChildAt(1).performClick();
        chapters.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选2章，其中1章需购买", page.countText.getText().toString());
        assertTrue(page.buyForDownloadText.isEnabled());
        // row 2 again: off
        chapters.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选1章，其中1章需购买", page.countText.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void aSecondTapOnDownloadWhileTheOrderWaitsOrdersNothingAgain() throws Exception {
        ShadowStatFs.registerStats(APP.getAppContext().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        Bundle args = new Bundle();
        args.putString("bookId", "10001");
        assertTrue(ActivityRouter.open(activity, ActivityRouter.buildUrl(SelectionsFragment.class.getName()), args));
        final SelectionsFragment<?> page = (SelectionsFragment<?>) activity.getCoverFragmentManager().getTopFragment();
        waitUntil(() -> page.pagerAdapter != null && page.pagerAdapter.getCount() > 0);
        MBLiveRoomTest.finger(page.selectAllText);
        ShadowToast.reset();
        cloudtask.BookDeleteTaskTest.get("http://api.example/test/slow?ms=2000");
        try {
            MBLiveRoomTest.finger(page.buyForDownloadText);
            MBLiveRoomTest.finger(page.buyForDownloadText);
        } finally {
            cloudtask.BookDeleteTaskTest.get("http://api.example/test/slow?ms=0");
        }
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        final long settled = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // the first order's 余额不足 alone: chapter 3 was not ordered a second time
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
