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

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int waited = 0; waited < 300 && !done.getAsBoolean(); waited++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    static ActivityBookShelf startShelf(ActivityBase host) {
        IreaderApi.startIreader(host);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityBookShelf.class, intent).setup().get();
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
        IreaderApi.onAppExit();
        ShelfBooks.clear();
        ShadowStatFs.registerStats(APP.getAppContext().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // a device up for a while (the window drops a show within 500 ms of the clock's start, as a repeated tap)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Util.resetLastClickTime();
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // the first start takes in the day's window configs
        startShelf(host);
        await("no window config", () -> ConfigManager.getInstance().getConfig("10") != null);
        // the next start's shelf shows the window
        final ActivityBookShelf screen = startShelf(host);
        await("no recommend window", () -> screen.getWindow().getDecorView().findViewById(R.id.add_book_title) != null
                && screen.getWindow().getDecorView().findViewById(R.id.add_book_title).isShown());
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

        Util.resetLastClickTime();
        MBLiveRoomTest.finger(window.findViewById(R.id.cloud_btn_know));
        await("the ticked books did not arrive", () -> onShelf(left) != null && onShelf(right) != null
                && onShelf(left).mDownStatus == 0 && onShelf(right).mDownStatus == 0);
        assertNull(onShelf(middle));
        await("the window stays", () -> screen.getWindow().getDecorView().findViewById(R.id.add_book_title) == null);
        String both = java.util.Arrays.asList(left, right).stream().sorted().collect(java.util.stream.Collectors.toList()).toString();
        await("not both on the shelf " + covers(screen), () -> covers(screen).equals(both));
        MinePageTest.backKey(screen);
        assertTrue(screen.isFinishing());
        final ActivityBookShelf again = startShelf(host);
        await("not both on the shelf again " + covers(again), () -> covers(again).equals(both));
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
}
