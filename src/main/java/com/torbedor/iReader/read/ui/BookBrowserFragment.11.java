package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.voice.entity.Relation;

import com.cherry.entertainment.R;
import book.BookBase;
import book.ChapterBook;
import app.reading.fee.FeeOrderPresenter;
import helper.ReadExtension;
import java.util.ArrayList;
import java.util.Map;

import ui.idea.IdeaDialog;

import popwindow.ChapterLoader;

import app.magazine.BookBrowserCallback;
import menu.MoreMenu;

import report.ClickReporter;

import version.DefaultVersionChecker;
import version.VersionChecker;

import web.WebLauncher;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {
    public BookBase bookHelper;
    public BookBrowserAudioLayout audioLayout;
    public ValueAnimator animator;
    public boolean animating;
    public boolean audioLayoutShown;
    public boolean fontChanged;
    public SystemBarTintManager systemBarTintManager;
    public AdProxy adProxy;
    public int currentMode;
    public IAdView adView;
    public IAdView chapterEndAdsView;
    public BookHighLight currentHighLight;
    public IAdView chapterStartAd;
    public IAdView bannerAdView;
    public AbsWindow autoScrollWindow;
    public boolean isAdShowing;
    public int currentPage;
    public ReadExtension readExtension;
    public LayoutCore layoutCore;
    public IdeaDialog ideaDialog;
    public ConfigChanger configChanger;
    public Relation relation;
    public HighLighter highLighter;
    public ReadState readState;
    public boolean isScreenRotating;
    public int savedPage;
    public boolean firstPageShown;
    public boolean menuOpened;
    public boolean autoScrolling;
    public boolean pendingRefresh;
    public float currentBrightness;
    public boolean audioCheckPending;
    public int feeChapterId;
    public Activity_BookBrowser_TXT activity;
    public View rootView;
    public boolean feeChapterShown;
    public IReadWidget readWidget;
    public AbsWindow activeWindow;
    public AbsWindow menuWindow;
    public AbsWindow currentWindow;
    public ChapterLoader chapAdapter;
    /**
     * Starts at -1 until a chapter is set.
     */
    public int chapterIndex = -1;
    public boolean addedToShelf = false;
    public boolean shelfChecked = false;
    public int currentChapIndex = -1;
    public boolean downloadRewarded = false;
    /**
     * Holds four padding values, all 0 at the start.
     */
    public int[] padding = {0, 0, 0, 0};

    /**
     * Builds a fresh read menu bar and shows it, or closes the menu if it is already open. Nothing
     * happens until a book is opened in the layout core.
     */
    public void showReadMenu() {
        if (layoutCore == null || !layoutCore.isBookOpened()) {
            return;
        }
        hideMenu();
        // Acts as a toggle. If the menu can be closed, the call only closes it.
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
            return;
        }
        // When no menu may open, the call goes on only if window 900000004 is showing. That window
        // is dismissed first.
        if (!mControl.canOpenMenu()) {
            if (mControl.isShowing(900000004)) {
                mControl.dissmiss(900000004);
            } else {
                return;
            }
        }
        // Immersive state is read once, before posting. The same value picks the delay and is
        // handed to the new bar, so both agree.
        final boolean immersive = isImmersive();
        // The open and close checks run again inside the posted task because the menu state can
        // change during the delay. The delay is 100 ms in immersive mode and 0 otherwise.
        getHandler().postDelayed(() -> {
            if (getControl9(BookBrowserFragment.this).canCloseMenu()) {
                getControl11(BookBrowserFragment.this).dissmiss(900000000);
                return;
            }
            if (!getControl12(BookBrowserFragment.this).canOpenMenu()) {
                if (getControl13(BookBrowserFragment.this).isShowing(900000004)) {
                    getControl14(BookBrowserFragment.this).dissmiss(900000004);
                } else {
                    return;
                }
            }
            // Books that are not ChapterBook report no download and zero chapters.
            boolean hasDownload = bookHelper instanceof ChapterBook ? ((ChapterBook) bookHelper).hasDownload() : false;
            setTotalChapters(BookBrowserFragment.this, bookHelper instanceof ChapterBook ? ((ChapterBook) bookHelper).getChapterCount() : 0);
            // Slider range and position are copied from the previous bar before it is replaced, so
            // the new bar opens at the same place. All three fall back to 0 when no bar exists
            // yet.
            int highValue = getReadMenuBar(BookBrowserFragment.this) != null ? getReadMenuBar(BookBrowserFragment.this).mMaxValue : 0;
            int lowValue = getReadMenuBar(BookBrowserFragment.this) != null ? getReadMenuBar(BookBrowserFragment.this).mMinValue : 0;
            int progress = getReadMenuBar(BookBrowserFragment.this) != null ? getReadMenuBar(BookBrowserFragment.this).mCurProgress : 0;
            // A new bar is built on every open, so every listener below must be attached again
            // each time.
            setReadMenuBar(BookBrowserFragment.this, new ReadMenu_Bar(BookBrowserFragment.this.getActivity(), BookBrowserFragment.this.bookHelper.getBookItem().mBookID, BookBrowserFragment.this.layoutCore.isCurtPageSupportWriteIdea(), hasDownload, getReadMenuState(BookBrowserFragment.this)));
            getReadMenuBar(BookBrowserFragment.this).setProgress(highValue, lowValue, progress);
            getReadMenuBar(BookBrowserFragment.this).isImmersive = immersive;
            getReadMenuBar(BookBrowserFragment.this).setAddBkVisible(!isInBookshelf(BookBrowserFragment.this) && canAddToBookshelf(BookBrowserFragment.this));
            // Night mode is derived only from whether the theme name starts with
            // "theme_bg_yejian".
            setNightMode(BookBrowserFragment.this, ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian"));
            getReadMenuBar(BookBrowserFragment.this).setNightCheck(isNightMode(BookBrowserFragment.this));
            getReadMenuBar(BookBrowserFragment.this).setListenerBright(new ListenerBright() {

                @Override
                public void onSwitchNight(boolean isChecked) {
                    BookBrowserFragment.this.configChanger.enableNightMode(isChecked, bookHelper.isFineBook());
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", isChecked ? "1" : "0");
                    BEvent.event("bkmu0701", map);
                }

                @Override
                public void onSwitchSys(boolean isAuto) {
                    BookBrowserFragment.this.configChanger.enableAutoBrightness(isAuto);
                    // The branch reads the config after the change rather than isAuto, so it
                    // follows what enableAutoBrightness actually stored.
                    if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
                        getBookActivity(BookBrowserFragment.this).setBrightnessToSystem();
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("tg", "1");
                        BEvent.event("bkmu0703", map);
                    } else {
                        getBookActivity(BookBrowserFragment.this).setBrightnessToConfig();
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("tg", "0");
                        BEvent.event("bkmu0703", map);
                    }

                }

                @Override
                public void onChangeBright(float prograss) {
                }
            });
            getReadMenuBar(BookBrowserFragment.this).setMenuOpenCloseListener(new ReadMenu_Bar.MenuOpenCloseListener() {
                @Override
                public void menuOpen(int menuStatus) {
                    // Opening the menu only clears a pending relayout flag, nothing else is done
                    // here.
                    if (needRelayout(BookBrowserFragment.this)) {
                        setNeedRelayout(BookBrowserFragment.this, false);
                    }
                }

                @Override
                public void menuClose(int menuStatus) {

                }
            });
            applyReadMenuBar(BookBrowserFragment.this, getReadMenuBar(BookBrowserFragment.this));
            LOG.I("LOG", "----- mEnableShowSysBar:" + ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
            // With the system bar hidden in the config, the status bar is shown while the menu is
            // open and the bar is padded by MENU_HEAD_HEI. onClosed hides it again.
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                SystemBarUtil.setSystemBarEnabled(getActivityWindow(BookBrowserFragment.this), true);
                getBookActivity(BookBrowserFragment.this).showSystemStatusBar();
                getReadMenuBar(BookBrowserFragment.this).setBarPadding(IMenu.MENU_HEAD_HEI);
            }

            getReadMenuBar(BookBrowserFragment.this).setMenus(IMenu.initReadMenu());
            // The page text is captured when the menu is built. An idea written later uses this
            // page even if the reader has turned pages since.
            final String pageContent = BookBrowserFragment.this.layoutCore.getPageContent();
            getReadMenuBar(BookBrowserFragment.this).setIdeaOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On a fee page no idea can be written, only a toast is shown.
                    if (layoutCore.isHtmlFeePageCur()) {
                        APP.showToast(R.string.book_pre_read_idea);
                        return;
                    }
                    String text = pageContent;
                    String note = "";
                    boolean onlyForSelf = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
                    boolean showContainer = false;
                    if (bookHelper != null && bookHelper.getBookItem() != null) {
                        // The container shows only for books with a positive id. It stays off when
                        // the book or its item is null.
                        showContainer = bookHelper.getBookItem().mBookID > 0;
                    }
                    final Bundle bundle = IdeaDialog.createArguments(text, note, onlyForSelf, showContainer);
                    applyBundle(BookBrowserFragment.this, bundle);
                    setIdeaDialog(BookBrowserFragment.this, new IdeaDialog(getActivity(), new IdeaDialog.SubmitListener() {

                        @Override
                        public void onSubmit(String bookId, String content, boolean isOutSide) {
                            getControl15(BookBrowserFragment.this).dissmiss(900000002);
                            setBookInfo(BookBrowserFragment.this, bookId, content, isOutSide);
                            // Book info is always stored, but the local path is set only when a
                            // book id came back.
                            if (TextUtils.isEmpty(bookId)) {
                                return;
                            }
                            setLocalPath(BookBrowserFragment.this, bookId, content, isOutSide);
                        }

                    }, bundle));
                    getIdeaDialog(BookBrowserFragment.this).show();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("way", "0");
                    BEvent.event("bkmu_idea", map);
                    // The menu is closed after the dialog is shown, and only if it can be closed.
                    if (getControl16(BookBrowserFragment.this).canCloseMenu()) {
                        getControl17(BookBrowserFragment.this).dissmiss(900000000);
                    }
                }
            });
            getReadMenuBar(BookBrowserFragment.this).setListenerWindowStatus(new ListenerWindowStatus() {
                @Override
                public void onOpened(int id) {
                }

                @Override
                public void onClosed(int id) {
                    if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                        SystemBarUtil.setSystemBarEnabled(getActivityWindow(BookBrowserFragment.this), false);
                        getBookActivity(BookBrowserFragment.this).hideSystemStatusBar();
                    }
                    // The navigation bar is closed only when window 900000001 is not showing and
                    // the activity is still alive.
                    if (!getControl10(BookBrowserFragment.this).isShowing(900000001) && !(getActivity() == null || getActivity().isFinishing())) {
                        SystemBarUtil.closeNavigationBar(getActivity());
                    }
                }
            });
            getReadMenuBar(BookBrowserFragment.this).setListenerMenuBar(new ListenerMenuBar() {
                @Override
                public void onMenuBar(int barId, int type, int orientation, int widthSize) {
                    switch (type) {
                        case 1:
                            BEvent.event("bkmu01");
                            // The menu is dismissed first. The finish is posted 100 ms later so
                            // the dismiss is handled before the fragment goes away.
                            getControl25(BookBrowserFragment.this).dissmiss(barId);//返回事件先隐藏菜单
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 100L);
                            break;
                        case 2:
                            BEvent.event("bkmu02");
                            openReaderSettings(BookBrowserFragment.this);
                            break;
                        case 3:
                            if (layoutCore.isHtmlFeePageCur()) {
                                APP.showToast(R.string.book_pre_read_book_mark);
                                return;
                            }
                            BEvent.event("bkmu03");
                            TaskMgr.getInstance().addFeatureTask(7);
                            if (bookHelper.addBookMark(null, 0.0F, 0.0F)) {
                                APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
                            } else {
                                if (bookHelper.addBookMarkAt(null, 0.0F, 0.0F)) {
                                    if (getBookMarkManager(BookBrowserFragment.this) != null) {
                                        getBookMarkManager(BookBrowserFragment.this).setBookMarks(bookHelper.getBookMarks());
                                    }
                                    // The page is redrawn at once unless effect mode 3 is used on
                                    // a single page.
                                    if (layoutCore.getcurrentEffectMode() != 3 || layoutCore.isTwoPage()) { //可以即时刷新的情况下
                                        layoutCore.onRefreshPage(false);
                                    }
                                } else {
                                    APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
                                }
                            }
                            SystemBarUtil.closeNavigationBar(getActivity());
                            break;
                        case 4: {
                            BEvent.event("func_more");
                            // Width is 170 dp on screens with density up to 1.5, and 150 dp above
                            // that.
                            int dipToPixel = Util.dipToPixel(APP.getAppContext(), getResources().getDisplayMetrics().density <= 1.5 ? 170 : 150);
                            MoreMenu moreMenu = new MoreMenu(bookHelper);

                            // This flag is true only for a book that is not a fine book, has
                            // mBookOverStatus 0 and has a non-zero id.
                            moreMenu.show(getActivity(), getControl19(BookBrowserFragment.this), this, bookHelper != null && !bookHelper.isFineBook() && bookHelper.getBookItem().mBookOverStatus == 0 && bookHelper.getBookItem().mBookID != 0, getTopFlag(BookBrowserFragment.this), true, false, widthSize, dipToPixel, getBookMarkManager(BookBrowserFragment.this).currPageIsHasBookMark(), true);
                            break;
                        }
                        case 6:
                            getControl24(BookBrowserFragment.this).dissmiss(barId);
                            ((FeeOrderPresenter) getFeePresenter(BookBrowserFragment.this)).loadChapterFee();
                            break;
                        case 8:
                            if (bookHelper != null && bookHelper.getBookItem() != null && bookHelper.getBookItem().mBookID > 0) {
                                // The recent count is kept per book under "circle_recent_count"
                                // plus the id. It is reset only for positive ids.
                                SPHelper.getInstance().setInt("circle_recent_count" + bookHelper.getBookItem().mBookID, 0);
                            }
                            openCircle(BookBrowserFragment.this);
                            break;
                        case 18: {
                            setAudioCheckDone(BookBrowserFragment.this, true);
                            APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("page_type", "reading");
                            map.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
                            map.put("cli_res_type", "fn_join_bookshelf");
                            PluginRely.clickEvent(map, true, null);

                            IreaderApi.ReadChangeListener readChangeListener = IreaderApi.getReadChangeListener();
                            if (readChangeListener != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("bookId", getBookIdString(BookBrowserFragment.this));
                                bundle.putString("bookName", bookHelper.getBookItem().mName);
                                bundle.putString("mCoverPath", bookHelper.getBookItem().mCoverPath);
                                bundle.putInt("mBookOverStatus", bookHelper.getBookItem().mBookOverStatus);
                                bundle.putString("percent", String.valueOf(layoutCore.getPageStartPercentInBook()));
                                bundle.putString("mAuthor", bookHelper.getBookItem().mAuthor);
                                // The chapter count is sent as "0" when the chapter list is null.
                                bundle.putString("chapCount", bookHelper.getChapters(false) != null ? String.valueOf(bookHelper.getChapters(false).size()) : "0");
                                bundle.putString("chapIndex", String.valueOf(bookHelper.getBookItem().mRealChapIndex));

                                readChangeListener.onReadStart(bundle);
                            }
                            break;
                        }
                        case 21:
                            if (!PluginRely.isLoginSuccess()) {
                                PluginRely.login(getActivity());
                                return;
                            }
                            openSendGiftPage();
                            break;
                        case 22:
                            resumeDrmChapter(BookBrowserFragment.this);
                            break;
                        case 23:
                            // Nothing happens unless a bar exists and its download button is
                            // clickable. An unavailable ad proxy also ends the case silently.
                            if (getReadMenuBar(BookBrowserFragment.this) != null && getReadMenuBar(BookBrowserFragment.this).isDownloadClickable()) {
                                AdProxy adProxy2 = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
                                if (adProxy2 != null) {
                                    // Taken before the reward request starts, so the reported type
                                    // shows the state before this download. For example, a book
                                    // with no download yet is reported as "download", not
                                    // "redownload".
                                    final boolean isFirstDownload = !getReadMenuBar(BookBrowserFragment.this).isHasDownload();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("reward_video_action", 500);
                                    bundle.putBoolean("param_is_first_download", isFirstDownload);
                                    bundle.putString("book_id", "" + getBookIdString(BookBrowserFragment.this));
                                    bundle.putString("book_name", getBookName());
                                    bundle.putString("param_from", "reading");
                                    // Chapters are downloaded only when the reply bundle is
                                    // non-null and reports a successful reward video. Any other
                                    // reply leaves downloadRewarded unchanged.
                                    adProxy2.transact(bundle, new Callback() {
                                        @Override
                                        public void onReply(Bundle bundle12, Object... o) {
                                            if (bundle12 != null) {
                                                boolean suc = bundle12.getBoolean("reward_video_success");
                                                if (suc) {
                                                    // 下载
                                                    ((FeeOrderPresenter) getDownloadPresenter(BookBrowserFragment.this)).downloadChapters();
                                                    downloadRewarded = true;
                                                }
                                            }
                                        }
                                    });
                                    // Any error while reporting is swallowed, so a failed report
                                    // never stops the download request made above.
                                    try {
                                        EventMapData data = new EventMapData();
                                        data.page_type = "reading";
                                        data.page_name = getBookName();
                                        data.page_key = getBookIdString(BookBrowserFragment.this);
                                        data.cli_res_type = "download";
                                        data.cli_res_name = "下载";
                                        SimpleArrayMap ext = new ArrayMap<>();
                                        ext.put("type", isFirstDownload ? "download" : "redownload");
                                        data.ext = ext;
                                        data.station_uid = "S157345542091945";
                                        Util.clickEvent(data);
                                    } catch (Throwable throwable) {
                                    }
                                }
                            }

                            break;
                        case 38:
                            getControl23(BookBrowserFragment.this).dissmiss(barId);
                            openTryReward(BookBrowserFragment.this);
                            break;
                        case 10:
                            BEvent.event("check_issues");
                            logBookMenuClick(BookBrowserFragment.this, barId);
                            break;
                        case 11:
                            SystemBarUtil.closeNavigationBar(getActivity());
                            break;
                        case 12: {
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("pos", String.valueOf(BID.Position.bookview_top_menu.ordinal()));
                            map.put("bid", String.valueOf(bookHelper.getBookItem().mBookID));
                            // The chapter id is sent 1-based, so index 0 is sent as "1".
                            map.put("cid", String.valueOf(layoutCore.getChapIndexCur() + 1));
                            map.put("type", "book");
                            BEvent.event("bkReward", map);
                            // The book id is appended straight to the base URL, then the fixed
                            // query parameters follow.
                            String url = URL.URL_BOOK_REWARD + bookHelper.getBookItem().mBookID + "&pk=client_reReward&type=book";
                            WebLauncher.open(getActivity(), url, false, false);
                            break;
                        }
                        case 39: {
                            getControl22(BookBrowserFragment.this).dissmiss(barId);
                            FreeControl.getInstance().jump2Order();
                            ArrayMap data = new ArrayMap<>();
                            data.put("page_type", "reading");
                            if (bookHelper != null && bookHelper.getBookItem() != null) {
                                data.put("page_name", bookHelper.getBookItem().mName);
                                data.put("page_key", bookHelper.getBookItem().mBookID);
                            }
                            data.put("cli_res_type", "open_vip");
                            BEvent.clickEvent(data, true, null);
                            break;
                        }
                        case 14: {
                            SPHelper.getInstance().setIdeaSwitch(false);
                            toggleIdeaHidden(BookBrowserFragment.this);
                            ArrayMap<String, String> data2 = new ArrayMap<>();
                            data2.put("tg", "0");
                            BEvent.event("bkmu_hide", data2);
                            break;
                        }
                        case 15: {
                            SPHelper.getInstance().setIdeaSwitch(true);
                            // Ideas are loaded for the stored idea index plus one.
                            getChapAdapter(BookBrowserFragment.this).loadChapterIdeas(getIdeaIndex(BookBrowserFragment.this) + 1, getIdeaBookId(BookBrowserFragment.this));
                            toggleIdeaHidden(BookBrowserFragment.this);
                            ArrayMap<String, String> data3 = new ArrayMap<>();
                            data3.put("tg", "1");
                            BEvent.event("bkmu_hide", data3);
                            break;
                        }
                        case 16: {
                            BEvent.event("bkmu03");
                            TaskMgr.getInstance().addFeatureTask(7);
                            ArrayList<BookMark> list = new ArrayList<>();
                            // Every bookmark that falls on the current page is collected, so one
                            // tap can remove several. With none found, nothing is deleted or
                            // redrawn.
                            for (BookMark mark : getBookMarkManager(BookBrowserFragment.this).getBookMarks()) {
                                if (layoutCore.isPositionInCurPage(mark.mPositon)) {
                                    list.add(mark);
                                }
                            }
                            if (list.size() > 0) {
                                // The in-memory list is trimmed only when the book deletes the
                                // marks. Otherwise it is reloaded from the book to stay in step.
                                if (bookHelper.deleteBookMarks(list)) {
                                    getBookMarkManager(BookBrowserFragment.this).getBookMarks().removeAll(list);
                                    onBookMarksDeleted(BookBrowserFragment.this, list);
                                } else {
                                    getBookMarkManager(BookBrowserFragment.this).setBookMarks(bookHelper.getBookMarks());
                                }
                                // Same redraw rule as adding a mark: skip only for effect mode 3
                                // on a single page.
                                if (layoutCore.getcurrentEffectMode() != 3 || layoutCore.isTwoPage()) {
                                    layoutCore.onRefreshPage(false);
                                }
                            }
                            SystemBarUtil.closeNavigationBar(getActivity());
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            getReadMenuBar(BookBrowserFragment.this).setIWindowMenu(new IWindowMenu() {
                @Override
                public void onClickItem(MenuItem item, View imgMenu) {
                    if (item == null) {
                        return;
                    }

                    switch (item.mId) {
                        case 3:
                            if (bookHelper != null && bookHelper.getBookItem() != null) {
                                ClickReporter.clickEvent("reading", bookHelper.getBookItem().mName, getBookIdString(BookBrowserFragment.this), "light", "亮度", "button_bar", "底部按钮栏", null);
                            }
                            refreshMenu(BookBrowserFragment.this);
                            break;
                        case 1:
                            BEvent.event("bkmu12");
                            refreshAudio(BookBrowserFragment.this);
                            break;
                        case 9:
                            onPageChanged(BookBrowserFragment.this);
                            break;
                        case 14:
                            refreshWindow(BookBrowserFragment.this);
                            break;
                        case 6:
                            onResumeState(BookBrowserFragment.this);
                            break;
                        case 7:
                            onBookOpened(BookBrowserFragment.this);
                            break;
                        case 5:
                            SystemBarUtil.closeNavigationBar(getActivity());
                            // The catalog opens 200 ms after the navigation bar is closed.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BEvent.event("bkmu_catalog");
                                    openCatalog(BookBrowserFragment.this, false);
                                }
                            }, 200L);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onLongClickItem(MenuItem item, View imgMenu) {

                }
            });
            getReadMenuBar(BookBrowserFragment.this).setIRedPointListener(new WindowMenu_Bar.IRedPointListener() {

                @Override
                public void onViewShow(int menuId, View imgMenu) {
                    switch (menuId) {
                        case 4:
                            // The More dot shows only when at least one item has a red point.
                            if (MoreMenu.getRedPointCount(BookBrowserFragment.this.getMoreMenuData()) > 0) {
                                imgMenu.setVisibility(View.VISIBLE);
                            } else {
                                imgMenu.setVisibility(View.GONE);
                            }
                            break;
                        case 9:
                            String filePath = FileDownloadConfig.getDownloadFullPath("plugin_tts");
                            FileDownload task = FileDownloadManager.getInstance().getTask(filePath);
                            float localVersion = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0.0F);
                            VersionChecker checker = new DefaultVersionChecker("plugin_tts");
                            double serverVersion = PluginUtil.getPluginNewestVersion("plugin_tts");

                            // The TTS red dot shows only when a download task exists, the stored
                            // version is below the server version, and the checker also reports an
                            // update. A missing stored version counts as 0.
                            if (task == null || !(localVersion < serverVersion && checker.hasUpdate(serverVersion))) {
                                imgMenu.setVisibility(View.GONE);
                            } else {
                                imgMenu.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            });
            getReadMenuBar(BookBrowserFragment.this).setAudioShowClickListener(new PlayTrendsView.IEventListener() {
                @Override
                public void onClick() {
                    Map<String, String> data = new ArrayMap<>();
                    data.put("page_type", "reading");
                    data.put("page_key", BookBrowserFragment.this.getBookKey());
                    data.put("cli_res_type", "fn_play");
                    BEvent.clickEvent(data, true, null);
                }

                @Override
                public void onFirstVisible() {
                    // The exposure is logged once. The flag set below stops repeat logs while it
                    // stays set.
                    if (!isChapterFeeShown(BookBrowserFragment.this)) {
                        Map<String, String> dataShow = new ArrayMap<>();
                        dataShow.put("page_type", "reading");
                        dataShow.put("page_key", BookBrowserFragment.this.getBookKey());
                        dataShow.put("cli_res_type", "expose");
                        dataShow.put("block_type", "fn_play");
                        BEvent.showEvent(dataShow, true, null);
                        setChapterFeeShown(BookBrowserFragment.this, true);
                    }
                }
            });
            // The new bar is shown under id 900000000, the same id the close checks above dismiss.
            getChapterAdMenu(BookBrowserFragment.this).show(900000000, BookBrowserFragment.this.getReadMenuBar(BookBrowserFragment.this));

        }, immersive ? 100L : 0L);
    }
}
