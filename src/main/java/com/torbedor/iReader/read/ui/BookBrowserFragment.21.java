package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowControl;

import audio.ClubAudioInfo;
import com.cherry.entertainment.R;
import book.BookBase;
import book.EpubReadBook;
import bookbrowser.AudioController;
import app.magazine.BookBrowserCallback;
import chapfee.ReadStatistics;
import ui.idea.IdeaDialog;
import links.ServerUrls;
import navigation.IdeaNavigator;
import notes.NoteDialog;
import notes.NoteHelper;
import pack.PackAcceptListener;
import pack.PackResult;
import app.reading.fee.FeeOrderPresenter;
import reader.ReaderTracker;
import router.ActivityRouter;
import shelf.BookShelfManager;
import store.SettingsStore;
import util.StringUtil;
import popwindow.WindowActionManager;
import webwindow.WindowCloseListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback
{
    public BookBase bookHelper;
    public BookBrowserAudioLayout audioLayout;
    public boolean audioInfoRequested;
    public boolean isAdShowing;
    public boolean needRefresh;
    public IAdView adView;
    public boolean restoring;
    public boolean bookOpened;
    public IAdView adView7;
    public IAdView topAdView;
    public String openFrom;
    public String mBookPath;
    public ReadMenu_Bar readMenuBar;
    public AbsWindow currentWindow;
    public boolean isScreenRotating;
    public int jalteZoState;
    public int savedPage;
    public LayoutCore mLayoutCore;
    public ChapterBar chapterBar;
    public boolean disableFreeRead;
    public boolean initialized;
    public boolean feeChecked;
    public View.OnKeyListener keyListener;
    public CommonWindow commonWindow;
    public WindowWebView webWindow;
    public BookView bookView;
    public NoteHelper noteHelper;
    public AudioController audioController;
    public NoteDialog noteDialog;
    public boolean drmSingleButton;
    public ReaderTracker readerTracker;
    public LayoutInflater inflater;
    public RectF pendingRect;
    public int lastChapterIndex = -1;
    public Time time = new Time();
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public int[] padding = {0, 0, 0, 0};
    public ReentrantLock lock = new ReentrantLock();
    public ArrayMap<String, RectF> pageAdRects = new ArrayMap<>();

    /**
     * The web window is added hidden (GONE) and registered under 4. Its close listener removes
     * that registration again.
     */
    public void showWebWindow(String url) {
        commonWindow = new CommonWindow(getActivity());
        commonWindow.setWindowType(3);
        commonWindow.setStateListener(stateListener);
        commonWindow.setCloseListener(new WindowCloseListener() {
            @Override
            public void onClose() {
                WindowActionManager.getInstance().unregister(4, getWindowKey(BookBrowserFragment.this));
            }
        });
        webWindow = commonWindow.getWebView();
        // Listeners are set before loadUrl so events raised by the load are not missed.
        webWindow.setEventListener(webEventListener);
        webWindow.loadUrl(url);
        WindowActionManager.getInstance().setCallback(jsCallbackListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        commonWindow.setVisibility(View.GONE);
        getActivity().addContentView(commonWindow, params);
        WindowActionManager.getInstance().register(4, commonWindow);
    }

    /**
     * With b true, both paths are included. With b false, only the file flags are written. The
     * flags are read at call time, so call this before and after a rename to compare.
     */
    private String describeRename(String path, String newPath, boolean b) {
        StringBuilder builder = new StringBuilder();
        builder.append(b ? "Rename Before, " : "Rename After, ");
        builder.append("fileZero=");
        File oldFile = new File(path);
        if (b) builder.append(path);
        builder.append(", isHidden=").append(oldFile.isHidden());
        builder.append(", exists=").append(oldFile.exists());
        builder.append(", canRead=").append(oldFile.canRead());
        builder.append(", canWrite=").append(oldFile.canWrite());
        File newFile = new File(newPath);
        builder.append(" ； fileNew=");
        if (b) builder.append(newPath);
        builder.append(", isHidden=").append(newFile.isHidden());
        builder.append(", exists=").append(newFile.exists());
        builder.append(", canRead=").append(newFile.canRead());
        builder.append(", canWrite=").append(newFile.canWrite());
        return builder.toString();
    }

    /**
     * The arguments are ignored; the layout core is always told the download succeeded.
     */
    private void notifyChapFinish(int chapIndex, int firstChap, boolean update) {
        mLayoutCore.notifyDownLoadChapFinish(true);
    }

    /**
     * Handles a DRM "need to buy" result. Serial books with auto-order on are bought silently and
     * return before any dialog. Every other case shows a dialog whose buttons depend on
     * drmInfo.mStatus.
     */
    private void applyDrmInfo(DrmResultInfo drmInfo) {
        APP.hideProgressDialog();
        if(this.isSerialBook() && BookShelfManager.isAutoOrder(drmInfo.bookId)) {
            PackAcceptListener listener = new PackAcceptListener() {
                @Override
                public void onResult(PackResult pack, boolean success, Object result) {
                    APP.hideProgressDialog();
                    // After a successful auto-order: reopen the book if it is not open yet. If
                    // there is no book item, reset the book info and reload the chapter. Otherwise
                    // fetch the key for the chapter.
                    if(success) {
                        if(!BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                            BookBrowserFragment.reopenBook(BookBrowserFragment.this);
                        }
                        else if(BookBrowserFragment.this.bookHelper == null || BookBrowserFragment.this.bookHelper.getBookItem() == null) {
                            BookBrowserFragment.setDisplayName(BookBrowserFragment.this, "MSG_BOOKOPEN_DRM_ERROR_NEED_BUY.isAutoOrder");
                            BookBrowserFragment.setBookInfo(BookBrowserFragment.this, drmInfo.bookId, drmInfo.chapterId, false);
                            BookBrowserFragment.this.reloadChapter(drmInfo.chapterId);
                        }
                        else {
                            BookBrowserFragment.getChapterKey(BookBrowserFragment.this, BookBrowserFragment.this.bookHelper.getBookItem().mBookID, drmInfo.chapterId, true);
                        }
                    }
                    else {
                        // On a failed order, stop auto scroll and report the chapter download as
                        // failed so the layout core stops waiting.
                        BookBrowserFragment.this.mLayoutCore.onStopAutoScroll();
                        BookBrowserFragment.this.mLayoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            };
            String logMessage = "chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + drmInfo.bookId + ",chapter=" + drmInfo.chapterId;
            SettingsStore.getInstance().record(logMessage);
            ReadStatistics.getInstance().orderChapter(drmInfo.bookId, drmInfo.chapterId, listener, false);
            return;
        }

        // Fall back to the generic invalid-user text when the server sends no message.
        String str = StringUtil.isEmpty(drmInfo.msg) ? getString(R.string.tip_openbook_fail_drm_usr_invalid) : drmInfo.msg;

        ActivityBase active = (ActivityBase)getActivity();
        active.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int reaction, Object extra) {
                if (reaction == 0xD) {
                    // For status 1 or 3, reaction 0xD falls through to the VIP block below. Only
                    // other statuses take the reopen path here.
                    if (1 == drmInfo.mStatus || 3 == drmInfo.mStatus) {
                    } else {
                        Map<String, String> map = new ArrayMap<>();
                        map.put("page_type", "reading");
                        map.put("page_key", getPageKey());
                        map.put("page_name", getPageName());
                        map.put("cli_res_type", "read");
                        map.put("cli_res_id", String.valueOf(drmInfo.msgType));
                        map.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(map, true, null);
                        if (!BookBrowserFragment.isOnlineBook(BookBrowserFragment.this)) {
                            // Local books reopen only when the book type is 5; other local types
                            // do nothing here.
                            if (bookHelper.getBookType() == 5) {
                                BookBrowserFragment.getBookActivity(BookBrowserFragment.this).open(bookHelper.getBookItem().mBookID, mBookPath);
                            }
                        } else {
                            // Online books restart from a fresh position. A null position keeps
                            // the current one before reopening.
                            String pos = core.createPosition(0, 0, false);
                            if (pos != null) {
                                bookHelper.setPosition(pos);
                            }
                            BookBrowserFragment.reopenBook(BookBrowserFragment.this);
                        }
                        return;
                    }
                }

                if (reaction == 0xD) {
                    Map<String, String> map = new ArrayMap<>();
                    map.put("page_type", "reading");
                    map.put("page_key", getPageKey());
                    map.put("page_name", getPageName());
                    map.put("cli_res_type", "buy_vip");
                    map.put("cli_res_id", String.valueOf(drmInfo.msgType));
                    map.put("cli_res_name", "drm弹窗");
                    BEvent.clickEvent(map, true, null);
                    BookBrowserFragment.setLocked(BookBrowserFragment.this, true);
                    if (BookBrowserFragment.isOnlineBook(BookBrowserFragment.this)) {
                        BookBrowserFragment.prepareChapterFee(BookBrowserFragment.this, drmInfo.chapterId);
                    }
                    String url = URL.appendURLParamNoSign(ServerUrls.MY_VIP_URL);
                    url = Util.pinUrlParam(url, "pk=CLI_my_vip&pca=reading");
                    IdeaNavigator.openUrl(BookBrowserFragment.this.getActivity(), url, false, false);
                    return;
                }

                Boolean idkIt = reaction == 0xB;
                // Buying a chapter only applies while the chapter fee is not done. When it is
                // done, reaction 0xB is logged as "know" below.
                if (idkIt && !BookBrowserFragment.isChapFeeDone(BookBrowserFragment.this)) {
                    Map<String, String> map = new ArrayMap<>();
                    map.put("page_type", "reading");
                    map.put("page_key", getPageKey());
                    map.put("page_name", getPageName());
                    map.put("cli_res_type", "buy");
                    map.put("cli_res_id", String.valueOf(drmInfo.msgType));
                    map.put("cli_res_name", "drm弹窗");
                    BEvent.clickEvent(map, true, null);
                    // With no network (-1), record exit code 10 and close, unless an online book
                    // is already open and can stay readable.
                    if (Device.getNetType() == -1) {
                        BookBrowserFragment.setExitCode(BookBrowserFragment.this, 10);
                        if (BookBrowserFragment.isOnlineBook(BookBrowserFragment.this)) {
                            if (BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                                return;
                            }
                        }
                        BookBrowserFragment.this.finish();
                        return;
                    }
                    BookBrowserFragment.setOrderPending(BookBrowserFragment.this, true);
                    if (BookBrowserFragment.isOnlineBook(BookBrowserFragment.this)) {
                        BookBrowserFragment.prepareChapterFee(BookBrowserFragment.this, drmInfo.chapterId);
                        // Cancelling the order progress closes the reader only when no book is
                        // open yet.
                        APP.showProgressDialog(APP.getString(R.string.loading_order), new ReadStatistics.CancelCallback() {
                            @Override
                            public void onCancel(Object extra) {
                                super.onCancel(extra);
                                if (!BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                                    BookBrowserFragment.this.finish();
                                }
                            }
                        }, null);
                        SettingsStore.getInstance().record("chapFee,handleDrmErrorNeedBuy,showDialog,bookId=" + drmInfo.bookId + ",chapter=" + drmInfo.chapterId);
                        // This order passes no listener, so its result is not handled in this
                        // callback.
                        ReadStatistics.getInstance().orderChapter(drmInfo.bookId, drmInfo.chapterId, null, false);
                    } else {
                        BookBrowserFragment.setAudioPlaying(BookBrowserFragment.this, true);
                        if (bookHelper != null && bookHelper.getBookItem() != null) {
                            String url = "iReaderEpub://book?bookid=" + bookHelper.getBookItem().mBookID;
                            BookBrowserFragment.getDictHelper(BookBrowserFragment.this).openBook(BookBrowserFragment.this.getActivity(), BookBrowserFragment.this.bookHelper, url);
                        }
                    }
                } else {
                    if (idkIt && BookBrowserFragment.isChapFeeDone(BookBrowserFragment.this)) {
                        Map<String, String> map = new ArrayMap<>();
                        map.put("page_type", "reading");
                        map.put("page_key", getPageKey());
                        map.put("page_name", getPageName());
                        map.put("cli_res_type", "know");
                        map.put("cli_res_id", String.valueOf(drmInfo.msgType));
                        map.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(map, true, null);
                    } else {
                        Map<String, String> map = new ArrayMap<>();
                        map.put("page_type", "reading");
                        map.put("page_key", getPageKey());
                        map.put("page_name", getPageName());
                        map.put("cli_res_type", "cancel");
                        map.put("cli_res_id", String.valueOf(drmInfo.msgType));
                        map.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(map, true, null);
                    }

                    // Every other reaction closes the reader unless an online book is already
                    // open. The menu bar is still refreshed afterwards.
                    if (!BookBrowserFragment.isOnlineBook(BookBrowserFragment.this) || !BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                        BookBrowserFragment.this.finish();
                    }

                    if (BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this) != null && BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).isShown()) {
                        BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).refreshChapUI();
                    }
                }
            }
        });

        String reqErr = getString(R.string.btn_cancel);
        String reqOK = getString(R.string.drm_error_dialog_positive);
        String reqAlt = "";
        // Reset on each call so the flag matches only the dialog being shown now.
        drmSingleButton = false;
        // Status 1 shows three buttons, and status 3 shows a single button with no cancel. Any
        // other status offers free reading as the extra button unless it is disabled or the book
        // is a magazine.
        if (1 == drmInfo.mStatus) {
            reqAlt = getString(R.string.drm_error_dialog_neutral);
        } else if (3 == drmInfo.mStatus) {
            reqOK = getString(R.string.drm_error_dialog_single_btn);
            reqErr = "";
            drmSingleButton = true;
        } else {
            if (this.disableFreeRead || this.bookHelper.getBookItem().isMagazine()) {
                reqAlt = "";
            } else {
                reqAlt = getString(R.string.drm_error_dialog_free_read);
            }
        }

        // The exposure event is sent before the dialog is shown, once per call.
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_key", getPageKey());
        map.put("page_name", getPageName());
        map.put("cli_res_type", "expose");
        map.put("cli_res_id", String.valueOf(drmInfo.msgType));
        map.put("cli_res_name", "drm弹窗");
        BEvent.showEvent(map, true, null);

        active.getAlertDialogController().showDialog(
                active, str, getString(R.string.ask_tital),
                reqErr, reqAlt, reqOK, true, false);
    }

    /**
     * Keeps the current window's bottom view at a fixed distance above the window bottom while the
     * screen is rotating. Outside a rotation it does nothing.
     */
    public void adjustBottomView(View view) {
        if (view != null) {
            if (view.findViewById(16908290) == null) { // android.R.id.content
                return;
            }

            if (currentWindow == null || currentWindow.getBottomView() == null
                    || isScreenRotating == false) {
                return;
            }

            // savedPage caches that distance the first time this runs. A value of 0 counts as "not
            // measured", so a real gap of 0 is measured again on every call.
            if (this.savedPage == 0) {
                this.savedPage = currentWindow.getBottom()
                        - currentWindow.getBottomView().getBottom();
            }

            int oldTop = currentWindow.getBottomView().getBottom();
            int newBottom = currentWindow.getBottom() - this.savedPage;

            // With a window bottom of 1920, savedPage 200 and the view bottom at 1600, newBottom
            // is 1720 and the view moves down by 120.
            int dxOff = newBottom - oldTop;

            currentWindow.getBottomView().offsetTopAndBottom(dxOff);
        }
    }

    /**
     * Adds nothing to the bundle when there is no book or book item.
     */
    private void applyBundle(Bundle bundle) {
        if (this.bookHelper == null || this.bookHelper.getBookItem() == null) {
            return;
        }

        IdeaDialog.putBookInfo(bundle, String.valueOf(this.bookHelper.getBookItem().mBookID), this.bookHelper.getBookItem().mName);
    }

    /**
     * The caller's array is stored as is, so later writes to it change this fragment's padding.
     */
    public void setPadding(int[] paddings) {
        this.padding = paddings;
    }

    private void handleChapPackMessage(Message msg) {
        if (isSerialBook()) {
            if (msg.obj != null && (msg.obj instanceof ChapPackFeeInfo)) {
                ChapPackFeeInfo fee = (ChapPackFeeInfo) msg.obj;
                // A start index past the end index means the purchase did not go through. Report
                // it, and reopen the pack order only when the catalog is loaded and the start lies
                // within it.
                if (fee.startIndex > fee.endIndex) {
                    APP.showToast(APP.getResources().getString(R.string.chap_download_buy_fail));
                    int catalogCount = mLayoutCore.getCatalogCount();
                    if (catalogCount > 0 && fee.startIndex <= catalogCount) {
                        if (mControl != null && mControl.isShowing(900000008)) {
                            mControl.dissmiss(900000008);
                        }
                        openPackOrder(0, true);
                    }
                } else {

                    // true when no chapter of the bought ranges still needs downloading
                    boolean bFinish = false;
                    if (!StringUtil.isEmpty(fee.assetInfo)) {
                        try {
                            // assetInfo is a comma-separated list of "start-end" ranges. With
                            // "3-7,10-12" and startIndex 5, the first range is checked from 5 to 7
                            // and the second from 10 to 12.
                            String[] split = fee.assetInfo.split(",");
                            for (String chap : split) {
                                String[] impIt = chap.split("-");
                                // Entries that are not exactly two dash-separated parts are
                                // skipped, not treated as errors.
                                if (impIt.length == 2) {
                                    int end = Integer.parseInt(impIt[1].trim());
                                    // Ranges that end before the first bought chapter are ignored
                                    // entirely.
                                    if (end >= fee.startIndex) {
                                        int start = Integer.parseInt(impIt[0].trim());
                                        if (start <= end) {
                                            // Clamp the start to fee.startIndex so chapters before
                                            // the bought range are not checked.
                                            start = start > fee.startIndex ? start : fee.startIndex;

                                            // The index passed to needsDownload is one less than
                                            // the range number. For the range 5 to 7 it is 4, 5
                                            // and 6.
                                            for (int i = start; i <= end; ++i) {
                                                // Inside this loop the flag means "a chapter still
                                                // needs downloading"; it is inverted after the loop
                                                // to match the meaning noted above.
                                                if (((EpubReadBook) bookHelper).needsDownload(i - 1)) {
                                                    bFinish = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (bFinish) {
                                            break;
                                        }
                                    }
                                }
                            }
                            bFinish = !bFinish;
                        } catch (Exception ex) {
                            bFinish = false;
                        }
                    }

                    // Every chapter in range is already present, so nothing is downloaded and the
                    // pack order window is reopened. An empty assetInfo never reaches this branch.
                    if (bFinish) {
                        if (mControl != null && mControl.isShowing(900000008)) {
                            mControl.dissmiss(900000008);
                        }
                        openPackOrder(0, true);
                    } else {
                        ReadStatistics.getInstance().orderChapterPack(1, "", fee, getPackStart(), getPackEnd());
                        // Mark downloading before updating the menu bar so the bar reflects the
                        // new state.
                        jalteZoState = 3;
                        if (readMenuBar != null) {
                            readMenuBar.setDownloading();
                        }
                    }
                }
            }
        }
    }

    /**
     * The audio is shown only when it is non-null, its id is non-empty and above 0, and its name
     * is not blank. Anything else hides the layout and clears isAdShowing.
     */
    public void showAudioInfo(ClubAudioInfo audio, boolean animate) {
        if (!audioInfoRequested) {
            audioInfoRequested = true;
        }

        if (!(audio == null || TextUtils.isEmpty(audio.id) || Integer.valueOf(audio.id).intValue() <= 0 || StringUtil.isBlank(audio.name))) {
            if(audioLayout != null) {
                this.isAdShowing = true;

                audioLayout.setAudioInfo(audio);
                audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "plugin://pluginwebdiff_bookstore/ClubDetailFragment?id=" + audio.id + "&name=" + audio.name + "&reqType=26&tryPlay=" + audio.getTryPlay();
                        ActivityRouter.open(BookBrowserFragment.this.getActivity(), url, null, -1, true);
                        FeeOrderPresenter feeOrderPresenter = getFeePresenter(BookBrowserFragment.this);
                        String bookKey = BookBrowserFragment.this.getBookKey();
                        String pageName = BookBrowserFragment.this.getPageName();
                        String clubId = audio.id;
                        String clubName = audio.name;
                        feeOrderPresenter.reportAudioClick(bookKey, pageName, clubId, clubName, "bk");
                    }
                });
                audioLayout.setPlayClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!audio.isPlaying()) {
                            FeeOrderPresenter feeOrderPresenter = getPlayPresenter(BookBrowserFragment.this);
                            String bookKey = BookBrowserFragment.this.getBookKey();
                            String pageName = BookBrowserFragment.this.getPageName();
                            String clubId = audio.id;
                            String clubName = audio.name;
                            feeOrderPresenter.reportAudioClick(bookKey, pageName, clubId, clubName, "play");
                            // The play click is reported before the network check, so it is
                            // counted even when playback is refused offline.
                            if(Device.getNetType() == -1) {
                                APP.showToast(R.string.tip_net_error);
                                return;
                            }

                            // Resuming existing playback is tried first; a new playAudio starts
                            // only when resume returns false.
                            if (!getHighlightHelper(BookBrowserFragment.this).resume(getOrderPresenter(BookBrowserFragment.this))) {
                                getSelectedPresenter(BookBrowserFragment.this).playAudio(audio, true);
                            }
                        } else {
                            getHighlightHelper(BookBrowserFragment.this).pause();
                            FeeOrderPresenter feeOrderPresenter = getAudioPresenter(BookBrowserFragment.this);
                            String bookKey = BookBrowserFragment.this.getBookKey();
                            String pageName = BookBrowserFragment.this.getPageName();
                            String clubId = audio.id;
                            String clubName = audio.name;
                            feeOrderPresenter.reportAudioClick(bookKey, pageName, clubId, clubName, "pause");
                        }
                    }
                });
                if(this.canShowAudio()) {
                    this.showAudioLayout(animate);
                    this.mPresenter.reportAudioShow(this.getBookKey(), this.getPageName(), audio.id);
                }
            }
        } else {
            hideAudioLayout();
            this.isAdShowing = false;
        }
    }

    /**
     * The current chapter is set right away. The reload and the runnable are posted to the
     * application handler and skipped if the fragment has no activity by then.
     */
    public void reloadThenRun(Runnable runnable) {
        this.setCurrentChapter(this.bookHelper.getChapterIndex());
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BookBrowserFragment.this.getActivity() != null) {
                    // Any exception here is swallowed, and the runnable is then not posted.
                    try {
                        BookBrowserFragment.this.mLayoutCore.reloadChapterPatchItem(false);
                        BookBrowserFragment.this.refreshLayout();
                        postRunnable(BookBrowserFragment.this, runnable);
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    @Override
    public void activeAdImageRect(RectF rectF) {
        LOG.E("activeImgLock: ", "activeAdImageRect");
        if (rectF != null) {
            String key = null;
            // tryLock does not wait. If another thread holds the lock, the key stays null and the
            // rect is parked in pendingRect instead of blocking this callback.
            if (lock.tryLock()) {
                try {
                    key = getCurrentKey();
                } finally {
                    try {
                        // Unlock only when this thread holds the lock; failures from unlock are
                        // swallowed.
                        if (lock.isHeldByCurrentThread()) {
                            lock.unlock();
                        }
                    } catch (Throwable e) {
                    }
                }
            }

            // An empty or missing key means the page is not known yet. The rect is kept as
            // pending, replacing any earlier pending rect.
            if (TextUtils.isEmpty(key)) {
                pendingRect = new RectF(rectF);
            } else {
                // Store a copy so later changes to the caller's RectF don't alter the saved page
                // rect. A successful store clears the pending rect.
                RectF rect = new RectF(rectF);
                pageAdRects.put(key, rect);
                pendingRect = null;
            }
        }

    }

    /**
     * Chapter 3, page 12 gives the key "3#12".
     */
    public String buildPageKey(int chapter, int page) {
        return chapter + "#" + page;
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    private void onChapterEvent(String event, boolean first, boolean second) {
    }

    private void notifyAdPageChanged(boolean reset, int chapter, int page, int chapterIndex, int pageIndex) {
        AdUtil.noticeAdPageChanged(this.adView, reset, chapter, page, chapterIndex, pageIndex);
    }

    private boolean canShowAudio() {
        return false;
    }

    private void resetAdState() {
    }

    private final void handleSpecialToken(JNIMessageStrs message, Rect rect) {
    }

    @Override
    public void onNightChanged() {
    }

}
