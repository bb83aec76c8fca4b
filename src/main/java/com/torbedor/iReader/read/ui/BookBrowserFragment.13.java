package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.ui.chap.NotesAdapter;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;

import ad.AdCacheManager;

import com.cherry.entertainment.R;

import audio.BookAudioHelper;

import book.BookBase;

import app.magazine.BookBrowserCallback;
import browser.MagazineListener;
import app.magazine.MagazinePanel;

import catalog.BookMarkAdapter;
import notes.ChapListNotesPanel;
import catalog.ChapterListAdapter;
import catalog.NotesPanelCallback;

import chapter.ChapDownloadQueue;
import chapter.DownloadListener;

import app.jaltezo.JalteZoManager;

import events.StatEventType;

import app.reading.fee.FeeOrderPresenter;

import idea.ConfigChanger2;

import java.util.Map;

import logging.StatLogger;

import mark.BookNote;

import note.BookNoteInfo;

import org.json.JSONException;
import org.json.JSONObject;

import audio.player.BookWindowAdapter;
import popup.ReadMenuPopup;

import report.ChapErrorChecker;
import report.SettingsStore;

import shelf.BookShelfManager;

import state.BookTextSelection;

import stats.ReadStatistics;

import threads.ThreadHelper;

import updates.UpdateNotifyHelper;

import util.StringUtil;

/**
 * Reading screen that hosts the layout core, the book helper, the catalog and popup windows and
 * the ad views, and answers core events. The static helpers take the fragment as an argument, and
 * the setters among them return the value they store.
 */
