package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;

import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import book.BookBase;
import book.EpubReadBook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.magazine.BookAnnotator;
import app.magazine.BookBrowserCallback;
import app.magazine.BookHighlightHelper;
import app.magazine.MagazinePanel;
import app.magazine.ReadCacheManager;

import popwindow.WindowActionManager;

import notes.ChapListNotesPanel;

import util.StringUtil;

import idea.ConfigChanger2;

import audio.player.AudioPlayer;
import audio.player.BookWindowAdapter;

import app.reading.fee.FeeOrderPresenter;

import com.cherry.entertainment.R;
import booktype.BookTypeHelper;
import data.ReadStatistics;
import data.TokenSource;
import ui.idea.IdeaDialog;
import download.DownloadQueueManager;
import helper.BookAudioHelper;
import mark.ReadMarkManager;
import screen.ScreenObserver;
import shelf.BookShelfManager;
import state.SystemState;

/**
 * 阅读界面
 */

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    /**
     * Static, so it outlives this fragment. Set to true after reading settings are reapplied from
     * an activity result.
     */
    public static boolean isDictLoaded;
    //  图书对象
    public BookBase bookHelper;
    public boolean flagC;
    public boolean isFlagC1;
    public boolean flagD;
    public boolean isAdShowing;
    public boolean flagE;
    public AdProxy adProxy2;
    public GalleryManager galleryManager;
    public IAdView adView;
    public boolean chapFeeChecked;
    public IAdView adView2;
    public IAdView topAdView;
    public IAdView adView4;
    public IAdView chapterStartAd;
    public IAdView footerAdView;
    public IAdView adView7;
    public IAdView bottomAdView;
    public IAdView adView9;
    public IAdView adView10;
    public String statusText;
    public int pageCount;
    public FrameLayout adContainer;
    public String bookId;
    public String bookPath;
    public InsertPageAdContainerFrameLayout insertPageAdContainer;
    public boolean refreshPending;
    public AdFrameLayout adContainer2;
    public FrameLayout frameLayout2;
    public boolean layoutReady;
    public ConfigChanger2 ideaManager;
    public LayoutCore layoutCore;
    public IdeaDialog ideaDialog;
    public HighLighter highLighter;
    public ConfigChangeListener bookBatch;
    public Searcher searcher;
    public boolean autoScrollRunning;
    public MagazinePanel bookListener;
    public BookAnnotator bookAnnotator;
    // 阅读开始时间，退出时用于计算阅读时长
    public long readStartTime;
    public boolean flagF0;
    public View.OnKeyListener keyListener;
    public boolean flagI1;
    public CommonWindow commonWindow;
    public WindowWebView webWindow;
    public boolean audioReady;
    public BookView bookView;
    public BookWindowAdapter bookWindows;
    public int currentMode;
    public BookHighlightHelper adManager;
    public Activity_BookBrowser_TXT activity;
    public AudioPlayer activeDialog;
    public View rootView;
    public ViewHighLight highLightView;
    public boolean audioShowChecked;
    public FrameLayout browserFrame;
    public IReadWidget readWidget;
    public ChapListNotesPanel catalogWindow;
    public LayoutInflater layoutInflater;
    public AbsWindow activeWindow2;
    public BookAudioHelper adHolder;
    public boolean flagW;
    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public boolean flagH0 = true;
    public String bookType = "";
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    /**
     * Saved into the idea manager as the last index when the fragment is destroyed. -1 is the
     * initial value.
     */
    public int indexN0 = -1;
    public boolean flagA1 = false;
    /**
     * -1 means no chapter is waiting on a fee result. Reset after each fee result.
     */
    public int chapterIndex = -1;
    public boolean flagY1 = true;

    public static class ConfigChangeListener implements ConfigChanger2.ConfigChangeCallback {

        public WeakReference<BookBrowserFragment> fragment;

        public ConfigChangeListener(BookBrowserFragment fragment) {
            this.fragment = new WeakReference<BookBrowserFragment>(fragment);
        }

        @Override
        public void onConfigChanged(boolean isNight, ArrayList<Integer> ids) {
            // The listener holds the fragment only weakly, so a pending config callback never
            // keeps a closed reader alive. It acts only when the changed id list contains this
            // book's id; the layout core applies the change before the page refresh.
            if (fragment != null && fragment.get() != null && fragment.get().layoutCore != null && ids.contains(getBookIdOf(fragment.get()))) {
                fragment.get().layoutCore.applyConfigChange();
                refreshAfterConfigChange(fragment.get());
            }
        }
    }

    @Override
    public byte[] loadToken(int arg0, int arg1) {
        final StringBuilder t = new StringBuilder();
        byte[] bs = TokenSource.fetch(arg0, arg1, t);
        // The token bytes are returned at once on the calling thread. The display name that the
        // fetch wrote into the builder is applied later on the UI thread, because views may only
        // be touched there.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setDisplayName(BookBrowserFragment.this, t.toString());
            }
        });
        return bs;
    }

    /**
     * Result code -1 is RESULT_OK and 0 is RESULT_CANCELED. Every case ends in the shared system
     * bar update and a reloadChapter(-2), except the branches that return early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
            case 18:
                applyReadConfig();
                initTouchListeners();
                isDictLoaded = true;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        downloadChapters();
                        bookView.requestRender();
                        bookView.requestLayout();
                    }
                });
                break;
            case 28672: {
                if (resultCode == -1) {
                    if (ideaDialog != null && ideaDialog.isShowing()) {
                        if (ideaDialog.isVisible) ideaDialog.submit2();
                    }
                }
            }
            break;
            case 4096:
                if (resultCode == 0) {
                    layoutCore.onStopAutoScroll();
                    // Message 627 is sent at most once per check, because chapFeeChecked is
                    // cleared right after it.
                    if (chapFeeChecked && flagH0) {
                        getHandler().sendEmptyMessage(627);
                        chapFeeChecked = false;
                    }
                    if (mControl.isShowing(900000004)) {
                        mControl.dissmiss(900000004);
                    }

                    // On a cancelled fee page with flagA1 set, the method returns before the
                    // shared tail. That is why chapterIndex and flagA1 are cleared here as well as
                    // after the switch.
                    if (flagA1) {
                        flagA1 = false;
                        chapterIndex = -1;
                        // The reader closes unless a serial book is still auto scrolling. For
                        // example, a serial book with autoScrollRunning true stays open.
                        if (!isSerialBook() || !autoScrollRunning)
                            finish();
                        return;
                    }
                    if (!autoScrollRunning) {
                        finish();
                    }
                } else if (resultCode == -1) {
                    if (data != null && data.getBooleanExtra("downloadWholeBook", false)) {
                        requestFeeDownload();
                    }
                    if (flagA1) {
                        if (!isSerialBook()) {
                            PluginRely.mRefreshBookDetail = true;
                        }
                    }

                    tryStartSerializedEpubOrder(flagA1, chapterIndex);

                    if (data != null && data.getBooleanExtra("from_login", false)) {
                        showChapter(0);
                    }

                    if (catalogWindow != null) {
                        ReadStatistics.getInstance().record(getStatBookId(), getStatChapterId());
                    }
                }

                // Both the OK and the cancelled paths that reach this point reset the fee request
                // state. flagH0 goes back to its default of true.
                chapterIndex = -1;
                flagA1 = false;
                flagH0 = true;
                break;
            case 9:
                applyReadConfig();
                initTouchListeners();
                isDictLoaded = true;
                bookView.requestRender();
                if (backgroundThemeWindow != null) {
                    backgroundThemeWindow.resetCurrentTheme();
                    WindowReadFont fontWindow = (WindowReadFont) this.mControl.getWindow(900000001);
                    if (fontWindow != null) {
                        fontWindow.changeThemeSelected(backgroundThemeWindow.getCustomSummary());
                    }
                }
                break;
            case 36866:
                if (-1 == resultCode) {
                    getChapterId();
                }
                break;
            case 8451:
                layoutCore.onStopAutoScroll();
                // With flagA1 set, this case returns before the shared tail. On OK it hands off
                // through message 413; otherwise it clears the fee state and may close the reader.
                if (flagA1) {
                    if (-1 == resultCode) {
                        this.getHandler().sendEmptyMessage(413);
                    } else {
                        flagA1 = false;
                        chapterIndex = -1;
                        if (!isSerialBook() || !autoScrollRunning)
                            finish();
                    }
                    return;
                }
                break;
            default:
                break;
        }
        updateSystemBar();
        reloadChapter(-2);
    }

    @Override
    public boolean onBackPress() {
        // Back always closes the reader and reports the key as handled.
        finish();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Outside multi window the list dialog is dismissed. Inside it, open book windows are
        // closed first, and the helper's popup only when no book window is showing.
        if (!activity.isInMultiWindow()) {
            dismissListDialog();
        } else {
            if (bookWindows != null && bookWindows.isWindowShowing()) {
                bookWindows.dismissAll();
            } else if (adManager != null && adManager.isShowing()) {
                adManager.dismiss();
            }
        }
        initTouchListeners();
        // The refresh message follows after 100 ms and the full refresh after 500 ms. Both run
        // after this method and the super call have returned.
        getHandler().sendEmptyMessageDelayed(910038, 100L);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                postConfigRefresh(BookBrowserFragment.this);
            }
        }, 500);

        if (bookWindows != null) {
            bookWindows.setCurrentMode(0);
        }
        if (highLightView != null) {
            clearHighLight();
        }
        if (readWidget != null) {
            readWidget.onConfigurationChanged(newConfig);
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                downloadChapters();
            }
        });
        if (APP.isInMultiWindowMode) {
            if (catalogWindow != null) {
                catalogWindow.onConfigurationChanged(newConfig);
            }
        }
        // The chapter is reloaded before the super call, with -1 here against -2 after an activity
        // result.
        reloadChapter(-1);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        activity = (Activity_BookBrowser_TXT) getActivity();
        flagD = false;
        flagE = false;
        flagI1 = false;
        currentMode = 0;
        ScreenObserver.getInstance().reset();
        // 获取bookid,bookpath
        if (bookHelper == null) {
            Bundle bundle = this.getArguments();
            bookPath = bundle.getString(Activity_BookBrowser_TXT.KEY_BOOK_PATH);
            bookId = bundle.getString(Activity_BookBrowser_TXT.KEY_BOOK_ID, "");
            int chapterIndex = bundle.getInt(Activity_BookBrowser_TXT.KEY_CHAPTER_INDEX, -1);
            boolean isNotify = bundle.getBoolean(Activity_BookBrowser_TXT.KEY_FROM_NOTIFY, false);
            boolean BookFromShelf = bundle.getBoolean(Activity_BookBrowser_TXT.KEY_HIDE_FROM_SHELF, false);
            flagD = bundle.getBoolean(Activity_BookBrowser_TXT.KEY_READ_ONLY, false);
            pageCount = bundle.getInt(Activity_BookBrowser_TXT.KEY_PAGE_COUNT, 0);
            // An empty or missing path closes the reader with code 5. sNeedPosition is cleared
            // first, so the next open does not reuse a stale jump.
            if (bookPath == null || "".equals(bookPath)) {
                Activity_BookBrowser_TXT.sNeedPosition = false;
                finishWithCode(5);
                getActivity().finish();
                return null;
            }
            bookHelper = BookBase.create(bookPath);
            if (bookHelper != null) {
                bookHelper.setNew(flagD);
                // An empty id argument falls back to the book item's own id.
                if (bookHelper.getBookItem() != null && TextUtils.isEmpty(bookId)) {
                    bookId = String.valueOf(bookHelper.getBookItem().mBookID);
                }
            }
            // A start chapter from the arguments overrides the saved position only when it is 0 or
            // more, the open did not come from a notification, and sNeedPosition was set.
            if (bookHelper != null && chapterIndex >= 0 && !isNotify && Activity_BookBrowser_TXT.sNeedPosition) {
                String position = core.createPosition(chapterIndex, 0, false);
                if (position != null) {
                    bookHelper.setReadPosition(position);
                }
            }
            if (bookHelper != null && BookFromShelf) {
                bookHelper.getBookItem().mShelfHide = true;
            }
            // The jump request is consumed here whether or not it was used.
            Activity_BookBrowser_TXT.sNeedPosition = false;
        }
        rootView = View.inflate(getActivity(), R.layout.browser_txt, null);
        browserFrame = rootView.findViewById(R.id.brower_txt_id);
        insertPageAdContainer = rootView.findViewById(R.id.book_container);
        frameLayout2 = rootView.findViewById(R.id.page_container);
        adContainer2 = rootView.findViewById(R.id.ad_container);

        insertPageAdContainer.setOwner(this);
        adContainer2.setOwner(this);

        adContainer = rootView.findViewById(R.id.ad_read_end);
        ConfigMgr.getInstance().mBakDBBookOpening = false;
        ReadMarkManager.getInstance().reset("");

        // Without the storage card the reader closes before any book state is built.
        if (exitIfSdcardUnavailable()) {
            finish();
            return null;
        }

        // A book that could not be created closes the reader with code 4 after a toast.
        if (bookHelper == null) {
            APP.showToast(R.string.tip_openbook_fail);
            finishWithCode(4);
            finish();
            return null;
        }

        FileDownloadManager.getInstance().removeRecommedDb(bookPath, bookHelper.getBookItem().mType, getBookId3());
        int startChapIndex = 0;
        String position = bookHelper.getReadPosition();
        // With no saved position the book is tracked as starting at chapter 0.
        boolean isRecentBook = !StringUtil.isEmpty(position);
        if (isRecentBook) {
            startChapIndex = core.getPositionChapIndex(position);
        }
        this.bookType = BookTypeHelper.getBookType(bookHelper.getBookItem().mType);
        mPresenter.trackBookClick(bookHelper.getBookItem(), startChapIndex, bookType);

        // flagF0 is true only when the book item reports one or more new chapters.
        flagF0 = bookHelper.getBookItem().mNewChapCount > 0;
        layoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService("layout_inflater");
        flagC = false;
        bookAnnotator = new BookAnnotator();
        bookAnnotator.init(bookHelper);

        DownloadQueueManager.getInstance().addTask(bookHelper.getBookItem().mID);


        // Meizu devices from API 14 to 22 get flag 2 (SYSTEM_UI_FLAG_HIDE_NAVIGATION) set on the
        // frame.
        if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 14 && !TextUtils.isEmpty(Build.BRAND) && "Meizu".equalsIgnoreCase(Build.BRAND)) {
            browserFrame.setSystemUiVisibility(2);
        }

        // These static list and font window positions outlive the fragment. Resetting them opens
        // each book on the chapter tab at the top.
        WindowUIChapList.gTabIndex = WindowUIChapList.CHAPTER_INDEX;
        WindowUIChapList.gMarkLastIndex = 0;
        WindowUIChapList.gMarkLastOffset = 0;
        WindowUIChapList.gNotesLastIndex = 0;
        WindowUIChapList.gNotesLastOffset = 0;
        WindowReadFont.gLastItemIndex = 0;

        GlobalObserver.getInstance().registerEpubFontSwitchObserver(this);

        bookBatch = new ConfigChangeListener(this);
        ideaManager = new ConfigChanger2(bookHelper.getBookItem());
        // The book keeps only a weak reference to the idea manager. onDestroy clears it with
        // setView(null).
        bookHelper.setView(new WeakReference<ConfigChanger2>(ideaManager));

        IntentFilter intentFilter = new IntentFilter("action_delete_idea");
        ActionManager.registerBroadcastReceiver(actionReceiver, intentFilter);

        adHolder = BookAudioHelper.getInstance().getHelper("read");
        isFlagC1 = false;
        isAdShowing = false;
        initAudioLayout();
        audioReady = false;
        // The ad proxy is created once per fragment. The ad strategy is loaded only if the app has
        // not loaded it yet.
        if (adProxy2 == null) {
            adProxy2 = ProxyFactory.createProxy(AdProxy.class);
        }
        if (!APP.sIsLoadedAdStrategy && adProxy2 != null) {
            adProxy2.loadAdStrategy("POS_ALL", Account.getInstance().getUserName());
        }
        initAdViews();

        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            // The reward video interval is set to 1 while reading and back to 2 in onDestroy.
            proxy.updateShowRewardVideoInterval(1);
        }
        registerFreeAdReceiver();

        AdUtil.getChapUnLock(adProxy2);
        fixNubiaLayer();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IreaderApi.ReadChangeListener listener = IreaderApi.getReadChangeListener();
        // Exit data reaches the listener only when both a listener and a book exist, and before
        // the book and layout are released.
        if (null != listener && null != bookHelper) {
            Bundle data = new Bundle();
            data.putString("bookId", bookId);
            // A missing chapter list is reported as "0" chapters. The reading time is measured
            // from readStartTime.
            data.putString("chapCount", bookHelper.getChapterList(false) == null ? "0" : (bookHelper.getChapterList(false).size() + ""));
            data.putString("chapIndex", bookHelper.getBookItem().mRealChapIndex + "");
            data.putLong("time", System.currentTimeMillis() - readStartTime);
            data.putString("mAuthor", bookHelper.getBookItem().mAuthor);
            data.putString("mCoverPath", bookHelper.getBookItem().mCoverPath);
            data.putString("bookName", bookHelper.getBookItem().mName);
            listener.onReadExit(data);
        }
        WindowActionManager.getInstance().setJsonCallback(null);
        ReadCacheManager.getInstance().clear();
        GlobalObserver.getInstance().unRegisterEpubFontSwitchObserver(this);
        unregisterLocalReceiver();

        if (highLighter != null) {
            highLighter.recycle();
        }

        if (layoutCore != null) {
            layoutCore.close();
        }
        if (mControl != null)
            mControl.clear();
        releaseDialog();
        activity.setBrightnessToSystem();

        if (ideaManager != null) {
            // The last idea index is saved before the manager reference is dropped.
            ideaManager.setLastIndex(indexN0);
        }
        ideaManager = null;
        bookBatch = null;
        if (bookHelper != null) {
            bookHelper.setView(null);
        }

        // Any failure while unregistering the receiver is ignored so the rest of the teardown
        // still runs.
        try {
            ActionManager.unregisterBroadcastReceiver(actionReceiver);
        } catch (Exception e) {
        }
        BookShelfManager.getInstance().release();

        if (adView != null) {
            adView.onDestroy();
        }
        if (adView2 != null) {
            adView2.onDestroy();
        }
        if (adView4 != null) {
            adView4.onDestroy();
        }
        if (topAdView != null) {
            topAdView.onDestroy();
        }
        if (chapterStartAd != null) {
            chapterStartAd.onDestroy();
        }
        if (adView7 != null) {
            adView7.onDestroy();
        }
        if (footerAdView != null) {
            footerAdView.onDestroy();
        }
        if (bottomAdView != null) {
            bottomAdView.onDestroy();
        }
        if (adView9 != null) {
            adView9.onDestroy();
        }
        if (adView10 != null) {
            adView10.onDestroy();
        }
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            proxy.updateShowRewardVideoInterval(2);
        }
        reportReadEnd();
    }

    @Override
    public void onEpubFontSwitchRefresh(boolean isSystemFont) {
        if (layoutCore != null) {
            if (bookHelper instanceof EpubReadBook && bookHelper.isFineBook()) {
                layoutCore.setIsMainTextUseSystemFont(isSystemFont);
            } else {
                boolean turnK = isSystemFont;
                layoutCore.setIsMainTextUseSystemFont(turnK);
            }
        }
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "font";
        eventMapData.cli_res_type = "font_change";
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("type", isSystemFont ? "open" : "close");
        eventMapData.ext = map;
        Util.clickEvent(eventMapData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In system state 3 keys are not handled at all, and the event goes back to the caller.
        if (SystemState.getInstance().getState() == 3) {
            return false;
        }

        // Key handlers are tried in a fixed order: gallery, helper, book windows, audio volume,
        // web back, common window, panel, ads, then the page key listener. The first one that
        // consumes the key ends the search.
        if (galleryManager != null && galleryManager.handleKey(keyCode, event)) {
            return true;
        }

        if (adManager != null && adManager.handleKey(keyCode, event)) {
            return true;
        }

        if (bookWindows != null && bookWindows.handleKey(keyCode, event)) {
            return true;
        }

        if (activeDialog != null && activeDialog.isPlaying2() && activeDialog.adjustVolume(keyCode, event)) {
            return true;
        }

        if (webWindow != null && webWindow.canGoBack()) {
            webWindow.goBack();
            return true;
        }

        if (commonWindow != null && commonWindow.isShown()) {
            WindowActionManager.getInstance().onAction(4,
                    commonWindow);

            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && bookListener != null && bookListener.isViewAttached()) {
            bookListener.dismissView();
            return true;
        }
        if (null != adView && ((View) adView).onKeyDown(keyCode, event)) {
            return true;
        }

        if (null != adView10 && ((View) adView10).onKeyDown(keyCode, event)) {
            return true;
        }

        if (adView7 != null && ((View) adView7).onKeyDown(keyCode, event)) {
            return true;
        }

        if (keyListener != null) {
            boolean keyDown = keyListener.onKey(null, keyCode, event);
            if (keyDown) {
                postCheckShowAudio();
                // A volume key taken by the page listener sets flagW.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    flagW = true;
                }
                return keyDown;
            }
        }

        // The search key opens search only when no window is shown. It still falls through to the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            if (!mControl.hasShowWindow()) {
                showSearchWindow();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (bookWindows != null && bookWindows.handleKeyUp(keyCode, event)) {
            return true;
        }

        if (null != adView && ((View) adView).onKeyUp(keyCode, event)) {
            return true;
        }

        if (null != adView10 && ((View) adView10).onKeyUp(keyCode, event)) {
            return true;
        }

        if (adView7 != null && ((View) adView7).onKeyUp(keyCode, event)) {
            return true;
        }

        if (keyListener != null) {
            boolean keyUp = keyListener.onKey(null, keyCode, event);
            if (keyUp) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    // 500 ms after a consumed volume key is released, the reward unlock flag is
                    // cleared.
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setRewardUnlocked(BookBrowserFragment.this, false);
                        }
                    }, 500);
                }
                return keyUp;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public JNIHtmlItem onLoadFeeHtml(int chapIndex) {

        // No fee page is produced unless every check passes. Either flagY1 is set or the chapter
        // is the current one, the book is serial, not a fine book, the chapter is fee locked, the
        // book is not on the shelf, and the effect mode is not 3.
        if (!flagY1 && bookHelper.getChapIndex() != chapIndex) {
            return null;
        }
        if (!isSerialBook()) {
            return null;
        }

        if (bookHelper.isFineBook()) {
            return null;
        }

        if (!((EpubReadBook) bookHelper).isChapterFeeLocked(chapIndex)) {
            return null;
        }

        if (BookShelfManager.isBookOnShelf(bookHelper.getBookItem().mBookID)) {
            return null;
        }
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
            return null;
        }

        // The last argument tells the presenter whether the fee page is for the chapter being read
        // now.
        return mPresenter.buildHtmlItem(String.valueOf(bookHelper.getBookItem().mBookID), chapIndex, chapIndex == bookHelper.getChapIndex());
    }

    @Override
    public String onLoadInformationIdeaCountEvent(int chapIndex, float chapStart, int bookChapCount, float chapEnd) {
        // Only when chapIndex equals bookChapCount is the given end kept. Otherwise the count runs
        // to the chapter end 1.0. For example, chapIndex 3 with 10 chapters and chapEnd 0.4 counts
        // from chapStart to 1.0 in chapter 4.
        float maxChapEnd = chapEnd;
        if (chapIndex != bookChapCount) {
            maxChapEnd = 1.0f;
        }
        int ideaCount = 0;
        try {
            ideaCount = ideaManager.countIdeas(chapIndex + 1, chapStart, maxChapEnd);
        } catch (Exception exception) {
            LOG.e(exception);
        }
        return String.valueOf(ideaCount);
    }



}
