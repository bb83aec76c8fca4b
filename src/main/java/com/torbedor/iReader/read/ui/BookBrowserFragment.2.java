package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;

import audiohelper.BookAudioHelper;
import book.BookBase;
import app.jaltezo.JalteZoManager;
import config.ConfigChanger2;
import downloadqueue.DownloadQueueManager;
import fee.ChapterPayManager;
import ui.idea.IdeaDialog;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import app.magazine.BookAnnotator;
import app.magazine.BookBrowserCallback;
import app.magazine.BookHighlightHelper;
import app.magazine.BookNoteHelper;
import app.magazine.MagazinePanel;
import notes.ChapListNotesPanel;
import app.reading.fee.FeeOrderPresenter;
import audio.player.AudioPlayer;
import audio.player.BookWindowAdapter;

/**
 * 阅读器主界面Fragment
 */
public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements
        GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback,
        JNITokenLoader,
        BookBrowserCallback {
    public BookBase bookHelper;
    public BookBrowserAudioLayout audioLayout;
    public String bookKey;
    public boolean audioCheckPending;
    public boolean skipShelfCheck;
    public SystemBarTintManager systemBarTintManager;
    public AdProxy adProxy;
    public IAdView adView;
    public boolean isAdShowing;
    public IAdView adView2;
    public IAdView footerAdView;
    public boolean forceExit;
    public int pageCount;
    public boolean swipePageTurnAnimation;
    public int savedPage;
    public boolean isMenuShown;
    public ConfigChanger2 configObserver;
    public LayoutCore layoutCore;
    public IdeaDialog ideaDialog;
    public ConfigChanger configChanger;
    public HighLighter highLighter;
    public ConfigChangeListener configChangeListener;
    public Searcher searcher;
    public boolean hasLoadedChapter;
    public BookHighlightHelper highlightHelper;
    public BookAnnotator bookAnnotator;
    public boolean canCancelProgress;
    public boolean isNightMode;
    public boolean isDestroyed;
    public View.OnKeyListener keyListener;
    public boolean needRefresh;
    public JNIDividePageCallback dividePageCallback; // 分页回调
    public JNINavigationCallback navigationCallback;
    public boolean isPaused;
    public CommonWindow commonWindow;
    public BroadcastReceiver screenOff;
    public float downY; // 按下时的纵坐标
    public WindowWebView webWindow;
    public GestureDetector gestureDetector; // 手势探测器
    public boolean isFullScreen;
    public BookView bookView;
    public AudioPlayer audioPlayer;
    public int lastShowFillExtraCount;
    public BookNoteHelper noteHelper;
    public Activity_BookBrowser_TXT activity;
    public BookWindowAdapter bookWindows;
    public View rootView;
    public ViewHighLight highLightView;
    public boolean audioCheckDone;
    public boolean isAudioMode;
    public FrameLayout browserFrame;
    public IReadWidget readWidget;
    public ChapListNotesPanel catalogWindow;
    public AbsWindow activeWindow;
    public LayoutInflater layoutInflater;
    public AbsWindow activeWindow2;
    public AbsWindow autoScrollWindow;
    public String chapterPath;
    public WindowBase windowBase;
    public BookAudioHelper audioHelper;
    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public AbsWindow currentWindow2;
    public MagazinePanel magazinePanel;
    /**
     * -1 is the value before any mode or index has been assigned.
     */
    public int currentMode = -1;
    public int lastChapterIndex = -1;
    public boolean isBookLoading = false;
    public MotionEvent downEvent = null; // 按下事件临时保存
    public boolean isFirstResume = true;
    public boolean isOrientationChanged = false;
    public boolean showStatusBar = true;
    public int pageStep = 1;
    public int currentChapIndex = -1;
    public int pendingChapIndex = -1;
    public boolean isAutoScrolling = false;
    public int[] padding = {0, 0, 0, 0};
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            BookBrowserFragment.this.reload();
        }
    };

    public static class ConfigChangeListener implements ConfigChanger2.ConfigChangeCallback {

        public WeakReference<BookBrowserFragment> fragment;

        public ConfigChangeListener(BookBrowserFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onConfigChanged(boolean success, ArrayList<Integer> list) {
            // The weak reference does not keep the fragment alive, so each use checks that it is
            // still there.
            if (fragment != null && fragment.get() != null && fragment.get().layoutCore != null) {
                // The change applies only when the current chapter is in the changed list.
                if (list.contains(fragment.get().currentChapIndex)) {
                    fragment.get().layoutCore.applyConfigChange();
                    fragment.get().scheduleRefresh();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.restScreenOn();
        }
        // Back is handled here only on key down, while that panel shows in immersive mode.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && mControl.isShowing(900000000) && isImmersiveMode()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mControl.dissmiss(900000000);
                // finish is posted 100 ms later, after dismiss has returned; the event is consumed
                // so nothing else handles it.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                return true;
            }
        }

        // The control sees keys first; only keys it does not handle reach the superclass.
        if (mControl.dispathKey(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            activity.restScreenOn();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            // A null control counts as showing no menu, so the audio check is still posted.
            if (mControl == null || !mControl.hasShowMenu()) {
                postCheckShowAudio();
            }
            if ((mControl == null || !mControl.hasShowWindow())) {
                scheduleDelayedMessage();
            }
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // A pending 8000 message on key up has not run yet; it is removed and the highlight
            // cleared instead.
            if (getHandler() != null && getHandler().hasMessages(8000)) {
                getHandler().removeMessages(8000);
                clearHighLight();
            }
        }
        // The highlight view sees every event while showing, but the event is not consumed and
        // still reaches the superclass.
        if (highLightView != null && highLightView.isShowing()) {
            highLightView.onTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void finish() {
        try {
            // Exit goes ahead only with no layout core, an opened book, or forceExit set;
            // otherwise the else branch returns and the reader stays open.
            if (layoutCore == null || layoutCore.isBookOpened() || forceExit) {
                // If confirmExitDownload returns true, exit stops before anything below has been
                // cleared.
                if (confirmExitDownload())
                    return;
                DownloadQueueManager.getInstance().clear();
                boolean newBook = bookHelper != null && bookHelper.isNewBook();
                BookItem bookItem = bookHelper == null ? null : bookHelper.getBookItem();
                // Without a book item, this fragment's hash code string is the key, so the
                // pending-download lookup uses a key unique to this instance.
                String path = bookItem == null ? hashCode() + "" : bookItem.mFile;
                boolean isDownloadPending = JalteZoManager.getInstance().isPending(path);
                // The shelf check runs only for a new book and only when skipShelfCheck is false.
                if (newBook && !skipShelfCheck) {
                    // If the pay manager is showing, only its flag is reset, and exit continues
                    // without the shelf check.
                    if (ChapterPayManager.getInstance().isShowing()) {
                        ChapterPayManager.getInstance().setShowing(false);
                    } else if (!isDownloadPending) {
                        BookItem item = null;
                        if (bookItem != null) {
                            item = DBAdapter.getInstance().queryBookIDWithoutPath(bookItem.mBookID, bookItem.mFile);
                        }
                        // A record found by book ID and file is deleted before exit.
                        if (item != null) {
                            DBAdapter.getInstance().deleteBook(item.mID);
                        } else if (!(ConfigMgr.getInstance().mBakDBBookOpening || audioCheckDone)) {
                            showAddShelfDialog();
                            return;
                        }
                    }
                }
                // The fee order list is static, so clearing it affects every instance.
                if (FeeOrderPresenter.feeOrders != null)
                    FeeOrderPresenter.feeOrders.clear();
                exitReader();
            } else {
                return;
            }
        } catch (Exception e) {
            APP.clearBookStatus();
            getActivity().finish();
        }
    }
}
