package channel.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.ChannelService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import shelf.Servers;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // b uploads an order that a would then get back
public class ChannelManagerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @AfterClass
    public static void stopServers() {
        Servers.stop();
    }

    @Before
    public void freshManager() {
        ChannelManager.INSTANCE = new ChannelManager();
        ChannelManager.userSelected = false;
    }

    static List<String> tabs(BookLibraryFragment store) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < store.tabs.getChildCount(); i++) {
            names.add(((TextView) store.tabs.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int waited = 0; !done.getAsBoolean() && waited < 20000; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** the store page shows the bundled channels, then the server's after a free-mode reload */
    @Test
    public void a_storePageShowsTheServersChannels() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final BookLibraryFragment store = new BookLibraryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        assertEquals("[精选, 男生, 女生, 出版]", tabs(store).toString());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.torbedor.iReader.free.FreeModeBroadCast"));
        waitFor(() -> tabs(store).size() == 5);
        assertEquals("[精选, 男生, 女生, 出版, 漫画]", tabs(store).toString());
        assertEquals(5, store.pager.getAdapter().getCount());
    }

    /** moving a channel keeps the order locally and uploads it; the server then hands it back */
    @Test
    public void b_movedChannelsAreUploadedAndComeBack() throws Exception {
        ChannelManager manager = ChannelManager.getInstance();
        assertTrue(manager.moveChannel("ch_publish", 0));
        assertEquals("ch_publish", manager.getChannelLists().get(ChannelManager.MY_CHANNEL_KEY).get(0).id);

        final String[] answer = new String[1];
        waitFor(() -> {
            final CountDownLatch done = new CountDownLatch(1);
            ChannelService.getInstance().fetch(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpRequest request, int event, Object param) {
                    if (event == 5 || event == 0) {
                        answer[0] = event == 5 ? (String) param : null;
                        done.countDown();
                    }
                }
            }, null);
            try {
                done.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return false;
            }
            return answer[0] != null && answer[0].contains("ch_publish\",\"name\":\"出版\"")
                    && ChannelService.parseChannels(ChannelService.getInstance().parseData(answer[0]).myChannels, 0).get(0).id.equals("ch_publish");
        });

        // the next start reads the stored order before any answer comes
        ChannelManager.INSTANCE = new ChannelManager();
        ArrayList<Channel> my = ChannelManager.getInstance().getChannelLists().get(ChannelManager.MY_CHANNEL_KEY);
        assertEquals("ch_publish", my.get(0).id);
    }
}
