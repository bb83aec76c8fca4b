package app.magazine;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.tools.FILE;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import readingserver.ReadingBackEnd;

/**
 * The magazine panel of a magazine issue open in the reader: the stand-in's weekly (magazine
 * 20001, three issues) is listed, an issue is downloaded and the next issues are ordered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MagazinePanelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    @Test
    public void issuesAreListedDownloadedAndOrdered() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        Account.getInstance().saveLoginInfo("", "weekly", "phone", "weekly", "token1", "");
        // the first issue is on the shelf, as a magazine issue (its file names the magazine)
        File first = new File(PATH.getBookDir(), "读者周刊第1期.txt");
        try (FileOutputStream o = new FileOutputStream(first)) {
            o.write("读者周刊第1期\n这一期的文章。\n".getBytes("UTF-8"));
        }
        BookItem item = new BookItem(first.getAbsolutePath());
        item.mName = "读者周刊第1期";
        item.mBookID = 200011;
        item.mResourceType = 1;
        item.mResourceId = 20001;
        item.mResourceName = "读者周刊";
        DBAdapter.getInstance().insertBook(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, first.getAbsolutePath());
        Activity_BookBrowser_TXT activity = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BookBrowserFragment reader = activity.mFragment;
        // what the engine reads from an issue's properties (the text engine reads none)
        reader.layoutCore.getBookProperty().mMagazineId = 20001;
        reader.layoutCore.getBookProperty().mMagazineName = "读者周刊";

        // the panel lists the issues, newest first, under their own names
        MagazinePanel panel = reader.magazinePanel;
        assertSame(panel, reader.bookListener);
        BookBrowserFragment.dismissWindowFor(reader, 0);
        ListView list = panel.listView;
        waitUntil(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        assertEquals("第3期", ((TextView) list.getChildAt(0).findViewById(R.id.magazine_name)).getText().toString());
        assertEquals("第1期", ((TextView) list.getChildAt(2).findViewById(R.id.magazine_name)).getText().toString());

        // a tap on an issue downloads it
        list.getChildAt(1).findViewById(R.id.magazine_icon).performClick();
        File second = new File(PATH.getBookDir() + "读者周刊第2期.epub");
        waitUntil(second::isFile);
        assertTrue(FILE.read(second.getAbsolutePath()).startsWith("读者周刊第2期\n"));

        // ordering the next issues subscribes the reader to the magazine
        panel.orderTextView.performClick();
        // the order is a task of the download manager, kept under the magazine's name
        File order = new File("读者周刊");
        waitUntil(order::isFile);
        String answer = FILE.read(order.getAbsolutePath());
        order.delete();
        new File("读者周刊.info").delete();
        assertTrue(answer, answer.contains("订阅成功"));
    }

    /** A downloaded issue removed with a long press while all issues are listed: all issues stay listed. */
    @Test
    public void removingAnIssueKeepsTheFullList() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        Account.getInstance().saveLoginInfo("", "weekly", "phone", "weekly", "token1", "");
        File first = new File(PATH.getBookDir(), "读者周刊第1期.txt");
        try (FileOutputStream o = new FileOutputStream(first)) {
            o.write("读者周刊第1期\n这一期的文章。\n".getBytes("UTF-8"));
        }
        BookItem item = new BookItem(first.getAbsolutePath());
        item.mName = "读者周刊第1期";
        item.mBookID = 200011;
        item.mResourceType = 1;
        item.mResourceId = 20001;
        item.mResourceName = "读者周刊";
        DBAdapter.getInstance().insertBook(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, first.getAbsolutePath());
        BookBrowserFragment reader = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup().get().mFragment;
        shadowOf(Looper.getMainLooper()).idle();
        reader.layoutCore.getBookProperty().mMagazineId = 20001;
        reader.layoutCore.getBookProperty().mMagazineName = "读者周刊";
        MagazinePanel panel = reader.magazinePanel;
        BookBrowserFragment.dismissWindowFor(reader, 0);
        ListView list = panel.listView;
        waitUntil(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        File second = new File(PATH.getBookDir() + "读者周刊第2期.epub");
        second.delete();
        list.getChildAt(1).findViewById(R.id.magazine_icon).performClick();
        // the row is bound again as downloaded once the download's end (message 122) arrives
        waitUntil(() -> second.isFile() && MagazinePanel.ItemHolder.isExists((MagazinePanel.ItemHolder) list.getChildAt(1).getTag()));

        list.getChildAt(1).findViewById(R.id.magazine_icon).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!second.exists());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(APP.getString(R.string.magazine_all), panel.titleText.getText().toString());
    }
}
