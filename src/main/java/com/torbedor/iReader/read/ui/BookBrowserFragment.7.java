package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadFont;

import book.BookBase;
import book.OnlineBookBase;

import app.jaltezo.JalteZoManager;
import app.magazine.BookBrowserCallback;
import app.magazine.ReadCacheManager;
import app.http.HttpChannel;
import app.http.HttpEventListener;
import app.reading.fee.FeeOrderPresenter;

import audio.player.AudioPlayer;
import audio.player.BookWindowAdapter;

import check.BookCheck;
import download.DownloadCenter;
import page.PageTurnHelper;
import com.cherry.entertainment.R;
import request.UrlRequest;
import selection.BookTextSelection;
import store.KeyValueStore;
import theme.CustomBgItem;
import theme.ThemeItem;
import theme.UserStoreConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    public BookBase bookHelper;
    public boolean isPaused;
    public boolean isExiting;
    public SystemBarTintManager systemBarTintManager;
    public GalleryManager galleryManager;
    public IAdView pageChangeAdView;
    public boolean isFirstOpen;
    public boolean isChapterChanged;
    public IAdView topAdView;
    public IAdView bottomAdView;
    public IAdView footerAdView;
    public long highLightId;
    public IAdView chapterStartAdView;
    public IAdView chapterEndAdView;
    public IAdView fullPageAdView;
    public IAdView bannerAdView;
    public IAdView chapterAdView;
    public boolean isRestarted;
    public String bookPath;
    public int savedPage;
    public String bookId;
    public String bookFile;
    public boolean isRecreated;
    public ReadMenu_Bar readMenuBar;
    public boolean isStopped;
    public AbsWindow currentWindow;
    public boolean hasRelation;
    public boolean isScreenRotating;
    public int pendingPageIndex;
    public boolean isDestroyed;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public View.OnKeyListener keyListener;
    public boolean isSerialCatalogLoaded;
    public BroadcastReceiver screenReceiver;
    public BookView bookView;
    public BookWindowAdapter bookWindows;
    public Activity_BookBrowser_TXT activity;
    public AudioPlayer activeDialog;
    public View rootView;
    public boolean isAdShowing;
    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public int prevChapterIndex;
    public int prevSubPageIndex;
    /**
     * -1 means the size is not known yet.
     */
    public int windowWidth = -1;
    public int windowHeight = -1;
    public boolean isLoaded = false;
    public BookTextSelection textSelection = new BookTextSelection();
    public boolean isFirstResume = true;
    public boolean isAutoScrollPaused = false;
    public String bookType = "";
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public boolean isReadFinished = false;
    public int pageTurnCount = 1;
    /**
     * -1 means no chapter is pending or loaded.
     */
    public int pendingChapIndex = -1;
    public int loadedChapIndex = -1;
    public boolean isHighlightMode = false;
    /**
     * Four padding values, all 0 at start.
     */
    public int[] padding = {0, 0, 0, 0};

    private boolean isVerticalLayout() {
        // A book with its own layout decides vertical layout itself; other books follow the global
        // reading config.
        if (bookHelper != null && bookHelper.hasOwnLayout()) {
            return bookHelper.isVerticalLayout();
        }

        return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

    private void showBackgroundThemeWindow() {
        WindowCustomBackgroundTheme w = new WindowCustomBackgroundTheme(getActivity().getApplicationContext());
        backgroundThemeWindow = w;
        w.isImmersive = isImmersiveMode();
        w.setOnViewClickListener(new WindowCustomBackgroundTheme.OnViewClickListener() {
            @Override
            public void onItemClick(View v, int p2, ThemeItem item) {
                // The font window may not be open, so its theme selection is updated only when it
                // is found.
                WindowReadFont wf = (WindowReadFont) getWindowControl(BookBrowserFragment.this).getWindow(900000001);
                if (wf != null) {
                    wf.changeThemeSelected(item); // 切换主题选中状态。
                }
                configChanger.themeTo(item.themeName);

                switch (p2) {
                    case 1:
                        // 点击字体颜色
                        int color = (Integer) v.getTag();

                        configChanger.fontColorTo(color);

                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("ztys", String.valueOf(color));
                        BEvent.event("bkmu060301", map);

                        // The chapter is relaid with the new colour, then its patch items are
                        // reloaded without a full refresh.
                        reloadChapter(-2);
                        layoutCore.reloadChapterPatchItem(false);

                        notifyThemeChanged(BookBrowserFragment.this);
                        break;
                    case 2:
                        // 点击背景颜色
                        if (item.themeName.startsWith("theme_bg_yejian")) {
                            ConfigMgr.getInstance().getReadConfig().changeReadNight(item.themeName);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                        } else {
                            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                        }
                        // The clicked view's tag is either an Integer colour or a CustomBgItem
                        // with an image path.
                        Object obj = v.getTag();
                        if (obj instanceof Integer) {
                            int bgColor = (Integer) obj;
                            configChanger.bgColorTo(bgColor);
                        } else {
                            CustomBgItem customThemesEntity = (CustomBgItem) v.getTag();
                            configChanger.useBgImg(true);
                            configChanger.bgImgTo(customThemesEntity.imagePath);
                        }
                        reloadChapter(-2);
                        layoutCore.reloadChapterPatchItem(false);

                        notifyThemeChanged(BookBrowserFragment.this);
                        break;
                }
            }

            @Override
            public void onViewClick(View v, int p2, ThemeItem item) {
                switch (p2) {
                    case 3: {
                        // 背景图点击
                        BEvent.event("bkmu_bkg");

                        // Removing before posting collapses quick repeated taps into one run, 200
                        // ms after the last tap.
                        getHandler().removeCallbacks(getBackgroundRunnable(BookBrowserFragment.this));
                        getHandler().postDelayed(getBackgroundRunnable(BookBrowserFragment.this), 200L);

                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = "书籍阅读页";
                        data.page_key = getPageKey();
                        data.cli_res_type = "image";
                        data.block_type = "background";
                        data.block_name = "自定义背景";
                        Util.clickEvent(data);
                        break;
                    }
                    case 4: {
                        // 点击使用自定义背景
                        configChanger.themeTo(item.themeName);
                        if (item.themeName.startsWith("theme_bg_yejian")) {
                            ConfigMgr.getInstance().getReadConfig().changeReadNight(item.themeName);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                        } else {
                            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                        }
                        // Here the chapter is relaid before the saved background and font colour
                        // are applied again.
                        reloadChapter(-2);

                        UserStoreConfig ce = ConfigMgr.getInstance().getConfig_UserStore();
                        // Restores the stored custom background, image or colour, plus the stored
                        // font colour.
                        if (ce.useBgImg) {
                            configChanger.useBgImg(true);
                            configChanger.bgImgTo(ce.bgImgPath);
                        } else {
                            configChanger.bgColorTo(ce.bgColor);
                        }
                        configChanger.fontColorTo(ce.fontColor);

                        // 切换主题选中状态。
                        WindowReadFont wf = (WindowReadFont) getMenuWindowControl(BookBrowserFragment.this).getWindow(900000001);
                        if (wf != null) {
                            wf.changeThemeSelected(item);
                        }

                        APP.showToast("设置成功");

                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = "书籍阅读页";
                        data.page_key = getPageKey();
                        data.cli_res_type = "recovery";
                        data.block_type = "background";
                        data.block_name = "自定义背景";
                        Util.clickEvent(data);
                        break;
                    }
                }
            }
        });
        // Width and height stay -1 until the window size has been recorded.
        w.setWindowInfo(APP.isScreenPortrait, isImmersiveMode(), windowWidth, windowHeight);
        mControl.show(900000002, w);
    }

    private boolean isFirstPage() {
        // The first page needs chapter and page index at or below 0 and no earlier page, so a
        // patch page before page 0 does not count.
        return layoutCore.getChapIndexCur() <= 0
                && layoutCore.getPageIndexCur() <= 0
                && !layoutCore.hasPrevPage();
    }

    private void cancelAllPlayer() {
        // Released and then cleared, so a second call does nothing.
        AudioPlayer player = activeDialog;
        if (player != null) {
            player.release();
        }
        activeDialog = null;
    }

    /**
     * A null book or item, a fixed layout, a finished book (status 1) or book id 0 all count as
     * unavailable.
     */
    private boolean isBookUnavailable() {
        return bookHelper == null
                || bookHelper.getBookItem() == null
                || bookHelper.isFixedLayout()
                || bookHelper.getBookItem().mBookOverStatus == 1
                || bookHelper.getBookItem().mBookID == 0;
    }

    private void releaseBookWindow() {
        // Dismissed only while showing, but the reference is always dropped.
        if (bookWindows != null && bookWindows.isShowing()) {
            bookWindows.dismiss();
        }
        bookWindows = null;
    }

    private boolean exitIfSdcardUnavailable() {
        // With no book helper the book is treated as not internal, so the SD card check still
        // runs.
        boolean notInternalBook = bookHelper != null ? !PATH.isInternalBook(bookHelper.getBookItem().mFile) : true;
        if (notInternalBook && Util.toastSdcard()) {
            finish();
            return true;
        }
        return false;
    }

    private void closeChapterStartAd() {
        // Delayed 200 ms before the chapter-start ad is closed.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdUtil.tryToCloseChapterStartAD(getChapterStartAdView(BookBrowserFragment.this));
            }
        }, 200L);
    }

    private boolean isSerialBook() {
        // Type 24 marks a serial book here; a missing helper or item gives false.
        return bookHelper != null && bookHelper.getBookItem() != null && bookHelper.getBookItem().mType == 24;
    }

    private void unregisterScreenReceiver() {
        try {
            getActivity().unregisterReceiver(screenReceiver);
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            // Cleared in finally so a receiver that was never registered, which makes unregister
            // throw, is still dropped.
            screenReceiver = null;
        }
    }

    private void loadCircleRecentCount() {
        long lastUpdateTime = SPHelper.getInstance().getLong("circle_update_time" + bookHelper.getBookItem().mBookID, 0L);
        long now = System.currentTimeMillis();
        // 超过 12 小时才重新请求
        if (now - lastUpdateTime > 43200000L) {
            UrlRequest request = new UrlRequest();
            request.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpChannel channel, int event, Object data) {
                    if (event == 5 && data != null) {
                        // The timestamp is saved only on event 5 with data, so a failed request
                        // leaves the old time and the next call asks again; the saved value is the
                        // time the request started, not when it answered.
                        SPHelper.getInstance().setLong("circle_update_time" + bookHelper.getBookItem().mBookID, now);
                        String json = (String) data;
                        try {
                            JSONObject object = new JSONObject(json);
                            int recentCount = object.optInt("recentCount");
                            SPHelper.getInstance().setInt("circle_recent_count" + bookHelper.getBookItem().mBookID, recentCount);
                            if (bookHelper != null && bookHelper instanceof OnlineBookBase) {
                                JSONArray array = object.optJSONArray("chapterDiscussion");
                                if (array != null && array.length() > 0) {
                                    JSONObject discussion = (JSONObject) array.get(0);
                                    if (discussion != null) {
                                        String text = discussion.optString("text");
                                        // Only the first discussion's text is kept; an empty or
                                        // missing array clears the stored text to null.
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", text);
                                    } else {
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                    }
                                } else {
                                    SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                }
                            }
                        } catch (Exception e) {
                            // 解析失败时忽略
                        }
                    }
                }
            });
            request.requestUrl(URL.appendURLParam(URL.URL_CIRCLE_RECENT_COUNT + "&bid=" + bookHelper.getBookItem().mBookID));
        }
    }

    private void loadChapterAd() {
        // The ad is loaded for the chapter id of the current chapter.
        AdUtil.loadAd(chapterAdView, bookHelper.getChapterId(layoutCore.getChapIndexCur()), getPageKey(), isAdDisabled());
    }

    private void unregisterLocalReceiver() {
        PluginRely.unregisterReceiverLocalBroadCast(localReceiver);
    }

    private void onChapterChanged() {
        int chapterIndex = bookHelper.getChapterIndex(layoutCore.getChapIndexCur());
        int subPageIndex = layoutCore.getChapSubPageIndexCur();

        // Returns early when the position is unchanged, so repeated callbacks for one page report
        // nothing.
        if (prevChapterIndex == chapterIndex && prevSubPageIndex == subPageIndex) {
            return;
        }

        // 判断翻页方向
        boolean forward = prevChapterIndex == chapterIndex ? subPageIndex > prevSubPageIndex : chapterIndex > prevChapterIndex;

        // A forward move onto the last page of the book is not reported and leaves the previous
        // position as it was.
        if (forward && isLastPage()) {
            return;
        }

        // True on the last page of the final chapter, or on a first page whose chapter index is at
        // or past the chapter count; only at these edges is the unlock ad checked.
        boolean atBookEdge = isLastPageOfChapter() && chapterIndex + 1 == bookHelper.getChapterCount()
                || isFirstPageInChapter() && bookHelper.getChapterCount() > 0 && chapterIndex >= bookHelper.getChapterCount();
        // At a book edge the page change is reported only when no unlock ad was shown; elsewhere
        // it is always a candidate for reporting.
        boolean notify = atBookEdge ? !checkChapterUnlockAd(false, false) : true;
        // A visible full-page ad, or a suppressed notice, sends the ad view a code 2 page-change
        // notice instead of the normal page-change callback.
        if (notify && !AdUtil.isAdVisible(fullPageAdView)) {
            notifyPageChanged(forward, chapterIndex, subPageIndex, prevChapterIndex, prevSubPageIndex);
        } else {
            AdUtil.noticeAdPageChanged(pageChangeAdView, 2);
        }
        // The previous position is updated even when the notice was suppressed, so the same page
        // never triggers a second report.
        prevChapterIndex = chapterIndex;
        prevSubPageIndex = subPageIndex;

        reportReadPause();
    }

    private boolean loadCatalogFromEbk3() {
        if (layoutCore == null) {
            return false;
        }
        List list = bookHelper.getChapterList(false);
        if (list != null) {
            int size = list.size();
            // An empty chapter list returns false before clearing, so any catalog already in the
            // layout core is kept.
            if (size <= 0) {
                return false;
            }
            // The layout core expects clear, start, items, then over, in that order; items of
            // other chapter types are skipped but still end the list.
            layoutCore.clearCatalogList();
            layoutCore.addCatalogStart(bookHelper.getCatalogId(), bookHelper.getCatalogVersion());
            for (int i = 0; i < size; i++) {
                ChapterItem item = (ChapterItem) list.get(i);
                if (item != null && item instanceof EBK3ChapterItem) {
                    EBK3ChapterItem bean = (EBK3ChapterItem) item;
                    layoutCore.addCatalogItem(bean.mName,
                            bean.mWordCount,
                            bean.getChapIndex(),
                            bean.getEditVersion(),
                            bean.isDeleted());
                }
            }
            layoutCore.addCatalogOver();
            return true;
        }
        return false;
    }

    private void scheduleDelayedMessage() {
        // Message 200001 is sent once, 200 ms later.
        getHandler().sendEmptyMessageDelayed(200001, 200L);
    }

    private boolean loadSerialEpubCatalog() {
        if (layoutCore == null) {
            return false;
        }
        if (isSerialBook()) {
            List list = bookHelper.getChapterList(false);
            if (list != null) {
                int size = list.size();
                if (size <= 0) {
                    return false;
                }
                layoutCore.clearCatalogList();
                layoutCore.addCatalogStart(bookHelper.getCatalogId(), bookHelper.getCatalogVersion());
                for (int i = 0; i < size; i++) {
                    ChapterItem item = (ChapterItem) list.get(i);
                    if (item != null && item instanceof SerialEpubChapterItem) {
                        SerialEpubChapterItem chapter = (SerialEpubChapterItem) item;
                        layoutCore.addCatalogItem(chapter.mName,
                                chapter.mWordCount,
                                chapter.getChapIndex(),
                                chapter.getEditVersion(),
                                chapter.isDeleted());
                        // A null file list becomes an empty string so the split below cannot
                        // throw; splitting "" yields one empty entry, not zero.
                        if (chapter.mChapFiles == null) {
                            chapter.mChapFiles = "";
                        }
                        int chapIndex = chapter.getChapIndex();
                        int level = chapter.mLevel;
                        String[] chapFiles = chapter.mChapFiles.split(";");
                        // Empty word or size strings are passed to the layout core as null arrays
                        // rather than empty ones.
                        int[] chapWords = TextUtils.isEmpty(chapter.mChapWords) ? null : parseIntArray(chapter.mChapWords.split(";"));
                        int[] chapSizes = null;
                        if (!TextUtils.isEmpty(chapter.mChapSizes)) {
                            chapSizes = parseIntArray(chapter.mChapSizes.split(";"));
                        }
                        layoutCore.addCatalogData(chapIndex, level, chapFiles, chapWords, chapSizes);
                    }
                }
                layoutCore.addCatalogOver();
                // Set only after addCatalogOver, so the flag means a complete catalog was handed
                // over.
                isSerialCatalogLoaded = true;
                return true;
            }
        }
        return false;
    }

    private boolean canAutoScroll() {
        // Auto scroll needs an opened book that is not scrolling yet, effect mode other than 3 and
        // screen direction 0.
        return layoutCore != null
                && layoutCore.isBookOpened()
                && !layoutCore.mIsAutoScrolling
                && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3
                && ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0;
    }

    private boolean shouldShowBookRelation() {
        // The relation prompt shows while the stored count for this book is below 2.
        return hasRelation && KeyValueStore.getInstance().getInt("bookRelation" + bookId, 0) < 2;
    }

    private void syncAutoOrder() {
        if (bookHelper != null) {
            BookItem bi = bookHelper.getBookItem();
            if (bi != null && ReadCacheManager.getInstance().contains(bi.mBookID)) {
                // The cache flag becomes 1 or 0; the position is saved only when it differs from
                // the book item.
                int order = ReadCacheManager.getInstance().isAutoOrder(bi.mBookID) ? 1 : 0;
                if (order != bi.mAutoOrder) {
                    bi.mAutoOrder = order;
                    // Saving with zero percentages stores the changed auto-order flag.
                    bookHelper.updatePosition(0.0f, 0.0f);
                }
            }
        }
    }

    /**
     * Same checks as canTurnPage plus ads not being disabled.
     */
    private boolean canShowReadMenu() {
        return layoutCore != null
                && layoutCore.isBookOpened()
                && !layoutCore.mIsAutoScrolling
                && !PageTurnHelper.getInstance().isBusy(layoutCore)
                && !isAdDisabled();
    }

    private void refreshAdBackground() {
        if (configChanger != null && chapterStartAdView != null) {
            // Posted to the handler so view backgrounds change on the thread that owns the views.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (configChanger.getRenderConfig().isUseBgImgPath()) {
                        Bitmap bitmap = VolleyLoader.getInstance().get(getActivity(), configChanger.getRenderConfig().getBgImgPath());
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        // The paper image and theme_bg2 themes are drawn as a single stretched
                        // bitmap; every other background image is tiled.
                        if (!"/assets/paper.jpg".equals(configChanger.getRenderConfig().getBgImgPath())
                                && !ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg2")) {
                            Shader.TileMode mode = Shader.TileMode.REPEAT;
                            drawable.setTileModeXY(mode, mode);
                            drawable.setDither(true);
                        }
                        ((View) getChapterStartAdView(BookBrowserFragment.this)).setBackgroundDrawable(drawable);
                    } else {
                        ((View) getChapterStartAdView(BookBrowserFragment.this)).setBackgroundColor(configChanger.getRenderConfig().getBgColor());
                    }
                    AdUtil.onThemeChangeAd(getChapterStartAdView(BookBrowserFragment.this),
                            configChanger.getRenderConfig().getFontColor(),
                            ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                    AdUtil.onThemeChangeAd(getHeaderAdView(BookBrowserFragment.this),
                            configChanger.getRenderConfig().getFontColor(),
                            ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                    AdUtil.onThemeChangeAd(getFooterAdView(BookBrowserFragment.this),
                            configChanger.getRenderConfig().getFontColor(),
                            ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                }
            });
        }
    }

    private boolean canTurnPage() {
        return layoutCore != null
                && layoutCore.isBookOpened()
                && !layoutCore.mIsAutoScrolling
                && !PageTurnHelper.getInstance().isBusy(layoutCore);
    }

    private void attachPageTurnHelper() {
        PageTurnHelper.getInstance().attach(getPageTurnTarget());
    }

    private void changeScreenDirection() {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_read_screendir_limit_m);
            return;
        }
        int orientation = activity.getRequestedOrientation();
        // Rotation is refused only when the requested orientation is 1 or 7 and free mode is on;
        // every other case goes through checkAndRun.
        if (orientation != 1 && orientation != 7 || !isFreeMode()) {
            checkAndRun(new Runnable() {
                @Override
                public void run() {
                    if (!bookHelper.isFixedLayout()) {
                        configChanger.screenDirectionTo(orientation);
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("tg", String.valueOf(ConfigMgr.getInstance().getReadConfig().mScreenDirection));
                        BEvent.event("bkmu_Screen_Rotation", map);
                    } else {
                        APP.showToast(R.string.tip_read_screendir_limit);
                    }
                    // The direction-changed flag is set for fixed-layout books too, even though
                    // their direction is left as is.
                    setScreenDirectionChanged(BookBrowserFragment.this, true);
                }
            });
            return;
        }
        APP.showToast(getResources().getString(R.string.free_mode_not_support, "横屏阅读"));
    }

    private void updateChapterEndAd() {
        AdUtil.isChapterEndShown(chapterEndAdView,
                !layoutCore.isPatchPageCur() && layoutCore.getLashAdTypeCur() == 4,
                bookHelper.getChapterIndex(layoutCore.getChapIndexCur()));
    }

    private boolean showExitDownloadDialog() {
        BookItem item = bookHelper == null ? null : bookHelper.getBookItem();
        // Without a book item the hash code stands in as the download file key and "0" as the book
        // id.
        String file = item == null ? String.valueOf(hashCode()) : item.mFile;
        String bookKey = BookCheck.getBookKey(item == null ? "0" : "" + item.mBookID);
        // 章节仍在下载时，退出前先询问
        if (isSerialBook() ? DownloadCenter.getInstance().isDownloading(bookKey) : JalteZoManager.getInstance().isDownloading(file)) {
            APP.showDialog(getString(R.string.exit_reading),
                    APP.getString(R.string.chap_download_cache_tip),
                    R.drawable.chap_cache_download,
                    new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int which, Object obj) {
                            // which 1 keeps the reader open; which 12 cancels the running download
                            // and exits; any other value does nothing.
                            if (which == 1) {
                                return;
                            }
                            if (which == 12) {
                                if (checkSerialBook(BookBrowserFragment.this)) {
                                    DownloadCenter.getInstance().cancel(bookKey);
                                } else {
                                    JalteZoManager.getInstance().cancel(file);
                                }
                                exitBrowser(BookBrowserFragment.this);
                            }
                        }
                    }, null);
            // Returning true tells the caller the exit is now handled by the dialog and must wait
            // for it.
            return true;
        }
        return false;
    }

    private void initTouchListeners() {
        GLSurfaceView surfaceView = bookView;
        if (surfaceView != null) {
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Returning false lets touch events go on to the view's normal handling.
                    return false;
                }
            });
            keyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // Returning false leaves every key to the default handling.
                    return false;
                }
            };
        }
    }
}
