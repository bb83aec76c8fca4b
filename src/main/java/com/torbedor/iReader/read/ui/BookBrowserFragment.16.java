package com.torbedor.iReader.read.ui;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowReadType;

import book.BookBase;
import book.EpubReadBook;

import java.io.File;
import java.io.FilenameFilter;

import app.magazine.BookBrowserCallback;

import app.reading.fee.FeeOrderPresenter;

import bookshelf.BookShelfManager;

import download.ChapterDownloader;

import listener.SeekChangeListener;

import prefs.PreferenceManager2;

import com.cherry.entertainment.R;

import task.DownloadTask;
import task.DownloadTaskListener;

import tips.ProgressTips;

import trace.ChapFeeTracer;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    public Rect highlightRect;
    public int[] padding = {0, 0, 0, 0};
    public boolean deleteDialogShown = false;
    public BookBase bookHelper;
    public JNINavigationCallback navigationCallback;
    public JNIDividePageCallback dividePageCallback;

    private void setupFontMenu(WindowReadFont hashMapMenuBar) {
        WindowReadType windowReadTypePageMode = hashMapMenuBar.getWindowReadType();
        windowReadTypePageMode.isImmersive = isImmersiveMode();
        windowReadTypePageMode.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onClosed(int type) {
                SystemBarUtil.closeNavigationBar(getActivity());
            }

            @Override
            public void onOpened(int type) {
            }

        });
        windowReadTypePageMode.setOnReadTypeClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // The effect mode comes from the clicked view's tag. The checks below run
                        // in order, and the first refusal shows its toast and returns without
                        // changing any setting.
                        final int effectMode = (int) v.getTag();
                        final boolean isTwoPageMode = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
                        Configuration mConfiguration = getResources().getConfiguration();
                        boolean visible = mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;

                        // In landscape with two-page display on, only mode 1 is accepted. Every
                        // other mode is refused here, before the mode-3 checks are reached.
                        if (effectMode != 1 && visible && isTwoPageMode) {
                            APP.showToast(APP.getString(R.string.hs_two_page_not_scroll_page));
                            return;
                        }
                        if (effectMode == 3 && bookHelper.isVerticalLayout()) {
                            APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                            return;
                        }
                        if (effectMode == 3 && layoutCore.isHtmlFeePageCur()) {
                            APP.showToast(APP.getString(R.string.book_pre_read_scroll_page));
                            return;
                        }
                        if (effectMode == 3 && bookHelper.isPageScrollForbidden()) {
                            APP.showToast(APP.getString(R.string.book_not_scroll_page));
                            return;
                        }
                        if (effectMode == 3 && isFreeModeAdVisible()) {
                            APP.showToast(getResources().getString(R.string.free_mode_not_support, "\u6ed1\u52a8\u7ffb\u9875"));
                            return;
                        }

                        // Selection, analytics, config and layout updates are all wrapped in a
                        // runnable handed to runAfterAd, so none of them happen in this handler
                        // itself.
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                windowReadTypePageMode.setPageItemSelector(v);
                                ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                                arrayMap.put("set", String.valueOf(effectMode));
                                BEvent.event("mu050804", arrayMap);
                                configChanger.turnBookEffectTo(effectMode);
                                // Tag 3 selects scroll read mode; any other tag selects normal
                                // read mode. The tag is a boxed int, so equals(3) compares Integer
                                // values.
                                if (v.getTag().equals(3)) {
                                    configChanger.readModeTo(Config_Read.ReadMode.Scroll);
                                } else {
                                    configChanger.readModeTo(Config_Read.ReadMode.Read);
                                }
                                layoutCore.setConfigEffectMode(effectMode);
                                layoutCore.reloadTurnEffect();
                                BookBrowserFragment.onTurnEffectChanged(BookBrowserFragment.this);
                                BookBrowserFragment.setBookLoaded(BookBrowserFragment.this, false);
                            }
                        };
                        BookBrowserFragment.runAfterAd(BookBrowserFragment.this, runnable);
                    }
                });
        windowReadTypePageMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final String type = (String) v.getTag();
                if ("AUTO".equals(type)) {
                    if (isFreeModeAdVisible()) {
                        APP.showToast(getResources().getString(R.string.free_mode_not_support, "\u81ea\u52a8\u7ffb\u9875"));
                        return;
                    }
                    if (layoutCore.isHtmlFeePageCur()) {
                        APP.showToast(R.string.book_pre_read_auto_scroll);
                        return;
                    }
                    // The free-mode ad and fee-page checks run before the deferred runnable. The
                    // two-page and vertical-layout checks run inside it, after the menu is already
                    // closed, so those refusals show their toast with the menu gone.
                    BookBrowserFragment.runAfterAd(BookBrowserFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            hashMapMenuBar.closeWithoutAnimation();
                            if (layoutCore.isTwoPage()) {
                                APP.showToast(APP.getString(R.string.double_flip_not_import_autoreading));
                                return;
                            }
                            if (bookHelper.isVerticalLayout()) {
                                APP.showToast(APP.getString(R.string.vertical_layout_not_import_autoreading));
                                return;
                            }
                            // An analytics failure is swallowed, so it never stops auto scroll
                            // from starting.
                            try {
                                ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                                arrayMap.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                                BEvent.event("auto_flip", arrayMap);
                            } catch (Exception e) {
                            }
                            TaskMgr.getInstance().addFeatureTask(11);
                            showAutoScrollTip();
                            layoutCore.onTryStartAutoScroll();
                        }
                    });
                } else if ("SCREEN".equals(type))
                {
                    hashMapMenuBar.closeWithoutAnimation();
                    BookBrowserFragment.onBookOpened(BookBrowserFragment.this);
                } else if ("FULL_SCREEN_FLIP".equals(type))
                {
                    // The new value is the inverse of the stored flag. The icon, the content
                    // description, the "1"/"0" event value and the saved config all use this
                    // toggled value.
                    boolean isFullscreen = !ConfigMgr.getInstance()
                            .getReadConfig().mEnableFullScreenNextPage;
                    if (isFullscreen) {
                        windowReadTypePageMode.setFullScreenNextPage(R.drawable.menu_fullscreen_flip_y);
                        Util.setContentDesc(v, "full_screen_paging/on");
                    } else {
                        windowReadTypePageMode.setFullScreenNextPage(R.drawable.menu_fullscreen_flip);
                        Util.setContentDesc(v, "full_screen_paging/off");
                    }
                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    params.put("tg", isFullscreen ? "1" : "0");
                    BEvent.event("mu050813", params);

                    configChanger.enableFullScreenNextPage(isFullscreen);
                } else if ("SETTING".equals(type))
                {
                    BEvent.event("moreSetup");
                    hashMapMenuBar.close();
                    BookBrowserFragment.onPageChanged(BookBrowserFragment.this);
                }
            }
        });

    }

    private void refreshReadType(WindowReadType windowReadType) {
        boolean isV = activity.isScreenPortrait();
        // The label offers the other orientation: portrait shows the H text, landscape the V text.
        // The icon uses its disabled variant while the free-mode ad is visible.
        windowReadType.setAdjustScreenStatus(isV, isFreeModeAdVisible() ? R.drawable.menu_screen_icon_h_disable : R.drawable.menu_screen_icon_h, APP.getString(isV ? R.string.dialog_menu_read_screen_H : R.string.dialog_menu_read_screen_V));

        // While the free-mode ad is visible, a stored effect mode 3 is shown as mode 1. This
        // matches the click handler, which refuses mode 3 in that state. The stored config is left
        // unchanged.
        if (isFreeModeAdVisible() && ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
            windowReadType.setPageItemSelector(1);
        } else {
            windowReadType.setPageItemSelector(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
        }

    }

    // Opens the next chapter of a serialized epub, downloading it first when it is not on disk yet.
    private void turnSerializedEpubChap(int bookId, int chapIndex) {
        // The next chapter is chapIndex + 1, for example chapter 4 looks for or downloads chapter
        // 5.
        final int nextChap = chapIndex + 1;
        if (FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, nextChap))) {
            // If the book has not been opened yet, it is opened instead of jumping to the chapter.
            if (!bookOpened) {
                openBook();
            } else {
                jumpReason = "onSerializedEpubJNITurnChap.isExist";
                jumpToChapter(bookId, nextChap, false);
                refreshChapter(nextChap);
            }
        } else {
            ChapFeeTracer.getInstance().reset();
            ChapFeeTracer.getInstance().record("chapFee,onSerializedEpubJNITurnChap,bookId=" + bookId + ",chapter=" + nextChap);
            // A value of -1 means no chapter is pending. It is reset to -1 both when the download
            // finishes and when it is canceled.
            pendingChapIndex = nextChap;
            ChapterDownloader.getInstance().downloadChapter(bookId, nextChap, new DownloadTaskListener() {
                @Override
                public void onFinish(DownloadTask task, boolean success, Object data) {
                    BookBrowserFragment.setPendingChapIndex(BookBrowserFragment.this, -1);
                    APP.hideProgressDialog();
                    boolean exist;
                    if (success) {
                        // A successful task alone is not enough. The chapter file must also exist
                        // on disk before the book is opened or the jump is made; otherwise the
                        // failure branch below runs.
                        exist = FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, chapIndex + 1));
                        if (exist) {
                            if (!BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                                BookBrowserFragment.openBook(BookBrowserFragment.this);
                            } else {
                                BookBrowserFragment.setJumpReason(BookBrowserFragment.this, "onSerializedEpubJNITurnChap.chapFee");
                                BookBrowserFragment.jumpToChapter(BookBrowserFragment.this, bookId, chapIndex + 1, false);
                                refreshChapter(chapIndex + 1);
                            }
                        }
                    } else {
                        // On failure exist is false, so the failure handling below always runs.
                        exist = success;
                    }
                    if (!exist) {
                        // Without an opened book there is nothing to show, so the screen is
                        // finished. An error is reported only if none has been reported before.
                        if (!BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                            if (!BookBrowserFragment.isErrorReported(BookBrowserFragment.this)) {
                                String message = "on onSerializedEpubJNITurnChap -- taskFinish=" + success;
                                String detail = !success
                                        ? message + ", data=" + (data == null ? "null" : data.toString())
                                        : message;
                                BookBrowserFragment.reportError(BookBrowserFragment.this, 9, null, detail + "::");
                            }
                            finish();
                        } else {
                            APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                        // The chapter window is refreshed only when it exists and is shown.
                        if (BookBrowserFragment.getChapterWindow(BookBrowserFragment.this) != null
                                && BookBrowserFragment.getChapterWindow(BookBrowserFragment.this).isShown()) {
                            BookBrowserFragment.getChapterWindow(BookBrowserFragment.this).refreshChapUI();
                        }
                    }
                }
            }, false);
            // Cancelling marks the download as canceled and repeats the failure cleanup: auto
            // scroll stops, the layout core is notified, and the pending chapter is cleared.
            showProgressDialog(ProgressTips.LOADING, new ChapterDownloader.CancelListener() {
                @Override
                public void onCancel(Object data) {
                    BookBrowserFragment.setDownloadCanceled(BookBrowserFragment.this, true);
                    super.onCancel(data);
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                    BookBrowserFragment.setPendingChapIndex(BookBrowserFragment.this, -1);
                }
            }, null);
        }
    }

    public void showDeleteContentDialog() {
        // The dialog is shown at most once per fragment instance, only when this book's preference
        // flag is true and the host is an ActivityBase.
        if (!deleteDialogShown && PreferenceManager2.getInstance().getBoolean("chapter_content_delete_dialog" + getBookId(), false) && getActivity() != null && getActivity() instanceof ActivityBase) {
            // The dialog is offered only for EpubReadBook instances whose page scroll is not
            // forbidden.
            if (bookHelper instanceof EpubReadBook && !bookHelper.isPageScrollForbidden()) {
                deleteDialogShown = true;
                AlertDialogController alertController = ((ActivityBase) getActivity()).getAlertDialogController();
                ViewGroup viewGroup = (ViewGroup) View.inflate(getActivity(), R.layout.delete_content_check, null);
                Util.applyAlertDialogCenterMargin(viewGroup);

                TextView tex = ((TextView) viewGroup.findViewById(R.id.delete_content_show));
                tex.setText(R.string.read_chap_error_delete_content);
                final CheckBox sourceCheckBox = (CheckBox) viewGroup.findViewById(R.id.delete_source_checkbox);
                sourceCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sourceCheckBox.isChecked()) {
                            BookBrowserFragment.requestBookLoad(BookBrowserFragment.this, "unshow");
                        }
                    }
                });
                // Tapping the container toggles the checkbox. It requests an "unshow" load only on
                // an unchecked-to-checked change, the same change on which the checkbox's own
                // listener fires, since that listener reads the state after the toggle.
                viewGroup.findViewById(R.id.checkbox_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!sourceCheckBox.isChecked()) {
                            BookBrowserFragment.requestBookLoad(BookBrowserFragment.this, "unshow");
                        }
                        sourceCheckBox.setChecked(!sourceCheckBox.isChecked());
                    }
                });
                alertController.setListenerResult(new IDefaultFooterListener() {

                    @Override
                    public void onEvent(int buttonId, Object message) {
                        // Button 1 leaves the preference key in place and requests no load.
                        if (buttonId == 1) {
                            return;
                        }
                        // The fragment is finished first. Then the book's .zycp files are deleted,
                        // the key is removed so the dialog is not offered again, and a "confirm"
                        // load is requested.
                        if (buttonId == 11) {
                            finish();
                            File dir = new File(PATH.getSerializedEpubBookDir(getBookId()));
                            if (dir.isDirectory()) {
                                File[] files = dir.listFiles(new FilenameFilter() {

                                    @Override
                                    public boolean accept(File dir, String filename) {
                                        // Only files whose names end in .zycp are deleted; any
                                        // other files in the directory stay.
                                        return !TextUtils.isEmpty(filename) && filename.endsWith(".zycp");
                                    }
                                });
                                for (File file : files) {
                                    file.delete();
                                    if (dir.isFile() && dir.exists()) {
                                        dir.delete();
                                    }
                                }
                            }
                            PreferenceManager2.getInstance().remove("chapter_content_delete_dialog" + getBookId());
                            BookBrowserFragment.requestBookLoad(BookBrowserFragment.this, "confirm");
                        } else {
                            // On cancel the key is removed only when the checkbox is checked. Left
                            // unchecked, the dialog can be offered again for this book.
                            if (sourceCheckBox.isChecked()) {
                                PreferenceManager2.getInstance().remove("chapter_content_delete_dialog" + getBookId());
                            }
                            BookBrowserFragment.requestBookLoad(BookBrowserFragment.this, "cancel");
                        }
                    }
                });
                alertController.showDialogSingle(getActivity(), viewGroup, APP.getString(R.string.ask_tital),
                        APP.getString(R.string.btn_cancel), "", APP.getString(R.string.btn_ok),
                        false, true);

            }
        }
    }

    private void bindReadMenu(final ReadMenu_Bar hashMapMenuBar) {
        final boolean showPositionByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        // The last argument is pages per view: 2 in two-page mode, otherwise 1.
        hashMapMenuBar.initWindowReadProgress(layoutCore, showPositionByPage, 0, layoutCore.isTwoPage() ? 2 : 1);
        // The position is captured once, when the menu is bound. Every later seek, Pre and Next
        // sets the title back to this value, so Reset always returns to where the reader stood
        // when the menu was bound, not to the last seek.
        final String position = layoutCore.getPosition();
        hashMapMenuBar.setListenerChangeSeek(new SeekChangeListener() {

            @Override
            public void onSeekChanged(View view, float progress) {
                bookHelper.setTitle(position);
                if (showPositionByPage) {
                    bookHelper.gotoPage((int) progress);
                } else {
                    // In percent mode the slider value is scaled by 10000, for example 2500
                    // becomes 0.25.
                    bookHelper.gotoPercent(progress / 10000.0F);
                }
                BookBrowserFragment.onSaveState(BookBrowserFragment.this);
                BEvent.event("bkmu1002");
                // This applies only when a chapter limit is set (greater than 0) and the current
                // chapter number has reached it. The unlock check runs at the limit, and past the
                // limit the reader is sent back to the limit chapter.
                if (bookHelper.getChapterNumber(layoutCore.getChapIndexCur()) >= bookHelper.getChapterLimit() && bookHelper.getChapterLimit() > 0) {
                    BookBrowserFragment.checkChapterUnlock(BookBrowserFragment.this, false, false);
                    if (bookHelper.getChapterNumber(layoutCore.getChapIndexCur()) > bookHelper.getChapterLimit()) {
                        layoutCore.onGotoChap(bookHelper.getChapterLimit());

                    }
                }
            }
        });
        hashMapMenuBar.setListenerSeekBtnClick(new ListenerSeekBtnClick() {

            @Override
            public void onClick(final int newSeekProgress,
                                final int newSeekSwitchNext, final boolean isNext,
                                boolean isPre) {
                bookHelper.setTitle(position);
                // Type 10 differs only on the Next button, which goes to the next chapter instead
                // of seeking. The Pre button and the slider behave the same for both types.
                if (bookHelper.getBookItem().mType != 10) {
                    if (isPre) {
                        bookHelper.seekPrev(0, 0);
                    } else if (isNext) {
                        bookHelper.seekNext(0, 0);
                    } else {
                        if (showPositionByPage) {
                            // In page mode the target is progress plus the switch offset, for
                            // example 40 + 1 gives page 41. In percent mode only the sign of the
                            // offset matters.
                            bookHelper.gotoPage(newSeekProgress + newSeekSwitchNext);
                        } else {
                            if (newSeekSwitchNext > 0) {
                                bookHelper.seekNext(0, 0);
                            } else if (newSeekSwitchNext < 0) {
                                bookHelper.seekPrev(0, 0);
                            }
                        }
                    }
                } else {
                    if (isNext) {
                        bookHelper.gotoNextChapter();
                    } else if (isPre) {
                        bookHelper.seekPrev(0, 0);
                    } else {
                        if (showPositionByPage) {
                            bookHelper.gotoPage(newSeekProgress + newSeekSwitchNext);
                        } else {
                            if (newSeekSwitchNext > 0) {
                                bookHelper.seekNext(0, 0);
                            } else if (newSeekSwitchNext < 0) {
                                bookHelper.seekPrev(0, 0);
                            }
                        }
                    }
                }

            }
        });
        hashMapMenuBar.setPreNextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if (tag.equalsIgnoreCase("Reset")) {
                    String title = bookHelper.getTitle();
                    // Reset jumps to the title set by the last seek, Pre or Next, and does nothing
                    // while the title is null.
                    if (title != null) {
                        bookHelper.jumpToPosition(title);
                        BookBrowserFragment.onSaveState(BookBrowserFragment.this);
                    }
                } else if (tag.equalsIgnoreCase("Pre")) {
                    // Pre and Next are ignored while this ad view is visible, before any event is
                    // logged.
                    if (AdUtil.isAdVisible(BookBrowserFragment.getAdView6(BookBrowserFragment.this))) return;
                    ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                    arrayMap.put("tg", String.valueOf(0));
                    arrayMap.put("cid", String.valueOf(bookHelper.getBookItem().mBookID));
                    BEvent.event("bkmu1001", arrayMap);
                    bookHelper.setTitle(position);
                    if (!bookHelper.hasPrevChapter()) {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    } else {
                        bookHelper.gotoPrevChapter();
                        BookBrowserFragment.onSaveState(BookBrowserFragment.this);
                    }
                } else if (tag.equalsIgnoreCase("Next")) {
                    if (AdUtil.isAdVisible(BookBrowserFragment.getAdView6(BookBrowserFragment.this))) return;
                    ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                    arrayMap.put("tg", String.valueOf(1));
                    arrayMap.put("cid", String.valueOf(bookHelper.getBookItem().mBookID));
                    BEvent.event("bkmu1001", arrayMap);
                    bookHelper.setTitle(position);
                    BookShelfManager.getInstance().recordClick("CLI_bkmu1001", "ReadMenu");
                    if (!bookHelper.hasNextChapter()) {
                        APP.showToast(R.string.read_next_Chap_last);
                    } else {
                        bookHelper.gotoNextChapter();
                        // The chapter state update and unlock check run 200 ms after moving to the
                        // next chapter, not right away.
                        BookBrowserFragment.getRootView(BookBrowserFragment.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BookBrowserFragment.updateChapterState(BookBrowserFragment.this, false, false);
                                BookBrowserFragment.checkChapterUnlock(BookBrowserFragment.this, false, false);
                            }
                        }, 200L);
                    }
                }
            }
        });
        // The divide-page callback is created only in page mode and is null otherwise. Its end and
        // a successful navigation both report status 99 to the menu.
        if (showPositionByPage) {
            dividePageCallback = new JNIDividePageCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {
                    hashMapMenuBar.onChangeDivideStatus(99);
                }

                @Override
                public void onChange(int status) {
                    hashMapMenuBar.onChangeDivideStatus(status);

                }

            };
        } else {
            dividePageCallback = null;
        }
        navigationCallback = new JNINavigationCallback() {

            @Override
            public void onNavigationSuccess() {
                hashMapMenuBar.onChangeDivideStatus(99);

            }

        };
    }

    public LayoutCore layoutCore;
    public IAdView adView;
    public AdProxy adProxy;
    public boolean chapFeeChecked;
    public SystemBarTintManager systemBarTintManager;
    public String bookPath;
    public boolean autoScrollRunning;
    /**
     * -1 means no chapter download is pending.
     */
    public int pendingChapIndex = -1;
    public long highLightId;
    public boolean needRefresh;
    public IAdView chapterAdView;
    public IAdView bannerAdView;
    public boolean hasSetResult;
    public boolean inited;
    public boolean bookOpened;
    public String jumpReason;
    public ReadMenuListener readMenuListener;
    public ConfigChanger configChanger;
    public Activity_BookBrowser_TXT activity;

    /**
     * Returns null for null or empty input. Entries are trimmed, and any entry that fails to parse
     * becomes -1, for example {" 12", "x"} gives {12, -1}.
     */
    public static int[] parseIntArray(String[] ids) {
        if (ids == null || ids.length == 0) {
            return null;
        }
        int[] result = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            try {
                result[i] = Integer.parseInt(ids[i].trim());
            } catch (NumberFormatException e) {
                result[i] = -1;
            }
        }
        return result;
    }

    private void refreshWithFlag(int index, boolean immediately) {
        setHighlightColor(index, immediately);
    }

}
