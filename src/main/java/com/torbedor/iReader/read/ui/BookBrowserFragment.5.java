package com.torbedor.iReader.read.ui;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;

import book.BookBase;

import java.util.Map;

import app.magazine.BookBrowserCallback;
import app.magazine.BookHighlightHelper;
import app.magazine.BookNoteHelper;
import app.magazine.MagazinePanel;

import audio.player.AudioPlayer;
import audio.player.BookWindowAdapter;

import app.reading.fee.FeeOrderPresenter;

import ui.idea.IdeaDialog;

import audio.BookAudioHelper;
import filter.PageAdFilter;
import order.BookShelfManager;
import download.DownloadManager;
import queue.DownloadQueueManager;
import statistics.ReadStatistics;
import settings.SettingsStore;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    public BookBase bookHelper;
    public BookBrowserAudioLayout audioLayout;
    public String bookKey;
    public ValueAnimator animator;
    public boolean exitSaveEnabled;
    public boolean orderChanged;
    public SystemBarTintManager tintManager;
    public IAdView adView2;
    public IAdView topAdView;
    public IAdView adView4;
    public IAdView footerAdView;
    public IAdView extraAdView;
    public String bookId;
    public boolean readyFlag;
    public ReadMenu_Bar readMenuBar;
    public LayoutCore layoutCore;
    public IdeaDialog ideaDialog;
    public ConfigChanger configChanger;
    public boolean chapterChanged;
    public MagazinePanel bookListener;
    public boolean needResumeChapter;
    public BookView bookView;
    public BookWindowAdapter bookWindows;
    public BookHighlightHelper adManager;
    public Activity_BookBrowser_TXT activity;
    public AudioPlayer activeDialog;
    public IReadWidget readWidget;
    public AbsWindow activeWindow;
    public AbsWindow activeWindow2;
    public WindowBase currentWindow;
    public BookAudioHelper adHolder;
    public boolean isInForeground;
    public BookNoteHelper noteHelper;
    public int lastChapterIndex = -1;
    public boolean firstLoad = true;
    public String bookType = "";
    public boolean feeChapterPending = false;
    public int chapterIndex = -1;
    public boolean fullBookDownloading = false;
    public ArrayMap<String, String> pageAdTypes = new ArrayMap<>();
    public ArrayMap<String, RectF> pageAdRects = new ArrayMap<>();


    @Override
    public JNIHtmlItem onLoadPageAdHtml(int chapterIndex, int pageIndex, RectF pageRect, RectF parapyhRect, int pageCount, boolean clickLoad) {
        LOG.D("onLoadPageAdHtml", "chapterIndex: " + chapterIndex + ", pageIndex; " + pageIndex + ", pos; " + pageCount + ", insertedAd; " + clickLoad);
        // A fresh, non-click layout of a page first forgets any ad type stored for it. A page that
        // no longer qualifies then keeps no stale entry, since the type is only stored again when
        // a new item is produced.
        if (!clickLoad) {
            pageAdTypes.remove(buildPageKey(chapterIndex, pageIndex));
        }

        // Auto-scrolling or a blocked layout gets no ad. The map entry for a non-click load was
        // already cleared above, so the page ends up with no recorded ad type.
        if (layoutCore.mIsAutoScrolling || PageAdFilter.getInstance().isBlocked(layoutCore)) {
            return null;
        }
        JNIHtmlItem htmlItem = null;
        String adType = null;
        // A click load never builds an item here, so it always returns null and leaves both maps
        // untouched.
        if (mPresenter != null && !clickLoad) {
            if (pageCount == 2) {
                int adChapterIndex = bookHelper.chapterIndex(chapterIndex);
                if (AdUtil.isShowAdInsertParagraph(topAdView, adChapterIndex, pageIndex, getBookId(), getBookName(), bookHelper.getChapIndex(), pageCount, isOnlineBook())) {
                    htmlItem = AdUtil.getAdInsertHtmlParagraphs(topAdView, adChapterIndex, pageIndex);
                    if (htmlItem != null) {
                        adType = "INSERTCONTENT_TOP";
                    }
                }
            } else if (pageCount == 3) {
                int adChapterIndex = bookHelper.chapterIndex(chapterIndex);
                if (AdUtil.isShowAdInsertParagraph(adView4, adChapterIndex, pageIndex, getBookId(), getBookName(), bookHelper.getChapIndex(), pageCount, isOnlineBook())) {
                    htmlItem = AdUtil.getAdInsertHtmlParagraphs(adView4, adChapterIndex, pageIndex);
                    if (htmlItem != null) {
                        adType = "INSERTCONTENT_BOTTOM";
                    }
                }
            } else if (pageCount == 4 && !isOnlineBook()) {
                int adChapterIndex = bookHelper.chapterIndex(chapterIndex);
                if (AdUtil.isShowAdFooter(footerAdView, adChapterIndex, getBookTypeKey(), isOnlineBook())) {
                    String html = AdUtil.getAdFooterHtml(footerAdView, adChapterIndex);
                    if (!TextUtils.isEmpty(html)) {
                        try {
                            htmlItem = new JNIHtmlItem();
                            htmlItem.htmlPath = "";
                            // getBytes with a charset name declares a checked exception. On any
                            // failure the item is reset to null, so adType stays unset and nothing
                            // is recorded for the page.
                            htmlItem.htmlData = html.getBytes("utf-8");
                        } catch (Exception e) {
                            LOG.E("log", e.getMessage());
                            htmlItem = null;
                        }
                    }
                    if (htmlItem != null) {
                        adType = "READ_CPT_END";
                    }
                }
            } else if (0.22f < (pageRect.height() - parapyhRect.height()) / pageRect.height()) {
                int adChapterIndex = bookHelper.chapterIndex(chapterIndex);
                if (AdUtil.isShowAdInsertParagraph(adView2, adChapterIndex, pageIndex, getBookId(), getBookName(), bookHelper.getChapIndex(), pageCount, isOnlineBook())) {
                    htmlItem = AdUtil.getAdInsertHtmlParagraphs(adView2, adChapterIndex, pageIndex);
                    if (htmlItem != null) {
                        adType = "READ_CPT_TEXT";
                    }
                }
            }
        }
        // Only a successful non-click load records the page's ad type. It also drops the rectangle
        // kept under that type, so a newly placed ad of that type starts without one.
        if (!clickLoad && !TextUtils.isEmpty(adType)) {
            pageAdTypes.put(buildPageKey(chapterIndex, pageIndex), adType);
            pageAdRects.remove(adType);
        }
        return htmlItem;
    }

    @Override
    public JNIHtmlItem onLoadPagePatchHtml(int beforeOrAfterPageCount, int beforeOrAFterPageIndex, boolean hasonePage, boolean hasPrePage) {
        LOG.D("onLoadPagePatchHtml", "chapterIndex: " + beforeOrAfterPageCount + ", pageIndex; " + beforeOrAFterPageIndex + ", isChapterLastPage; " + hasonePage + ", isNextFlip; " + hasPrePage);
        if (layoutCore.mIsAutoScrolling || PageAdFilter.getInstance().isBlocked(layoutCore)) {
            return null;
        }
        JNIHtmlItem htmlItem = null;
        if (mPresenter != null) {
            int adChapterIndex = bookHelper.chapterIndex(beforeOrAfterPageCount);

            int tmpChapterIndex = adChapterIndex;
            int tmpPageIndex = beforeOrAFterPageIndex;
            if (AdUtil.isLoadAdInsertParagraphs(adView2, adChapterIndex, beforeOrAFterPageIndex, getBookTypeKey(), getBookName(), isOnlineBook())) {
                AdUtil.loadAd(adView2, tmpChapterIndex, tmpPageIndex, hasonePage, hasPrePage, getBookTypeKey(), getBookName());
            }
            if (AdUtil.isLoadAdInsertParagraphs(topAdView, adChapterIndex, beforeOrAFterPageIndex, getBookTypeKey(), getBookName(), isOnlineBook())) {
                AdUtil.loadAd(topAdView, tmpChapterIndex, tmpPageIndex, hasonePage, hasPrePage, getBookTypeKey(), getBookName());
            }
            if (AdUtil.isLoadAdInsertParagraphs(adView4, adChapterIndex, beforeOrAFterPageIndex, getBookTypeKey(), getBookName(), isOnlineBook())) {
                AdUtil.loadAd(adView4, tmpChapterIndex, tmpPageIndex, hasonePage, hasPrePage, getBookTypeKey(), getBookName());
            }
            // Every ad view is notified of the position, whether or not a load was started for it
            // above.
            AdUtil.notifyCurrentIndex(adView2, adChapterIndex, beforeOrAFterPageIndex, hasonePage, hasPrePage, getBookTypeKey());
            AdUtil.notifyCurrentIndex(topAdView, adChapterIndex, beforeOrAFterPageIndex, hasonePage, hasPrePage, getBookTypeKey());
            AdUtil.notifyCurrentIndex(adView4, adChapterIndex, beforeOrAFterPageIndex, hasonePage, hasPrePage, getBookTypeKey());

            // As in onLoadPageAdHtml, footer ads are handled only for books that are not online.
            if (!isOnlineBook() && AdUtil.isLoadAdFooter(footerAdView, adChapterIndex, beforeOrAFterPageIndex, getBookTypeKey(), getBookName(), isOnlineBook())) {
                AdUtil.loadAd(footerAdView, adChapterIndex, beforeOrAFterPageIndex, hasonePage, hasPrePage, getBookTypeKey(), getBookName());
            }
        }

        return htmlItem;
    }

    @Override
    public void onMultiWindowModeChanged(boolean b) {
        super.onMultiWindowModeChanged(b);
        // The floating book window and any active highlight are removed before the layout reacts
        // to the new window size.
        if (bookWindows != null && bookWindows.isAttached()) {
            bookWindows.detach();
        }

        if (adManager != null && adManager.isHighlightActive()) {
            adManager.clearHighlight();
        }

        onMultiWindowChanged();

        if (readWidget != null) {
            readWidget.onCustomMultiWindowChanged(b);
        }

        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.handleMultiWindowChange(b);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This is cleared first so that anything triggered by the steps below already sees the
        // fragment as being in the background.
        isInForeground = false;

        releaseBookWindow();

        if (layoutCore != null) {
            layoutCore.onSuspendAutoScroll();
            layoutCore.exitHighlight();
        }
        if (mControl != null) {
            mControl.dissmiss(900000003);
        }

        if (bookHelper != null) {
            // Resets the touch offset so a gesture interrupted by the pause does not carry into
            // the next touch.
            bookHelper.setTouchOffset(0.0F, 0.0F);
        }

        unregisterBrowserReceiver();
        pauseAdViews();
        adHolder.pause();

        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.pauseEditor();
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A finishing host must not reload book state or restart timers.
        if (isFinishing()) {
            return;
        }

        refreshBookState();

        // The SD card check runs after refreshBookState(), and its early return skips all
        // remaining resume work.
        if (exitIfSdcardUnavailable()) {
            return;
        }
        if (fullBookDownloading) {
            fullBookDownloading = false;
            PluginRely.showToast("\u5168\u672c\u5c0f\u8bf4\u514d\u8d39\u4e0b\u8f7d\u4e2d");
        }
        if (DownloadQueueManager.getInstance().hasTask()) {
            exitSaveEnabled = false;
            // 队列未就绪: 删除书籍并关闭阅读器
            if (!DownloadQueueManager.getInstance().isQueueReady()) {
                // Order matters here: the book is deleted and the reader finishes before the
                // current queue entry is removed.
                BookBase.deleteBook3(bookHelper.getBookItem());
                this.finish();
                DownloadQueueManager.getInstance().removeCurrent();
                return;
            }
        }
        if (BookShelfManager.getInstance().hasPendingOrder()) {
            orderChanged = true;
            if (BookShelfManager.getInstance().isAutoOrder()) {
                if (bookHelper.getBookItem() != null) {
                    bookHelper.getBookItem().mAutoOrder = 1;
                }
            }
            boolean existOrderFile = BookShelfManager.getInstance().hasDownloadedFile();
            String orderFile = BookShelfManager.getInstance().getOrderFile();
            // When a fee chapter is pending, the order is cleared and that chapter is reloaded
            // instead of saving the order as a download.
            if (feeChapterPending) {
                BookShelfManager.getInstance().clearOrder();
                SettingsStore.getInstance().flush();
                SettingsStore.getInstance().log("chapFee,onResume,bookId=" + bookHelper.getBookItem().mBookID + ",chapter=-9527");
                loadFeeChapter(bookHelper.getBookItem().mBookID, -9527);
            } else {
                if (existOrderFile) {
                    // A resource type other than 1, or an order file that matches the open file,
                    // marks the open book as downloaded from the order URL.
                    if (bookHelper.getBookItem().mResourceType != 1 || bookHelper.getBookItem().mFile.equals(orderFile)) {
                        bookHelper.getBookItem().mDownStatus = 3;
                        bookHelper.getBookItem().mDownUrl = BookShelfManager.getInstance().getOrderUrl();
                    }
                }

                BookShelfManager.getInstance().saveOrder();
            }
            if (existOrderFile) {
                // A type-1 book whose file differs from the order file stays open and only
                // refreshes the panel. Otherwise the reader closes, unless a fee chapter was
                // reloaded above.
                if (bookHelper.getBookItem().mResourceType == 1 && !bookHelper.getBookItem().mFile.equals(orderFile)) {
                    if (bookListener != null) {
                        bookListener.notifyDataChanged();
                    }
                } else if (!feeChapterPending) {
                    this.finish();
                    return;
                }
            }
            // Reached only if the reader did not finish above, so the pending fee flag is consumed
            // exactly once.
            feeChapterPending = false;
        } else if (DownloadManager.getInstance().isBookDownloading()) {
            exitSaveEnabled = false;
            DownloadManager.getInstance().setBookDownloading(false);
            this.finish();
            return;
        }

        if (ReadStatistics.getInstance().isPendingReport()) {
            orderChanged = true;
            ReadStatistics.getInstance().setPendingReport(false);
        }
        updateSystemBar();
        registerTimeReceiver();
        restoreScreenTimeout();
        bookView.setEnabled(true);
        downloadChapters();
        activity.setBrightnessToConfig();

        if (bookListener != null) {
            bookListener.notifyDataChanged();
        }

        if (bookListener != null && bookListener.orderTextView != null) {
            bookListener.orderTextView.setEnabled(true);
        }

        // Auto-scroll is not resumed while the window shown under 900000001 is open;
        // showBrightnessWindow() uses that id.
        if (layoutCore == null || mControl == null || mControl.isShowing(900000001)) {

        } else {
            layoutCore.onResumeAutoScroll();
        }

        if (Build.VERSION.SDK_INT >= 14) {
            if (noteHelper != null) {
                if (!getHandler().hasMessages(910038)) {
                    if (null != bookView && bookView.getTranslationY() != 0) {
                        noteHelper.setState(1);
                    }
                }
            }
        }

        // TextUtils.isEmpty also covers null, so a missing bookId falls back to the numeric id of
        // the book item.
        String book_id = TextUtils.isEmpty(bookId) ? String.valueOf(bookHelper.getBookItem().mBookID) : bookId;
        adHolder.setBookKey(book_id).setBookType(bookType).setBookSource(bookHelper.getBookItem().mBookSrc);
        adHolder.start();

        if (needResumeChapter) {
            resumeDrmChapter();
            // The resume request is consumed here, and the stored chapter index returns to its -1
            // "none" value.
            needResumeChapter = false;
            chapterIndex = -1;
        }
        loadSerialNotify();
        if (null != ideaDialog && ideaDialog.isShowing()) {
            ideaDialog.resumeEditor();
        }

        if (null != readMenuBar && readMenuBar.isShown()) {
            readMenuBar.refreshChapUI();
        }
        if (FeeOrderPresenter.commandDone) {
            // The static flag is cleared before posting, so only one delayed refresh is scheduled.
            // The chapter index is read when the runnable runs, one second later, not now.
            FeeOrderPresenter.commandDone = false;
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    setCurrentChapter(bookHelper.getChapIndex());
                }
            }, 1000L);

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Any Throwable while building the view or highlighter closes the host activity rather
        // than leaving a half-initialised reader.
        try {
            initBookView();
            initHighLighter();
        } catch (Throwable e) {
            this.getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        adHolder.setAudioActive(false);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launched activity is told whether the reader is in landscape;
        // startActivityForResult adds the same extra.
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivityForResult(intent, requestCode);
        adHolder.setAudioActive(false);
    }
    
    private boolean isLastPageOfChapter() {
        return layoutCore.hasNextPageThisChap() ? false : true;
    }
    
    /**
     * @desc 显示亮度窗口，本方法中所有的亮度调节都将直接保存
     */
    private void showBrightnessWindow() {
        final WindowReadBrightNew windowBright = new WindowReadBrightNew(getActivity());
        activeWindow2 = windowBright;
        windowBright.isImmersive = isImmersiveMode();
        windowBright.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int type) {

            }

            @Override
            public void onClosed(int type) {
                SystemBarUtil.closeNavigationBar(getActivity());
                // 亮度有改动时上报点击事件
                if (isBrightnessChanged(BookBrowserFragment.this)) {
                    setBrightnessChanged(BookBrowserFragment.this, false);

                    Map<String, String> paramMap = new ArrayMap<>();
                    paramMap.put("bar", "mutil");
                    paramMap.put("page_type", "reading");
                    paramMap.put("cli_res_type", "change_brightness");
                    paramMap.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    paramMap.put("book_type", bookType);
                    BEvent.clickEvent(paramMap, true, null);

                }
                replaceWindow(BookBrowserFragment.this, null);
            }
        });

        // Both the auto flag and the level are read from the night or day settings, depending on
        // the current mode.
        boolean isAutomatic = ConfigMgr.getInstance().getReadConfig().isNightMode() ? ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight : ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
        float percent = ConfigMgr.getInstance().getReadConfig().isNightMode() ? ConfigMgr.getInstance().getReadConfig().mBrightnessForNight : ConfigMgr.getInstance().getReadConfig().mBrightness;
        // The stored brightness is a fraction. The cast truncates it to a whole slider value, for
        // example 0.457 becomes 45.
        windowBright.init(100, 10, (int) (percent * 100), 1, isAutomatic, true);
        boolean bIsSkinFine = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        // The general config's night state follows whether the theme name has the night prefix.
        // The read style is recorded only in day mode.
        ConfigMgr.getInstance().getGeneralConfig().changeNight(bIsSkinFine);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        windowBright.setListenerBright(new ListenerBright() {

            @Override
            public void onSwitchNight(boolean checked) {
                boolean isFineBook = bookHelper.isFineBook();
                configChanger.enableNightMode(checked, isFineBook);
                ArrayMap<String, String> paramMap = new ArrayMap<>();
                paramMap.put("tg", checked ? "1" : "0");
                BEvent.event("bkmu0701", paramMap);
            }


            @Override
            public void onSwitchSys(boolean checked) {
                // Only the auto-brightness flag of the current mode is switched; the other mode
                // keeps its own setting.
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.enableNeightAutoBrightness(checked);
                } else {
                    configChanger.enableAutoBrightness(checked);
                }
                if (checked) {//如果是选中的时候，将亮度恢复为系统亮度
                    getBookActivity(BookBrowserFragment.this).setBrightnessToSystem();
                    ArrayMap<String, String> paramMap = new ArrayMap<>();
                    paramMap.put("tg", "1");
                    BEvent.event("bkmu0703", paramMap);
                } else {//如果是没选中的时候，使用配置中的亮度
                    getBookActivity(BookBrowserFragment.this).setBrightnessToConfig();
                    ArrayMap<String, String> paramMap = new ArrayMap<>();
                    paramMap.put("tg", "0");
                    BEvent.event("bkmu0703", paramMap);
                }
            }

            @Override
            public void onChangeBright(float value) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    // The slider value goes back to a fraction (45 becomes 0.45). Moving the
                    // slider by hand turns off auto brightness for the current mode.
                    configChanger.neightBrightnessTo(value / 100);
                    configChanger.enableNeightAutoBrightness(false);
                } else {
                    configChanger.brightnessTo(value / 100);
                    configChanger.enableAutoBrightness(false);
                }
                // Marks a change so the close listener reports it.
                setBrightnessChanged(BookBrowserFragment.this, true);

                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", String.valueOf(value));
                BEvent.event("bkmu0702", map);
                getBookActivity(BookBrowserFragment.this).setBrightnessToConfig();
            }
        });
        mControl.show(900000001, windowBright);
    }
    
    private boolean isFirstPageOfChapter() {
        // True only on the chapter's first page: index 0 or below with no earlier page in the
        // chapter.
        return layoutCore.getPageIndexCur() <= 0 && !layoutCore.hasPrevPageThisChap() ? true : false;
    }
    
}
