package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.ChargingInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.FeePreInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.voice.entity.Relation;

import popwindow.WindowActionManager;
import app.jaltezo.JalteZoManager;
import app.magazine.BookAnnotator;
import app.magazine.BookBrowserCallback;
import app.magazine.BookNoteHelper;
import app.magazine.MagazinePanel;
import app.reading.fee.FeeOrderPresenter;
import book.BookBase;
import book.EpubReadBook;
import check.BookCheck;
import download.DownloadInfo2;
import event.StatEventType;
import idea.IdeaManager;
import logging.StatLogger;
import notes.ChapListNotesPanel;
import online.DownloadCenter;
import online.DownloadTask;
import online.ReadStatistics;
import report.ChapErrorChecker;
import report.SettingsStore;
import com.cherry.entertainment.R;
import shelf.BookShelfManager;
import task.PackAcceptListener;
import task.PackResult;
import tip.Tips;
import util.StringUtil;
import voice.VoiceHelper;

/**
 * Reader fragment that routes reader, download and fee messages through handleMessage; unlisted
 * codes go to the base class.
 */
public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    public BookBase bookHelper;
    public String bookKey;
    public boolean pendingRefresh;
    public boolean feeSelectorShown;
    /**
     * Chapter id whose download the user is waiting for; -1 means none. 362 sets it, and 111, 112
     * and 250 clear it.
     */
    public int currentPage;
    public GalleryManager galleryManager;
    public boolean guideShown;
    public Rect highlightRect;
    public IAdView adView;
    public boolean needReload;
    public IAdView bottomAdView;
    public boolean launchedFromOnlineCatalog;
    public String pageKey;
    public String bookId;
    public String bookPath;
    public ReadMenu_Bar readMenuBar;
    public boolean touchLocked;
    public IdeaManager ideaManager;
    public boolean readerPaused;
    public LayoutCore layoutCore;
    public VoiceHelper voiceHelper;
    public ConfigChanger configChanger;
    public Relation relation;
    public HighLighter highLighter;
    public ChapterHolder chapterHolder;
    public Searcher searcher;
    public boolean bookOpened;
    public boolean refreshingBook;
    public boolean thirdPartyBook;
    public MagazinePanel magazinePanel;
    /**
     * Dialog state; nothing in handleMessage reads or writes it.
     */
    public int dialogState;
    public BookAnnotator bookAnnotator;
    public boolean hasUpdate;
    public boolean catalogRefreshable;
    public boolean feeChecked;
    public View.OnKeyListener keyListener;
    public boolean galleryShown;
    public boolean silentDownload;
    public float brightness;
    public BookView bookView;
    /**
     * Read by 90009: once it is above 2 and the book never opened, the reader gives up.
     * handleMessage never changes it.
     */
    public int downloadRetryCount;
    public View rootView;
    public ViewHighLight highLightView;
    public IReadWidget readWidget;
    public ChapListNotesPanel catalogWindow;
    public AbsWindow activeWindow;
    public BookNoteHelper noteHelper;
    /**
     * -1 (any value <= 0) means the size is unknown, so 90066 falls back to the display size.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;
    /**
     * Key/value pairs pushed by the layout core through 90062; an equal key overwrites the earlier
     * value.
     */
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public int pendingPosition = -1;
    public boolean reopenRequested = false;
    public boolean reopening = false;
    /**
     * For serial books 413 needs this to be at least 1 before it requests a token. An error (-119)
     * during a reopen resets it to -1.
     */
    public int chapterIndex = -1;
    public int[] padding = {0, 0, 0, 0};
    /**
     * 121 only tracks downloads while this is above 0, so the default -1 and page 0 never show
     * progress.
     */
    public int commentPageIndex = -1;

    /**
     * Cancel handler for the chapter-loading dialog. obj is the task key given to
     * showProgressDialog (see 362). The task is removed and the core is told the chapter failed,
     * so it stops waiting.
     */
    public class CancelDownloadCallback implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object obj) {
            JalteZoManager.getInstance().removeTask((String) obj);
            BookBrowserFragment.this.layoutCore.onStopAutoScroll();
            BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    /**
     * Returns true for every code handled here, including early returns, which skip the base
     * class. Only the default branch falls through to super.handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Chapter value sent for non-serial books with DRM token messages. The log text in 90056
        // and 90058 repeats this literal, so keep the two in sync.
        int noChapter = -9527;
        boolean ok = true;
        Exception ignoredError;
        switch (msg.what) {
            case -119:
                APP.hideProgressDialog();

                APP.showToast(getResources().getString(R.string.chapter_page_load_error));

                // A reopen started by 413 failed. Clear the reopen state; only a serial book that
                // is already open stays on screen.
                if (reopening) {
                    reopening = false;
                    chapterIndex = -1;
                    //如果不是连载书籍或者书籍未打开，出错退出
                    if (!isSerialBook() || !bookOpened)
                        finish();
                    return true;
                }
                break;
            case -114:
                // msg.obj is an Integer; 1 marks the catalog status in the core, and any other
                // value clears it.
                bookHelper.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
                break;
            case 111:
                try {
                    if (isSerialBook()) {
                        String pathPageDir = (String) msg.obj;
                        //检查下载其本地保存目录是否存在
                        if (!StringUtil.isEmpty(pathPageDir) && FILE.isExist(pathPageDir))
                            layoutCore.notifyDownLoadChapFinish(true);
                        else if (!bookOpened) {
                            reportOpenError(9, null, "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::");
                            finish();
                        } else {
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                    } else {
                        int chapNumCur = PATH.getChapIDByChapPathName((String) msg.obj);

                        // Downloads of chapters nobody waits for are ignored. This break leaves
                        // the switch, so reloadChapter and hideProgressDialog are skipped too.
                        if (chapNumCur != currentPage)
                            break;

                        // Cleared before appending, so a repeated finish message for this chapter
                        // is not appended twice.
                        currentPage = -1;
                        String filePath = PATH.getChapPathName(
                                bookHelper.getBookItem().mBookID,
                                chapNumCur);

                        LOG.E("LOG", "append chap:" + filePath);
                        ZLError error = new ZLError();
                        boolean isSuccess = layoutCore.appendChap(filePath,
                                bookHelper.getBookItem().mType, error);
                        layoutCore.notifyDownLoadChapFinish(isSuccess);

                        // Failures are logged only when ChapErrorChecker allows it for this book
                        // path, and never for error code 205. When a ".error" copy of the chapter
                        // exists, its path is logged instead.
                        if (ChapErrorChecker.shouldReport(bookPath) && !isSuccess && error.code != 205) {
                            ArrayMap<String, String> mapInfo = new ArrayMap<>();
                            mapInfo.put("book_id", getBookId());
                            mapInfo.put("bookPath", bookPath);
                            String errorpath = FILE.isExist(filePath + ".error") ? filePath + ".error" : filePath;
                            mapInfo.put("chapPath", errorpath);
                            mapInfo.put("scene_reason_code", String.valueOf(error.code));
                            mapInfo.put("error_msg", "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::" + error.toString());
                            mapInfo.put("scene_reason", String.valueOf(4));
                            StatLogger.log(StatEventType.OPEN_BOOK, mapInfo);
                        }
                    }
                    // Runs for serial and non-serial books alike; an exception here still reaches
                    // hideProgressDialog below.
                    reloadChapter(-1);
                } catch (Exception e) {
                    LOG.e(e);
                }
                hideProgressDialog();
                break;
            case 112:
                // Only a failure of the awaited chapter shows a toast and clears the wait. Any
                // other failure posts 118, which this handler accepts without action.
                if (PATH.getChapIDByChapPathName((String) msg.obj) == currentPage) {
                    hideProgressDialog();
                    APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                    currentPage = -1;
                } else
                    APP.sendEmptyMessage(118);
                // The core is told the chapter failed on both paths, so it never keeps waiting on
                // a failed download.
                layoutCore.notifyDownLoadChapFinish(false);
                break;
            case 113:
                applyRefresh(true);
                hideProgressDialog();
                break;
            case 114:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.refresh_tip_error));
                break;
            case 117:
            case 118:
            case 363:
            case 450:
            case 1000:
            case 90039:
                break;
            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                break;
            case 121: {
                DownloadInfo2 downloadInfo = (DownloadInfo2) msg.getData().getSerializable("downloadInfo");
                // 过滤 0 号页面的 资源下载
                if (commentPageIndex > 0) {
                    // Expected URL suffix of the current comment page. For example, bookId "100"
                    // and page 3 give "100/c-3.zycp".
                    String comment_url = bookId + "/c-" + commentPageIndex + ".zycp";

                    if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.url) &&
                            downloadInfo.url.endsWith(comment_url)
                            && downloadInfo.totalSize > 150000) {
                        int status = downloadInfo.status;
                        // Progress is shown only for status 1 or 4.
                        if (status == 1 || status == 4) {
                            APP.showProgressDialog("\u6b63\u5728\u8bfb\u53d6\u56fe\u4e66 "
                                    + downloadInfo.downloadedSize / (downloadInfo.totalSize / 100) + "% ");
                        }
                    }
                }
                // downloadInfo is read here without the null check used above.
                if (magazinePanel != null)
                    magazinePanel.updateDownload(downloadInfo.url);
                break;
            }
            case 122: {
                if (magazinePanel != null)
                    magazinePanel.resetDownload();
                break;
            }
            case 123:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj)
                        + getResources().getString(R.string.download_complete));
                break;
            case 124: {
                if (magazinePanel != null)
                    magazinePanel.updateDownload((String) msg.obj);
                break;
            }
            case 141:
                if (isOnlineCatalogBook()) {
                    Object obj = msg.obj;
                    // Only an explicit Boolean true marks the catalog as updated; null or any
                    // other type is ignored.
                    if (obj != null && obj instanceof Boolean && (Boolean) obj) {
                        layoutCore.setCatalogUpdated();
                    }
                }
                break;
            case 250:
                hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                currentPage = -1;
                break;
            case 300:
                layoutCore.onRefreshPage(false);
                break;
            case 309:
                if (highLighter != null && bookHelper != null)
                    highLighter.setBookMarks(bookHelper.getBookMarks());
                break;
            case 361:
                JalteZoManager.getInstance().startChapterDownload(msg.arg1, msg.arg2, 1);
                break;
            case 362: {
                // -1 from getNetType means no network; fail at once instead of starting a
                // download.
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    return true;
                }
                int bid = bookHelper.getBookItem().mBookID;
                int chapId = (Integer) msg.obj;
                PATH.getChapPathName(bid, chapId);
                // Recorded before starting so the finish and fail messages (111, 112, 250) can
                // match this chapter.
                currentPage = chapId;
                // Other type-1 tasks of this book and any stale task for this chapter are dropped
                // before the new download starts, so only the requested chapter is fetched.
                JalteZoManager.getInstance().cancelBookTasks(bid, 1);
                JalteZoManager.getInstance().removeTask(PATH.getChapPathName(bid, chapId));
                String taskKey = JalteZoManager.getInstance().startChapterDownload(bid, chapId, 0);
                // The task key goes to CancelDownloadCallback, so cancelling the dialog removes
                // exactly this task.
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelDownloadCallback(), taskKey);
                break;
            }
            case 405:
            case 406:
                hideProgressDialog();
                // An open serial book stays on screen; anything else is closed.
                if (isSerialBook() && bookOpened)
                    break;
                finish();
                break;
            case 410:
                bookHelper.refreshCatalog();
                break;
            case 411:
                // The patch item reloads only when the core reports -1 for the current ad type.
                if (layoutCore.getLashAdTypeCur() == -1) {
                    layoutCore.reloadChapterPatchItem(false);
                    scheduleRefresh();
                }
                break;
            case 413: {
                if (isFinishing())
                    return true;
                if (bookHelper == null || bookHelper.getBookItem() == null)
                    return true;

                // Both flags are set before the serial check, so they stay set even when
                // chapterIndex < 1 returns early.
                reopening = true;
                reopenRequested = true;
                int bid = bookHelper.getBookItem().mBookID;

                if (isSerialBook()) {
                    if (chapterIndex < 1)
                        return true;

                    APP.showProgressDialog(APP.getString(R.string.loading_order),
                            new ReadStatistics.LoadCancelListener() {
                                @Override
                                public void onCancel(Object obj) {
                                    super.onCancel(obj);
                                    // Cancelling the token wait closes the reader only if the book
                                    // never opened.
                                    if (!isBookOpened(BookBrowserFragment.this))
                                        BookBrowserFragment.this.finish();
                                }

                            }, null);

                    SettingsStore.getInstance().append("chapFee,MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN,bookId="
                            + bid
                            + ",chapter=" + chapterIndex);
                    ReadStatistics.getInstance().requestToken(bid, chapterIndex,
                            new PackAcceptListener() {
                                @Override
                                public void onFinish(PackResult packResult, boolean taskFinish,
                                                     Object data) {
                                    APP.hideProgressDialog();
                                    // After the token request finishes, a book that is still not
                                    // open is opened again.
                                    if (!isBookOpened(BookBrowserFragment.this))
                                        reopenBook(BookBrowserFragment.this);
                                }
                            }, false);
                    break;
                }

                // Non-serial books reopen through the annotator with this book URL.
                String url = "iReaderEpub://book?bookid=" + bid;
                bookAnnotator.openBook(getActivity(), bookHelper, url);
                break;
            }
            case 600:
                // The listener is registered before the fee page opens.
                WindowActionManager.getInstance().setListener(jsonListener);
                // Request code 4096 (4097 for 627) tells the results apart. bookView is disabled
                // while the fee page is up, so touches cannot start a second one.
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent = new Intent(getActivity(), ActivityFee.class);
                    intent.putExtra("start_from", 1);
                    startActivityForResult(intent, 4096);
                    bookView.setEnabled(false);
                    if (magazinePanel != null) {
                        TextView orderTextView = magazinePanel.orderView;
                        if (orderTextView != null)
                            orderTextView.setEnabled(false);
                    }
                    Util.overridePendingTransition(getActivity(),
                            R.anim.slide_in_bottom_500,
                            0);
                } else {
                    // Reader stopped or already disabled: the fee flow is reported as cancelled
                    // instead of opening the page.
                    BookShelfManager.getInstance().onFeeCanceled();
                }
                APP.hideProgressDialog();
                break;
            case 607:
                feeSelectorShown = true;
                break;
            case 627:
                // The re-fee page needs bookKey as its URL and a network; without them the message
                // is dropped without closing any dialog.
                if (TextUtils.isEmpty(bookKey)) {
                    return true;
                }
                if (Device.getNetType() == -1) {
                    return true;
                }
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent = new Intent(getActivity(), ActivityReFee.class);
                    intent.putExtra("url", bookKey);
                    startActivityForResult(intent, 4097);
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(getActivity(),
                            R.anim.slide_in_bottom_500,
                            0);
                } else {
                    BookShelfManager.getInstance().onFeeCanceled();
                }
                APP.hideProgressDialog();
                break;
            case 1141: {
                // Hidden before the isFinishing check so an open book never keeps a dialog while
                // the fragment finishes.
                if (bookOpened) {
                    hideProgressDialog();
                }
                if (isFinishing()) {
                    return true;
                }
                if (refreshingBook) {
                    hideProgressDialog();
                    hideMenu();
                } else if (bookOpened) {
                    if (isSerializedEpub()) {
                        // Serialized EPUB: the end-of-book state is copied to the book item and
                        // the core, and the catalog is marked updated before it reloads.
                        int report = ((EpubReadBook) bookHelper).isBookOver() ? 1 : 0;
                        if (bookHelper.getBookItem() != null) {
                            bookHelper.getBookItem().mBookOverStatus = report;
                        }

                        layoutCore.setCatalogStatus(report != 0);
                        layoutCore.setCatalogUpdated();
                    }
                    loadOnlineCatalog();
                }

                if (catalogWindow != null) {
                    // The catalog is sized from the root view, or 0 when it is missing, and the
                    // bottom ad height is passed separately.
                    catalogWindow.show2(mControl, bookHelper, layoutCore, configChanger.getRenderConfig(),
                            rootView != null ? rootView.getWidth() : 0, rootView != null ? rootView.getHeight() : 0,
                            bottomAdView == null ? 0 : ((View) bottomAdView).getHeight());
                }
                break;
            }
            case 2000: {
                Object obj = msg.obj;
                if (obj == null)
                    return true;

                showHighlightMenu((TwoPointF) obj, false, false);
                break;
            }
            case 2001:
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    // The highlight is added only in line mode. The color comes from preferences,
                    // defaulting to -36352; every mode clears the selection afterwards.
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    try {
                        bookHelper.addHighlight((String) null, color);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                    BEvent.event("ps_highlight_line");
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                clearHighLight();
                break;
            case 2003:
                mControl.dissmiss(900000003);
                break;
            case 2006: {
                if (isFinishing())
                    return true;
                // Local copy of the core, checked for null, so the steps below do not start on a
                // missing core.
                core closingCore = layoutCore;
                if (closingCore == null)
                    return true;
                closingCore.clearHighlightItems();
                bookHelper.closeBook();
                // The menu closes only while the core still reports the book as open.
                if (mControl != null && layoutCore.isBookOpened())
                    closeMenu2(true);
                if (ideaManager != null)
                    ideaManager.dismiss();
                loadOnlineCatalog();
                break;
            }
            case 7007: {
                if (highLightView != null) {
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof TwoPointF) {
                        highLightView.showAt((TwoPointF) obj, msg.arg1);
                    }
                }
                break;
            }
            case 7008: {
                View highLight = highLightView;
                if (highLight != null) {
                    highLight.invalidate();
                }
                break;
            }
            case 7009:
                showBars(msg.arg1 == 1);
                break;
            case 8000:
                showChapterFlower();
                break;
            case 8001:
                openPayPage();
                break;
            case 10101:
                openUrl((String) msg.obj, false, true);
                break;
            case 10102:
                openUrl((String) msg.obj, true, false);
                break;
            case 10110: {
                core patchCore = layoutCore;
                if (patchCore != null) {
                    patchCore.reloadChapterPatchItem(false);
                    scheduleRefresh();
                }
                refreshLayout();
                refreshWidgets();
                break;
            }
            case 90001:
                onJniBookOpen();
                break;
            case 90002:
                onJniBookOpenFail();
                break;
            case 90003:
                onJniPageLoaded(false);
                break;
            case 90004:
                try {
                    hideMenu();
                } catch (Throwable e) {
                    LOG.e(e);
                }
                break;
            case 90005:
                onJniPageLoaded(true);
                break;
            case 90006:
                onJniLayoutReady();
                break;
            case 90007:
                onJniSelect(false);
                break;
            case 90008:
                onJniSelect(true);
                break;
            case 90009:
                if (!bookOpened && downloadRetryCount > 2) {
                    reportOpenError(9, null, "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
                    finish();
                    break;
                }
                loadChapterByTurn(msg.arg1, msg.arg2);
                break;
            case 90010:
                downloadChapter(msg.arg1, msg.arg2);
                break;
            case 90012:
            case 90013:
                onSearchProgress(msg.arg1);
                break;
            case 90014:
                onSearchFinish();
                break;
            case 90016:
                if (!isSerialBook())
                    onChapterOpen(msg.arg1);
                break;
            case 90017:
                onJniReadStart();
                break;
            case 90018:
                onJniReadStop();
                break;
            case 90019:
                turnPage(-1);
                break;
            case 90020:
                turnPage(1);
                break;
            case 90022:
                refreshPageState();
                break;
            case 90023:
                onJniTouchArea(msg.arg1);
                break;
            case 90024: {
                Object obj = msg.obj;
                // Chapter passed on is 1-based: the x of the message, or the current index, plus
                // one. For example, index 0 gives chapter 1.
                int chapter = (obj != null ? ((JNIMessageInts) obj).x : layoutCore.getChapIndexCur()) + 1;
                showParagraphIdea(msg.arg1, msg.arg2, chapter, highlightRect);
                break;
            }
            case 90025:
                showMessagePopup((JNIMessageStrs) msg.obj, highlightRect);
                break;
            case 90026:
                handleButtonClick((JNIMessageStrs) msg.obj);
                break;
            case 90028:
                showPopupWindow((JNIMessageStrs) msg.obj, highlightRect);
                break;
            case 90029:
                showInputWindow((JNIMessageStrs) msg.obj, highlightRect);
                break;
            case 90030:
                showImagePreview((JNIMessageStrs) msg.obj, msg.arg1, highlightRect, false);
                break;
            case 90031:
                showImagePreview((JNIMessageStrs) msg.obj, msg.arg1, highlightRect, true);
                break;
            case 90032:
                showCommentWindow((JNIMessageStrs) msg.obj, highlightRect);
                break;
            case 90034:
                onJniAnchor(msg.arg1);
                break;
            case 90035:
                closeAlert();
                break;
            case 90036: {
                Point point = (JNIMessageInts) msg.obj;
                // JNIMessageInts is used as a Point here; x and y are the float view position.
                showFloatView(msg.arg1, msg.arg2, point.x, point.y);
                break;
            }
            case 90037:
                try {
                    dismissPopups();
                    // Fee state is refreshed only for unlocked pages. Failures in this block are
                    // logged so they cannot break paging.
                    if (!isPageLocked())
                        updatePageFee();

                    onReachChapterEnd(msg.arg1 == 1);
                    if (readMenuBar != null && readMenuBar.isShown()) {
                        // The reset button is enabled only when the current position differs from
                        // the book title position.
                        readMenuBar.setResetButtonStatus(!bookHelper.getPosition().equals(bookHelper.getTitle()));
                    }
                    if (readWidget != null)
                        readWidget.onPaging();
                } catch (Throwable e) {
                    LOG.e(e);
                }
                break;
            case 90038:
                onPageTurnEnd();
                break;
            case 90050:
                onPictureClick(msg.arg1, msg.arg2);
                break;
            case 90052:
                if (galleryManager != null) {
                    galleryManager.showGallery(highlightRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            case 90053:
                if (galleryManager != null) {
                    galleryManager.showGallery(highlightRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            case 90054:
                if (galleryManager != null) {
                    galleryManager.showGallery(highlightRect, 2, msg.arg2, msg.arg1, false);
                }
                break;
            case 90055:
                showImageGallery((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90056:
                SettingsStore.getInstance().clear();
                SettingsStore.getInstance().append("chapFee,MSG_JNI_NEED_DOWN_DRM_TOKEN,bookId="
                        + msg.arg1
                        + ",chapter=" + (isSerialBook() ? msg.arg2 + 1 : -9527));
                // Serial books pass a 1-based chapter (arg2 + 1); other books pass noChapter.
                requestDrmToken(msg.arg1, (isSerialBook() ? msg.arg2 + 1 : noChapter));
                break;
            case 90057:
                hideProgressDialog();
                onChapterFeeFail();
                break;
            case 90058:
                SettingsStore.getInstance().clear();
                SettingsStore.getInstance().append("chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId="
                        + msg.arg1
                        + ",chapter=" + (isSerialBook() ? msg.arg2 + 1 : -9527));
                jumpToPage(msg.arg1, (isSerialBook() ? msg.arg2 + 1 : noChapter));
                break;
            case 90059:
                dismissPopups();
                // Notes need API 14 or newer and are not shown on an HTML fee page. The gallery is
                // dismissed first so both are never shown together.
                if (Build.VERSION.SDK_INT >= 14 && noteHelper != null && !layoutCore.isHtmlFeePageCur()) {
                    if (galleryManager != null) {
                        galleryManager.dismiss();
                    }
                    noteHelper.show(msg.arg1, msg.arg2, brightness);
                }
                break;
            case 90060:
                if (Build.VERSION.SDK_INT >= 14) {
                    if (noteHelper != null)
                        noteHelper.dismiss(msg.arg1);
                }
                break;
            case 90062: {
                JNIMessageStrs jnimsgstr = (JNIMessageStrs) msg.obj;
                if (jnimsgstr != null)
                    extraParams.put(jnimsgstr.str1, jnimsgstr.str2);
                break;
            }
            case 90064:
                showTokenWindow((JNIMessageStrs) msg.obj, highlightRect);
                break;
            case 90066: {
                ConfigMgr configMgr = ConfigMgr.getInstance();
                configMgr.load();
                RenderConfig config = configMgr.getReadConfig().buildRenderConfig();
                int width = viewWidth;
                // 想法入口居中显示在信息栏处
                float left = (width <= 0 ? DeviceInfor.DisplayWidth(getActivity())
                        : width - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;
                float right = APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width) + left;
                int height = viewHeight;
                // Bottom is the view height or, when unknown, the display height minus the status
                // bar while the system bar is shown. Top sits one info bar height above it.
                float bottom = height <= 0
                        ? DeviceInfor.DisplayHeight(getActivity()) - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar
                        ? Util.getStatusBarHeight() : 0) : height;
                float top = bottom - config.getInfoBarHeight();
                showIdeaPanel(new Rect((int) left, (int) top, (int) right, (int) bottom), false, layoutCore.getChapIndexCur() + 1, 0, 0);
                break;
            }
            case 90067: {
                // 公用资源先下载到临时文件，再按版本号改名
                int resBookId = msg.arg1;
                int arg2 = msg.arg2;
                String url = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + resBookId;
                // Version 0 is the temporary download path. The real name comes from the version
                // read out of the file after download.
                String tmpPath = PATH.getSerializedEpubResPathName(resBookId, 0);
                try {
                    DownloadTask serializedEpubTask = new DownloadTask(resBookId, url, tmpPath);
                    DownloadCenter.getInstance().submit(serializedEpubTask, new PackAcceptListener() {

                        @Override
                        public void onFinish(PackResult packResult, boolean taskFinish,
                                             Object data) {
                            APP.hideProgressDialog();
                            String oldState = "";
                            boolean isFinish;
                            String newName;
                            if (taskFinish) {
                                // The temp file is gone, yet public resources exist for this book,
                                // for example from an earlier rename. An unopened book is simply
                                // reopened.
                                if (!isBookOpened(BookBrowserFragment.this) && !FILE.isExist(tmpPath)
                                        && BookCheck.hasPublicRes(resBookId)) {
                                    reopenBook(BookBrowserFragment.this);
                                    return;
                                }
                                int version = core.getSerialEpubPubResVersion(tmpPath);
                                newName = PATH.getSerializedEpubResPathName(resBookId, version);
                                oldState = describeFileState(BookBrowserFragment.this, tmpPath, newName, true);
                                // A failed rename still counts as success if the versioned file
                                // already exists.
                                isFinish = FILE.rename(tmpPath, newName);
                                if (!isFinish)
                                    isFinish = FILE.isExist(newName);
                                if (isFinish) {
                                    if (!isBookOpened(BookBrowserFragment.this))
                                        reopenBook(BookBrowserFragment.this);
                                    else
                                        BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(true);
                                }
                            } else {
                                newName = "";
                                isFinish = taskFinish;
                            }
                            // Failure before the book opened: log a diagnostic with the write test
                            // and file states, then close. Once the book is open, only auto scroll
                            // stops and the core is told the chapter failed.
                            if (!isFinish) {
                                if (!isBookOpened(BookBrowserFragment.this)) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("on case MSG.MSG_JNI_NEED_DOWN_PUBLIC_RES -- taskFinish=");
                                    sb.append(taskFinish);
                                    if (!taskFinish) {
                                        sb.append(" ; data=");
                                        sb.append(data == null ? "null" : data.toString());
                                    } else {
                                        sb.append(" \uff1b ");
                                        sb.append(Util.testWriteFile());
                                        sb.append(" \uff1b ");
                                        sb.append(oldState);
                                        sb.append(" \uff1b ");
                                        sb.append(describeFileState(BookBrowserFragment.this, tmpPath, newName, false));
                                    }
                                    sb.append("::");
                                    reportOpenErrorFor(BookBrowserFragment.this, 9, null, sb.toString());
                                    BookBrowserFragment.this.finish();
                                } else {
                                    BookBrowserFragment.this.layoutCore.onStopAutoScroll();
                                    BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed submit is swallowed; no callback will run for it.
                    ignoredError = e;
                }
                break;
            }
            case 90070:
                refreshPageState();
                // A page mode different from arg1 makes the core advance one page after the state
                // refresh.
                if (bookHelper.getPageMode() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
            case 90071: {
                if (msg.obj == null || bookHelper == null || bookHelper.isFreeBook())
                    break;
                ReadOrder readOrder = (ReadOrder) msg.obj;
                DownloadInfo downloadInfo = readOrder.downloadInfo;
                if (downloadInfo == null || downloadInfo.bookId != bookHelper.getBookItem().mBookID)
                    break;
                String orderKey = String.valueOf(readOrder.downloadInfo.bookId) + readOrder.downloadInfo.chapterId;
                // Orders are keyed by bookId followed by chapterId. For example, book 12 and
                // chapter 3 give "123".
                ReadOrder cachedOrder = FeeOrderPresenter.orderCache.get(orderKey);
                if (cachedOrder != null) {
                    FeeOrderPresenter.orderCache.remove(cachedOrder);
                    // A cached preview is carried over unless it is empty or the load-error marker
                    // set by 90072; the auto-buy switch is carried over as well.
                    if (!TextUtils.isEmpty(cachedOrder.mPreReadValue)
                            && !"fee_preview_load_error".equals(cachedOrder.mPreReadValue)) {
                        readOrder.mPreReadValue = cachedOrder.mPreReadValue;
                    }
                    FeePreInfo feePreInfo = readOrder.mFeePreInfo;
                    if (feePreInfo != null && cachedOrder.mFeePreInfo != null) {
                        feePreInfo.mAutoBuySwitch = cachedOrder.mFeePreInfo.mAutoBuySwitch;
                    }
                }
                FeeOrderPresenter.orderCache.put(String.valueOf(readOrder.downloadInfo.bookId) + readOrder.downloadInfo.chapterId, readOrder);
                if (readOrder.downloadInfo == null)
                    break;
                ChargingInfo chargingInfo = readOrder.chargingInfo;
                // Orders without a positive price stop here, after being cached.
                if (chargingInfo == null || chargingInfo.price <= 0.0F)
                    break;
                // A zero fee unit first triggers reloadChapter(-2) before the unit is stored.
                if (mPresenter.feeUnit == 0) {
                    reloadChapter(-2);
                }
                mPresenter.feeUnit = readOrder.downloadInfo.feeUnit;
                // No preview text yet: without a preview URL the chapter reloads at once;
                // otherwise the preview loads first and this message ends.
                if (TextUtils.isEmpty(readOrder.mPreReadValue)) {
                    if (TextUtils.isEmpty(readOrder.downloadInfo.chapterPreReadUrl)) {
                        mPresenter.loadingPreRead = false;
                        reloadChapter(readOrder.downloadInfo.chapterId);
                        break;
                    }
                    FeeOrderPresenter presenter = mPresenter;
                    presenter.loadingPreRead = true;
                    presenter.loadPreRead(String.valueOf(readOrder.downloadInfo.bookId), readOrder);
                    break;
                }
                // 与缓存订单比较，付费信息有变化时重新加载章节
                int changed;
                try {
                    // Missing cached buttons or any exception counts as a change. Amount, price,
                    // button count, the first two button names and ad presence or name are
                    // compared. A difference only in a third button name does not count.
                    if (cachedOrder != null && cachedOrder.mFeePreInfo != null
                            && cachedOrder.mFeePreInfo.mFeeButtons != null) {
                        FeePreInfo newInfo = readOrder.mFeePreInfo;
                        FeePreInfo oldInfo = cachedOrder.mFeePreInfo;
                        if (newInfo == null || newInfo.mFeeButtons == null) {
                            changed = 0;
                        } else {
                            changed = !TextUtils.isEmpty(newInfo.mAmount)
                                    && !newInfo.mAmount.equals(oldInfo.mAmount) ? 1 : 0;
                            if (!TextUtils.isEmpty(newInfo.mPrice) && !newInfo.mPrice.equals(oldInfo.mPrice)) {
                                changed = 1;
                            }
                            if (newInfo.mFeeButtons.length == oldInfo.mFeeButtons.length) {
                                if (newInfo.mFeeButtons.length >= 1
                                        && !newInfo.mFeeButtons[0].mName.equals(oldInfo.mFeeButtons[0].mName)) {
                                    changed = 1;
                                }
                                if (newInfo.mFeeButtons.length >= 2
                                        && !newInfo.mFeeButtons[1].mName.equals(oldInfo.mFeeButtons[1].mName)) {
                                    changed = 1;
                                }
                            } else {
                                changed = 1;
                            }
                            if (newInfo.mAdInfo != null && oldInfo.mAdInfo == null
                                    || newInfo.mAdInfo == null && oldInfo.mAdInfo != null) {
                                changed = 1;
                            }
                            if (newInfo.mAdInfo != null && oldInfo.mAdInfo != null) {
                                if (TextUtils.isEmpty(newInfo.mAdInfo.mName)
                                        || newInfo.mAdInfo.mName.equals(oldInfo.mAdInfo.mName)) {
                                    if (!TextUtils.isEmpty(oldInfo.mAdInfo.mName)
                                            && !oldInfo.mAdInfo.mName.equals(newInfo.mAdInfo.mName)) {
                                        changed = 1;
                                    }
                                } else {
                                    changed = 1;
                                }
                            }
                        }
                    } else {
                        changed = 1;
                    }
                } catch (Throwable e) {
                    changed = 1;
                }
                if (changed != 0) {
                    reloadChapter(readOrder.downloadInfo.chapterId);
                }
                break;
            }
            case 90072: {
                if (bookHelper != null && !bookHelper.isFreeBook()) {
                    int feeBookId = msg.arg1;
                    if (feeBookId != bookHelper.getBookItem().mBookID)
                        break;
                    int chapterId = msg.arg2;
                    String orderKey = String.valueOf(feeBookId) + chapterId;
                    ReadOrder order = FeeOrderPresenter.orderCache.get(orderKey);
                    if (order == null) {
                        ReadOrder errorOrder = new ReadOrder();
                        // The marker records a failed preview load, so 90071 will not copy it into
                        // a newer order. The chapter reloads in both branches.
                        errorOrder.mPreReadValue = "fee_preview_load_error";
                        FeeOrderPresenter.orderCache.put(orderKey, errorOrder);
                        reloadChapter(chapterId);
                    } else if (TextUtils.isEmpty(order.mPreReadValue)) {
                        order.mPreReadValue = "fee_preview_load_error";
                        reloadChapter(chapterId);
                    }
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown())
                    readMenuBar.refreshChapUI();
                break;
            }
            case 90073:
                try {
                    if (msg.obj != null && bookHelper != null && !bookHelper.isFreeBook()) {
                        reloadChapter(((Integer) msg.obj).intValue());
                    }
                } catch (Exception e) {
                    ignoredError = e;
                }
                break;
            case 90100:
                stopAutoRead();
                refreshReadMode(true);
                break;
            case 200001:
                refreshLayout();
                refreshWidgets();
                break;
            case 200002:
                refreshWidgets();
                break;
            case 200003:
                layoutCore.onNextPage(0, 0);
                onPageTurned(false, false);
                break;
            case 200004:
                layoutCore.onPrevPage(0, 0);
                break;
            case 200005:
                readerPaused = false;
                break;
            case 200006:
                readerPaused = true;
                break;
            case 200007:
                startAutoScroll();
                break;
            case 200009:
                hideAudioLayout();
                break;
            case 920001:
                // The finished chapter is reported only for a non-silent download with arg1 == 1;
                // the silent flag is reset afterwards.
                if (!silentDownload && msg.arg1 == 1) {
                    layoutCore.notifyDownLoadChapFinish(true);
                }
                reloadChapter(-1);
                silentDownload = false;
                APP.hideProgressDialog();
                break;
            case 920002:
                if (refreshingBook) {
                    APP.showToast(APP.getString(R.string.refresh_tip_error));
                    finish();
                }
                break;
            case 920003:
                if (!silentDownload) {
                    APP.showProgressDialog(Tips.loadingText, new ReadStatistics.LoadCancelListener());
                }
                // 继续执行 920004 的处理
            case 920004: {
                // Serial fee flow on a book that never opened closes the reader; an open book only
                // refreshes the chapter UI.
                if (!bookOpened) {
                    finish();
                    break;
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown())
                    readMenuBar.refreshChapUI();
                break;
            }
            case 920005: {
                if (!bookOpened) {
                    Object obj = msg.obj;
                    String detail = obj == null ? "" : String.valueOf(obj);
                    reportOpenError(9, null,
                            "on case MSG.MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL::"
                                    + (detail.length() > 3000 ? detail.substring(0, 3000) : detail));
                    finish();
                } else {
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown())
                    readMenuBar.refreshChapUI();
                break;
            }
            case 920008:
                onFeeTaskStart();
                break;
            case 920017:
                handleFeeTaskResult();
                break;
            case 920018:
                handleFeeMessage(msg);
                break;
            default:
                ok = false;
                break;
        }
        if (ok || super.handleMessage(msg))
            return true;
        else
            return false;
    }

}
