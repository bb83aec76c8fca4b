package com.torbedor.iReader.bookshelf.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.NovelFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import book.BookItemOpener;
import router.ActivityRouter;
import router.JumpUriBuilder;

/**
 * The reading SDK's own window, opened by IreaderApi. It shows the page its jump link names:
 * the main tabs on the shelf (tab 0) or the store (tab 1), a store channel, a book's detail page,
 * or it opens a shelf book in the reader (a book not on the shelf shows its detail page). Without
 * a link it shows the shelf; a page or web address (from ActivityRouter) shows that page.
 */
public class ActivityBookShelf extends ActivityBase {

    public FrameLayout rootLayout;
    public NovelFragment novelFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        rootLayout.setId(R.id.book_shelf_activity_root);
        setContentView(rootLayout);
        open(getIntent().getData());
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * The tab bar shows which tab is in front again.
     */
    public void refreshTopBar() {
        if (novelFragment != null && novelFragment.getContentFragment() instanceof MainTabFragment) {
            ((MainTabFragment) novelFragment.getContentFragment()).refreshTopBar();
        }
    }

    /**
     * The page of a jump link (JumpUriBuilder's ireader://now/read, /detail, /channel, /tab), or of
     * a page or web address the router sends here.
     */
    public void open(Uri uri) {
        String page = uri == null ? null : uri.getLastPathSegment();
        if (uri != null && !JumpUriBuilder.SCHEME.equals(uri.getScheme())) {
            BaseFragment fragment = ActivityRouter.findFragment(uri.toString(), getIntent().getExtras());
            if (fragment == null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", uri.toString());
                fragment = WebFragment.newInstance(bundle);
            }
            getCoverFragmentManager().startFragment(fragment, rootLayout);
            return;
        }
        int bookId = uri == null ? -1 : numberOf(uri, JumpUriBuilder.PARAM_BOOK_ID);
        if ("read".equals(page) && openBook(bookId)) {
            finish();
            return;
        }
        if ("read".equals(page) || "detail".equals(page)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", URL.appendURLParam(URL.URL_BOOK_ONLINE_DETAIL + bookId));
            getCoverFragmentManager().startFragment(WebFragment.newInstance(bundle), rootLayout);
            return;
        }
        Bundle bundle = new Bundle();
        if ("channel".equals(page)) {
            bundle.putString("type", "channel");
            bundle.putString("key", uri.getQueryParameter(JumpUriBuilder.PARAM_KEY));
        } else {
            bundle.putString("type", "main");
            if (uri != null && numberOf(uri, JumpUriBuilder.PARAM_TAB) == 1) {
                bundle.putString("tabkey", "bookstore");
            }
        }
        novelFragment = NovelFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.book_shelf_activity_root, novelFragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * Opens the shelf book with this store id in the reader; false when it is not on the shelf.
     */
    private boolean openBook(int bookId) {
        BookItem book = bookId > 0 ? DBAdapter.getInstance().queryBookID(bookId) : null;
        return BookItemOpener.open(book);
    }

    @Override
    public void onBackPressed() {
        // a page the router opened over the tabs closes first, even the only one on this stack
        BaseFragment page = getCoverFragmentManager().getTopFragment();
        if (novelFragment != null && page != null) {
            if (!getCoverFragmentManager().onBackPress()) page.finish();
            return;
        }
        if (novelFragment != null && novelFragment.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }


    private static int numberOf(Uri uri, String key) {
        try {
            return Integer.parseInt(uri.getQueryParameter(key));
        } catch (Exception e) {
            return -1;
        }
    }
}
