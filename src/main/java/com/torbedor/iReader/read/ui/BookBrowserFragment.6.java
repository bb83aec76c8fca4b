package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.window.ListenerFont;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.ui.window.WindowReadSearch;

import com.cherry.entertainment.R;

import book.BookBase;

import note.BookNoteInfo;

import app.jaltezo.JalteZoManager;
import java.util.Map;

import app.magazine.BookBrowserCallback;

import listener.ProgressChangeListener;
import listener.StyleItemListener;

import app.reading.fee.FeeOrderPresenter;

import style.BookViewListener;

import selection.BookTextSelection;

import pay.ChapterPayManager;

/**
 * Reading screen for a book: opens the progress, font, quick-search and search windows over the
 * layout engine and forwards their actions to bookHelper and configChanger.
 */
public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback,
        JNITokenLoader, BookBrowserCallback {
    public BookBase bookHelper;
    public ValueAnimator animator;
    public boolean animationRunning;
    public boolean newBookCheckEnabled;
    public BookNoteInfo bookNoteInfo;
    public boolean adShowing;
    public boolean newBookCheckSkipped;
    public SystemBarTintManager systemBarTintManager;
    public AdProxy adProxy;
    public int screenState;
    public GalleryManager galleryManager;
    public IAdView bannerAdView;
    public IAdView insertAdView;
    public boolean menuOpened;
    public IAdView chapterEndAdView;
    public boolean reloadPending;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public Searcher searcher;
    public JNIDividePageCallback dividePageCallback;
    public JNINavigationCallback navigationCallback;
    public Activity_BookBrowser_TXT activity;
    public View contentView;
    public WindowBase windowBase;
    public int pendingIndex = -1;
    public Time readTime = new Time();
    public BookTextSelection textSelection = new BookTextSelection();
    public String bookType = "";
    public boolean initialized = false;
    public int[] screenPadding = {0, 0, 0, 0};

    /**
     * 判断当前页是否是全书最后一页
     */
    private boolean isLastPage() {
        // Counts as the last page only when there is neither a next chapter nor a next page in the
        // current one.
        return !layoutCore.hasNextChap() && !layoutCore.hasNextPage();
    }


    // 阅读进度窗口：按页显示或按百分比显示
    private void showProgressWindow() {
        // Read once when the window opens, so the slider keeps page units or percent units until
        // it is opened again.
        final boolean byPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;

        final WindowReadProgress pw = new WindowReadProgress(getActivity().getApplicationContext());
        // The last argument is 2 in two-page layout and 1 otherwise.
        pw.init(layoutCore, byPage, 0, layoutCore.isTwoPage() ? 2 : 1);
        // Captured once when the window opens. Every jump below stores it as the title first, so
        // "Reset" returns to where the reader was when the window opened.
        final String position = layoutCore.getPosition();
        pw.setListenerChangeSeek(new ProgressChangeListener() {

            @Override
            public void onChangeSeek(View v, float value) {
                bookHelper.setTitle(position);
                if (byPage)
                    bookHelper.gotoPage((int) value);
                else
                    bookHelper.gotoPercent(value / 10000f);
                BEvent.event("bkmu1002", (int) value);
            }
        });
        pw.setListenerSeekBtnClick(new ListenerSeekBtnClick() {
            @Override
            public void onClick(int nowValue, int delta, boolean isNextChap, boolean isPreChap) {
                bookHelper.setTitle(position);
                // For type 10 books the chapter buttons move by whole chapters forward but by one
                // page back. For other types both buttons step a single page.
                if (bookHelper.getBookItem().mType == 10) {
                    if (isNextChap) {
                        bookHelper.nextChap();
                        return;
                    }
                    if (isPreChap) {
                        bookHelper.prevPage(0, 0);
                        return;
                    }
                    // In percent mode only the sign of delta counts; a delta of zero does nothing.
                    if (byPage)
                        bookHelper.gotoPage(nowValue + delta);
                    else if (delta > 0)
                        bookHelper.nextPage(0, 0);
                    else if (delta < 0)
                        bookHelper.prevPage(0, 0);
                } else {
                    if (isPreChap) {
                        bookHelper.prevPage(0, 0);
                        return;
                    } else if (isNextChap) {
                        bookHelper.nextPage(0, 0);
                        return;
                    }
                    if (byPage)
                        bookHelper.gotoPage(nowValue + delta);
                    else if (delta > 0)
                        bookHelper.nextPage(0, 0);
                    else if (delta < 0)
                        bookHelper.prevPage(0, 0);
                }
            }
        });
        pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                // Tags are matched ignoring case; a tag other than Reset, Pre or Next is ignored.
                if (tag.equalsIgnoreCase("Reset")) {
                    String t = bookHelper.getTitle();
                    // A null title leaves the position unchanged.
                    if (t != null)
                        bookHelper.gotoPosition(t);
                } else if (tag.equalsIgnoreCase("Pre")) {
                    BEvent.event("bkmu1001", String.valueOf(0));
                    bookHelper.setTitle(position);

                    // At the first or last chapter a toast is shown instead of moving.
                    if (bookHelper.hasPrevChap()) {
                        bookHelper.prevChap();
                    } else {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    }

                } else if (tag.equalsIgnoreCase("Next")) {
                    bookHelper.setTitle(position);

                    BEvent.event("bkmu1001", String.valueOf(1));

                    if (bookHelper.hasNextChap())
                        bookHelper.nextChap();
                    else
                        APP.showToast(R.string.read_next_Chap_last);

                }
            }
        });
        // Split progress is only reported in page mode, where page numbers depend on pagination.
        // In percent mode the callback is cleared so the window is not left holding it.
        if (byPage) {
            dividePageCallback = new JNIDividePageCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd() {
                    // The end of splitting and a successful navigation both push status 99 to the
                    // window, the same call that onChange makes with the running percent.
                    pw.onChangeDivideStatus(99);
                }

                @Override
                public void onChange(int percent) {
                    pw.onChangeDivideStatus(percent);
                }
            };
        } else
            dividePageCallback = null;

        // Replaced on every open, so it always points at the window that was shown last.
        navigationCallback = new JNINavigationCallback() {
            @Override
            public void onNavigationSuccess() {
                pw.onChangeDivideStatus(99);
            }
        };
        // Uses the same window id as the font window and as the dismiss in tryLoadFont.
        mControl.show(900000001, pw);
    }

    private void showFontWindow() {
        // With no layouts, themes or styles loaded, the font window cannot fill its lists and
        // nothing is shown.
        if (ConfigMgr.getInstance().getLayouts().size() == 0 || ConfigMgr.getInstance().getThemes().size() == 0 || ConfigMgr.getInstance().getStyles().size() == 0)
            return;

        // 0 for books that are not pay type; for pay type books, 2 when vertical and 1 when
        // horizontal.
        int layoutType = 0;
        if (bookHelper.isPayType())
            layoutType = bookHelper.isVLayout() ? 2 : 1;

        final WindowReadFont windowReadFont = new WindowReadFont(getActivity(), bookHelper, layoutCore.getLanguageMode(), layoutType);
        // Cleared again by setWindowBase(null) when this window closes.
        windowBase = windowReadFont;
        String f = configChanger.getRenderConfig().getFontFamily();
        if (f != null) {
            f.equals("");
        }

        windowReadFont.isImmersive = isImmersiveMode();
        windowReadFont.setListener(configChanger.getRenderConfig().getFontSize(), new ListenerFont() {

            @Override
            public void onChangeFontSize(int fontSize) {
                configChanger.sizeTo(fontSize);
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("val", String.valueOf(fontSize));
                BEvent.event("bkmu0501", map);
            }

            @Override
            public void onChangeFont(String fontFamily) {
                configChanger.fontFamilyTo(fontFamily, 0);
                BEvent.event("bkmu0502", fontFamily);
            }

            @Override
            public boolean changeLanguage(boolean check) {
                // Returning false tells the window that the switch was refused.
                if (bookHelper != null && !bookHelper.canChangeLanguage()) {
                    APP.showToast(R.string.book_forbiden_fjc);
                    return false;
                }
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("bid", String.valueOf(bookHelper.getBookItem().mBookID));
                // tg is 0 when the option is checked and 1 when it is cleared.
                map.put("tg", String.valueOf(check ? 0 : 1));
                BEvent.event("bkmu060302", map);
                configChanger.changeLauguage(check);
                // Results from before the switch refer to the old text, so the searcher is reset.
                if (getSearcher() != null)
                    getSearcher().reset();
                return true;
            }

            @Override
            public boolean changeHVLayout(boolean toVerticalLayout) {
                // Switching orientation is only allowed when the book's layout type is 0.
                if (bookHelper != null && bookHelper.getLayoutType() != 0) {
                    APP.showToast(R.string.book_forbiden_layout_type_change);
                    return false;
                }
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("tg", String.valueOf(toVerticalLayout ? 0 : 1));

                BEvent.event("verTyp", map);
                configChanger.changeHVLayout(toVerticalLayout);
                // Page locking follows the new orientation.
                setPageLocked(toVerticalLayout);
                if (getVerticalLayoutHelper() != null) {
                    getVerticalLayoutHelper().setIsVertical(isVerticalLayout());
                }
                // Only effect mode 3 is reapplied and has its turn effect reloaded after the
                // orientation changes.
                if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
                    layoutCore.setConfigEffectMode(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
                    layoutCore.reloadTurnEffect();

                    refreshReadView();
                }
                if (getSearcher() != null)
                    getSearcher().reset();
                return true;
            }

            @Override
            public void gotoSettings() {
                getPopupManager().dissmiss(windowReadFont.getId());
                onPageChanged();
            }

            @Override
            public void tryLoadFont() {
                // The window is dismissed first, and the font plugin starts 300 ms later.
                getFontWindowControl().dissmiss(900000001);
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BEvent.event("more_fonts", 2);
                        Plugin.startFont(getActivity(), null, 18);
                    }
                }, 300);
            }
        });
        windowReadFont.setUserSet(ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().mUseLayout, ConfigMgr.getInstance().getReadConfig().mUseStyle);
        windowReadFont.setSummaryMap(ConfigMgr.getInstance().getThemes(), ConfigMgr.getInstance().getStyles(), ConfigMgr.getInstance().getLayouts());
        windowReadFont.setListenerStyleItem(new StyleItemListener() {

            @Override
            public void onStyleItemClick(final BookViewListener data, int type) {
                if (data == null)
                    return;
                // Type 1 is a theme and runs deferred. Type 2 is a style and runs at once. Any
                // other type is ignored.
                switch (type) {
                    case 1:
                        runDeferred(new Runnable() {
                            @Override
                            public void run() {
                                // "theme_user" opens the user background picker instead of
                                // applying a named theme.
                                if (data.b.equalsIgnoreCase("theme_user")) {
                                    showUserBackground();
                                    EventMapData mapData = new EventMapData();
                                    mapData.page_type = "reading";
                                    mapData.page_name = "书籍阅读页";
                                    mapData.page_key = getPageKey();
                                    mapData.cli_res_type = "background";
                                    Util.clickEvent(mapData);
                                } else {
                                    configChanger.themeTo(data.b);
                                    // Themes whose name starts with "theme_bg_yejian" are stored
                                    // as the night reading theme and turn night mode on. Any other
                                    // theme is stored as the day style and turns night mode off.
                                    if (data.b.startsWith("theme_bg_yejian")) {
                                        ConfigMgr.getInstance().getReadConfig().changeReadNight(data.b);
                                        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                                    } else {
                                        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                                        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                                    }
                                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                                    map.put("val", data.b);
                                    BEvent.event("bkmu0601", map);
                                    // The chapter is reloaded and its patch items rebuilt before
                                    // the view is redrawn with the new theme.
                                    reloadChapter(-2);
                                    layoutCore.reloadChapterPatchItem(false);
                                    refreshReadView();
                                }
                            }
                        });
                        break;
                    case 2:
                        if (data.b.equalsIgnoreCase("theme_user")) {
                            applyUserStyle(data);
                            EventMapData mapData = new EventMapData();
                            mapData.page_type = "reading";
                            mapData.page_name = "书籍阅读页";
                            mapData.page_key = getPageKey();
                            mapData.cli_res_type = "distance";
                            Util.clickEvent(mapData);
                        } else {
                            configChanger.styleTo(data.b);
                            // Each style maps to a layout, which is applied with the current
                            // layout height and page size.
                            BookViewListener layout = windowReadFont.getStyle2Layout(data.b);
                            configChanger.layoutTo(layout.b, 0, getLayoutHeight(), getPageSize());
                            refreshReadView();
                            ArrayMap<String, String> map = new ArrayMap<String, String>();
                            map.put("val", data.b);
                            BEvent.event("bkmu0604", map);
                            // Here the view is redrawn before the chapter reload, the reverse of
                            // the theme path.
                            reloadChapter(-2);
                        }
                        break;
                }
            }
        });
        setupFontMenu(windowReadFont);
        windowReadFont.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int typeId) {
            }

            @Override
            public void onClosed(int typeId) {
                // While audio is active, closing the window clears the loading state and logs a
                // brightness click with the current day or night mode.
                if (isAudioActive()) {
                    setBookLoading(false);
                    Map<String, String> param = new ArrayMap<>();
                    param.put("bar", "mutil");
                    param.put("page_type", "reading");
                    param.put("cli_res_type", "change_brightness");
                    param.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    param.put("book_type", bookType);
                    BEvent.clickEvent(param, true, null);
                }
                SystemBarUtil.closeNavigationBar(getActivity());
                setWindowBase(null);
            }
        });
        mControl.show(900000001, windowReadFont);
        refreshReadType(windowReadFont.getWindowReadType());
    }

    private boolean isFirstPageInChapter() {
        return !layoutCore.hasPrevPageThisChap();
    }

    private boolean shouldShowBackupHint() {
        // bi stays null when there is no book; that also counts as "not in the database" below.
        BookItem bi = null;
        if (bookHelper != null && bookHelper.getBookItem() != null) {
            bi = DBAdapter.getInstance().queryBookIDWithoutPath(bookHelper.getBookItem().mBookID, bookHelper.getBookItem().mFile);
        }
        // The hint is shown only for a new book when the check is enabled, not skipped, and the
        // book is not found by ID without path.
        boolean isNewBook = newBookCheckEnabled && bookHelper != null && bookHelper.isNewBook();
        if (isNewBook && !newBookCheckSkipped && bi == null) {
            BookItem bookItem = null;
            if (bookHelper != null)
                bookItem = bookHelper.getBookItem();
            // Without a book item, the fragment's hash code stands in for the path in the
            // pending-download lookup.
            String bookPath = bookItem == null ? String.valueOf(hashCode()) : bookItem.mFile;
            boolean draftBook = JalteZoManager.getInstance().isPending(bookPath);
            // No hint while an order is in progress, while chapter download is pending, or while
            // the backup database is opening a book.
            if (ChapterPayManager.getInstance().isOrderInProgress()) {
                return false;
            }
            return !draftBook && !ConfigMgr.getInstance().mBakDBBookOpening;
        }
        return false;
    }


    private void showBookErrorDialog() {
        // Keys 0 to 5 are the list positions. The chosen position is passed to openChapter as the
        // error kind.
        Map<Integer, String> map = new ArrayMap<Integer, String>();
        map.put(0, APP.getString(R.string.book_error_font));
        map.put(1, APP.getString(R.string.book_error_content));
        map.put(2, APP.getString(R.string.book_error_chapSort));
        map.put(3, APP.getString(R.string.book_error_ad));
        map.put(4, APP.getString(R.string.book_error_contentTitle));
        map.put(5, APP.getString(R.string.book_error_other));
        mListDialogHelper = new ListDialogHelper(getActivity(), map);
        OnZYItemClickListener listener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog zyDialog, AdapterView<?> parent, View view, int position, long id) {
                getListDialogHelper().updateView(position);
                if (getBookHighLight() != null) {
                    // The highlight summary is sent when one exists; otherwise the engine's
                    // current highlight content is sent.
                    openChapter(position, getBookHighLight().summary);
                } else {
                    openChapter(position, layoutCore.getHighlightContent(-1, 0));
                }
                if (zyDialog != null && zyDialog.isShowing()) {
                    zyDialog.dismiss();
                }
            }
        };
        mListDialogHelper.buildDialog(getActivity(), listener, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss, whether or not an item was picked.
                clearPendingFee();
                downloadChapters();
            }
        }).show();
    }

    private boolean isImmersiveMode() {
        return ConfigMgr.getInstance().getReadConfig().isImmersive();
    }

    /**
     * 快搜窗口
     */
    private void showQuickSearchWindow() {
        final WindowReadQuick windowReadQuick = new WindowReadQuick(getActivity().getApplicationContext());
        windowReadQuick.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int typeId) {
            }

            @Override
            public void onClosed(int typeId) {
                // Only this window's close ends search highlighting; closes of other windows are
                // ignored.
                if (windowReadQuick.getId() == typeId) {
                    layoutCore.exitSearchHighlight();
                    refreshReadView();
                }
            }
        });
        windowReadQuick.setSearchRectListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null view means "close" and bypasses the button ids.
                if (v == null) {
                    windowReadQuick.close();
                    return;
                }
                int id = v.getId();
                if (R.id.search_quick == id) {
                    windowReadQuick.close();
                    showSearch();
                } else if (R.id.search_next == id) {
                    if (getSearcher() != null)
                        getSearcher().gotoNextPage();
                } else if (R.id.search_prev == id) {
                    if (getSearcher() != null)
                        getSearcher().gotoPrevPage();
                }
            }
        });

        mControl.show(900000002, windowReadQuick);
        // Posted so the navigation bar is closed after the window has been shown.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });
    }

    /**
     * 详细搜索
     */
    private void showSearchWindow() {
        // Without a searcher there is nothing to search, so no window is created.
        if (searcher == null)
            return;

        final WindowReadSearch searchWindow = new WindowReadSearch(getActivity(), searcher);
        searchWindow.isImmersive = isImmersiveMode();
        searchWindow.mIsScreenPortrait = (activity != null && (APP.isScreenPortrait));
        searchWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int typeId) {
                // Audio is paused while the search window is open and restarted on any close,
                // whatever typeId is.
                getAudioHelper().pause();
            }

            @Override
            public void onClosed(int typeId) {
                if (typeId == searchWindow.getId()) {
                    try {
                        if (getSearcher() != null)
                            getSearcher().exit();
                        searchWindow.hideInput();
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                SystemBarUtil.closeNavigationBar(getActivity());
                getAudioHelper().start();
            }
        });

        mControl.show(800000000, searchWindow);
        // Bottom padding equals the navigation bar height in immersive mode only. It is set after
        // show.
        searchWindow.setContentPadding(searchWindow.isImmersive ? DeviceInfor.getNavigationBarHeight(getActivity()) : 0);
        searchWindow.loadSearchRecord();
        searchWindow.enableTitleBar(true);
        searchWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The input is hidden and the search exited before dismissing, so the engine is
                // out of search mode when the jump happens.
                searchWindow.hideInput();
                SystemBarUtil.closeNavigationBar(getActivity());
                if (getSearcher() != null)
                    getSearcher().exit();

                getSearchWindowControl().dissmiss(searchWindow.getId());
                SearchItem item = (SearchItem) searchWindow.mSearchBaseAdapter.getItem(position);
                if (item != null) {
                    // The selected result is recorded and its keywords highlighted before jumping
                    // to its start position.
                    getSearcher().setSelectPosition(position);
                    layoutCore.enterSearchHighlight(getSearcher().getSearchKeywords());
                    bookHelper.gotoPosition(item.mSearchPositionS);
                    onSearchResultSelected();
                }
            }
        });
    }

}
