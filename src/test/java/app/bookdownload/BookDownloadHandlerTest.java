package app.bookdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.JavascriptAction;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import download.DownloadManager;
import readingserver.ReadingBackEnd;

/** A store's download command for a whole book of the reading stand-in (its free chapters' text). */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadHandlerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static JSONObject command(int bookId, String fileName) throws Exception {
        JSONObject info = new JSONObject().put("Type", 1).put("FileName", fileName).put("FileId", bookId)
                .put("DownloadUrl", URL.URL_BASE_API + "book/download?bookId=" + bookId);
        return new JSONObject().put("Data", new JSONObject().put("DownloadInfo", info)
                .put("Charging", new JSONObject().put("Price", "0")));
    }

    @Test
    public void theBookIsDownloadedOntoTheShelf() throws Exception {
        ShadowStatFs.registerStats(APP.getAppContext().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        String path = PATH.getBookPath("长街旧事.txt");
        try {
            DownloadCommandDispatcher.dispatcher.dispatch(command(10003, "长街旧事.txt"), false, false);
            BookItem started = DBAdapter.getInstance().queryBook(path);
            assertNotNull("not on the shelf while downloading", started);
            assertEquals(1, started.mDownStatus);
            assertTrue(DownloadManager.getInstance().isDownloading(path));

            long end = System.currentTimeMillis() + 20000;
            while ((DownloadManager.getInstance().hasTask(path) || DBAdapter.getInstance().queryBook(path).mDownStatus != 0)
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.startsWith("第1章\n长街旧事 · 第1章"));
            assertFalse("a priced chapter came", text.contains("第3章"));
            assertEquals(10003, DBAdapter.getInstance().queryBook(path).mBookID);
            assertEquals(0, DBAdapter.getInstance().queryBook(path).mDownStatus);
        } finally {
            DBAdapter.getInstance().deleteBook(path);
        }
    }

    static String text(String path) throws Exception {
        return !new File(path).isFile() ? "" : new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** The store's command for a book whose file is there already asks first: keep it (shelf) or download it again. */
    @Test
    public void aBookThatIsThereIsDownloadedAgainOnlyWhenTheDialogSaysSo() throws Exception {
        ShadowStatFs.registerStats(APP.getAppContext().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        ActivityBase store = Robolectric.buildActivity(ActivityBase.class).setup().get();
        String path = PATH.getBookPath("长街旧事.txt");
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), "旧的文本".getBytes(StandardCharsets.UTF_8));
        String command = command(10003, "长街旧事.txt").toString();
        try {
            new JavascriptAction().do_command(command);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask != null && ask.isShowing());
            assertEquals(store.getString(R.string.re_download), ((TextView) ask.findViewById(android.R.id.title)).getText().toString());
            ask.findViewById(R.id.btn_cancel).performClick();
            // kept: the file goes onto the shelf as it is, nothing is downloaded
            assertEquals(path, DBAdapter.getInstance().queryBook(path).mFile);
            assertFalse(DownloadManager.getInstance().hasTask(path));
            assertEquals("旧的文本", text(path));

            new JavascriptAction().do_command(command);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            long end = System.currentTimeMillis() + 20000;
            while ((DownloadManager.getInstance().hasTask(path) || !text(path).startsWith("第1章")) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(text(path), text(path).startsWith("第1章\n长街旧事 · 第1章"));
        } finally {
            DBAdapter.getInstance().deleteBook(path);
        }
    }
}
