package com.torbedor.iReader.read.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowIdea;

import com.cherry.entertainment.R;

import book.BookBase;

import app.magazine.BookBrowserCallback;

import event.StatEventType;

import java.util.ArrayList;
import java.util.Map;

import note.NoteManager;
import note.NotePathUtil;

import order.ChapterOrderTracker;
import order.DownloadCenter;
import order.TokenSource;

import pack.PackAcceptListener;
import pack.PackResult;

import app.reading.fee.FeeOrderPresenter;

import selection.BookTextSelection;

import stat.StatLogger;

import store.ChapErrorChecker;
import store.SettingsStore;

import tips.ProgressTexts;

import util.IdeaListLayoutHelper;
import util.StringUtil;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserCallback {
    public static long lastToggleTime = -1L;
    public BookBase bookHelper;
    public boolean resultOk;
    public boolean isPlaylistLoaded;
    public boolean isAdShowing;
    public boolean orderTaskStarted;
    public boolean openFinished;
    public IAdView readerAdView;
    public IAdView chapterEndAdView;
    public IAdView chapterStartAdView;
    public boolean hasSetResult;
    public IAdView chapterStartSubAdView;
    public String sourceTag;
    public String bookPath;
    public ReadMenu_Bar readMenuBar;
    public LayoutCore layoutCore;
    public boolean autoScrollRunning;
    public boolean tempShow;
    public boolean canCancelProgress;
    public int feeChapterId;
    public String displayName;
    public boolean layoutChanged;
    public View.OnKeyListener keyListener;
    public BookView bookView;
    public int lastChapterIndex = -1;
    public BookTextSelection textSelection = new BookTextSelection();
    public ArrayMap<String, String> extraParams = new ArrayMap<>();

    /**
     * Requests the DRM token of a chapter and reports a failed open.
     *
     * @param bookId
     * @param chapterIndex
     * @param fetchOrder
     */
    private final void openChapterBook(int eid, int chapterIndex, boolean fetchOrder) {
        if (autoScrollRunning) {
            // The cancel listener sets canCancelProgress back to true, so it stays false only
            // while this dialog is up.
            canCancelProgress = false;
            String str = getResources().getString(R.string.opening_tip);
            showProgressDialog(str, new ChapterOrderTracker.ProgressCancelListener() {
                @Override
                public void onCancel(Object param1Object) {
                    setCanCancelProgress(BookBrowserFragment.this, true);
                    super.onCancel(param1Object);
                }
            }, null);
        }

        // The book id is written before the network check, so it is updated even when no request
        // is made.
        bookHelper.getBookItem().mBookID = eid;
        // A net type of -1 stops here with tip 6 and message 405. No token request is sent.
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            hideProgressDialog();
            showErrorTip(6);
            getHandler().sendEmptyMessage(405);
            return;
        }

        // Reaching here again for the chapter held in feeChapterId (serial books) or with tempShow
        // already set (other books) is treated as an open failure. The chapter is reported instead
        // of requested again, so a failing chapter does not loop through the token request.
        if (isSerialBook() ? (feeChapterId == chapterIndex) : tempShow) {
            hideProgressDialog();
            showErrorTip(8);
            getHandler().sendEmptyMessage(405);
            if (ChapErrorChecker.isReportable(bookPath)) {
                ArrayMap<String, String> statMap = new ArrayMap<>();
                statMap.put("book_id", String.valueOf(eid));
                statMap.put("bookPath", bookPath);
                ZLError lastError = null;
                if (isSerialBook()) {
                    lastError = layoutCore.getLastError();
                    statMap.put("serialized_epub_mark", String.valueOf(1));
                    statMap.put("chapter_id", String.valueOf(chapterIndex));
                } else {
                    lastError = layoutCore.getOpenError();
                }
                if (lastError != null) {
                    statMap.put("scene_reason_code", String.valueOf(lastError.code));
                    String errorMsg = lastError.toString();
                    // Serial books report both the last error and the open error, plus
                    // displayName. A null open error contributes an empty string.
                    statMap.put("error_msg", isSerialBook() ?
                            ("getLastError=" + errorMsg + " ; getOpenError=" + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString()) + " ; " + displayName)
                            : errorMsg);
                }
                // Scene reason 3 marks a local open failure after a token was granted. The
                // request-failure path reports 2.
                statMap.put("scene_reason", String.valueOf(3));
                // While auto-scroll runs, the record goes to the SettingsStore log, not the
                // OPEN_BOOK statistic, and isOpenBook is "0".
                statMap.put("isOpenBook", autoScrollRunning ? "0" : "1");
                if (autoScrollRunning) {
                    SettingsStore.getInstance().log(statMap);
                } else {
                    StatLogger.log(StatEventType.OPEN_BOOK, statMap);
                }
            }
            return;
        }

        SettingsStore.getInstance().log("chapFee,onJNIEventDRMTokenInner,bookId=" + eid + ",chapter=" + chapterIndex);
        TokenSource feeOrder = new TokenSource(eid, chapterIndex, fetchOrder);
        DownloadCenter.getInstance().request(feeOrder, new PackAcceptListener() {
            @Override
            public void onPackResult(PackResult downloadResult, boolean isSucess, Object obj) {
                // The dialog is hidden first on every result path, success or failure.
                hideProgressDialog();
                if (!isSucess) {
                    if (obj instanceof DrmResultInfo) {
                        DrmResultInfo drmResultInfo = (DrmResultInfo) obj;
                        int code = drmResultInfo.code;
                        // Code 20708 applies the returned DRM info instead of showing an error,
                        // and posts no 405.
                        if (20708 == code) {
                            applyDrmInfo(drmResultInfo);
                        } else {
                            showDrmError(code, drmResultInfo.msg);
                            getHandler().sendEmptyMessage(405);
                            if (!isTouchConsumed(BookBrowserFragment.this) && ChapErrorChecker.isReportable(bookPath)) {
                                // These codes are still shown to the user and still post 405. Only
                                // the open-book statistic is skipped.
                                if (drmResultInfo.code == -9527 || drmResultInfo.code == 20706 || drmResultInfo.code == 20707 || drmResultInfo.code == 20704) {
                                    return;
                                }
                                ArrayMap<String, String> statMap = new ArrayMap<>();
                                statMap.put("book_id", getBookIdText());
                                if (hasSerialBook(BookBrowserFragment.this)) {
                                    statMap.put("serialized_epub_mark", String.valueOf(1));
                                    statMap.put("chapter_id", String.valueOf(chapterIndex));
                                }
                                statMap.put("bookPath", bookPath);
                                statMap.put("scene_reason_code", String.valueOf(drmResultInfo.code));
                                statMap.put("error_msg", drmResultInfo.msg);
                                statMap.put("scene_reason", String.valueOf(2));
                                statMap.put("isOpenBook", isAutoScrollRunning(BookBrowserFragment.this) ? "0" : "1");
                                if (isAutoScrollRunning(BookBrowserFragment.this)) {
                                    SettingsStore.getInstance().log(statMap);
                                } else {
                                    StatLogger.log(StatEventType.OPEN_BOOK, statMap);
                                }
                            }
                        }
                    }
                    // A failure without a DrmResultInfo only hides the dialog. No tip and no 405
                    // are sent.
                    return;
                }
                try {
                    if (hasSerialBook(BookBrowserFragment.this)) {
                        // In auto-scroll mode the chapter is opened again with fetchOrder true.
                        // Otherwise it is only recorded as the last chapter.
                        setFeeChapter(BookBrowserFragment.this, chapterIndex);
                        if (isAutoScrollRunning(BookBrowserFragment.this)) {
                            setDisplayName(BookBrowserFragment.this, "onJNIEventDRMTokenInner,chapterId=" + chapterIndex);
                            openChapterBook(eid, chapterIndex, true);
                        } else {
                            setLastChapter(BookBrowserFragment.this, chapterIndex);
                        }
                    } else {
                        // A non-serial book sets tempShow, so a later call for it takes the
                        // failure branch above.
                        setTempShow(BookBrowserFragment.this, true);
                        getHandler().sendEmptyMessage(410);
                    }
                } catch (Exception e) {
                    LOG.e(e);
                    getHandler().sendEmptyMessage(405);
                }
            }
        });
    }

    private void reportChapAdShowEvent(String adId) {
        LOG.D("chapad2", "reportChapAdShowEvent mBook: " + bookHelper + " adId: " + adId);
        BookBase helper = bookHelper;
        if (helper != null && helper.getBookItem() != null) {
            String bookId = "" + bookHelper.getBookItem().mBookID;
            String bookName = bookHelper.getBookItem().mName;
            Map<String, String> eventMap = new ArrayMap<>();
            eventMap.put("page_type", "reading");
            eventMap.put("page_name", bookName);
            eventMap.put("page_key", bookId);
            eventMap.put("cli_res_type", "show");
            eventMap.put("block_type", "ad");
            eventMap.put("block_id", adId);
            BEvent.showEvent(eventMap, true, null);
            LOG.D("chapad2", "reportChapAdShowEvent done, bookId: " + bookId + " bookName: " + bookName + " adId: " + adId);
        }
    }

    private void tryStartSerializedEpubOrder(final boolean left, final int chapterIndex) {
        // This runs only for serial books with a pending order. Clearing the pending order before
        // the task starts keeps a second call from starting another task.
        if (isSerialBook() && ChapterOrderTracker.getInstance().hasPendingOrder()) {
            orderTaskStarted = true;

            ChapterOrderTracker.getInstance().clearPendingOrder();

            APP.showProgressDialog(getActivity(), ProgressTexts.DEFAULT_TEXT,
                    new ChapterOrderTracker.ProgressCancelListener());

            DownloadCenter.getInstance().startTask(new PackAcceptListener() {
                @Override
                public void onPackResult(PackResult param1PackResult, boolean param1Boolean, Object param1Object) {
                    APP.hideProgressDialog();
                    if (param1Boolean) {
                        if (!isAutoScrollRunning(BookBrowserFragment.this)) {
                            handleOrderSuccess(BookBrowserFragment.this);
                        } else {
                            // In auto-scroll mode with left set and a book item present, the
                            // method jumps to the chapter with fetch enabled and skips the reopen
                            // below.
                            if (left && null != bookHelper && null != bookHelper.getBookItem()) {
                                SettingsStore.getInstance().log();
                                SettingsStore.getInstance().log("chapFee,tryStartSerializedEpubOrderTask,bookId=" + bookHelper.getBookItem().mBookID + ",chapter=" + chapterIndex);
                                jumpToPosition(bookHelper.getBookItem().mBookID, chapterIndex, true);
                                return;
                            }
                            setDisplayName(BookBrowserFragment.this, "tryStartSerializedEpubOrderTask");
                            // Otherwise the chapter is reopened without fetching the order, then
                            // the current chapter (-1) is reloaded.
                            openChapterBook(getBookId(), chapterIndex, false);
                            reloadChapter(-1);
                        }
                    } else {
                        // A failed order stops auto-scroll and reports the chapter download as
                        // failed to the layout core.
                        layoutCore.onStopAutoScroll();
                        layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            });
        }
    }

    private void finishWithOpenFailure(int errno, String errMsg, String failMsg) {
        // The result code is 0 when resultOk is set and 4 otherwise. The failure code and message
        // go both into the result Intent and into textSelection.
        int resultCode = resultOk ? 0 : 4;

        Intent data = new Intent();
        data.putExtra("OpenFailCode", errno);
        data.putExtra("OpenFailMessage", errMsg);
        setResult(resultCode, data);

        textSelection.errorCode = errno;
        textSelection.errorMessage = errMsg;

        hasSetResult = true;

        showOpenError(failMsg);
    }

    /**
     * Reloads the fee page of a chapter: -1 reloads the current chapter, -2 all chapters.
     */
    public void reloadChapter(int chapterId) {
        // A closed book is never reloaded. The reload itself is posted to the handler.
        if (bookHelper.isClosed()) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int[] chapterIds = chapterId == -1 ? new int[]{bookHelper.getCurrentChapterId()}
                        : chapterId == -2 ? null : new int[]{chapterId - 1};
                if (layoutCore.reloadFeeHtml(chapterIds)) {
                    layoutCore.onRefreshPage(true);
                }
                // Both ad checks run whether or not reloadFeeHtml reported a change.
                checkToShowReadAd(false, false);
                checkToShowChapterStartAd(false, false);
            }
        });
    }

    private void updateAudioLayout(boolean showHideAudioLayout) {
        if (getView() != null) {
            BookBase helper = bookHelper;
            // Only resource type 0 is handled, and only while the fragment has a view.
            if (helper != null && helper.getBookItem() != null && bookHelper.getBookItem().mResourceType == 0) {
                if (hasBookContent()) {
                    String mCurrPageKey = getPageKey();
                    // Page key "0" leaves the audio layout as it is.
                    if ("0".equals(mCurrPageKey)) {
                        return;
                    }
                    if (isPlaylistLoaded) {
                        if (isAdShowing) {
                            showAudioLayout(showHideAudioLayout);
                        } else {
                            hideAudioLayout();
                        }
                    } else {
                        // Until the playlist is loaded, the presenter loads it and receives the
                        // show/hide flag.
                        mPresenter.loadPlaylist(mCurrPageKey, showHideAudioLayout);
                    }
                } else {
                    hideAudioLayout();
                }
            }
        }
    }

    private void checkToShowChapterStartAd(boolean forceCheck, boolean fromRefresh) {
        if (canShowChapterStartAd() && chapterStartAdView != null) {
            int chapIndexCur = bookHelper.toChapterIndex(layoutCore.getChapIndexCur());
            float pageMinPercentInChapter = layoutCore.getPageMinPercentInChapter();
            LOG.D("READING_checkToShowChapterStartAD",
                    "chapIndexCur: " + chapIndexCur + ", PageMinPercentInChapter: " + pageMinPercentInChapter);
            if (AdUtil.isLoadAdChapterStart(chapterStartAdView, chapIndexCur, pageMinPercentInChapter,
                    layoutCore.hasPrevChap(), forceCheck, getBookIdText(), fromRefresh, isAdFree())) {
                String adTitle = getAdTitleText();
                // An empty ad title falls back to the book name.
                String title = TextUtils.isEmpty(adTitle) ? getBookNameText() : adTitle;
                AdUtil.loadChapterStartAd(chapterStartAdView, getBookIdText(), getBookNameText(), title,
                        chapterStartSubAdView);
                if (mControl.canCloseMenu()) {
                    mControl.dissmiss(900000000);
                    mControl.dissmiss(900000001);
                }
            }
        }
    }

    /**
     * View.getTranslationX and getTranslationY exist from API 11.
     */
    @TargetApi(11)
    private float getTranslation(View view, boolean horizontal) {
        return horizontal ? view.getTranslationX() : view.getTranslationY();
    }

    /**
     * Resizes the open idea dialog to fit its list and animates the change.
     */
    private synchronized void resizeIdeaDialog(ListView listView, boolean expandDown) {
        int marginTen = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int lrMargin = getResources().getDimensionPixelSize(R.dimen.dialog_idea_lr_margin);
        IdeaListAdapter adapter = null;
        // A list with header or footer views wraps its adapter in HeaderViewListAdapter, so the
        // inner adapter is unwrapped here.
        if (listView.getAdapter() instanceof IdeaListAdapter) {
            adapter = (IdeaListAdapter) listView.getAdapter();
        } else if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            adapter = (IdeaListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        }
        int minHeight = Util.dipToPixel(getActivity(), 54);
        int listHeight = adapter != null && adapter.getCount() != 0
                ? IdeaListLayoutHelper.measureListHeight(listView, adapter, 3,
                bookView.getMeasuredWidth() - lrMargin << 1) : minHeight;
        if (mControl.isShowing(900000002)) {
            AbsWindow window = mControl.getWindow(900000002);
            if (window != null && window instanceof WindowIdea) {
                View dialogView = ((WindowIdea) window).getChildAt(0);
                View contextView = dialogView.findViewById(R.id.idea_dialog_bg_context_view);
                View listControl = contextView.findViewById(R.id.idea_dialog_out_list_control);
                RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams) dialogView.getLayoutParams();
                // Delta is clamped so the dialog stays inside bookView. Downward, with height
                // 1000, top 600, dialog 300 and delta 200, the bottom would reach 1100, so delta
                // becomes 100. Upward, with topMargin 100 and delta 150, delta becomes 100 and the
                // top lands at 0.
                int delta = listHeight - minHeight;
                if (expandDown) {
                    int measuredHeight = bookView.getMeasuredHeight();
                    if (dialogParams.topMargin + dialogParams.height + delta >= measuredHeight) {
                        delta = measuredHeight - (dialogParams.topMargin + dialogParams.height);
                    }
                } else if (delta > dialogParams.topMargin) {
                    delta = dialogParams.topMargin;
                }
                // When growing upward, the top margin moves up by delta so the bottom edge stays
                // where it was.
                int topMargin = !expandDown ? dialogParams.topMargin - delta : dialogParams.topMargin;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogView.getWidth(),
                        dialogView.getHeight() + delta);
                params.leftMargin = dialogParams.leftMargin;
                params.topMargin = topMargin;
                dialogView.setLayoutParams(params);
                contextView.setLayoutParams(new RelativeLayout.LayoutParams(contextView.getWidth(),
                        contextView.getHeight() + delta));
                // The outer list control changes size only when the dialog grows upward.
                if (!expandDown && listControl != null) {
                    listControl.setLayoutParams(new RelativeLayout.LayoutParams(listControl.getWidth(),
                            listControl.getHeight() + delta));
                }
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                layoutParams.height = listView.getHeight() + delta;
                listView.setLayoutParams(layoutParams);
                if (expandDown) {
                    View bottomLayout = contextView.findViewById(R.id.idea_dialog_bottom_click_layout_up);
                    if (contextView != null && bottomLayout != null) {
                        animateViews(new View[]{contextView, bottomLayout},
                                new int[]{contextView.getHeight(), 0},
                                new int[]{contextView.getHeight() + delta, 0},
                                new int[]{0, ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin},
                                new int[]{0, ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin + delta},
                                300);
                    }
                } else {
                    View bottomLayout = contextView.findViewById(R.id.idea_dialog_bottom_click_layout_down);
                    if (contextView != null && bottomLayout != null && listControl != null) {
                        animateViews(new View[]{contextView, bottomLayout, listControl},
                                new int[]{contextView.getHeight(), 0, listControl.getHeight()},
                                new int[]{contextView.getHeight() + delta, 0, listControl.getHeight() + delta},
                                new int[]{((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin + delta
                                        + marginTen,
                                        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin, 0},
                                new int[]{((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin
                                        + marginTen,
                                        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin + delta, 0},
                                300);
                    }
                }
            }
        }
    }

    private void syncBookMarks(ArrayList<BookMark> bookMarks) {
        String bookKey = NotePathUtil.getBookKey(bookHelper.getBookItem());
        // Without a book key nothing is synced.
        if (StringUtil.isEmpty(bookKey)) {
            return;
        }
        ArrayList<String> markKeys = new ArrayList<>();
        // A null list is sent as an empty key list. Each mark contributes one key built from its
        // position.
        int size = bookMarks == null ? 0 : bookMarks.size();
        for (int i = 0; i < size; i++) {
            markKeys.add(NotePathUtil.getMarkKey(bookKey, bookMarks.get(i).mPositon));
        }
        NoteManager.getInstance().updateMarks(1, bookKey, markKeys);
    }

    private final void handleTapTurn(boolean isTurnNext) {
        if (Util.inQuickClick()) {
            return;
        }
        // Taps never turn pages in an epub trial.
        if (bookHelper.isEpubTrail()) {
            return;
        }
        resetBookPopupWindow();
        dissmissDiatancePopWin();
        // Taps do not turn pages while the current page is a fee page.
        if (!layoutCore.isHtmlFeePageCur()) {
            long time = System.currentTimeMillis();
            // ignore taps within one second of the last turn
            if (time - lastToggleTime > 0L && time - lastToggleTime < 1000L) {
                return;
            }
            // The page call receives the inverse of isTurnNext.
            openOnlineBookPage(!isTurnNext);
            lastToggleTime = System.currentTimeMillis();
        }
    }
}
