package presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import channel.manager.ChannelManager;
import readingserver.ReadingBackEnd;

/** The store page's presenter: a change of account brings the new account's channels when the page shows again. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfPresenterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static List<String> tabs(BookLibraryFragment store) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < store.tabs.getChildCount(); i++) {
            names.add(((TextView) store.tabs.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void anotherAccountsChannelsShowOnTheNextResume() throws Exception {
        ChannelManager.INSTANCE = new ChannelManager();
        // reader6 keeps two channels of its own on the server; reader5 has the store's five
        Account.getInstance().saveLoginInfo("", "reader6", "phone", "reader6", "token6", "");
        cloudtask.BookDeleteTaskTest.get(net.ChannelService.URL_CHANNEL_UPLOAD + "?data=" + java.net.URLEncoder.encode(
                "{\"myChannels\":[{\"id\":\"ch_female\",\"name\":\"女生\"},{\"id\":\"ch_feature\",\"name\":\"精选\"}],"
                        + "\"channelOrder\":[\"ch_female\",\"ch_feature\"],\"channelType\":\"ch_female\"}", "UTF-8"));
        Account.getInstance().saveLoginInfo("", "reader5", "phone", "reader5", "token5", "");
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        IreaderApi.jumpToBookStoreTab(host);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class, intent).setup();
        BookLibraryFragment store = (BookLibraryFragment) com.dalralia.ireadersdk.IreaderApiTest.page(controller.get());
        waitForChannels(5);
        String shown = tabs(store).toString(); // the bundled four or the store's five, as the first answer came before or after the page showed

        Account.getInstance().saveLoginInfo("", "reader6", "phone", "reader6", "token6", "");
        waitForChannels(2);
        assertEquals(shown, tabs(store).toString()); // not before the page shows again
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[女生, 精选]", tabs(store).toString());
    }

    static void waitForChannels(int count) throws InterruptedException {
        for (int waited = 0; waited < 200 && ChannelManager.getInstance().getChannelLists()
                .get(ChannelManager.MY_CHANNEL_KEY).size() != count; waited++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(count, ChannelManager.getInstance().getChannelLists().get(ChannelManager.MY_CHANNEL_KEY).size());
    }

    /** By finger in the store: 精选, 男生, 女生, then 精选 again; the channel's page, its view made anew, loads its address again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aChannelComeBackToLoadsItsPageAgain() throws Exception {
        ChannelManager.INSTANCE = new ChannelManager();
        IreaderApi.onAppExit();
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        IreaderApi.jumpToBookStoreTab(host);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BookLibraryFragment store = (BookLibraryFragment) com.dalralia.ireadersdk.IreaderApiTest.page(
                Robolectric.buildActivity(ActivityBookShelf.class, intent).setup().get());
        for (int tab : new int[]{0, 1, 2, 0}) {
            com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(store.tabs.getChildAt(tab));
        }
        assertEquals(0, store.pager.getCurrentItem());
        WebFragment featured = (WebFragment) store.channels.get(0).mFragmentClient.getFragment();
        assertEquals(featured.getArguments().getString("url"), shadowOf(featured.getWebView()).getLastLoadedUrl());
    }
}
