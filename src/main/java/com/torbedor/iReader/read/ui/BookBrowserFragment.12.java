package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.voice.entity.Relation;

import audio.BookAudioHelper;
import book.BookBase;
import book.EpubReadBook;
import book.InteractiveBook;
import catalog.CatalogWindow;
import download.ChapterDownloader;
import download.DownloadCenter;
import app.reading.fee.FeeOrderPresenter;
import idea.IdeaChapterLoader;
import idea.IdeaManager;
import idea.IdeaPageLoader;
import listener.BookViewListener;
import app.magazine.BookBrowserCallback;
import app.magazine.BookNoteHelper;
import app.magazine.MagazinePanel;
import pack.PackAcceptListener;
import record.DownloadManager;
import relation.RelationManager;
import com.cherry.entertainment.R;
import util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {
    // ==================== 核心引擎 ====================
    public BookBase bookHelper;
    public boolean closing;
    public GalleryManager galleryManager;
    // ==================== 广告 ====================
    public IAdView adView;
    public boolean openFinished;
    public Rect highlightRect;
    public BookHighLight currentHighLight;
    public boolean pendingRefresh;
    public IAdView adView10;
    public String pendingPosition;
    public int pageCount;
    public String bookId;
    public String bookPath;
    public ReadMenu_Bar readMenuBar;
    public AbsWindow currentWindow;
    public boolean adsPending;
    public boolean fullScreen;
    public int pendingPageIndex;
    public IdeaManager ideaManager;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public HighLighter highLighter;
    public IdeaCallback ideaCallback;
    public Searcher searcher;
    public boolean autoScrollRunning;
    public boolean needDownloadNext;
    public boolean canCancelProgress;
    public MagazinePanel bookListener2;
    public int feeChapterId;
    public boolean magazinePaid;
    public boolean fontSwitched;
    public BookView bookView;
    public int currentMode;
    public Activity_BookBrowser_TXT activity;
    // ==================== 页面布局 ====================
    public FrameLayout browserFrame;
    public IReadWidget readWidget;
    public CatalogWindow catalogWindow;
    public AbsWindow autoScrollWindow;
    public AbsWindow activeWindow;
    public String lastPageAdType;
    public AbsWindow activeWindow2;
    public WindowBase windowBase;
    public BookAudioHelper adHolder;
    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public AbsWindow currentWindow2;
    public BookNoteHelper noteHelper;
    // ==================== 进度状态 ====================
    public int lastChapterIndex = -1;
    public int currentChapIndex = -1;
    public Time time = new Time();
    public boolean keysReady = false;

    public ArrayMap<String, String> extraParams = new ArrayMap<>();

    public boolean circleUpdated = false;
    public int pageTurnCount = 1;
    public int startChapterIndex = -1;
    public int chapterIndex = -1;
    public boolean readFeePageSwitch = true;

    /**
     * Stores the voice relation for this book and marks that one exists.
     */
    public RelationManager.RelationListener relationListener = new RelationManager.RelationListener() {
        @Override
        public void onRelation(Relation relation) {
            BookBrowserFragment.setVoiceRelation(BookBrowserFragment.this, relation);
            BookBrowserFragment.setHasRelation(BookBrowserFragment.this, true);
        }
    };

    public ArrayList<View> getBottomViews() {
        ArrayList<View> list = new ArrayList<View>();
        if (readMenuBar != null && readMenuBar.getBottomView() != null)
            list.add(readMenuBar.getBottomView());
        if (windowBase != null && windowBase.getBottomView() != null)
            list.add(windowBase.getBottomView());
        if (autoScrollWindow != null && autoScrollWindow.getBottomView() != null) {
            list.add(autoScrollWindow.getBottomView());
        }
        if (activeWindow != null && activeWindow.getBottomView() != null) {
            list.add(activeWindow.getBottomView());
        }
        if (backgroundThemeWindow != null && backgroundThemeWindow.getBottomView() != null) {
            list.add(backgroundThemeWindow.getBottomView());
        }
        if (currentWindow2 != null && currentWindow2.getBottomView() != null) {
            list.add(currentWindow2.getBottomView());
        }
        if (activeWindow2 != null && activeWindow2.getBottomView() != null) {
            list.add(activeWindow2.getBottomView());
        }
        // Returns null rather than an empty list when no window has a bottom view, unlike
        // getTopViews, which always returns a list.
        return list.size() > 0 ? list : null;
    }

    /**
     * Null until the catalog window exists.
     */
    public ChapterDownloader.DownloadListener getDownloadListener() {
        if(catalogWindow!=null)
            return catalogWindow.getDownloadListener();
        return null;
    }

    /**
     * Null until the catalog window exists.
     */
    public PackAcceptListener getPackAcceptListener() {
        if(catalogWindow!=null)
            return catalogWindow.getPackAcceptListener();
        return null;
    }

    /**
     * getBookIdString yields "0" when there is no book item; the bookId field is used instead in
     * that case.
     */
    public String getBookKey() {
        String bookKey = getBookIdString();
        if ("0".equals(bookKey)) {
            bookKey = bookId;
        }
        return bookKey;
    }

    /**
     * Returns the 1-based number of the current catalog chapter (id 0 gives 1), or -1 when the
     * current item is not a ChapterItem. layoutCore must already be set.
     */
    public int getCurrentChapterNumber() {
        Object obj = layoutCore.getCatalogItemCur();
        if (obj != null && obj instanceof ChapterItem) {
            //标准的目录章节
            return ((ChapterItem) obj).getId() + 1;
        }
        return -1;
    }

    public String getCurrentChapterName() {
        String name;
        Object obj = layoutCore.getCatalogItemCur();
        if (obj != null && obj instanceof ChapterItem) {
            //标准的目录章节
            name = ((ChapterItem) obj).getName();
        } else {
            name = "";
        }
        return name;
    }

    /**
     * "0" stands for no book item and is the value callers compare against.
     */
    public String getBookIdString() {
        if (bookHelper != null && bookHelper.getBookItem() != null) {
            return String.valueOf(bookHelper.getBookItem().mBookID);
        }
        return "0";
    }

    public String getBookTitle() {
        if (bookHelper != null && bookHelper.getBookItem() != null) {
            return bookHelper.getBookItem().mName;
        }
        return "";
    }

    //广告判断字段
    public ArrayMap<String, String> pageAdTypes = new ArrayMap<>();

    public String getPageAdType() {
        if (layoutCore != null) {
            if (layoutCore.isPatchPageCur()) {
                return "PAGES";
            } else {
                // Ad types are keyed by chapter index and sub-page index. A patch page always
                // reports "PAGES", and a missing or empty entry yields null.
                String adType = pageAdTypes.get(buildChapterKey(layoutCore.getChapIndexCur(), layoutCore.getChapSubPageIndexCur()));
                if (!TextUtils.isEmpty(adType)) {
                    return adType;
                }
            }
        }
        return null;
    }

    public void saveCurrentPageAdType() {
        lastPageAdType = getPageAdType();
    }

    public void requestUpdateNotify() {
        // A network type of -1 means no connection, so the request is never sent.
        if (Device.getNetType() == -1) {
            onNetworkUnavailable();
            return;
        }
        String url = URL.URL_GET_UPDATE_NOTIFY + "&bookId=" + bookId;
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, Object data, Object... params) {
                String result = String.valueOf(data);
                // Only event 5 is handled. A payload that is not JSON ends in the catch and is
                // only logged.
                if (event == 5 && result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only code 0 updates the state. A body without "state" reads as false,
                        // because optBoolean defaults to false.
                        if (json.optInt("code") == 0) {
                            JSONObject body = json.optJSONObject("body");
                            if (body != null) {
                                BookBrowserFragment.setUpdateNotifyState(BookBrowserFragment.this, body.optBoolean("state"));
                            }
                        }
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
    }

    public String getChapterEndAdPosition() {
        // Free mode wins over the book key. Key "0" marks a local book, and an empty key yields no
        // position.
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            return "VIDEO_CHAPTEREND_FREE";
        }
        if (StringUtil.isEmptyNull(getBookKey())) {
            return "";
        }
        return "0".equals(getBookKey()) ? "LOCALBOOK_CHAPTEREND" : "VIDEO_CHAPTEREND";
    }

    public ArrayList<View> getTopViews() {
        ArrayList<View> list = new ArrayList<>();
        if (readMenuBar != null && readMenuBar.getTopView() != null) {
            list.add(readMenuBar.getTopView());
        }
        return list;
    }

    public boolean isFineBookMode() {
        return bookHelper != null && bookHelper.isFineBook();
    }

    public boolean isAdsPending() {
        return adsPending;
    }

    public static void setBookViewListener(BookBrowserFragment bookBrowserFragment, BookViewListener listener) {
        bookBrowserFragment.setBookViewListener(listener);
    }

    /**
     * These static setters return the value they assign, so callers can use the assignment as an
     * expression.
     */
    public static int setFeeChapterId(BookBrowserFragment bookBrowserFragment, int i) {
        bookBrowserFragment.feeChapterId = i;
        return i;
    }

    public static void onBookOpenSuccessFor(BookBrowserFragment bookBrowserFragment, int i) {
        bookBrowserFragment.onBookOpenSuccess(i);
    }

    public static AbsWindow setCurrentWindow(BookBrowserFragment bookBrowserFragment, AbsWindow absWindow) {
        bookBrowserFragment.currentWindow = absWindow;
        return absWindow;
    }

    private void loadChapterByIndex(int i) {
        loadChapterNamed(i, null);
    }

    /**
     * Speed is clamped to 1..100, but the toast shows 101 minus the stored value, so a higher
     * stored value reads as slower. For example, 50 with offset +5 stores 55 and shows 46.
     */
    private void adjustAutoScrollSpeed(int offset) {
        int newSpeed = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed + offset;

        if (newSpeed > 100) {
            newSpeed = 100;
        }
        if (newSpeed < 1) {
            newSpeed = 1;
        }

        configChanger.autoScrollSpeedTo(newSpeed);
        layoutCore.setConfigScrollSpeed(newSpeed);
        APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - newSpeed));
    }

    private final void loadChapterAtIndex(int targetIndex, int align) {
        loadChapterAt(targetIndex, align, false);
    }

    /**
     * Runs after the engine reports an open. Per-open state is reset first, so a reopen never
     * inherits a fee chapter, a pending next download or a cancel flag. A serial book that fails
     * with one of the listed error codes stays open behind a progress dialog. Any other failure
     * closes the fragment.
     */
    private final void onBookOpenSuccess(int status) {
        if (activity!=null){
            activity.onBookOpened();
        }
        feeChapterId = -1;
        needDownloadNext = false;
        canCancelProgress = false;

        if (isSerialBook()) {
            if (bookHelper.isFineBook() && loadCatalogSerial()) {
                // The cast relies on every serial book being an EpubReadBook. A serial book of
                // another type throws ClassCastException here and at the same cast further down.
                layoutCore.setCatalogStatus(((EpubReadBook) bookHelper).isBookOver());
                if (bookHelper.getBookItem() != null) {
                    bookHelper.getBookItem().mBookOverStatus = ((EpubReadBook) bookHelper).isBookOver() ? 1 : 0;
                }
            }
        } else if (bookHelper.getBookItem() != null && bookHelper.getBookItem().mBookOverStatus == 1) {
            layoutCore.setCatalogStatus(true);
        }
        boolean isBookSuccess = bookHelper.isReady();
        readFeePageSwitch = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);
        if (!isBookSuccess) {
            if (isSerialBook()) {
                ZLError openError = layoutCore.getOpenError();
                // Only these serial-book codes keep the reader open. 601 and 603 also bump
                // currentMode, and 613 also sets needDownloadNext, before returning without any
                // further setup.
                if (openError != null && (openError.code == 601 || openError.code == 603 || openError.code == 607
                        || openError.code == 608 || openError.code == 609 || openError.code == 610
                        || openError.code == 613)) {
                    int code = openError.code;
                    if (code == 601 || code == 603) {
                        currentMode++;
                    }
                    showProgressDialog(getResources().getString(R.string.opening_tip), new APP.DialogCancelListener() {

                        @Override
                        public void onCancel(Object tag) {
                            // Cancelling has effect only while the open has not finished. It then
                            // marks the progress as cancelled, stops every download and closes the
                            // fragment.
                            if (!BookBrowserFragment.isOpenFinished(BookBrowserFragment.this)) {
                                BookBrowserFragment.setCanCancelProgress(BookBrowserFragment.this, true);
                                DownloadCenter.getInstance().cancelAll();
                                BookBrowserFragment.this.finish();
                            }
                        }
                    }, null);

                    if (openError.code == 613) {
                        needDownloadNext = true;
                    }
                    return;
                }
            }
            // Failure code 9 carries the engine's open error code in its message, or -1 when there
            // is no layout core or no error object.
            finishWithOpenFailure(9, null, "on onJNIEventBookOpenSuccess -- getOpenError=" +
                    (layoutCore != null &&
                            layoutCore.getOpenError() != null
                            ? layoutCore.getOpenError().code
                            : -1) + "::");
            finish();
            return;
        }
        showChapterAd(false);
        // Fine serial books load their catalog before the readiness check, while other serial
        // books load it only here, once the book is known to be ready.
        if (isSerialBook() && !bookHelper.isFineBook()) {
            if (loadCatalogSerial()) {
                layoutCore.setCatalogStatus(((EpubReadBook) bookHelper).isBookOver());
                if (bookHelper.getBookItem() != null) {
                    bookHelper.getBookItem().mBookOverStatus = ((EpubReadBook) bookHelper).isBookOver() ? 1 : 0;
                }
            }
        }

        // 连载书与其他书使用不同的加载数量
        if (isSerialBook() && !bookHelper.isFineBook()) {
            // These loader window sizes are static, so they apply to every reader instance until
            // the next open overwrites them. Serial books keep 5 pages and chapters on each side
            // with a page size of 20; all others keep 1 and 4.
            IdeaPageLoader.prevPages = IdeaPageLoader.nextPages = IdeaChapterLoader.prevChapters = IdeaChapterLoader.nextChapters = 5;
            IdeaChapterLoader.pageSize = 20;
        } else {
            IdeaPageLoader.prevPages = IdeaPageLoader.nextPages = IdeaChapterLoader.prevChapters = IdeaChapterLoader.nextChapters = 1;
            IdeaChapterLoader.pageSize = 4;
        }

        // Converts the engine's 0-based current chapter to the 1-based index the idea loader
        // expects; chapter index 0 gives 1.
        startChapterIndex = 1+layoutCore.getChapIndexCur();

        ideaManager.loadChapterIdeas(startChapterIndex, ideaCallback);

        setCurrentChapter(bookHelper.getChapIndex());
        loadBookMarks();
        initTouchListener();
        initKeyListener();
        noteHelper = new BookNoteHelper(activity, bookView, highLighter, layoutCore, bookHelper);

        if (bookHelper instanceof InteractiveBook) {
            ((InteractiveBook) bookHelper).bindFragment(this);
        }

        // The widget is built only once per fragment. The book item is dereferenced here and below
        // without a null check, so a ready book must have one.
        if (readWidget == null) {
            BusinessProxy businessProxy = ProxyFactory.createProxy(BusinessProxy.class);
            readWidget = businessProxy.getReadWidget(getActivity(), browserFrame);
            if (readWidget != null) {
                readWidget.initDataManager(String.valueOf(bookHelper.getBookItem().mBookID), getBookPosition());
                readWidget.setBookName(bookHelper.getBookItem().mName);
                readWidget.setFileName(bookPath);
            }
        }

        BookItem bookInfo = bookHelper.getBookItem();
        // bookId becomes "0" when there is no book item. A cover is fetched only for a non-zero id
        // whose cover file does not exist yet.
        bookId = bookInfo == null ? "0" : String.valueOf(bookInfo.mBookID);
        if (!(bookInfo == null || bookInfo.mBookID == 0 || FILE.isExist(bookInfo.mCoverPath))) {
            String url = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookId);
            String coverPath = PATH.getCoverPathName(bookInfo.mFile);
            VolleyLoader.getInstance().get(url, coverPath, null);
        }

        // Resource type 1 takes the magazine path. Paid status is checked in order: the in-memory
        // flag, then a non-zero preference keyed by the resource id, then any download record.
        // Each later check is skipped once an earlier one is true.
        if (bookHelper.getBookItem().mResourceType == 1) {
            ArrayMap<String, String> param = new ArrayMap<String, String>();
            param.put("bid", String.valueOf(bookHelper.getBookItem().mBookID));
            param.put("magazingID", String.valueOf(bookHelper.getBookItem().mResourceId));
            param.put("src", String.valueOf(bookHelper.getBookItem().mBookSrc));
            param.put("bookname", bookHelper.getBookItem().mName);
            BEvent.event("bk_magazine", param);

            bookListener2 = new MagazinePanel(activity, layoutCore, bookHelper);

            if (!magazinePaid) {
                magazinePaid = SPHelper.getInstance().getInt(String.valueOf(bookHelper.getBookItem().mResourceId), 0) != 0;
            }
            if (!magazinePaid) {
               magazinePaid = DownloadManager.getInstance().getRecordCount(bookHelper.getBookItem().mResourceId) > 0;
            }
            if (magazinePaid)
                bookListener2.onPurchased();
        }

        galleryManager = new GalleryManager(activity, layoutCore);

        requestCircleUpdate();

        // pageCount is treated as 1-based, so a value of 3 jumps to page index 2. Zero leaves the
        // engine at its restored position.
        if (pageCount != 0) {
            layoutCore.onGotoPosition(core.createPosition(pageCount - 1, 0, false));
        }

        // Relations exist only for online books. A local book with id 0 never triggers the
        // listener.
        if (bookHelper.getBookItem().mBookID != 0) {
            RelationManager.getInstance().requestRelation(bookHelper.getBookItem().mBookID, 3, 1, relationListener);
        }

        autoScrollRunning = true;
        adHolder.setBookId(bookId);
        // Holds the 1-based chapter number, or "-1" when the current catalog item is not a
        // ChapterItem.
        String chapterName = String.valueOf(getCurrentChapterNumber());
        adHolder.setChapterId(chapterName);
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("page_type", "reading");
        param.put("page_key", bookId);
        param.put("cli_res_type", "show");
        BEvent.showEvent(param, true, null);

        if (bookHelper != null && bookHelper.getBookItem() != null) {
            // Only a positive count of new chapters raises the engine's network chapter limit.
            if (bookHelper.getBookItem().mNewChapCount > 0) {
                layoutCore.setNetMaxChapterIndex(bookHelper.getBookItem().mNewChapCount);
            }
        }
        // Update notifications are requested only for online, non-fine books whose finished status
        // is still 0.
        if (bookHelper != null && bookHelper.getBookItem() != null && !bookHelper.isFineBook()) {
            if (bookHelper.getBookItem().mBookID != 0) {
                if (bookHelper.getBookItem().mBookOverStatus == 0) {
                    requestUpdateNotify();
                }
            }
        }
        refreshDownloadProgress();
        updateAutoScrollState();
        checkToShowChapterStartAd(false, true);
        AdUtil.loadAd(adView10, 0, 0, false, false, getBookIdString(), getBookTitle());
        loadFirstScreenAd();
        setAdExtras(adView);
        finishPageTurn();
        checkChapterUnlockAd(false, false);
        reportReadStart();
    }


    /**
     * The index is a highlight key id. The menu opens only when that highlight exists in the
     * database and a highlight rect is set; the rect's corners become the two menu anchor points.
     */
    private final void onHighLightClick(int index) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        currentHighLight = DBAdapter.getInstance().queryHighLightByKeyID(index);
        if (currentHighLight == null)
            return;
        else {
            if (highlightRect != null) {
                TwoPointF pararm = new TwoPointF();
                pararm.mPoint1 = new PointF(highlightRect.left, highlightRect.top);
                pararm.mPoint2 = new PointF(highlightRect.right, highlightRect.bottom);
                showHighlightMenu(pararm, true, true);
            }
        }
    }

    /**
     * Shows the push permission dialog and logs its exposure after showing it. Choice 12 logs a
     * cancel, choice 11 opens settings with request code 36866, and any other choice does nothing.
     */
    public void showPushPermissionTip() {

        AlertDialogController dialogController = new AlertDialogController();
        String warn_push_permission = getString(R.string.warn_push_permission);
        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object msg) {
                boolean showSetting = which == 11;
                if (which == 12) {
                    if (bookHelper != null && bookHelper.getBookItem() != null) {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("page_type", "reading");
                        params.put("page_name", bookHelper.getBookItem().mName);
                        params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));

                        params.put("cli_res_type", "cancel");
                        params.put("block_type", "window");
                        params.put("block_name", "禁用提示弹窗");
                        params.put("block_id", "");
                        params.put("block_pos", "");
                        final boolean isOnline = true;
                        PluginRely.clickEvent(params, isOnline, null);
                    }
                    return;
                }
                // The settings branch needs a live activity to start from; the cancel branch above
                // does not.
                if (getActivity() == null) {
                    return;
                }
                if (showSetting) {
                    Intent intent = new Intent(getActivity(), ActivityMySetting.class);
                    getActivity().startActivityForResult(intent, 36866);
                    PluginRely.overridePendingTransition();
                    if (bookHelper != null && bookHelper.getBookItem() != null) {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("page_type", "reading");
                        params.put("page_name", bookHelper.getBookItem().mName);
                        params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));

                        params.put("cli_res_type", "set");
                        params.put("block_type", "window");
                        params.put("block_name", "禁用提示弹窗");
                        params.put("block_id", "");
                        params.put("block_pos", "");
                        final boolean isOnline = true;
                        PluginRely.clickEvent(params, isOnline, null);
                    }
                }
            }
        });
        Activity activity = getActivity();
        dialogController.showDialog(activity, warn_push_permission, "", getString(R.string.op_no), getString(R.string.op_go_to_settings), true, true);

        if (bookHelper != null && bookHelper.getBookItem() != null) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_name", bookHelper.getBookItem().mName);
            params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));

            params.put("cli_res_type", "expose");
            params.put("block_type", "window");
            params.put("block_name", "禁用提示弹窗");
            params.put("block_id", "");
            params.put("block_pos", "");
            final boolean isOnline = true;
            PluginRely.showEvent(params, isOnline, null);
        }

    }

    public static void animatePageTurnFor(BookBrowserFragment bookBrowserFragment, Runnable runnable) {
        bookBrowserFragment.animatePageTurn(runnable);
    }

    public static AbsWindow setActiveWindow2(BookBrowserFragment bookBrowserFragment, AbsWindow absWindow) {
        bookBrowserFragment.activeWindow2 = absWindow;
        return absWindow;
    }

    public static boolean setCanCancelProgress(BookBrowserFragment bookBrowserFragment, boolean z2) {
        bookBrowserFragment.canCancelProgress = z2;
        return z2;
    }

    public static void showChapterPageFor(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.showChapterPage(i2);
    }

    public static int setPageTurnCount(BookBrowserFragment bookBrowserFragment, int counter) {
        bookBrowserFragment.pageTurnCount = counter;
        return counter;
    }

    public static int setChapterIndex(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.chapterIndex = i2;
        return i2;
    }

    public static int setLastChapterIndex(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.lastChapterIndex = i2;
        return i2;
    }

    public static int setCurrentChapIndex(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.currentChapIndex = i2;
        return i2;
    }

    public static void loadChapterByIndexFor(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.loadChapterByIndex(i2);
    }

    public static int setPendingPageIndex(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.pendingPageIndex = i2;
        return i2;
    }

    public static void dismissWindowFor(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.dismissWindow(i2);
    }
}
