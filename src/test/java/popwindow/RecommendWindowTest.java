package popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.mine.MinePageTest;
import com.ixvavel.sixninexiu.activity.MBLiveRoomTest;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import config.ConfigManager;
import readingserver.ReadingBackEnd;
import shelf.ShelfBooks;

/** The shelf's recommend window: up to three of the reading server's books; "join shelf" puts the ticked ones on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class RecommendWindowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    /** A test's last requests (a shelf start's window configs among them) end within it: the next test's shelf would else take them in and show its window early. */
    @After
    public void requestsEnd() throws InterruptedException {
        await("requests still running", () -> app.http.NetworkManager.getClient(null).dispatcher().runningCallsCount() == 0);
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int waited = 0; waited < 300 && !done.getAsBoolean(); waited++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    static org.robolectric.android.controller.ActivityController<ActivityBookShelf> shown;

    static ActivityBookShelf startShelf(ActivityBase host) {
        IreaderApi.startIreader(host);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (shown = Robolectric.buildActivity(ActivityBookShelf.class, intent).setup()).get();
    }

    static String name(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    static BookItem onShelf(String name) {
        return DBAdapter.getInstance().queryBook(PATH.getBookPath(name + ".txt"));
    }

    /** Two of the three books ticked, 加入书架 by finger: they join the shelf, which shows both by their names, and again when the reading window opens anew. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theTickedRecommendedBooksJoinTheShelf() throws Exception {
        final ActivityBookShelf screen = recommendWindow();
        View window = screen.getWindow().getDecorView();
        assertEquals("为你推荐", name(window, R.id.add_book_title));
        String left = name(window, R.id.left_book_name), middle = name(window, R.id.middle_book_name),
                right = name(window, R.id.right_book_name);
        assertTrue(window.findViewById(R.id.right_book_container).isShown());

        // a tap clears the middle book's tick, and the tick shows it
        ImageView tick = (ImageView) window.findViewById(R.id.middle_check_image);
        assertEquals(R.drawable.bookshelf_edit_selected, shadowOf(tick.getDrawable()).getCreatedFromResId());
        MBLiveRoomTest.finger(window.findViewById(R.id.middle_book_container));
        assertEquals(R.drawable.bookshelf_edit_unselected, shadowOf(tick.getDrawable()).getCreatedFromResId());

        joinAndAwait(screen, left, right);
        assertNull(onShelf(middle));
        String both = java.util.Arrays.asList(left, right).stream().sorted().collect(java.util.stream.Collectors.toList()).toString();
        await("not both on the shelf " + covers(screen), () -> covers(screen).equals(both));
        opens(screen, left);
        opens(screen, right);
        MinePageTest.backKey(screen);
        assertTrue(screen.isFinishing());
        final ActivityBookShelf again = startShelf(host);
        await("not both on the shelf again " + covers(again), () -> covers(again).equals(both));
    }

    static ActivityBase host;

    /** From the host's start on an empty shelf, the shelf's second start shows the recommend window. */
    static ActivityBookShelf recommendWindow() throws Exception {
        IreaderApi.onAppExit();
        ShelfBooks.clear();
        ShadowStatFs.registerStats(APP.getAppContext().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // a device up for a while (the window drops a show within 500 ms of the clock's start, as a repeated tap)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Util.resetLastClickTime();
        host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // the first start takes in the day's window configs
        startShelf(host);
        await("no window config", () -> ConfigManager.getInstance().getConfig("10") != null);
        // the next start's shelf shows the window
        final ActivityBookShelf screen = startShelf(host);
        await("no recommend window", () -> screen.getWindow().getDecorView().findViewById(R.id.add_book_title) != null
                && screen.getWindow().getDecorView().findViewById(R.id.add_book_title).isShown());
        return screen;
    }

    /** 加入书架 by finger, until the books' downloads end (their rows say done) and the window is gone. */
    static void joinAndAwait(ActivityBookShelf screen, String... books) throws Exception {
        Util.resetLastClickTime();
        MBLiveRoomTest.finger(screen.getWindow().getDecorView().findViewById(R.id.cloud_btn_know));
        await("the ticked books did not arrive", () -> java.util.Arrays.stream(books).allMatch(b -> onShelf(b) != null && onShelf(b).mDownStatus == 0));
        await("the window stays", () -> screen.getWindow().getDecorView().findViewById(R.id.add_book_title) == null);
    }

    /** The names of the books the shelf's grid shows, in the order of names. */
    static String covers(ActivityBookShelf screen) {
        ViewGroup grid = com.torbedor.iReader.bookshelf.ui.BookShelfFragment.getGridShelf(
                (com.torbedor.iReader.bookshelf.ui.BookShelfFragment) com.dalralia.ireadersdk.IreaderApiTest.page(screen));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof BookImageView && grid.getChildAt(i).isShown()) {
                names.add(((BookImageView) grid.getChildAt(i)).getChildHolderAt(0).bookName);
            }
        }
        java.util.Collections.sort(names);
        return names.toString();
    }

    /** The book's cover shows its download done, and a finger on it opens its text in the reader; the back key comes back to the shelf. */
    static void opens(ActivityBookShelf screen, String book) throws Exception {
        ViewGroup grid = com.torbedor.iReader.bookshelf.ui.BookShelfFragment.getGridShelf(
                (com.torbedor.iReader.bookshelf.ui.BookShelfFragment) com.dalralia.ireadersdk.IreaderApiTest.page(screen));
        BookImageView cover = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof BookImageView && book.equals(((BookImageView) grid.getChildAt(i)).getChildHolderAt(0).bookName)) {
                cover = (BookImageView) grid.getChildAt(i);
            }
        }
        final BookImageView shows = cover;
        await(book + " still shows downloading", () -> java.util.Arrays.asList(0, 4).contains(shows.getChildHolderAt(0).bookState.downloadStatus));
        shadowOf(screen).clearNextStartedActivities();
        Util.resetLastClickTime();
        MBLiveRoomTest.finger(cover);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(book + " does not open", started != null);
        assertEquals(onShelf(book).mFile, started.intent.getStringExtra("FilePath"));
        assertTrue(new java.io.File(onShelf(book).mFile).length() > 0);
        shown.pause().stop();
        org.robolectric.android.controller.ActivityController<com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT> reader =
                Robolectric.buildActivity(com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT.class, started.intent).setup();
        MinePageTest.backKey(reader.get());
        assertTrue(reader.get().isFinishing());
        reader.pause();
        shadowOf(screen).receiveResult(started.intent, shadowOf(reader.get()).getResultCode(), shadowOf(reader.get()).getResultIntent());
        shown.restart().resume();
        reader.stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The middle and right books' ticks cleared by finger: the left book, ticked alone. */
    static String leftAlone(View window) throws Exception {
        MBLiveRoomTest.finger(window.findViewById(R.id.middle_book_container));
        Util.resetLastClickTime();
        MBLiveRoomTest.finger(window.findViewById(R.id.right_book_container));
        return name(window, R.id.left_book_name);
    }

    /** One book ticked alone (the other two cleared by finger): once its download ends, its cover shows it done and opens it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aBookJoinedAloneOpensOnceItsDownloadEnds() throws Exception {
        final ActivityBookShelf screen = recommendWindow();
        View window = screen.getWindow().getDecorView();
        String left = leftAlone(window);
        joinAndAwait(screen, left);
        await("not on the shelf " + covers(screen), () -> covers(screen).equals("[" + left + "]"));
        opens(screen, left);
    }

    /** One book joined alone on a slow network: a finger on its cover while it downloads pauses it and the window draws its download circle with the paused mark; a second finger goes on with it, and once it ends a finger opens the book. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFingerOnADownloadingBookPausesItAndASecondGoesOn() throws Exception {
        final ActivityBookShelf screen = recommendWindow();
        View window = screen.getWindow().getDecorView();
        final String left = leftAlone(window);
        cloudtask.BookDeleteTaskTest.get("http://api.example/test/slow?ms=2000");
        try {
            Util.resetLastClickTime();
            MBLiveRoomTest.finger(window.findViewById(R.id.cloud_btn_know));
            await("no downloading cover " + covers(screen), () -> window.findViewById(R.id.add_book_title) == null
                    && downloadingCover(screen, left) != null && onShelf(left).mDownStatus == 1);
            for (boolean paused : new boolean[] {true, false}) {
                Util.resetLastClickTime();
                MBLiveRoomTest.finger(downloadingCover(screen, left));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                drawsDownloadCircle(screen, downloadingCover(screen, left), paused);
            }
        } finally {
            cloudtask.BookDeleteTaskTest.get("http://api.example/test/slow?ms=0");
        }
        await("the cover still shows the download", () -> onShelf(left).mDownStatus == 0
                && java.util.Arrays.asList(0, 4).contains(downloadingCover(screen, left).getChildHolderAt(0).bookState.downloadStatus));
        opens(screen, left);
    }

    static BookImageView downloadingCover(ActivityBookShelf screen, String book) {
        ViewGroup grid = com.torbedor.iReader.bookshelf.ui.BookShelfFragment.getGridShelf(
                (com.torbedor.iReader.bookshelf.ui.BookShelfFragment) com.dalralia.ireadersdk.IreaderApiTest.page(screen));
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof BookImageView && book.equals(((BookImageView) grid.getChildAt(i)).getChildHolderAt(0).bookName)) {
                return (BookImageView) grid.getChildAt(i);
            }
        }
        return null;
    }

    /** The window drawn: the cover shows its download circle (a light disc in a darker ring) and in it the paused mark (a triangle) or the running one (two bars). */
    static void drawsDownloadCircle(ActivityBookShelf screen, BookImageView cover, boolean paused) {
        android.graphics.Bitmap drawn = com.ixvavel.sixninexiu.LiveTestSupport.draw(screen.getWindow().getDecorView());
        app.bookshelf.cover.BookCoverDrawable d = cover.getBookCoverDrawable();
        int[] at = new int[2];
        cover.getLocationInWindow(at);
        int x = at[0] + BookImageView.mBookPaddingBGLeft + d.centerX, y = at[1] + (int) cover.getImagePaddingTop() + BookImageView.mBookPaddingBGTop + d.centerY;
        int disc = lightness(drawn.getPixel(x, y + d.progressRadius * 2 / 3)), ring = lightness(drawn.getPixel(x, y + d.progressRadius + d.strokeWidth / 2));
        assertTrue("no download circle: disc " + disc + ", ring " + ring, disc > 200 && ring < disc - 60);
        assertEquals("the paused mark", paused, red(drawn.getPixel(x - d.arrowOffsetX + d.arrowLength - d.strokeWidth / 2, y)));
        assertEquals("the running mark", !paused, red(drawn.getPixel(x + d.progressRadius / 4, y)));
    }

    static int lightness(int pixel) {
        return (299 * android.graphics.Color.red(pixel) + 587 * android.graphics.Color.green(pixel) + 114 * android.graphics.Color.blue(pixel)) / 1000;
    }

    static boolean red(int pixel) {
        return android.graphics.Color.red(pixel) > 200 && android.graphics.Color.green(pixel) < 130 && android.graphics.Color.blue(pixel) < 130;
    }

    /** Whether the book's download has ended: its row says so and its cover shows it done. */
    static boolean downloadDone(ActivityBookShelf screen, String book) {
        BookImageView cover = downloadingCover(screen, book);
        return onShelf(book).mDownStatus == 0 && cover != null
                && (cover.getChildHolderAt(0).bookState.downloadStatus == 0 || cover.getChildHolderAt(0).bookState.downloadStatus == 4);
    }

    /** All three joined on a slow network, a finger on the running download pauses it: the other two download and open by finger, and a finger on the paused one goes on with it to the end. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pausingTheRunningDownloadStartsTheNextWaiting() throws Exception {
        final ActivityBookShelf screen = recommendWindow();
        View window = screen.getWindow().getDecorView();
        final java.util.List<String> books = java.util.Arrays.asList(name(window, R.id.left_book_name),
                name(window, R.id.middle_book_name), name(window, R.id.right_book_name));
        cloudtask.BookDeleteTaskTest.get("http://api.example/test/slow?ms=2000");
        try {
            Util.resetLastClickTime();
            MBLiveRoomTest.finger(window.findViewById(R.id.cloud_btn_know));
            final download.DownloadManager downloads = download.DownloadManager.getInstance();
            await("none downloads", () -> downloads.getDownloadingTask() != null && downloadingCover(screen,
                    com.torbedor.iReader.tools.FILE.getNameNoPostfix(downloads.getDownloadingTask().mDownloadInfo.filePathName)) != null
                    && screen.getWindow().getDecorView().findViewById(R.id.add_book_title) == null);
            final String paused = com.torbedor.iReader.tools.FILE.getNameNoPostfix(downloads.getDownloadingTask().mDownloadInfo.filePathName);
            Util.resetLastClickTime();
            MBLiveRoomTest.finger(downloadingCover(screen, paused));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(paused + " not paused", downloads.isPaused(onShelf(paused).mFile));
            final java.util.List<String> others = new java.util.ArrayList<>(books);
            others.remove(paused);
            await("the others do not download while " + paused + " is paused", () -> others.stream().allMatch(b -> downloadDone(screen, b)));
            assertTrue(paused + " does not stay paused", downloads.isPaused(onShelf(paused).mFile));
            drawsDownloadCircle(screen, downloadingCover(screen, paused), true);
            for (String b : others) {
                opens(screen, b);
            }
            Util.resetLastClickTime();
            MBLiveRoomTest.finger(downloadingCover(screen, paused));
            await(paused + " does not go on", () -> downloadDone(screen, paused));
            opens(screen, paused);
        } finally {
            cloudtask.BookDeleteTaskTest.get("http://api.example/test/slow?ms=0");
        }
    }
}
