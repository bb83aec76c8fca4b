package com.dalralia.ireadersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.NovelFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bookshelf.Book;
import shelf.ShelfBooks;

/** The host's entry calls: the SDK's pages by type, and the jump calls that open its own screen. */
@RunWith(RobolectricTestRunner.class)
public class IreaderApiTest {

    ActivityBase host;

    @Before
    public void start() {
        IreaderApi.onAppExit();
        ShelfBooks.clear();
        host = Robolectric.buildActivity(ActivityBase.class).setup().get();
    }

    /** The screen a jump call opens, started as the system would. */
    ActivityBookShelf opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityBookShelf.class.getName(), intent.getComponent().getClassName());
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shelf;
    }

    public static BaseFragment page(ActivityBookShelf shelf) {
        BaseFragment content = shelf.novelFragment != null ? shelf.novelFragment.getContentFragment()
                : shelf.getCoverFragmentManager().getTopFragment();
        if (content instanceof MainTabFragment) {
            MainTabFragment tabs = (MainTabFragment) content;
            return tabs.pages[tabs.currentTab];
        }
        return content;
    }

    @Test
    public void jumpCallsOpenTheShelfScreenOnTheLinkedPage() {
        IreaderApi.startIreader(host);
        assertTrue(page(opened()) instanceof BookShelfFragment);

        IreaderApi.jumpToBookShelf(host);
        assertTrue(page(opened()) instanceof BookShelfFragment);

        IreaderApi.jumpToBookStoreTab(host);
        assertTrue(page(opened()) instanceof BookLibraryFragment);

        IreaderApi.jumpToBookChannel(host, "ch_female");
        WebFragment channel = (WebFragment) page(opened());
        assertEquals(channelUrl("ch_female"), channel.getArguments().getString("url"));

        IreaderApi.jumpToBookDetail(host, "30001", 100);
        WebFragment detail = (WebFragment) page(opened());
        assertEquals(URL.appendURLParam(URL.URL_BOOK_ONLINE_DETAIL + "30001"), detail.getArguments().getString("url"));

        // a shelf book opens in the reader; the shelf screen steps aside
        BookItem book = ShelfBooks.add("围城", 30002);
        IreaderApi.jumpToReadBook(host, "30002");
        ActivityBookShelf reading = opened();
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT", reader.getComponent().getClassName());
        assertEquals(book.mFile, reader.getStringExtra("FilePath"));
        assertTrue(reading.isFinishing());
    }

    @Test
    public void shelfBooksComeFromTheDatabase() {
        ShelfBooks.add("活着", 0);
        ShelfBooks.add("平凡的世界", 0);
        ArrayList<String> names = new ArrayList<>();
        for (Book book : IreaderApi.getBookShelfBooks()) {
            names.add(book.bookName);
        }
        assertTrue(names.toString(), names.contains("活着") && names.contains("平凡的世界"));
    }

    @Test
    public void pagesByTypeAndTheirCaching() {
        NovelFragment main = show((NovelFragment) IreaderApi.getNovelMainFragment(true));
        MainTabFragment tabs = (MainTabFragment) main.getContentFragment();
        assertTrue(tabs.pages[tabs.currentTab] instanceof BookLibraryFragment);
        assertSame(main, IreaderApi.getNovelMainFragment(false));

        NovelFragment shelf = show((NovelFragment) IreaderApi.getNovelBookShelfFragment());
        assertTrue(shelf.getContentFragment() instanceof BookShelfFragment);
        assertNotSame(shelf, IreaderApi.getNovelBookShelfFragment());

        NovelFragment channel = show((NovelFragment) IreaderApi.getNovelChannelFragment());
        assertEquals(channelUrl("ch_feature"), channel.getContentFragment().getArguments().getString("url"));
        // the shown channel page is kept, whatever channel is asked for next
        assertSame(channel, IreaderApi.getNovelChannelFragment("ch_male"));
        IreaderApi.onAppExit();
        NovelFragment male = show((NovelFragment) IreaderApi.getNovelChannelFragment("ch_male"));
        assertEquals(channelUrl("ch_male"), male.getContentFragment().getArguments().getString("url"));
    }

    /** A channel page's address: the channel's, with the common parameters once and the visit mark. */
    static String channelUrl(String key) {
        return URL.appendURLParam(URL.getBookChannelUrl(key)) + "&pca=channel-visit";
    }

    NovelFragment show(NovelFragment fragment) {
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }
}
