package popwindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.cherry.entertainment.R;
import com.dalralia.ireadersdk.IreaderApi;
import com.example.cherryapp.AppLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AnimImageView;

import java.io.File;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import config.ConfigManager;
import readingserver.ReadingBackEnd;
import shelf.ShelfBooks;

/**
 * In NATIVE graphics, as the start command draws: the shelf with store books (their covers come
 * from the server) and the recommend window over it; the saved screenshot shows the window's covers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendWindowScreenshotTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    @Test
    public void theScreenshotShowsTheCovers() throws Exception {
        IreaderApi.onAppExit();
        ShelfBooks.clear();
        ShelfBooks.add("山河故人", 10001);
        ShelfBooks.add("星夜书简", 10002);
        ShadowStatFs.registerStats(APP.getAppContext().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Util.resetLastClickTime();
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        RecommendWindowTest.startShelf(host);
        RecommendWindowTest.await("no window config", () -> ConfigManager.getInstance().getConfig("10") != null);
        final ActivityBookShelf screen = RecommendWindowTest.startShelf(host);
        final View window = screen.getWindow().getDecorView();
        RecommendWindowTest.await("no window", () -> window.findViewById(R.id.add_book_title) != null
                && window.findViewById(R.id.add_book_title).isShown());
        final AnimImageView[] covers = {(AnimImageView) window.findViewById(R.id.left_image_view),
                (AnimImageView) window.findViewById(R.id.middle_image_view), (AnimImageView) window.findViewById(R.id.right_image_view)};
        RecommendWindowTest.await("the covers did not come in", () -> {
            for (AnimImageView cover : covers) {
                if (cover.coverBitmap == null || System.currentTimeMillis() - cover.fadeStart < AnimImageView.FADE_MILLIS) {
                    return false;
                }
            }
            return true;
        });

        Bitmap shot = AppLauncher.screenshot(window, new File("target/screenshot-RecommendWindow.png"));
        int[] at = new int[2];
        for (AnimImageView cover : covers) {
            cover.getLocationInWindow(at);
            Bitmap image = cover.coverBitmap;
            // below the cover's title bar: the book's colour
            assertEquals(Integer.toHexString(image.getPixel(image.getWidth() / 2, image.getHeight() * 3 / 4)),
                    Integer.toHexString(shot.getPixel(at[0] + cover.getWidth() / 2, at[1] + cover.getHeight() * 3 / 4)));
        }
    }
}
