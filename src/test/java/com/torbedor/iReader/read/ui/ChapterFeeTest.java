package com.torbedor.iReader.read.ui;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.FeeButton;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.online.ui.ActivityFee;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.reading.fee.FeeOrderPresenter;
import catalog.ChapterListAdapter;
import download.ChapterDownloader;
import cloudtask.BookDeleteTaskTest;
import readingserver.ReadingBackEnd;

/**
 * The chapter fee: the reader asks for a priced chapter of the stand-in's book 10002 (chapter 4,
 * 10 coins) with no token, gets its order on the fee page, and buys it by the balance rule; the
 * same book on the shelf, which shows no fee page, downloads the chapter only once it is bought, and
 * its chapter list's 下载 and the reader menu's download take the free and bought chapters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ChapterFeeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    /**
     * A serial book on the shelf (its row names its store id) gets no fee page (onLoadFeeHtml leaves
     * the shelf's books out): turned into a chapter that is not there, the engine asks for its
     * download. The back end refuses a priced chapter not bought (the reader says the chapter did not
     * come, the page shows the chapter's title only); bought, it comes and shows. The reader is a
     * guest, whose credit and order are the guest's own.
     */
    @Test
    public void aShelfBooksChapterDownloadsOnceTheGuestBoughtIt() throws Exception {
        Activity_BookBrowser_TXT activity = openShelfBook();
        BookBrowserFragment reader = activity.mFragment;

        ShadowToast.reset();
        turn(activity, KeyEvent.KEYCODE_VOLUME_DOWN, 3);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.chapter_accept_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(reader.layoutCore.isHtmlFeePageCur());
        assertEquals("第4章\n", reader.layoutCore.getPageContent());

        BookDeleteTaskTest.get("http://api.example/test/credit?usr=&amount=10");
        assertTrue(BookDeleteTaskTest.get(URL.URL_BASE_APP + "Order.Pack&bid=10002&cid=4&usr=").contains("购买成功"));
        turn(activity, KeyEvent.KEYCODE_VOLUME_UP, 1);
        turn(activity, KeyEvent.KEYCODE_VOLUME_DOWN, 1);
        waitUntil(() -> reader.layoutCore.getPageContent().startsWith("第4章\n星夜书简 · 第4章 第1段"));
        assertTrue(new File(PATH.getSerializedEpubChapPathName(10002, 3)).isFile());
        turn(activity, KeyEvent.KEYCODE_BACK, 1); // the book closes: a download's late answer reloads nothing after this test
        assertTrue(reader.bookHelper.isClosed());
    }

    /**
     * The chapter list's 下载 in the shelf's serial book, read at its first chapter: the free chapters
     * and the bought third come as their own files, and the list no longer dims them; the fourth, not
     * bought, does not come. With the back end unreachable, the list says the download failed.
     */
    @Test
    public void theChapterListsDownloadKeepsTheFreeAndBoughtChaptersAfterTheCurrentOne() throws Exception {
        buyTheThirdChapter("packreader");
        Activity_BookBrowser_TXT activity = openShelfBook();
        ListView list = ReaderTest.panelList(activity, R.string.read_chap, ChapterListAdapter.class);
        assertEquals(4, list.getAdapter().getCount());
        ChapterListAdapter chapters = (ChapterListAdapter) list.getAdapter();
        assertNotEquals(chapters.fontColor, row(list, 0).getCurrentTextColor());

        View download = ReaderTest.findText(activity.getWindow().getDecorView(), activity.getString(R.string.chap_list_download));
        download.performClick();
        waitUntil(() -> new File(PATH.getSerializedEpubChapPathName(10002, 2)).isFile()
                && activity.getString(R.string.chap_list_download).contentEquals(((TextView) download).getText()));
        assertTrue(new File(PATH.getSerializedEpubChapPathName(10002, 0)).isFile());
        assertTrue(new File(PATH.getSerializedEpubChapPathName(10002, 1)).isFile());
        assertFalse(new File(PATH.getSerializedEpubChapPathName(10002, 3)).exists());
        for (int i = 0; i < 3; i++) {
            assertEquals(chapters.fontColor, row(list, i).getCurrentTextColor());
        }
        assertNotEquals(chapters.fontColor, row(list, 3).getCurrentTextColor());

        failsWithTheBackEndStopped(activity, download::performClick);
    }

    /**
     * The reader menu's download, run as the ad module's reward callback runs it, in the shelf's
     * serial book whose bought third chapter lost its file: the chapters the reader may read come,
     * the fourth, not bought, does not. With the back end unreachable, the reader says it failed.
     */
    @Test
    public void theReaderMenusDownloadKeepsTheMissingChaptersTheUserMayRead() throws Exception {
        buyTheThirdChapter("menureader");
        Activity_BookBrowser_TXT activity = openShelfBook();
        File third = new File(PATH.getSerializedEpubChapPathName(10002, 2));
        third.delete();
        FeeOrderPresenter presenter = BookBrowserFragment.getDownloadPresenter(activity.mFragment);

        presenter.downloadChapters();
        waitUntil(third::isFile);
        assertTrue(new File(PATH.getSerializedEpubChapPathName(10002, 0)).isFile());
        assertTrue(new File(PATH.getSerializedEpubChapPathName(10002, 1)).isFile());
        assertFalse(new File(PATH.getSerializedEpubChapPathName(10002, 3)).exists());

        failsWithTheBackEndStopped(activity, presenter::downloadChapters);
    }

    /** A free chapter asked for again while its download runs: both callers hear that it came. */
    @Test
    public void aChapterAskedForAgainWhileItDownloadsTellsBothCallers() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        new File(PATH.getSerializedEpubChapPathName(10002, 1)).delete();
        boolean[] came = new boolean[2];
        ChapterDownloader.getInstance().downloadChapter(10002, 1, (task, success, data) -> came[0] = success, false);
        ChapterDownloader.getInstance().downloadChapter(10002, 1, (task, success, data) -> came[1] = success, false);
        waitUntil(() -> came[0] && came[1]);
    }

    /** With the back end unreachable, a download says it failed. */
    static void failsWithTheBackEndStopped(Activity_BookBrowser_TXT activity, Runnable download) throws Exception {
        ReadingBackEnd.stop();
        try {
            ShadowToast.reset();
            download.run();
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.pack_accept_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            ReadingBackEnd.start();
        }
    }

    /** user signs in, is credited and buys the serial book's third chapter */
    static void buyTheThirdChapter(String user) throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        Account.getInstance().saveLoginInfo("", user, "phone", user, "token1", "");
        BookDeleteTaskTest.get("http://api.example/test/credit?amount=10");
        BookDeleteTaskTest.get(URL.URL_BASE_APP + "Order.Pack&bid=10002&cid=3");
    }

    static TextView row(ListView list, int position) {
        return ((ChapterListAdapter.ChapHolder) list.getChildAt(position).getTag()).nameView;
    }

    /** the serial book on the shelf (its row names its store id), its first four chapters in its file, open at the first */
    static Activity_BookBrowser_TXT openShelfBook() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        File book = new File(PATH.getSerializedEpubBookDir(10002), "星夜书简.zyepub");
        book.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(book)) {
            o.write("第1章\n正文一\n第2章\n正文二\n第3章\n正文三\n第4章\n".getBytes("UTF-8"));
        }
        BookItem item = new BookItem(book.getPath());
        item.mName = "星夜书简";
        item.mBookID = 10002;
        item.mType = 24;
        item.mID = DBAdapter.getInstance().insertBook(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, book.getAbsolutePath());
        Activity_BookBrowser_TXT activity = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** the reader's page turning key, pressed times times */
    static void turn(Activity_BookBrowser_TXT activity, int key, int times) {
        for (int i = 0; i < times; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ReadOrder order() {
        return FeeOrderPresenter.feeOrders.get("100024");
    }

    @Test
    public void aPaidChapterShowsItsOrderAndIsBoughtOnlyWithBalance() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        Account.getInstance().saveLoginInfo("", "feereader", "phone", "feereader", "token1", "");
        Account.getInstance().setZyeid("zy1");
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "付费书.txt");
        try (FileOutputStream o = new FileOutputStream(book)) {
            o.write("第1章\n正文\n".getBytes("UTF-8"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, book.getAbsolutePath());
        Activity_BookBrowser_TXT activity = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BookBrowserFragment reader = activity.mFragment;
        reader.bookHelper.getBookItem().mBookID = 10002;
        FeeOrderPresenter.feeOrders.clear();

        // the chapter has no token: its order comes to the fee page, with its preview text
        BookBrowserFragment.loadChapterFeeToken(reader, 10002, 4, true);
        waitUntil(() -> order() != null && order().mPreReadValue != null);
        assertEquals("10阅饼", order().mFeePreInfo.mPrice);
        assertEquals("0阅饼", order().mFeePreInfo.mAmount);
        assertEquals(0.1f, order().chargingInfo.price, 0.001f);
        assertTrue(order().mPreReadValue.contains("第4章"));
        FeeButton button = order().mFeePreInfo.mFeeButtons[0];
        assertEquals(FeeOrderPresenter.HALF_H5, button.mType);

        // no balance: the page's button leads to recharging, and buying is refused
        reader.mPresenter.handleApiUrl(button.mType + "@@" + button.mUrl, 4);
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityFee.class.getName(), recharge.getComponent().getClassName());
        String buy = FeeOrderPresenter.API_COMMAND + "@@" + URL.URL_BASE_APP + "Order.Pack&bid=10002&cid=4";
        ShadowToast.reset();
        reader.mPresenter.handleApiUrl(buy, 4);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // credited: the order offers buying, which opens the chapter (its order asks no fee now)
        BookDeleteTaskTest.get("http://api.example/test/credit?usr=feereader&amount=10");
        BookBrowserFragment.loadChapterFeeToken(reader, 10002, 4, true);
        waitUntil(() -> "10阅饼".equals(order().mFeePreInfo.mAmount));
        button = order().mFeePreInfo.mFeeButtons[0];
        assertEquals(FeeOrderPresenter.API_COMMAND, button.mType);
        reader.mPresenter.handleApiUrl(button.mType + "@@" + button.mUrl, 4);
        waitUntil(() -> BookDeleteTaskTest.get("http://api.example/zyapi/book/order?bookId=10002&chapterId=4&usr=feereader").contains("\"feeUnit\":0"));
        BookBrowserFragment.loadChapterFeeToken(reader, 10002, 4, true);
        waitUntil(() -> order().downloadInfo.feeUnit == 0);
        assertEquals(0f, order().chargingInfo.price, 0f);
    }
}
