package sync;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.ViewHeadLayout;
import com.torbedor.iReader.sign.DigestLayout;

import signin.SignManager;

/**
 * Keeps the shelf's pull-down header in step with the server: refresh signs in for today and
 * reads the sign-in row and digests, then the header shows them and its reading minutes again.
 * A sync (startSync) does the same and then reloads the shelf.
 */
public class SyncManager {

    public static SyncManager instance;

    public BookShelfFragment fragment;
    public Activity activity;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean digestUpdated;
    public boolean scrollToTop;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void setFragment(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void release(Activity owner) {
        if (activity == owner) {
            activity = null;
            fragment = null;
        }
    }

    /**
     * True once after a sync brought books in, so the shelf shows its top.
     */
    public boolean needScrollToTop() {
        boolean result = scrollToTop;
        scrollToTop = false;
        return result;
    }

    /**
     * True while the header holds digests it has not shown yet.
     */
    public boolean hasDigestUpdate() {
        return digestUpdated;
    }

    public void refresh() {
        SignManager.getInstance().refresh(true, new Runnable() {
            @Override
            public void run() {
                digestUpdated = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showHeader();
                    }
                });
            }
        });
    }

    public void startSync(boolean showResult) {
        scrollToTop = showResult;
        refresh();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSyncResult();
            }
        });
    }

    public void onSyncResult() {
        if (fragment != null && fragment.getActivity() != null) {
            BookShelfFragment.refreshBookshelf(fragment, true, true);
        }
    }

    private void showHeader() {
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        DigestLayout digest = BookShelfFragment.getDigestLayout(fragment);
        if (digest != null) {
            digest.refresh(4);
            digest.refresh(1);
            digestUpdated = false;
        }
        ViewHeadLayout head = BookShelfFragment.getHeadParent(fragment).getShelfHeader();
        if (head != null) {
            head.getReadTimeLayout().refresh(true);
        }
    }
}