public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    public int currentPage;
    public BookBatch bookBatch;
    public LayoutCore layoutCore;
    public BookBase bookHelper;
    public ConfigChanger configChanger;
    /**
     * Holds the current chapter index plus one, as set in onReachChapterEnd. The initial -1 never
     * matches, so the first chapter arrival always refreshes the notes.
     */
    public int noteChapIndex = -1;
    /**
     * Compared against the raw bookHelper.getChapIndex(). The initial -1 forces the first
     * setCurrentChapter call.
     */
    public int parserChapIndex = -1;
    public FrameLayout browserFrame;
    public View rootView;
    public IReadWidget readWidget;
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public MotionEvent lastTouchEvent = null;
    public MagazinePanel bookListener;
    public ChapListNotesPanel catalogWindow;

    public BookNoteInfo bookSettings;
    public BookWindowAdapter bookWindows;
    public ReadMenuPopup readMenuPopup;
    public WindowBase windowBase;
    public BookTextSelection gestureState = new BookTextSelection();

    public ConfigChanger2 ideaManager;

    public IAdView topAdView;
    public IAdView pageAdView;
    public IAdView bottomAdView;
    public IAdView bannerAdView;
    public Activity_BookBrowser_TXT activity;

    public BookAudioHelper adHolder;

    public String bookId;
    public String bookPath;
    public String displayName;

    public boolean loadingFlag = false;
    /**
     * Compared with the parser chapter index plus one, so it is one-based; -1 means cleared.
     */
    public int feeChapterId;
    public boolean hasLoadedChapter;

    public boolean hasRelation;

    public boolean canCancelProgress;
    public int currentChapIndex = -1;
    public boolean readyFlag;

    public boolean autoScrollRunning;

    public GalleryManager galleryManager;

    public JNIDividePageCallback dividePageCallback;
    public JNINavigationCallback navigationCallback;
    public int lastChapIndex = -1;
    public AbsWindow autoScrollWindow;

    public boolean displayFlag;

    /**
     * The tag is the key returned by ChapDownloadQueue.download. Besides cancelling, this stops
     * auto scroll and reports the chapter as failed to the core, so the core does not keep waiting
     * for it.
     */
    public class CancelDownloadCallback implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object tag) {
            ChapDownloadQueue.getInstance().cancel((String) tag);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    /**
     * The panel is created once and reused, but both listeners are set again on every call.
     */
    private void showCatalogWindow(boolean toTab) {
        if (catalogWindow == null) {
            catalogWindow = new ChapListNotesPanel(getActivity());
            catalogWindow.setNoteListener(ideaManager);
        }

        catalogWindow.setWindowStatusListener(new ListenerWindowStatus() {
            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                getMenuHelper(BookBrowserFragment.this).refreshNoteView();
                setHighlightSelector(BookBrowserFragment.this, null);
                // Tracked books record statistics under the book id, or under "0" when there is no
                // book item. Other books only detach the chapter download listener.
                if (isTrackedBook(BookBrowserFragment.this)) {
                    String bookId = null;
                    if (bookHelper != null && bookHelper.getBookItem() != null) {
                        bookId = bookHelper.getBookItem().mBookID + "";
                    } else {
                        bookId = "0";
                    }
                    ReadStatistics.getInstance().record(bookId, null);
                } else {
                    JalteZoManager.getInstance().setListener((DownloadListener) null);
                }
            }
        });

        catalogWindow.setCallback(new NotesPanelCallback() {
            @Override
            public void onItemLongClick(Object data, Object adapter, int position) {

                if (adapter instanceof ChapterListAdapter) {

                } else if (adapter instanceof BookMarkAdapter) {
                    // 书签菜单
                    getMenuHelper(BookBrowserFragment.this).showBookMarkMenu(getActivity(), data);
                } else if (adapter instanceof NotesAdapter) {
                    // 笔记划线菜单
                    getMenuHelper(BookBrowserFragment.this).showNoteMenu(getActivity(), data, position);
                }
            }

            @Override
            public void onItemClick(Object data, Object adapter, int position) {
                // The list dialog is closed before any navigation below.
                getListDialogHelper(BookBrowserFragment.this).dissmiss(900000001);

                if (adapter instanceof ChapterListAdapter) {
                    // 目录
                    ChapterItem item = (ChapterItem) data;
                    // 如果是章节解锁属性，必须按顺序解锁，不允许跳转
                    if (AdUtil.isShowAd(getAdBookInfo(BookBrowserFragment.this), "video_book") &&
                            item.getId() > bookHelper.getUnlockChapIndex() && bookHelper.getUnlockChapIndex() > 0) {
                        APP.showToast("请按顺序解锁章节！");
                        return;
                    }

                    layoutCore.onGotoChap(item.getId());

                    BookShelfManager.getInstance().onEvent("CLI_bkmu0901", "chapList");

                    ArrayMap<String, String> map = new ArrayMap<>();
                    // Reported one-based: chapter id 0 is sent as "1".
                    map.put("cid", String.valueOf(item.getId() + 1));
                    BEvent.event("bkmu0901", map);


                    // Opening exactly the unlock chapter runs the unlock check after navigation
                    // has been requested.
                    if (item.getId() == bookHelper.getUnlockChapIndex()) {
                        checkChapterUnlock(BookBrowserFragment.this, false, false);
                    }
                } else if (adapter instanceof BookMarkAdapter) {
                    BookMark mark = (BookMark) data;
                    layoutCore.onGotoPosition(mark.mPositon);
                    BEvent.event("bkmarkList");
                    setBookLoaded(BookBrowserFragment.this, false);
                } else if (adapter instanceof NotesAdapter) {
                    // A highlight jumps to its start position and a note to its end position.
                    if (data instanceof BookHighLight) {
                        layoutCore.onGotoPosition(((BookHighLight) data).positionS);
                    } else {
                        layoutCore.onGotoPosition(((BookNote) data).positionE);
                    }
                    BEvent.event("notesList");
                }
            }
        });
        // When there is no root view, the sizes fall back to 0; without a banner, the banner
        // height is 0.
        catalogWindow.show2(mControl, bookHelper, layoutCore, configChanger.getRenderConfig(),
                rootView != null ? rootView.getWidth() : 0,
                rootView != null ? rootView.getHeight() : 0,
                bannerAdView == null ? 0 : ((View) bannerAdView).getHeight());
    }

    /**
     * Does nothing without a book id. Sends set=0 while hasLoadedChapter is true and set=1
     * otherwise. On success, the "state" in the response body overwrites the flag.
     */
    public void toggleUpdateNotify() {
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        String url = URL.URL_CHANGE_UPDATE_NOTIFY;
        url += "&bookId=" + bookId + "&set=" + (hasLoadedChapter ? 0 : 1);

        PluginRely.IPluginHttpListener lis = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int what, Object body, Object... ps) {
                String s = String.valueOf(body);
                switch (what) {
                    case 0:
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                APP.showToast(R.string.open_book_drm_no_net);
                            }
                        });
                        break;
                    case 5:
                        // A null body becomes the text "null", which fails to parse and ends in
                        // the failure toast.
                        if (s != null) {
                            try {
                                JSONObject object = new JSONObject(s);
                                int code = object.optInt("code");
                                // Code 0 is success. The state toast is shown even when "body" is
                                // missing, using the unchanged flag.
                                if (code == 0) {
                                    JSONObject bodyObject = object.optJSONObject("body");
                                    if (bodyObject != null) {
                                        setHasLoadedChapter(BookBrowserFragment.this, bodyObject.optBoolean("state"));
                                        // The local notify setting is saved first. The sync call
                                        // also needs the book name, so it is skipped when there is
                                        // no book item.
                                        UpdateNotifyHelper.setNotify(getBookKey(BookBrowserFragment.this), isUpdateNotifyOn(BookBrowserFragment.this));

                                        if (bookHelper != null && bookHelper.getBookItem() != null) {
                                            syncUpdateNotify(getBookKey(BookBrowserFragment.this),
                                                    bookHelper.getBookItem().mName,
                                                    isUpdateNotifyOn(BookBrowserFragment.this));
                                        }
                                    }
                                    IreaderApplication.getInstance().getHandler().post(new Runnable() { // change UI 需要在UI 线程
                                        @Override
                                        public void run() {
                                            APP.showToast(isUpdateNotifyOn(BookBrowserFragment.this) ? R.string.toast_update_notify_on : R.string.toast_update_notify_off);
                                        }
                                    });
                                } else {
                                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            APP.showToast(R.string.toast_update_notify_failed);
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                LOG.e(e);
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        APP.showToast(R.string.toast_update_notify_failed);
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        };

        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), lis, null);
    }

    public IAdView getBottomAdView() {
        return bottomAdView;
    }

    public int getBookId() {

        if (bookHelper != null && bookHelper.getBookItem() != null) {
            return bookHelper.getBookItem().mBookID;
        } else {
            return 0;
        }
    }

    /**
     * Does nothing when gestureState is null or its error code is 0. The message starts as
     * gestureState.errorMsg. Most codes replace it with a local string, 20706 keeps it, and 20704
     * only fills it in when it is empty. The open_error event is sent for every nonzero code, but
     * the toast appears only for a non-empty message.
     */
    private void showOpenError(String error) {

        // 错误码反馈
        if (gestureState != null && gestureState.errorCode != 0) {
            int msgId = gestureState.errorCode;
            String message = gestureState.errorMsg;
            switch (msgId) {
                case 4:
                    message = getString(R.string.tip_openbook_fail_nosupport);
                    break;
                // Falls through, so codes 1 and 9 share the message and the report below.
                case 1:

                case 9:
                    message = getString(R.string.tip_openbook_fail);
                    // 上报信息
                    if (!canCancelProgress) {
                        if (ChapErrorChecker.shouldReport(bookPath)) {
                            ArrayMap<String, String> arrayMap = new ArrayMap<>();
                            arrayMap.put("book_id", getBookIdStr());
                            arrayMap.put("bookPath", bookPath);

                            ZLError e;
                            // Serial books report the last error, a serial mark and the one-based
                            // chapter of the current position. Other books report the open error.
                            if (isSerialBook()) {
                                e = layoutCore.getLastError();
                                arrayMap.put("serialized_epub_mark", String.valueOf(1));
                                arrayMap.put("chapter_id", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition()) + 1));
                            } else {
                                e = layoutCore.getOpenError();
                            }
                            // A null error, or one with code 0 or below, sends no report. Code 408
                            // only marks the book item for re-download.
                            if (e != null && e.code > 0) {
                                if (e.code == 408) {
                                    APP.setReDownloadBookItem(bookHelper.getBookItem());
                                } else {
                                    arrayMap.put("scene_reason_code", String.valueOf(e.code));
                                    String errorInfo = e.toString();
                                    if (isSerialBook()) {
                                        errorInfo = "getLastError=" + errorInfo + " ; getOpenError=" + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString());
                                    }
                                    arrayMap.put("error_msg", (error == null ? "" : error) + errorInfo);
                                    // Code 1 is reported as "6" and code 9 as "7".
                                    arrayMap.put("scene_reason", msgId == 1 ? "6" : "7");
                                    // isOpenBook is "0" while autoScrollRunning is true, and that
                                    // case goes to a different sink.
                                    arrayMap.put("isOpenBook", autoScrollRunning ? "0" : "1");
                                    if (autoScrollRunning) {//上报接口不同
                                        SettingsStore.getInstance().report(arrayMap);
                                    } else {
                                        StatLogger.log(StatEventType.OPEN_BOOK, arrayMap);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 20704: // DRM过期
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.tip_openbook_fail_drm_expired);
                    }
                    break;
                case 20706:
                    // 保留服务端返回的提示
                    break;
                // Falls through: codes 2 and 3 share the message.
                case 2:

                case 3:
                    message = getString(R.string.tip_openbook_fail);
                    break;
                case 20707:
                    message = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                    break;
                case 6:
                    message = getString(R.string.tip_openbook_fail_drm_net_invalid);
                    break;
                case 8: // DRM错误
                    message = getString(R.string.tip_openbook_fail_drm_invalid);
                    break;
                case 7: // 无时间戳时候
                    message = getString(R.string.tip_openbook_fail_drm_no_timestamp);
                    break;
                case 10:
                    message = getString(R.string.tip_net_error);
                    break;
                default:
                    // A serial book with autoScrollRunning set gets the chapter failure text
                    // instead of the open failure text.
                    if (isSerialBook() && autoScrollRunning) {
                        message = getString(R.string.chapter_accept_fail);
                    } else {
                        message = getString(R.string.tip_openbook_fail);
                    }
                    break;
            }
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("reason", String.valueOf(msgId));
            arrayMap.put("bookid", bookId);
            arrayMap.put("bookname", bookPath);
            BEvent.event("open_error", arrayMap);

            if (!TextUtils.isEmpty(message)) {
                APP.showToast(message);
            }
        }
    }

    public static WindowBase setWindowBase(BookBrowserFragment fragment, WindowBase windowBase) {
        fragment.windowBase = windowBase;
        return windowBase;
    }

    public static IdeaAdapter createListAdapter(BookBrowserFragment fragment, ListView notesWindow, boolean graphical) {
        return fragment.getIdeaAdapter(notesWindow, graphical);
    }

    private final void logVisibility(boolean access) {
        LOG.E("LOG", "setVisibility:" + access);
    }

    private final void logBookMenuClick(int chapter) {
        showReadMenu();
        BEvent.event("bkmu");
    }

    private void dismissWindow(int id) {
        mControl.dissmiss(id);
        if (bookListener != null) {
            bookListener.show();
        }
    }

    public static AbsWindow setAbsWindow(BookBrowserFragment richText, AbsWindow windowBase) {
        richText.autoScrollWindow = windowBase;
        return windowBase;
    }

    public static void openChapter(BookBrowserFragment fragment, int bookPath, String data) {
        fragment.sendFeedback(bookPath, data);
    }

    public static String setDisplayName(BookBrowserFragment fragment, String displayName) {
        fragment.displayName = displayName;
        return displayName;
    }

    public static void reportPageClick(BookBrowserFragment fragment, String pageName, String pageKey, boolean clickType) {
        fragment.reportPage(pageName, pageKey, clickType);
    }

    private void showChapterPage(int style) {
        setHighlightColor(style, true);
    }

    public static ReadMenuPopup setReadMenu(BookBrowserFragment richText, ReadMenuPopup windowBase) {
        richText.readMenuPopup = windowBase;
        return windowBase;
    }

    public static void requestBookLoad(BookBrowserFragment fragment, String period) {
        fragment.sendClickEvent(period);
    }

    public static void runAfterAd(BookBrowserFragment fragment, Runnable task) {
        fragment.showAdThenRun(task);
    }

    public static BookWindowAdapter setPopupWindow(BookBrowserFragment fragment, BookWindowAdapter popupWindow) {
        fragment.bookWindows = popupWindow;
        return popupWindow;
    }

    public static void postRunnable(BookBrowserFragment fragment, Runnable runnable) {
        fragment.postDelayedTask(runnable);
    }

    /**
     * Needs bookHelper and layoutCore to be non-null. The task either goes to playAd or runs at
     * once. In both cases the ad cache is refreshed 1000 ms later.
     */
    private void showAdThenRun(Runnable runnable) {
        if (AdCacheManager.getInstance().shouldShowAd(getAdScene(), bookHelper.chapterIndex(layoutCore.getChapIndexCur()))) {
            playAd(runnable);
        } else {
            runnable.run();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdCacheManager.getInstance().refresh();
            }
        }, 1000);
    }

    private final void exitReader(boolean chapter) {
        // The result is 4 when chapter is true and 1 otherwise, set before finishing.
        setReadResult(chapter ? 4 : 1);
        finish();
    }

    private final void notifyPageChange(int currentPage) {
        if (dividePageCallback != null) {
            dividePageCallback.onChange(currentPage);
        }
    }

    public static int setLastChapIndex(BookBrowserFragment richText, int lastChapIndex) {
        richText.lastChapIndex = lastChapIndex;
        return lastChapIndex;
    }

    public static MotionEvent setTouchEvent(BookBrowserFragment richText, MotionEvent motionEvent) {
        richText.lastTouchEvent = motionEvent;
        return motionEvent;
    }

    /**
     * The unlock check comes first. When it takes over, none of the navigation, gallery, note or
     * ad updates below run.
     */
    private final void onReachChapterEnd(boolean endPostion) {

        LOG.D("READING_onJNIEventNavigationSuccess", "reachEnd: " + endPostion);

        // 如果章节有锁，走解锁逻辑
        if (checkChapterUnlockAd(false, false)) {
            return;
        }

        if (navigationCallback != null) {
            navigationCallback.onNavigationSuccess();
        }

        if (galleryManager != null) {
            galleryManager.update();
        }

        // 如果切换完成，下一章的笔记还是上一章的，就需要刷新
        if (noteChapIndex != layoutCore.getChapIndexCur() + 1) {
            noteChapIndex = layoutCore.getChapIndexCur() + 1;
            ideaManager.refreshChapter(noteChapIndex, bookBatch);

            if (readWidget != null) {
                readWidget.refresh(getBookPosition());
            }
        }
        // 划线笔记
        int chaIndexParser = bookHelper.getChapIndex();
        if (parserChapIndex != chaIndexParser) {
            // A fee chapter id survives only while it matches the parser chapter: with parser
            // index 4, only 5 is kept. Any other id is cleared to -1.
            if (feeChapterId > -1 && feeChapterId != chaIndexParser + 1) {
                feeChapterId = -1;
            }
            parserChapIndex = chaIndexParser;
            setCurrentChapter(chaIndexParser);
        }
        // adHolder must be set before chapter navigation reaches here.
        adHolder.update(String.valueOf(getCurrentPageIndex()));
        // 章节插页曝光上报
        if (layoutCore.isHtmlFeePageCur()) {
            Map<String, String> insetParams = new ArrayMap<>();
            insetParams.put("page_type", "reading");
            insetParams.put("page_name", String.valueOf(bookHelper.getBookItem().mName));
            insetParams.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
            insetParams.put("cli_res_type", "show");
            insetParams.put("block_type", "inset_page");
            insetParams.put("block_name", "章节插页");
            BEvent.showEvent(insetParams, true, null);
        }
    }

    public static void applyDrmInfo(BookBrowserFragment DrmError, DrmResultInfo errorInfo) {
        DrmError.onDrmResult(errorInfo);
    }

    public static void applyReadMenuBar(BookBrowserFragment DrmError, ReadMenu_Bar readMenuBar) {
        DrmError.initReadMenuBar(readMenuBar);
    }

    /**
     * Any previous popup is released first, so only one exists at a time. The listener is set
     * before show. On close, the field is cleared and the pendant hidden below is shown again.
     */
    private final void showMessagePopup(JNIMessageStrs info, Rect rect) {
        releaseBookWindow();
        bookWindows = new BookWindowAdapter(getActivity(), bookHelper, browserFrame, rect);
        bookWindows.setListener(new MagazineListener() {
            @Override
            public void onOpened() {

            }

            @Override
            public void onChanged() {

            }

            @Override
            public void onClosed() {
                setPopupWindow(BookBrowserFragment.this, null);
                if (getReadWidget2(BookBrowserFragment.this) != null) {
                    getReadWidget2(BookBrowserFragment.this).showReadingPendantView();
                }
            }

        });

        // 隐藏阅读挂件
        if (readWidget != null) {
            readWidget.hideReadingPendantView();
        }
        bookWindows.show(info.str1);
    }

    /**
     * A bid of 0 leaves the id unchanged. The refresh runs on a worker thread and checks the
     * helper and the finishing state when it runs, not when it is scheduled.
     */
    private final void setBookIdAndRefresh(final int bid) {
        if (bid != 0) {
            bookHelper.getBookItem().mBookID = bid;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (bookHelper != null && !isFinishing()) {
                    bookHelper.refresh(false);
                }


            }
        });
    }

    public static void dispatchMessage(BookBrowserFragment fragment, int code, String data) {
        fragment.onMessage(code, data);
    }

    public static void openBookFile(BookBrowserFragment richText, String displayName, String bookPath, boolean fileType) {
        richText.openBook(displayName, bookPath, fileType);
    }

    /**
     * The navigation bar is closed only while none of the four listed windows is showing.
     */
    public void downloadChapters() {
        if (!mControl.isShowing(900000001)
                && !mControl.isShowing(900000000)
                && !mControl.isShowing(800000000)
                && !mControl.isShowing(900000004)) {
            SystemBarUtil.closeNavigationBar(getActivity());
        }
    }

    public static boolean canOpenBook(BookBrowserFragment richText, String bookPath, String fileType) {
        return richText.isBookAvailable(bookPath, fileType);
    }

    public static void requestChapter(BookBrowserFragment fragment, int position, int chapterId, boolean flag) {
        fragment.loadChapter(position, chapterId, flag);
    }

    /**
     * Serial books are handled by turnSerializedChap. For other books, the core is told the
     * outcome in every branch except a started download, which reports later or through
     * CancelDownloadCallback.
     */
    private final void downloadChapter(int position, int cpid) {
        LOG.E("LOG", "CHapID:" + cpid);
        if (isSerialBook()) {
            turnSerializedChap(position, cpid);
        } else {
            String bid = PATH.getChapPathName(position, cpid);
            if (FILE.isExist(bid)) {
                ZLError error = new ZLError();
                // The chapter file is already local, so it is appended directly. Failures are
                // reported unless the code is 205.
                boolean loadResult = layoutCore.appendChap(bid, bookHelper.getBookItem().mType, error);
                layoutCore.notifyDownLoadChapFinish(loadResult);
                if (ChapErrorChecker.shouldReport(bookPath) && !loadResult && error.code != 205) {
                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                    arrayMap.put("book_id", getBookIdStr());
                    arrayMap.put("bookPath", bookPath);
                    // The ".error" copy is reported when it exists, otherwise the chapter path.
                    arrayMap.put("chapPath", FILE.isExist(bid + ".error") ? bid + ".error" : bid);
                    arrayMap.put("scene_reason_code", String.valueOf(error.code));
                    arrayMap.put("error_msg", "on onJNIEventDownChapByScroll::" + error.toString());
                    arrayMap.put("scene_reason", String.valueOf(4));
                    StatLogger.log(StatEventType.OPEN_BOOK, arrayMap);
                }
            } else {
                // -1 is treated as having no network. Auto scroll stops and the chapter is
                // reported as failed.
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                } else {
                    // The requested chapter id is kept in currentPage.
                    currentPage = cpid;
                    ChapDownloadQueue.getInstance().prepare(position, 1);
                    // Any queued task for the same path is cancelled before a new download starts.
                    // The returned key is what the progress dialog's cancel uses.
                    ChapDownloadQueue.getInstance().cancel(bid);
                    String key = ChapDownloadQueue.getInstance().download(position, cpid, 0);
                    showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelDownloadCallback(), key);
                }
            }
        }
    }
}
