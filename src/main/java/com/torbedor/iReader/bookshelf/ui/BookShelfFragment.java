/*
 * Shows the user's book shelf as a grid under a scrollable header, and runs its edit modes, folder
 * pages, sorting, deleting and moving of books, and opening a book behind a cover animation. The
 * listener fields, built when the fragment is constructed, are handed to the grid, the folder
 * pages and the dialogs, and they call back through static accessors into private methods, so most
 * state sits in public fields that these callbacks share. The selection lives in BookShelfManager
 * and the shelf contents in BookShelfDataManager; editMode is kept equal to the manager's display
 * mode through setShelfMode. onCreateView builds the view tree, and onResume reopens the database
 * and refreshes the grid. Handler messages (download progress, refresh results, animation data)
 * arrive in handleMessage, and results from the reader and login screens arrive in
 * onActivityResult; both end by redrawing the grid or the open folder.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import adapter.ShelfItem;
import anim.AnimUtil;
import book.BookFileChecker;
import book.BookFormatChecker;
import app.bookshelf.BookShelfDataManager;
import app.bookdetail.BookDetailGallery;
import app.bookshelf.cover.BookCoverDrawable;
import app.bookshelf.cover.BookShelfManager;
import app.bookshelf.cover.BookshelfDialogs;
import app.bookshelf.cover.FolderGridAdapter;
import app.bookshelf.cover.HiddenBookQuery;
import app.bookshelf.cover.ShelfAdapter;
import app.download.ChapDownloadBlock;
import app.reading.fee.ShelfPresenter;
import audio.BookAudioHelper;
import book.AnimConfig;
import book.BookHolder;
import book.BookState;
import book.DownloadSizeChecker;
import book.ReaderCacheManager;
import bookkey.BookKeyUtil;
import bookprefs.BookPreferences;
import cache.BookCacheManager;
import cartoon.BookTypeUtil;
import cleanup.BookRecordCleaner;
import cloud.CloudSyncHelper;
import com.cherry.entertainment.R;
import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.BSCircleTagTextView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TextMenu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.widget.ImageBlur;
import config.ConfigManager;
import data.VoiceAnimDrawable;
import app.download.ChapDownloadManager;
import download.ChapBlockListener;
import download.DownloadInfo2;
import download.DownloadManager;
import drawable.DrawableFactory;
import guide.GuideSwitch;
import jointable.JoinTableHelper;
import launch.LauncherSource;
import launcher.PageLauncher;
import listener.BottomClickListener;
import listener.BottomMenuListener;
import listener.ChangeListener;
import listener.DragListener;
import listener.FolderSelectListener;
import listener.OnBookLongClickListener;
import listener.OutsideTouchListener;
import loader.LoadTask;
import navigation.WebNavigator;
import net.NetUtil;
import player.PlayerListenerBase;
import popwindow.BookshelfRecommendWindow;
import popwindow.WindowListener;
import readtime.ReadTimeSwitch;
import popwindow.PopupConfig;
import recover.RecoverState;
import refresh.RefreshManager;
import route.PageRouter;
import router.ActivityRouter;
import shelf.BookEditManager;
import shelf.CoverHelper;
import shelf.FolderCursorAdapter;
import shelf.OnShelfItemClickListener;
import shelfstate.ShelfState;
import stat.ReadStatRecorder;
import stat.ShelfEventTracker;
import statistics.BookStatistics;
import download.ReadStatistics;
import shelfapi.ShelfScrollable;
import signin.SignManager;
import sync.SyncManager;
import system.PlayerState;
import system.PlayerStateListener;
import tab.TabSelectionState;
import task.TaskRunner;
import download.DownloadTask;
import util.StorageUtil;
import util.StringUtil;

/**
 * The presenter is created in the constructor with this fragment as its view. The many public
 * fields are reached from listeners and helper views through the static get/set methods further
 * down, several of which store into a field whose name differs from the method's.
 */
public class BookShelfFragment extends BaseFragment<ShelfPresenter> implements ShelfScrollable {

    /**
     * Passed through switchEditMode and the panel-hiding methods. onExit is run by
     * exitEditMode(ShelfCallback) as the last step before header scrolling is re-enabled, and by
     * hideEditPanel once the move panel has been detached.
     */
    public interface ShelfCallback {
        void onEnter();

        void onExit();
    }

    /**
     * Animation mode for opening a book item.
     */
    public enum AnimMode {
        /**
         * NONE opens the reader straight away; Animation first plays the cover flying open in
         * openBookView. openBook(holder, view, mode) forces NONE in multi-window mode and for
         * cover types 26 and 27.
         */
        NONE,
        Animation
    }

    /**
     * Shelf mode: normal browsing vs. edit mode.
     */
    public enum ShelfMode {
        /**
         * Normal browses and opens books. Edit_Normal shows the edit bars and lets taps toggle
         * selection. Eidt_Drag is entered by a long press; taps in either edit mode go to
         * onBookItemClick, which acts only while the manager's display mode is Edit_Normal.
         */
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    /**
     * Tag given to the progress dialog's cancel listener in startLoadTask; a cancel that reports
     * this same object cancels the running LoadTask.
     */
    public static final Object LOCK = new Object();

    // Layout constants
    public static final int BOOK_ITEM_SPACING = Util.dipToPixel(APP.getAppContext(), 8);
    /**
     * Like the spacing above, these sizes are converted from dp to pixels once, when the class
     * loads, using the application context. BOOK_ITEM_SPACING is also the step resetOverScroll
     * uses to spring the header back.
     */
    public static final int BOOK_ITEM_PADDING = Util.dipToPixel(APP.getAppContext(), 8);
    public static final int BOOK_ITEM_MARGIN = Util.dipToPixel(APP.getAppContext(), 8);
    public static final int BOOK_ITEM_SMALL_MARGIN = Util.dipToPixel(APP.getAppContext(), 5);

    // Plugin long-click listeners
    public static HashSet<PluginRely.IPluginShelfLongClickListener> pluginLongClickListeners = new HashSet<>();
    public TextView folderNameText;
    public Point touchPoint;
    public FrameLayout rootFrame;
    public boolean isFirstLoad;
    public BookShelfFrameLayout shelfFrame;
    public boolean isVisibleToUser;
    public BottomRelativeLayout bottomLayout;
    public boolean hasResumed;
    public LinearLayout headerLayout;
    public LinearLayout editLayout;
    public LinearLayout searchLayout;
    public LinearLayout menuLayout;
    public RelativeLayout titleLayout;
    public LinearLayout editTitleLayout;
    /**
     * Set to ViewShelfHeadParent.DIGEST_HEIGHT in onCreateView; the grid's scroll listener divides
     * by it to turn the grid's scroll into a share of the title bar's translation.
     */
    public int scrollOffset;
    public RelativeLayout searchTitleLayout;
    public int headerHeight;
    public BookShelfFrameLayout folderFrameLayout;
    public int titleHeight;
    public BookShelfFrameLayout categoryFrameLayout;
    public TextView titleText;
    /**
     * Found inside headParent in onCreateView; refreshed by headScrollListener when the header is
     * fully shown, and shifted by onOffsetChanged.
     */
    public DigestLayout digestLayout;
    public ViewShelfHeadParent shelfHeadParent;
    public ViewGridBookShelf gridBookShelf;
    public int bookCount;
    public ImageView coverImage;
    public String openBookPath;
    public FolderViewPager folderViewPager;
    /**
     * Full-screen overlay that draws the open-book animation. Created lazily by showOpenBookView
     * in the root content view, hidden on stop and on activity results, and recycled by
     * clearOpenBookView on the application handler.
     */
    public OpenBookView openBookView;
    public ProgressDialogHelper mProgressHelper;
    /**
     * Title bar of the edit-mode top panel, made in showEditTitleBar. Its title switches between
     * select-all and cancel-select-all through setSelectAllState, and tapping it runs
     * toggleSelectAllShelf.
     */
    public TitleBar titleBar;
    public EditText searchInput;
    public Bitmap coverBitmap;
    public ImageView searchIcon;
    public ImageView clearSearchIcon;
    public PlayTrendsView playTrendsView;
    public VoiceAnimDrawable voiceAnimDrawable;
    public TextView folderTitleText;
    public FolderPagerAdapter folderPagerAdapter;
    public TextView selectAllText;
    public TextView cancelText;
    public TextView doneText;
    public View dividerView;
    public View headerView;
    public View topShadow;
    public View bottomShadow;
    public BookImageView selectedBookView;
    public BookShelfMenuHelper menuHelper;
    public ZYDialog editDialog;
    public ZYDialog mFolderDialog;
    /**
     * Recommendation or import popup created by showPopup from checkShowGuide. dismissCallback
     * detaches it and sets this field to null when the popup reports it is hidden.
     */
    public BookshelfRecommendWindow pendingHolder;
    public View maskView;
    public View loginTipLayout;
    public TextView loginTipText;
    public View emptyView;
    /**
     * Folder names in pager order, read from the database in initFolders. renameClass replaces the
     * current folder's entry in place, so the pager order stays the same.
     */
    public ArrayList<String> folderNames;
    public AnimConfig animConfig;
    /**
     * Shared sync singleton, bound to this fragment and its activity in onCreate and released in
     * onDestroy.
     */
    public SyncManager syncManager;
    /**
     * Made once by initAdProxy from ProxyFactory, falling back to a plain AdProxy when the factory
     * returns null, so later AdUtil checks always get a proxy.
     */
    public AdProxy adProxy;
    /**
     * Ad view shown as the shelf's first cell. loadAdView creates it only while this field is
     * null, so one instance is reused for the fragment's life.
     */
    public IAdView adView;
    public long openAnimDuration = 250L;
    public long closeAnimDuration = 150L;
    /**
     * Current shelf mode. setShelfMode writes it together with BookShelfManager's display mode;
     * startDragAnim also copies this value into the manager when a folder closes.
     */
    public ShelfMode editMode = ShelfMode.Normal;
    public BookHolder currentHolder = null;
    /**
     * Set false 200 ms after the open-book animation ends in startCoverAnim.
     */
    public boolean isOpenPending = false;
    public boolean isFolderOpening = false;
    public boolean isFolderClosing = false;
    public boolean isDragging = false;
    /**
     * Set true while the open-book animation runs or its end is pending; startCoverAnim refuses a
     * second start while it is true, onBackPress returns it as its last answer, and onResume and
     * clearOpenBookView clear it.
     */
    public boolean isSearching = false;
    public int currentPage = 0;
    public ArrayList<MenuItem> menuItems = null;
    public boolean isMenuShowing = false;
    public int scrollState = 0;
    public boolean isFirstResume = true;

    /**
     * One-shot: the first time the grid reports that layout has finished, the listener removes
     * itself from the grid.
     */
    public ViewGridBookShelf.OnLayoutDoneListener layoutDoneListener = new ViewGridBookShelf.OnLayoutDoneListener() {
        @Override
        public void onLayoutDone() {
            BookShelfFragment.getGridShelf(BookShelfFragment.this)
                    .setOnLayoutDoneListener(null);
        }
    };

    /**
     * When the header is fully revealed (progress exactly 1.0) and APP asks for a read-time
     * refresh while the read-time switch is off, only the read-time view refreshes; in every other
     * fully revealed case the digest layout refreshes with source 4. Partial progress does
     * nothing.
     */
    public ViewShelfHeadParent.OnScrollProgressListener headScrollListener = new ViewShelfHeadParent.OnScrollProgressListener() {
        @Override
        public void onScrollProgress(float progress) {
            if (1.0 == progress) {
                if (APP.mNeedRefreshReadTime) {
                    // The flag is cleared before the switch is checked, so a request is consumed
                    // once even when the digest path runs instead.
                    APP.mNeedRefreshReadTime = false;
                    if (!ReadTimeSwitch.isOn()) {
                        BookShelfFragment.getHeadParent(BookShelfFragment.this).getShelfHeader().getReadTimeLayout().refresh(true);
                        return;
                    }
                }
                BookShelfFragment.getDigestLayout(BookShelfFragment.this).refresh(4);
            }
        }
    };

    /**
     * Maps the tapped sort row by its view id to an index into sortMenuItems (time 0, name 1,
     * folder 2). That item goes to applySortMode, whose mId, not this index, chooses the SQL
     * ordering.
     */
    public View.OnClickListener sortMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // sortMenuItems is filled by showSortDialog, so a tap before the dialog has been built
            // does nothing.
            if (BookShelfFragment.getSortMenuItems(BookShelfFragment.this) == null) {
                return;
            }
            // An id outside the three rows keeps index 0 with an empty label for the event.
            String sortName = "";
            int sortValue = 0;
            if (view.getId() == R.id.bookshelf_sort_by_time) {
                sortValue = 0;
                sortName = APP.getString(R.string.bookshelf_sort_by_time);
            } else if (view.getId() == R.id.bookshelf_sort_by_name) {
                sortValue = 1;
                sortName = APP.getString(R.string.bookshelf_sort_by_name);
            } else if (view.getId() == R.id.bookshelf_sort_by_folder) {
                sortValue = 2;
                sortName = APP.getString(R.string.bookshelf_sort_by_folder);
            }
            BookShelfFragment fragment = BookShelfFragment.this;
            BookShelfFragment.handleMenuItem(fragment, (MenuItem) BookShelfFragment.getSortMenuItems(fragment).get(sortValue));
            // The sort runs first and the dialog closes afterwards; the dialog's dismiss listener
            // nulls sortDialog, so the next showSortDialog builds a fresh one.
            if(sortDialog != null){
                sortDialog.dismiss();
            }
            // The chosen index and its label are sent as strings with the sort-dialog event in
            // edit context.
            ShelfEventTracker.track("button", sortValue+"", sortName+"", "window","排序弹窗", "edit");
        }
    };

    /**
     * Normal tap on a cover from the grid or a folder page. Edit modes hand the tap to
     * onBookItemClick; otherwise a folder opens or the cover's first book is opened, with the
     * cover animation when coming from page 0.
     */
    public OnShelfItemClickListener bookItemClickListener = new OnShelfItemClickListener() {
        @Override
        public void onItemClick(View itemView, int page) {
            if (itemView == null) {
                return;
            }
            // Taps are dropped while the shelf tab is not the selected one.
            if (!TabSelectionState.isBookshelfSelected()) {
                return;
            }
            // The ad cell is an IAdView rather than a BookImageView, so it is excluded before the
            // cast below.
            if (itemView instanceof IAdView) {
                return;
            }
            BookImageView cover = (BookImageView) itemView;

            // In edit mode, the click goes to the edit handling
            if (editMode == ShelfMode.Edit_Normal || editMode == ShelfMode.Eidt_Drag) {
                BookShelfFragment.this.onBookItemClick(page, cover);
                return;
            }

            // A cover being dragged in the grid or the folder page blocks opening anything.
            if (isAnyShelfViewShown()) {
                return;
            }

            // Ignore quick clicks
            if (Util.inQuickClick()) {
                return;
            }

            // Page 0 takes the path that may open a folder or animate the cover; any other page
            // opens the first book held by the tapped cover through performOpenBook, which plays
            // no animation.
            if (page == 0) {
                if (cover.isFolder) {
                    BookShelfFragment.this.showFolderOf(cover);
                } else {
                    BookHolder book = cover.getChildHolderAt(0);

                    // isBookSelectable returns true for the Net_Book_Path placeholder, so tapping
                    // such a cover does nothing.
                    if (BookShelfFragment.isBookSelectable(BookShelfFragment.this, book)) {
                        return;
                    }

                    // pendingBook is cleared here and set again to this book by handleBookOpen
                    // below.
                    BookShelfFragment.setCurrentBook(BookShelfFragment.this, null);

                    // handleBookOpen returns false when it has dealt with the tap itself (a
                    // download was toggled, or the file is missing); only true leads on to the
                    // animated open.
                    if (BookShelfFragment.toggleBookSelection(BookShelfFragment.this, book)) {
                        if (book != null) {
                            BookShelfFragment.animateBookHolder(BookShelfFragment.this, book, itemView, AnimMode.Animation);
                        }
                    }
                }
            } else {
                BookHolder book = cover.getChildHolderAt(0);
                BookShelfFragment.performOpenBook(BookShelfFragment.this, book);
            }
        }
    };

    /**
     * One click listener for several views, told apart by identity: the move panel's top bar, the
     * folder's select-all and title, the folder panel, the move panel background, and the search
     * and back icons.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Debounce
            if (Util.inQuickClick()) {
                return;
            }

            // emptyLayout is the top bar of the move-to-folder panel; a tap there opens the
            // new-folder dialog unless a folder move is already running (hasPendingLoad) or
            // isLoading is set.
            if (view == BookShelfFragment.this.emptyLayout) {
                if (BookShelfFragment.getHasPendingLoad(BookShelfFragment.this)
                        || BookShelfFragment.this.isLoading) {
                    return;
                }

                BEvent.event("ps_newfile");
                BookShelfFragment fragment = BookShelfFragment.this;
                // setupActivity shows the new-folder dialog; its confirm is handled by
                // folderNameListener.
                BookShelfFragment.setupActivity(fragment, fragment.getActivity());
            } else if (view == BookShelfFragment.getSelectAllView(BookShelfFragment.this)) {
                BookShelfFragment.this.toggleSelectAll();
            } else if (view == BookShelfFragment.getClassTitleView(BookShelfFragment.this)) {
                BookShelfFragment.this.startRenameFolder();
            } else if (view == BookShelfFragment.this.emptyView) {
                if (BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).getVisibility() == View.VISIBLE) {
                    BookShelfFragment.this.hideFolderNameBar();
                }
            } else if (view == BookShelfFragment.this.folderViewBg) {
                BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).setText("");
            } else if (view == BookShelfFragment.this.searchIcon) {
                BookShelfFragment.this.openSearch();
            } else if (view == BookShelfFragment.this.backIcon) {
                finish();
            }
        }
    };

    public boolean hasPendingRefresh = false;

    /**
     * A tap on a folder in the move panel moves the selected books into it on a LoadFolderTask
     * thread. The afterLoad runnable then closes the progress dialog and leaves edit mode, and its
     * exit callback scrolls the grid to the top and clears hasPendingLoad on the main looper.
     */
    public AdapterView.OnItemClickListener folderGridClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Skip click events while loading
            if (BookShelfFragment.this.isLoading) {
                return;
            }
            // setAnimating stores true in hasPendingLoad, which makes onBackPress consume presses
            // and the move panel's top bar ignore taps until the exit callback clears it.
            BookShelfFragment.setAnimating(BookShelfFragment.this, true);
            BookShelfFragment.setItemDragging(BookShelfFragment.this, false);
            BookImageView cover = (BookImageView) view;
            final String folderName = cover.getFolderName();
            // busy also makes onBackPress consume presses; hideEditPanel clears it when its
            // slide-out ends.
            BookShelfFragment.this.busy = true;
            Runnable afterLoad = new Runnable() {
                @Override
                public void run() {
                    BookShelfFragment.this.dismissProgressDialog();
                    BookShelfFragment.this.switchEditMode(ShelfMode.Normal, null, new ShelfCallback() {
                        @Override
                        public void onExit() {
                            // The scroll and the clearing of hasPendingLoad are posted to a
                            // handler on the main looper so they run on the UI thread after the
                            // exit work has finished.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    BookShelfFragment.getGridShelf(BookShelfFragment.this).smoothScrollToPosition(0);
                                    BookShelfFragment.setAnimating(BookShelfFragment.this, false);
                                }
                            });
                        }

                        @Override
                        public void onEnter() {
                        }
                    });
                }
            };

            // The event records the selected book count and the target folder name.
            ArrayMap<String,String> map = new ArrayMap<>();
            map.put("set",""+ BookShelfManager.getInstance().getBookCount());
            map.put("cag",""+folderName);
            BEvent.event("mu0202", map);
            // The progress dialog shows before the thread starts and is closed by afterLoad
            // through dismissProgressDialog.
            BookShelfFragment.this.showDialogWithDismiss(
                    APP.getString(R.string.bksh_dialog_processing), null);
            BookShelfFragment.runAfterFolderLoad(BookShelfFragment.this, cover, folderName, afterLoad);
        }
    };

    /**
     * Taps outside a panel's content. Outside the open folder: a visible rename bar closes first,
     * otherwise the folder closes. Outside the move-to-folder panel: the panel slides away with no
     * callback.
     */
    public OutsideTouchListener outsideTouchListener = new OutsideTouchListener() {
        @Override
        public void onOutsideTouch(View view) {
            if (view == BookShelfFragment.getShelfFrame(BookShelfFragment.this)) {
                if (BookShelfFragment.getTopLayout(BookShelfFragment.this).getVisibility() == View.VISIBLE) {
                    BookShelfFragment.this.hideFolderNameBar();
                    return;
                }
                if (BookShelfFragment.getShelfFrame(BookShelfFragment.this) != null
                        && BookShelfFragment.getShelfFrame(BookShelfFragment.this).isShown()) {
                    BookShelfFragment.this.startDrag(null, null);
                }
            } else if (view == BookShelfFragment.this.editPanel
                    && BookShelfFragment.this.editPanel != null
                    && BookShelfFragment.this.editPanel.isShown()) {
                BookShelfFragment.updateFolderState(BookShelfFragment.this, false, null);
            }
        }
    };

    /**
     * Refreshes the select-all title, the selected counts and the bottom buttons whenever
     * BookShelfManager's selection count changes.
     */
    public BookShelfManager.CountListener selectChangeListener = new BookShelfManager.CountListener() {
        @Override
        public void onCountChanged(int count) {
            BookShelfFragment.this.refreshSelectedState();
        }
    };

    /**
     * Each drag step updates the select-all state; a drag inside an open folder while isLoading is
     * set ends at once through startDragAnim with refresh false, so the shelf is not reloaded
     * after the close.
     */
    public DragListener dragListener = new DragListener() {

        @Override
        public void onDrag(BookHolder holder, BookDragView dragView) {
            BookShelfFragment.this.updateTitleState();

            if (BookShelfFragment.getShelfFrame(BookShelfFragment.this) != null
                    && BookShelfFragment.getShelfFrame(BookShelfFragment.this).isShown()
                    && BookShelfFragment.this.isLoading) {
                BookShelfFragment.endDrag(BookShelfFragment.this, holder, dragView, false);
            }
        }
    };

    /**
     * A long click switches to drag edit mode and notifies plugin listeners.
     */
    public OnBookLongClickListener longClickListener = new OnBookLongClickListener() {

        // The secondary long press only notifies plugin listeners with the position; the shelf
        // mode does not change.
        @Override
        public void onSecondaryLongClick(BookImageView cover, int position) {
            if (cover == null) {
                return;
            }
            if (!BookShelfFragment.getPluginLongClickListeners().isEmpty()) {
                // The raw HashSet from getPluginLongClickListeners is cast so each plugin listener
                // can be called with the item position.
                for (PluginRely.IPluginShelfLongClickListener listener : (HashSet<PluginRely.IPluginShelfLongClickListener>) BookShelfFragment.getPluginLongClickListeners()) {
                    listener.onLongClick(position);
                }
            }
        }

        // A long press switches to drag edit mode with this cover's books selected, then tells
        // plugin listeners, so they see the shelf already in edit mode.
        @Override
        public void onLongClick(BookImageView cover, int position) {
            if (cover == null) {
                return;
            }

            // Position 1 is reported as flag 2 and any other position as 1 in the mu02 event.
            int dragFlag = (position == 1) ? 2 : 1;

            // Switch to edit mode on long-click
            switchEditMode(ShelfMode.Eidt_Drag, cover, null);
            // Plugin listeners are called after switchEditMode, in the HashSet's iteration order.
            if (!BookShelfFragment.getPluginLongClickListeners().isEmpty()) {
                for (PluginRely.IPluginShelfLongClickListener listener : (HashSet<PluginRely.IPluginShelfLongClickListener>) BookShelfFragment.getPluginLongClickListeners()) {
                    listener.onLongClick(position);
                }
            }

            ShelfEventTracker.track("open", "", "", "", "", "edit");
            BEvent.event("mu02", dragFlag);
        }
    };

    /**
     * A folder page reporting a folder name reloads that folder's books into the current page's
     * adapter: handleCategory leads to refreshFolderBooks with refresh false.
     */
    public FolderSelectListener folderItemListener = new FolderSelectListener() {

        @Override
        public void onFolderSelected(String name) {
            BookShelfFragment.handleCategory(BookShelfFragment.this, name);
        }
    };

    /**
     * Shows the input-limit toast after each edit once the text is 10 characters or longer; the
     * text itself is not cut here.
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
            if (editable.length() >= 10) {
                APP.showToast(R.string.search_input_limit);
            }
        }
    };

    /**
     * Confirm handler of the new-folder dialog: creates a folder with the entered name, moves
     * every selected book into it, removes the folders they left empty, then leaves edit mode and
     * scrolls to the top.
     */
    public IDefaultFooterListener folderNameListener = new IDefaultFooterListener() {

        @Override
        public void onEvent(int eventType, Object data) {
            // Only the right (confirm) button with a non-null name acts; the name arrives as the
            // event's data.
            if (eventType == IDefaultFooterListener.EVENT_RIGHT && data != null) {
                final String categoryName = (String) data;
                // Moves the selected books into a new folder with this name

                if (BookShelfFragment.checkCategoryName(BookShelfFragment.this, categoryName))
                    return;

                // isCategoryNameTaken has already shown its own toast for a reserved or existing
                // name, so a clash just returns before the progress dialog appears.
                BookShelfFragment.this.showDialogWithDismiss(
                        APP.getString(R.string.bksh_dialog_processing), null);

                // Database work runs on a plain thread; the mode change and scroll are posted back
                // through the fragment's handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Create the folder ahead of the current first item
                        int maxOrder = DBAdapter.getInstance().queryFirstOrder();
                        // The folder is stored one below the first order in use: if
                        // queryFirstOrder returns 1000000, the folder gets 999999.
                        DBAdapter.getInstance().insertShelfItemFolder(categoryName, maxOrder - 1);
                        ConcurrentHashMap<Long, BookHolder> books = BookShelfManager.getInstance()
                                .getBookMap();
                        Iterator<ConcurrentHashMap.Entry<Long, BookHolder>> iterator = books.entrySet()
                                .iterator();
                        // Collects each distinct non-shelf folder the books came from, so the ones
                        // left empty can be deleted after the move.
                        ArrayList<String> oldFolders = new ArrayList<>();
                        // Moved books get consecutive orders from 1000000 in the selection map's
                        // iteration order: the first 1000000, the next 1000001, and so on.
                        int orderBase = 1000000;
                        while (iterator.hasNext()) {
                            ConcurrentHashMap.Entry<Long, BookHolder> book = iterator.next();
                            Long bookId = book.getKey();
                            String oldName = DBAdapter.getInstance().queryShelfItemClassById(bookId);
                            // Books at the shelf's top level have a shelf-type class and are not
                            // listed as folders to clean up.
                            if (!DBAdapter.isFolderTypeBookShelf(oldName) && !oldFolders.contains(oldName)) {
                                oldFolders.add(oldName);
                            }

                            BookHolder holder = book.getValue();
                            if (holder != null) {
                                // The in-memory holder is updated too, so the selection agrees
                                // with the database before the reload.
                                holder.folderType = categoryName;
                            }
                            DBAdapter.getInstance().updateBookClass(bookId, categoryName);
                            DBAdapter.getInstance().updateShelfItemAll(bookId, categoryName, orderBase, -1, 3);
                            orderBase++;
                        }

                        // Remove the old folders left empty
                        DBAdapter.getInstance().deleteFolderIfIsEmpty(oldFolders);
                        // The shelf contents are read again only after all rows are rewritten and
                        // empty folders removed.
                        BookShelfDataManager.getInstance().reload();

                        Handler handler = getHandler();
                        if (handler == null) {
                            handler = new Handler();
                        }
                        final Handler finalHandler = handler;
                        // 300 ms later edit mode is left; 300 ms after that the grid scrolls to
                        // the top and the progress dialog closes, giving the exit animations time
                        // to play.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                switchEditMode(ShelfMode.Normal, null, null);
                                finalHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BookShelfFragment.getGridShelf(BookShelfFragment.this).smoothScrollToPosition(0);
                                        BookShelfFragment.this.dismissProgressDialog();
                                    }
                                }, 300L);
                            }
                        }, 300L);
                    }

                }).start();

                // Runs on the calling thread as soon as the worker starts, not when the move
                // finishes.
                TaskMgr.getInstance().addFeatureTask(2);
            }
        }
    };

    /**
     * Bottom edit bar. Each button's tag holds its menu id: 1 delete, 2 move to folder, 3 details,
     * 11 join reading table, 12 sort.
     */
    public BottomMenuListener operationClickListener = new BottomMenuListener() {

        @Override
        public void onClick(View view) {
            // No bottom button works while a cover is being dragged.
            if (isAnyShelfViewShown()) {
                return;
            }
            // Block rapid-fire taps
            if (Util.inQuickClick(100L)) {
                return;
            }

            // Close folder view if open
            if (BookShelfFragment.getShelfFrame(BookShelfFragment.this) != null
                    && BookShelfFragment.getShelfFrame(BookShelfFragment.this).getFolderOpen()) {
                BookShelfFragment.this.startDrag(null, null);
                return;
            }

            int totalCount = BookShelfManager.getInstance().getBookCount();
            int menuType = ((Integer) view.getTag()).intValue();
            // Sort (12) works with nothing selected; every other button needs at least one
            // selected book and otherwise shows a hint toast.
            if (totalCount == 0 && menuType != 12) {
                // Show hint when no items selected
                APP.showToast(getResources().getString(R.string.bookshelf__toast__request_select_book));
                return;
            }

            ArrayMap<String, String> eventMap = new ArrayMap<>();
            switch (menuType) {
                case 1: // Delete selected
                    BookShelfFragment fragment = BookShelfFragment.this;
                    // The static openBook shows the remove-books dialog; with its flag true,
                    // confirming deletes the selection through deleteSelectedBooks.
                    BookShelfFragment.openBook(fragment, fragment.getActivity(), true,
                            R.string.bookshelf_dialog_delete_book);
                    ShelfEventTracker.track("delete", "", "", "", "", "edit");
                    break;
                case 12:
                    BookShelfFragment.this.showSortDialog();
                    ShelfEventTracker.track("order", "", "", "", "", "edit");
                    break;
                case 3: // Info
                    BEvent.event("mu0204");
                    // Details use the first holder in the selection map's iteration order; the
                    // count check above guarantees the map isn't empty, and with one book selected
                    // it is that book.
                    BookHolder holder = BookShelfManager.getInstance().getBookMap().entrySet().iterator().next()
                            .getValue();
                    if (null == holder) {
                        return;
                    }
                    BookShelfFragment.selectHolder(BookShelfFragment.this, holder);
                    ShelfEventTracker.track("details", "", "", "", "", "edit");
                    break;
                case 2: // Move book to category
                    eventMap.put("num", String.valueOf(totalCount));
                    // Opens the move-to-folder panel listing the folders the selection may go to.
                    BookShelfFragment.refreshFolderView(BookShelfFragment.this, totalCount);
                    BEvent.event("ps0601", eventMap);
                    ShelfEventTracker.track("move", "", "", "", "", "edit");
                    break;
                case 11: // Join reading table
                    // Like details, joining the reading table takes the first holder in the
                    // selection map.
                    BookHolder table = BookShelfManager.getInstance().getBookMap().entrySet().iterator().next()
                            .getValue();
                    if (null == table) {
                        return;
                    }
                    JoinTableHelper.join(table);
                    ShelfEventTracker.track("join_table", "", "", "", "", "edit");
                    break;
                default:
                    break;
            }
        }
    };

    public BookDetailGallery detailDialogHelper = null;

    /**
     * Bottom dialog holding the book detail gallery, made in showDetailDialog; onResume closes it
     * and, if books are still selected, builds a new one after the selection changed.
     */
    public Dialog progressDialog = null;
    /**
     * The popup's hidden callback detaches itself and drops the popup reference, then refreshes
     * the grid through exitEditMode().
     */
    public WindowListener dismissCallback = new WindowListener() {
        @Override
        public void onHidden() {
            if (pendingHolder != null) {
                pendingHolder.setListener(null);
                pendingHolder = null;
            }
            exitEditMode();
        }
    };

    /**
     * A logged-in guest goes to the online account page with to=login; anyone else gets
     * LoginActivity with request code 28672, whose OK result makes onActivityResult call
     * syncManager.onSyncResult.
     */
    public View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (Account.getInstance().isLoggedIn() && Account.getInstance().isGuest()) {
                WebNavigator.openUrl(getActivity(), URL.appendURLParamNoSign(URL.URL_ONLINE_ACCOUNT + "&to=login"), "");
            } else {
                // Navigate to login page
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("LauncherBy", LauncherSource.Person);
                startActivityForResult(intent, 28672);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.options_panel_out);
            }
        }
    };
    /**
     * Name of the folder shown in the open folder view; set by initFolders and setupCurrentFolder,
     * changed by renameClass, and read by the folder select-all and refresh paths.
     */
    public String currentFolderName;
    public boolean folderEditing;
    public FrameLayout folderContainer;
    public boolean folderRenaming;
    /**
     * True while the folder panel slides; toggleSelectAllShelf ignores taps during it.
     */
    public boolean isAnimating;
    public LinearLayout folderPanel;
    public LinearLayout folderHeaderLayout;
    public LinearLayout folderNameEditLayout;
    public LinearLayout extraLayout;
    public RelativeLayout topTipLayout;
    public RelativeLayout folderRootLayout;
    public int folderIndex;
    public BookShelfFrameLayout folderFrame;
    public BookShelfFrameLayout dragFrame;
    public ImageView folderBackground;
    public FolderViewPager folderPager;
    public EditText folderNameEdit;
    public TextView folderEditButton;
    public TextView hintText;
    public View folderMask;
    public ZYDialog menuDialog;
    public ZYDialog sortDialog;
    public ShelfAdapter shelfAdapter;
    /**
     * 250 ms is used for the folder and move panels, 150 ms for the edit bars.
     */
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;
    /**
     * The book about to be opened or shown in details; openBookReader reads it and does nothing
     * while it is null.
     */
    public BookHolder pendingBook = null;
    public boolean isLoading = false;
    /**
     * Whole-shelf select-all state toggled by toggleSelectAllShelf; it flips only after the loop,
     * so the loop sees the old state.
     */
    public boolean isAllSelected = false;
    public boolean needRefresh = false;
    public boolean hasShownGuide = false;
    /**
     * Books counted by the last whole-shelf select-all pass, each folder's books included.
     */
    public int checkedCount = 0;
    public ArrayList<MenuItem> sortMenuItems = null;

    /**
     * Added in enterEditMode() and removed in exitEditMode(ShelfCallback), so counts update only
     * while edit mode is on.
     */
    public BookShelfManager.CountListener  refreshListener      = new BookShelfManager.CountListener() {
        @Override
        public void onCountChanged(int count) {
            BookShelfFragment.this.refreshSelectedState();
        }
    };
    /**
     * Removes the pull-to-refresh view from the title bar and drops the reference. Posted 2 s
     * after the refresh result fades out, and taken off the handler in onPause.
     */
    public Runnable removeViewTask = new Runnable() {
        @Override
        public void run() {
            if (BookShelfFragment.getDragView(BookShelfFragment.this) != null
                    && BookShelfFragment.getDragView(BookShelfFragment.this).getParent() != null) {
                BookShelfFragment.getTitleBarLayout(BookShelfFragment.this)
                        .removeView(BookShelfFragment.getDragView(BookShelfFragment.this));
                BookShelfFragment.setToastView(BookShelfFragment.this, null);
            }
        }
    };
    /**
     * Relays a folder cover's selection change to updateFolderSelectedCount, which moves the
     * cover's count by one.
     */
    public FolderGridAdapter.OnItemChangedListener folderAdapterListener = new FolderGridAdapter.OnItemChangedListener() {
        @Override
        public void onItemChanged(int i2, boolean z2) {
            BookShelfFragment.this.updateFolderSelectedCount(i2, z2);
        }
    };
    /**
     * Free-mode broadcasts with reason 0 or 2 reload the shelf at once; 0 is also what getIntExtra
     * returns when the extra is missing.
     */
    public BroadcastReceiver freeModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action it was registered for is handled.
            if (intent.getAction().equals("com.torbedor.iReader.free.FreeModeBroadCast")) {
                int intExtra = intent.getIntExtra("intentChangeReason", 0);
                if (intExtra == 2 || intExtra == 0) {
                    BookShelfFragment.this.refreshShelfData(true);
                }
            }
        }
    };

    /**
     * The presenter must exist before the base fragment's lifecycle runs; handleBookOpen later
     * passes missing books to it.
     */
    public BookShelfFragment() {
        setPresenter(new ShelfPresenter(this));
    }

    public static FolderSelectListener getFolderItemListener(BookShelfFragment fragment) {
        return fragment.folderItemListener;
    }

    /**
     * Registered with the local broadcast manager in onCreateView and unregistered in onDestroy.
     */
    private void registerFreeModeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.free.FreeModeBroadCast");
        LocalBroadcastManager.getInstance(APP.getAppContext()).registerReceiver(freeModeReceiver, filter);
    }


    /**
     * Detaches folderFrame from its parent and forgets it; a null frame is left alone.
     */
    private void removeFolderFrame() {
        BookShelfFrameLayout layout = folderFrame;
        if (layout != null) {
            BookSHUtil.removeFromParent(layout);
            folderFrame = null;
        }
    }


    /**
     * Same pattern as removeFolderFrame for the extra layout.
     */
    private void removeExtraLayout() {
        LinearLayout layout = extraLayout;
        if (layout != null) {
            BookSHUtil.removeFromParent(layout);
            extraLayout = null;
        }
    }


    /**
     * Whole-shelf select-all from the edit title. If everything was selected, each book is removed
     * from the selection, otherwise each is added; folders add or remove all of their books, and
     * checkedCount counts every book touched.
     */
    private void toggleSelectAllShelf() {
        if (isAnimating) {
            return;
        }
        if (isDragging) {
            return;
        }
        if (isLoading) {
            return;
        }
        // Only plain edit mode acts; in drag mode the title tap does nothing.
        if (editMode == ShelfMode.Edit_Normal) {
            BookShelfDataManager dataManager = BookShelfDataManager.getInstance();
            checkedCount = 0;
            for (int i2 = 0; i2 < dataManager.getCount(); i2++) {
                BookShelfDataManager.Item item = dataManager.getItem(i2);
                if (item != null) {
                    ShelfItem shelfItem = item.shelfItem;
                    if (shelfItem != null) {
                        BookHolder book = item.book;
                        // a single book on the shelf
                        if (book != null && shelfItem.type == 1) {
                            checkedCount++;
                            if (isAllSelected) {
                                BookShelfManager.getInstance().removeBook(book);
                                continue;
                            }
                            BookShelfManager.getInstance().addBook(book);
                            continue;
                        }
                    }
                }
                // Folder books come from BookShelfDataManager by folder name; a missing list
                // counts as zero books.
                if (BookShelfDataManager.isFolder(item)) {
                    CopyOnWriteArrayList<BookHolder> list =
                            BookShelfDataManager.getInstance().getFolderBooks(item.shelfItem.folderName);
                    int i3;
                    if (list == null) {
                        i3 = 0;
                    } else {
                        i3 = list.size();
                    }
                    for (int i4 = 0; i4 < i3; i4++) {
                        if (isAllSelected) {
                            BookShelfManager.getInstance().removeBook(list.get(i4));
                        } else {
                            BookShelfManager.getInstance().addBook(list.get(i4));
                        }
                    }
                    // e.g. 2 single books and one folder of 3 give checkedCount 5.
                    checkedCount += i3;
                }
            }
            // The event's tg is 0 for cancel-all and 1 for select-all, decided by the state before
            // the flip.
            if (isAllSelected) {
                ShelfEventTracker.track("cancel_all", "", "", "", "", "edit");
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", "0");
                BEvent.event("mu0201", map);
            } else {
                ShelfEventTracker.track("check_all", "", "", "", "", "edit");
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", "1");
                BEvent.event("mu0201", map);
            }
            // The flag flips after the loop, and setSelectAllState sets the title to match the new
            // state.
            setSelectAllState(isAllSelected = !isAllSelected);
            // Redraws every cover so its selected mark follows the new selection.
            shelfAdapter.notifyDataSetChanged();
        }
    }

    public static FolderGridAdapter.OnItemChangedListener getFolderAdapterListener(BookShelfFragment fragment) {
        return fragment.folderAdapterListener;
    }

    /**
     * Starts listening to selection counts, slides in the bottom bar and the top bar, and reloads
     * the shelf data so the covers draw in edit state.
     */
    private void enterEditMode() {
        BookShelfManager.getInstance().addListener(refreshListener);
        showBottomMenu();
        showEditTitleBar();
        refreshSelectedState();
        refreshShelfData(true);
    }

    public static View.OnClickListener getFolderPanelClickListener(BookShelfFragment fragment) {
        return fragment.toolbarClickListener;
    }

    /**
     * A top margin of 60 dp in multi-window mode and 120 dp otherwise, the same rule
     * updateFolderLayoutParams applies to the folder panel.
     */
    private void updateTopTipMargin() {
        RelativeLayout layout = topTipLayout;
        if (layout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.topMargin = Util.dipToPixel(APP.getAppContext(), APP.isInMultiWindowMode ? 60 : 120);
            topTipLayout.setLayoutParams(layoutParams);
        }
    }

    public static LinearLayout getFolderPanel(BookShelfFragment fragment) {
        return fragment.folderLayout;
    }

    /**
     * Builds a new BookShelfMenuHelper on every call, but the dialog that holds its root view is
     * made only when menuDialog is null; the dialog's dismiss clears both, so the next call starts
     * over.
     */
    @SuppressLint("RtlHardcoded")
    public void showBookShelfMenu() {
        (menuHelper = new BookShelfMenuHelper(getActivity())).setIBottomClickListener(new BottomClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.inQuickClick()) {
                    return;
                }
                Runnable runnable = null;
                // Tag 7 opens the recommended book list, 10 the add-book page, 13 to 16 feedback,
                // the help center, the menu entry and a launcher page; any other tag leaves the
                // runnable null.
                int intValue = (Integer) view.getTag();
                if (intValue != 7) {
                    if (intValue != 10) {
                        switch (intValue) {
                            case 13:
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        String s2 = ActivityRouter.getPluginPath("pluginwebdiff_bookstore3")
                                                + "/FeedBackGroupFragment";
                                        ActivityRouter.open(BookShelfFragment.this.getActivity(),
                                                URL.appendURLParamNoSign(s2), null);
                                    }
                                };
                                break;
                            case 14:
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        String s2 = Util.pinUrlParam(URL.URL_HELPER_CENTER,
                                                "pk=CLI_myFeedback&pca=mine");
                                        ActivityRouter.open(BookShelfFragment.this.getActivity(), s2, null);
                                    }
                                };
                                break;
                            case 15:
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PageRouter.openMenuEntry(BookShelfFragment.this.getActivity());
                                    }
                                };
                                break;
                            case 16:
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PageLauncher.launch(BookShelfFragment.this.getActivity());
                                        Util.overridePendingTransition(BookShelfFragment.this.getActivity(),
                                                R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                };
                                break;
                            default:
                                break;
                        }
                    } else {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                ShelfEventTracker.track("button", "", "\u6211\u7684\u4e66\u7c4d", "add", "\u6dfb\u52a0", "");
                                PageRouter.openAddBook(BookShelfFragment.this.getActivity());
                            }
                        };
                    }
                } else {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            BEvent.event("bkRec");
                            String s2 = URL.appendURLParam(URL.URL_ONLINE_SPECIAL_BOOK) + "&pk=bkRec";
                            ActivityRouter.open(BookShelfFragment.this.getActivity(), s2, null);
                        }
                    };
                }
                // dismissThen closes the menu first and then runs the chosen action; a null
                // runnable only closes the menu.
                BookShelfFragment.postRunnable(BookShelfFragment.this, runnable);
            }
        });
        // Gravity 53 is TOP | RIGHT (48 + 5), so the menu hangs from the top-right corner with 3
        // dp and 6 dp offsets; width -2 is WRAP_CONTENT and format -3 is PixelFormat.TRANSLUCENT.
        if (menuDialog == null) {
            (menuDialog = ZYDialog.newDialog(getActivity()).setTheme(R.style.search_Dialog).setWindowFormat(-3)
                    .setAnimationId(R.style.Animation_bookshelfAddAnim).setGravity(53).setTransparent(true)
                    .setDimAmount(0.0F).setWindowWidth(-2).setRootView(menuHelper.getRootView())
                    .setOffsetX(Util.dipToPixel(getActivity(), 3)).setOffsetY(Util.dipToPixel(getActivity(), 6))
                    .setOnZYKeyCallbackListener(new OnZYKeyListener() {
                @Override
                public boolean onKeyCallback(ZYDialog dialog, int i2, KeyEvent event) {
                    // menu key released closes the dialog
                    if (BookShelfFragment.this.menuDialog != null && event.getKeyCode() == 82
                            && 1 == event.getAction()) {
                        // Key code 82 with action 1 is the menu key being released, which closes
                        // the menu and consumes the key.
                        BookShelfFragment.this.menuDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            }).create()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    BookShelfFragment.setMenuHelper(BookShelfFragment.this, null);
                    BookShelfFragment.this.menuDialog = null;
                }
            });
        }
        menuDialog.show();
    }

    public static EditText getFolderNameEdit(BookShelfFragment fragment) {
        return fragment.folderNameEdit;
    }

    /**
     * Decides which first-run popup to show. Nothing shows unless the guide switch is on, the
     * shelf is not in an edit mode, and getNetType is not -1.
     */
    private void checkShowGuide() {
        int showFlags = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);
        if (GuideSwitch.isEnabled()) {
            ShelfMode mode = editMode;
            if (mode != ShelfMode.Edit_Normal && mode != ShelfMode.Eidt_Drag) {
                // With bit 1 of oldUsrAndFirstShow set, config 10oduf gives the recommend popup
                // (type 0), else config 10 gives the import popup (type 1).
                if ((showFlags & 1) == 1) {
                    if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig("10oduf"))
                            && Device.getNetType() != -1) {
                        showPopup(0);
                    } else if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig("10"))
                            && Device.getNetType() != -1) {
                        showPopup(1);
                    }
                } else if ((showFlags == 0 || (showFlags & 3) == 3)
                        && !TextUtils.isEmpty(ConfigManager.getInstance().getConfig("10"))
                        && Device.getNetType() != -1) {
                    showPopup(1);
                }
            }
        }
    }

    public static BottomRelativeLayout getBottomLayout(BookShelfFragment fragment) {
        return fragment.bottomLayout;
    }

    /**
     * The first call inflates the bottom bar into the root content view at the bottom (gravity 80)
     * with height bookshelf_bottom_menu_height; later calls only re-show it when it is INVISIBLE
     * (4).
     */
    private void showBottomMenu() {
        LinearLayout layout = bottomLayout;
        if (layout == null) {
            LinearLayout layout1 = (LinearLayout) ((LayoutInflater) APP.getAppContext()
                    .getSystemService("layout_inflater"))
                    .inflate(R.layout.bookshelf_bottom_linearlayout, null, false);
            (bottomLayout = (BottomRelativeLayout) layout1.findViewById(R.id.bottom_ll))
                    .setListener(operationClickListener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
                    getResources().getDimensionPixelSize(R.dimen.bookshelf_bottom_menu_height), 80);
            ViewGroup group = getRootContentView();
            // Without a root content view the method returns before the bar is added or animated.
            if (group == null) {
                return;
            }
            group.addView(layout1, params);
            refreshSelectedState();
            // Type 1 is RELATIVE_TO_SELF; Y runs from 1.0 to 0.0 of the bar's own height, so it
            // rises from just below its place over 150 ms.
            AnimUtil.startTranslateAnim(bottomLayout, 1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F, shortAnimDuration, null);
        } else if (layout.getVisibility() == 4) {
            bottomLayout.setVisibility(0);
            AnimUtil.startTranslateAnim(bottomLayout, 1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F, shortAnimDuration, null);
        }
    }

    public static LinearLayout getFolderHeaderLayout(BookShelfFragment fragment) {
        return fragment.folderHeaderLayout;
    }

    /**
     * Swaps the folder title for the rename bar: the edit receives the current name, select-all
     * goes GONE (8), the title goes INVISIBLE (4) so its space is kept, and the bar scales in
     * horizontally from 0 to 1 over 200 ms.
     */
    private void startRenameFolder() {
        if (isTopLayoutVisible()) {
            return;
        }
        String s2 = classTitleView.getText().toString();
        folderNameEdit.setText(s2);
        selectAllView.setVisibility(8);
        classTitleView.setVisibility(4);
        topLayout.setVisibility(0);
        AnimUtil.startScaleAnimation(topLayout, 0.0F, 1.0F, 1.0F, 1.0F, 200L, Boolean.valueOf(true),
                new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting to the edit's queue waits until the scale animation has ended and the
                // edit can take focus.
                BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).post(new Runnable() {
                    @Override
                    public void run() {
                        BookShelfFragment.getFolderPanel(BookShelfFragment.this)
                                .setOnClickListener(BookShelfFragment.getFolderPanelClickListener(BookShelfFragment.this));
                        BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).setFocusableInTouchMode(true);
                        BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).requestFocus();
                        String s3;
                        if (BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).getText() == null) {
                            s3 = "";
                        } else {
                            s3 = BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).getText().toString();
                        }
                        // folder names are limited to 10 characters
                        if (s3.length() > 10) {
                            // e.g. a 12-character name keeps its first 10 characters before the
                            // input limit is applied.
                            BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).setText(s3.substring(0, 10));
                        }
                        try {
                            // The limit and selection calls sit in try so a failure there only
                            // logs and focus handling continues.
                            Util.limitInputLength(BookShelfFragment.getFolderNameEdit(BookShelfFragment.this), 10);
                            BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).setSelection(
                                    BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).getText().length());
                            BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).selectAll();
                        } catch (Throwable e2) {
                            LOG.E("log", e2.getMessage());
                        }
                        BookShelfFragment.getFolderNameEdit(BookShelfFragment.this)
                                .setHighlightColor(APP.getResources().getColor(R.color.theme_red_font_color));
                        // The keyboard request is posted once more so it runs after focus has
                        // settled on the edit.
                        BookShelfFragment.this.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                UiUtil.requestVirtualKeyboard(BookShelfFragment.this.getActivity(),
                                        BookShelfFragment.getFolderNameEdit(BookShelfFragment.this));
                            }
                        });
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
    }

    public static ArrayList getSortMenuItems(BookShelfFragment fragment) {
        return fragment.sortMenuItems;
    }

    /**
     * Opens the folder frame: the mask and background fade in and the panel slides up over 250 ms;
     * when the slide ends, the page on screen is given this fragment's listeners and the current
     * edit state.
     */
    private void showFolder() {
        dismissPopup();
        FrameLayout layout = folderFrame;
        Boolean animFlag = false;
        layout.setVisibility(0);
        folderMask.setVisibility(0);
        setupCurrentFolder();
        isAnimating = true;
        AnimUtil.startAlphaAnim(folderMask, 0.0F, 1.0F, animDuration, animFlag, null);
        AnimUtil.startAlphaAnim(folderBackground, 0.0F, 1.0F, animDuration, animFlag, null);
        AnimUtil.startTranslateAnim(folderPanel, 1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F, animDuration,
                new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Folder pages are looked up by a view id equal to their pager position.
                ViewGridFolder folder = (ViewGridFolder) BookShelfFragment.this.folderPager
                        .findViewById(BookShelfFragment.this.folderPager.getCurrentItem());
                if (folder != null) {
                    folder.setHost(BookShelfFragment.this);
                    folder.setItemListener(BookShelfFragment.getFolderItemListener(BookShelfFragment.this));
                    folder.setEventListener(BookShelfFragment.this.bookItemClickListener);
                    folder.setActionListener(BookShelfFragment.this.longClickListener);
                    folder.setDragListener(BookShelfFragment.this.dragListener);
                    folder.setEditMode(editMode == ShelfMode.Edit_Normal);
                    folder.getAdapter()
                            .setOnItemChangedListener(BookShelfFragment.getFolderAdapterListener(BookShelfFragment.this));
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                BookShelfFragment.this.dismissPopup();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        onFolderOpened();
    }

    public static BookShelfFrameLayout getDragFrame(BookShelfFragment fragment) {
        return fragment.dragFrame;
    }

    /**
     * The dialog is built only while sortDialog is null; its dismiss listener nulls the field, so
     * each showing after a dismiss builds a new view with the current night colors and sort mode.
     */
    private void showSortDialog() {
        if (sortMenuItems == null) {
            sortMenuItems = IMenu.initBookShelSortfMenu();
        }
        if (sortDialog == null) {
            View view = View.inflate(getActivity(), R.layout.bookshelf_menu_sort, null);
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                view.setBackgroundResource(R.drawable.pop_list_shadow_neight);
            } else {
                view.setBackgroundResource(R.drawable.pop_list_shadow);
            }
            BSCircleTagTextView view1 = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_time);
            BSCircleTagTextView view2 = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_name);
            BSCircleTagTextView view3 = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_folder);
            view1.setTag(Integer.valueOf(3));
            view2.setTag(Integer.valueOf(1));
            view3.setTag(Integer.valueOf(2));
            // Each row is given the stored sort mode, which applySortMode sets to 1 (name), 2
            // (folders first), 3 (last read time) or 4.
            int mBookShelfSortMode = ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode;
            int nightColor = Util.getNightColor(APP.getResources().getColor(R.color.color_A6222222));
            view1.setTextColor(nightColor);
            view2.setTextColor(nightColor);
            view3.setTextColor(nightColor);
            view1.setSortMode(mBookShelfSortMode);
            view2.setSortMode(mBookShelfSortMode);
            view3.setSortMode(mBookShelfSortMode);
            view1.setOnClickListener(sortMenuClickListener);
            view2.setOnClickListener(sortMenuClickListener);
            // All three rows share sortMenuClickListener, which tells them apart by view id.
            view3.setOnClickListener(sortMenuClickListener);
            (sortDialog = ZYDialog.newDialog(getActivity()).setGravity(17)
                    .setWindowWidth(PluginRely.getDisplayWidth() - Util.dipToPixel(getResources(), 20) * 2)
                    .setRootView(view).setOnZYKeyCallbackListener(new OnZYKeyListener() {
                @Override
                public boolean onKeyCallback(ZYDialog dialog, int i2, KeyEvent event) {
                    if (BookShelfFragment.this.sortDialog != null && event.getKeyCode() == 82
                            && 1 == event.getAction()) {
                        BookShelfFragment.this.sortDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            }).create()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    BookShelfFragment.this.sortDialog = null;
                }
            });
        }
        sortDialog.show();
    }

    public static boolean isFolderEditing(BookShelfFragment fragment) {
        return fragment.folderEditing;
    }

    /**
     * Only under time sort, and only while the folder frame is VISIBLE (0), is the open folder
     * reloaded.
     */
    private void refreshFolderIfTimeSort() {
        if (BookSHUtil.isTimeSort()) {
            FrameLayout layout = folderFrame;
            if (layout != null && layout.getVisibility() == 0) {
                refreshFolder();
            }
        }
    }
    public Point firstPoint;
    public FrameLayout contentLayout;
    public FrameLayout frameContainer;
    public boolean hasPendingLoad;
    public boolean isItemDragging;
    public LinearLayout topBarLayout;
    public LinearLayout bottomLinearLayout;
    public LinearLayout topLayout;
    public LinearLayout bottomBar;
    public RelativeLayout folderMainContainer;
    public int gridRowHeight;
    public RelativeLayout titleBarLayout;
    public int editBarHeight;
    public BookShelfFrameLayout editPanel;
    public TextView tipView;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public int openFailCode;
    public ImageView backgroundImage;
    public String animBookId;
    public FolderViewPager classPageView;
    public PlayerStateListener chapterPlayListener;
    public ProgressDialogHelper progressHelper;
    public Bitmap backgroundBitmap;
    public ImageView addIcon;
    public ImageView searchButton;
    public VoiceAnimDrawable audioPlayHelper;
    public TextView classTitleView;
    public TextView selectAllView;
    public TextView backButton;
    public TextView tipTextView;
    public View gridContainer;
    public View floatView;
    public HandlerMessageHelper mHelper;
    public BookImageView bookImageView;
    public ZYDialog dialog;
    public View dragView;
    public View animatedView;
    public TextView refreshResultView;
    public View coverView;
    public AnimConfig animParams;
    public LoadTask loadTask;
    public boolean busy = false;
    public boolean isFolderOpen = false;
    public int openAnimDelay = 0;
    public boolean batchMode = false;

    public static BookShelfFrameLayout getShelfFrame(BookShelfFragment fragment) {
        return fragment.shelfFrame;
    }

    private void unregisterShelfReceiver() {
        if (LocalBroadcastManager.getInstance(APP.getAppContext()) != null) {
            LocalBroadcastManager.getInstance(APP.getAppContext()).unregisterReceiver(freeModeReceiver);
        }
    }

    public static void callReloadShelf(BookShelfFragment fragment) {
        fragment.refreshShelfData(false);
    }

    /**
     * Applies the rename bar's trimmed text as the open folder's new name. Empty or unchanged text
     * and taken names (with their toast) stop it; otherwise the pager list, the title, the
     * database, the folder page and the shelf data all switch to the new name.
     */
    private void renameClass() {
        String name = folderNameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && !name.equals(currentFolderName)) {
            if (isCategoryNameTaken(name)) return;
            // The old name keeps its position in folderNames, so the pager order doesn't change.
            int position = folderNames.indexOf(currentFolderName);
            folderNames.set(position, name);
            classTitleView.setText(name);
            // The database is updated through two calls, each mapping the old name to the new one.
            DBAdapter.getInstance().updateShelfClassByClass(currentFolderName, name);
            DBAdapter.getInstance().updateClass(currentFolderName, name);
            // currentFolderName changes before the reload so refreshFolderBooks then fetches the
            // books under the new name.
            currentFolderName = name;
            getCurrentFolder().setFolderName(name);
            BookShelfDataManager.getInstance().reload();
            locateBookFromEvent(currentFolderName);
        }
    }




    public static void callClearOpenBookView(BookShelfFragment fragment) {
        fragment.clearOpenBookView();
    }

    public static LinearLayout getTopLayout(BookShelfFragment fragment) {
        return fragment.topLayout;
    }

    public static void callRenameClass(BookShelfFragment fragment) {
        fragment.renameClass();
    }

    public static void callRefreshEditMode(BookShelfFragment fragment) {
        fragment.refreshEditMode();
    }

    public static View getCoverView(BookShelfFragment fragment) {
        return fragment.coverView;
    }


    public static String getCurrentFolderName(BookShelfFragment fragment) {
        return fragment.currentFolderName;
    }

    public static ViewShelfHeadParent getHeadParent(BookShelfFragment fragment) {
        return fragment.headParent;
    }

    public static ViewGridBookShelf getGridShelf(BookShelfFragment fragment) {
        return fragment.gridShelf;
    }

    public static ProgressDialogHelper getProgressHelper(BookShelfFragment fragment) {
        return fragment.progressHelper;
    }

    public static View getDragView(BookShelfFragment fragment) {
        return fragment.dragView;
    }

    public static RelativeLayout getFolderMainContainer(BookShelfFragment fragment) {
        return fragment.folderMainContainer;
    }


    public static TextView getSelectAllView(BookShelfFragment fragment) {
        return fragment.selectAllView;
    }

    public static Dialog getProgressDialog(BookShelfFragment fragment) {
        return fragment.progressDialog;
    }


    public static BookImageView getBookImageView(BookShelfFragment fragment) {
        return fragment.bookImageView;
    }



    public static View getEmptyView(BookShelfFragment fragment) {
        return fragment.emptyView;
    }

    public static BookshelfRecommendWindow getPendingHolder(BookShelfFragment fragment) {
        return fragment.pendingHolder;
    }

    public static ImageView getAddIcon(BookShelfFragment fragment) {
        return fragment.addIcon;
    }

    public static FrameLayout getFrameContainer(BookShelfFragment fragment) {
        return fragment.frameContainer;
    }

    public static void callOpenSearch(BookShelfFragment fragment) {
        fragment.openSearch();
    }


    public static int getEditBarHeight(BookShelfFragment fragment) {
        return fragment.editBarHeight;
    }

    public static RelativeLayout getTitleBarLayout(BookShelfFragment fragment) {
        return fragment.titleBarLayout;
    }

    public static ImageView getSearchButton(BookShelfFragment fragment) {
        return fragment.searchButton;
    }

    public static void callUpdateTopBar(BookShelfFragment fragment) {
        fragment.updateTopBar();
    }


    public static SyncManager getSyncManager(BookShelfFragment fragment) {
        return fragment.syncManager;
    }


    public static DigestLayout getDigestLayout(BookShelfFragment fragment) {
        return fragment.digestLayout;
    }

    public static LoadTask getLoadTask(BookShelfFragment fragment) {
        return fragment.loadTask;
    }

    public static VoiceAnimDrawable getAudioPlayHelper(BookShelfFragment fragment) {
        return fragment.audioPlayHelper;
    }

    public static boolean isBatchMode(BookShelfFragment fragment) {
        return fragment.batchMode;
    }

    public static ShelfAdapter getShelfAdapter(BookShelfFragment fragment) {
        return fragment.shelfAdapter;
    }

    public static int getGridRowHeight(BookShelfFragment fragment) {
        return fragment.gridRowHeight;
    }

    public static ArrayList getFolderNames(BookShelfFragment fragment) {
        return fragment.folderNames;
    }

    public static void callInitFolderView(BookShelfFragment fragment) {
        fragment.initFolderView();
    }

    public static View getAnimatedView(BookShelfFragment fragment) {
        return fragment.animatedView;
    }


    public static TextView getClassTitleView(BookShelfFragment fragment) {
        return fragment.classTitleView;
    }


    public static void callRefreshShelfData(BookShelfFragment fragment) {
        fragment.refreshShelfData(false);
    }

    /**
     * Re-tapping the shelf tab. When the grid is past its threshold, or a refresh view is already
     * shown (isFolderOpen), the grid scrolls to the top; otherwise a refresh starts with a spinner
     * in the title bar.
     */
    private void onTabRefresh() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "tab_bar");
        map.put("cli_res_type", "fn_tab");
        map.put("cli_res_id", "0");
        boolean belowThreshold = gridShelf.isBelowThreshold();
        if (!belowThreshold || isFolderOpen) {
            gridShelf.smoothScrollToPosition(0);
            map.put("act_type", "top");//滚动逻辑优先于下拉刷新逻辑
        } else {
            int netWorkType = Device.getNetworkState();
            // A network state of -1 stops the refresh with the update-failed toast and no event is
            // sent.
            if (netWorkType == -1) {
                APP.showToast(com.cherry.entertainment.R.string.reminder_update_fail);
                return;
            }
            // isFolderOpen marks that a refresh view is shown, so a second tap scrolls instead;
            // onPause clears it when it removes the view.
            isFolderOpen = true;
            // The refresh view is inflated once and reused; each new refresh shows the spinner and
            // hides the result text.
            if (dragView == null) {
                dragView = View.inflate(getActivity(), com.cherry.entertainment.R.layout.bookshelf_refresh_layout, null);
                animatedView = dragView.findViewById(com.cherry.entertainment.R.id.bookshelf_refresh_load_container);
                refreshResultView = (TextView) dragView.findViewById(com.cherry.entertainment.R.id.bookshelf_refresh_result_text);
            }
            if (dragView.getParent() == null) {
                animatedView.setVisibility(View.VISIBLE);
                refreshResultView.setVisibility(View.GONE);
                titleBarLayout.addView(dragView);
            }
            RefreshManager.getInstance().setRefreshing(true);
            RefreshManager.getInstance().startRefresh();
            map.put("act_type", "refresh");
            // The ad view is loaded or reconciled with each refresh.
            loadAdView();
        }
        BEvent.clickEvent(map, true, null);
    }

    public static ViewGridFolder callGetCurrentFolder(BookShelfFragment fragment) {
        return fragment.getCurrentFolder();
    }

    /**
     * In edit mode the search icon closes the edit bars instead of searching, unless a cover is
     * being dragged.
     */
    private void openSearch() {
        if (editMode == ShelfMode.Edit_Normal ||
                editMode == ShelfMode.Eidt_Drag) {
            if (isAnyShelfViewShown()) return;
            hideEditPanels(null, false);
        } else {
            ShelfEventTracker.track("search", "", "", "", "", "");
            PluginFactory.launchSearchPlugin(getActivity(), 1);
        }
    }

    public static OpenBookView getOpenBookView(BookShelfFragment fragment) {
        return fragment.openBookView;
    }

    /**
     * Lets a pending popup show itself, but only when PopupConfig allows automatic showing.
     */
    private void dismissPopup() {
        if (pendingHolder != null && PopupConfig.canAutoShow()) {
            pendingHolder.autoShowIfNeeded();
        }
    }

    public static boolean getHasPendingLoad(BookShelfFragment fragment) {
        return fragment.hasPendingLoad;
    }

    /**
     * The image view is cleared before the bitmap is recycled, so it never draws a recycled
     * bitmap.
     */
    private void clearCoverBitmap() {
        backgroundImage.setImageBitmap(null);
        // 清空背景页的背景图片
        if (backgroundBitmap != null) {
            if (!backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }
            backgroundBitmap = null;
        }
    }

    public static boolean getItemDragging(BookShelfFragment fragment) {
        return fragment.isItemDragging;
    }

    /**
     * Only a folder page that is on screen reloads: the select-all text first, then its books by
     * folder name.
     */
    private void refreshFolder() {
        ViewGridFolder view = getCurrentFolder();
        if (view == null || !view.isShown()) return;
        updateSelectAllText();
        String tag = view.getFolderName();
        locateBookFromEvent(tag);
    }

    public static void callUpdateSelectAllText(BookShelfFragment fragment) {
        fragment.updateSelectAllText();
    }

    /**
     * In an edit mode select-all is visible and reads cancel-select-all when the folder's adapter
     * reports every book selected; outside edit mode it is GONE.
     */
    private void updateSelectAllText() {
        if (selectAllView == null) return;
        if (editMode == ShelfMode.Edit_Normal ||
                editMode == ShelfMode.Eidt_Drag) {
            selectAllView.setVisibility(View.VISIBLE);
            FolderGridAdapter adapter = getFolderAdapter();
            if (adapter != null) {
                if (adapter.isAllSelected()) {
                    selectAllView.setText(com.cherry.entertainment.R.string.public_cancel_select_all);
                } else {
                    selectAllView.setText(com.cherry.entertainment.R.string.public_select_all);
                }
            }
        } else {
            selectAllView.setVisibility(View.GONE);
        }
    }

    public static FolderViewPager getClassPageView(BookShelfFragment fragment) {
        return fragment.classPageView;
    }

    /**
     * Runs on the first resume: asks the activity to refresh its top bar, binds the header, resets
     * the grid's top padding (adding the status bar height under a transparent bar) and hides the
     * digest's bottom part in free mode 1.
     */
    private void updateTopBar() {
        try {
            // A failure in the activity's refresh is ignored so the rest still runs.
            if (getActivity() != null && getActivity() instanceof ActivityBookShelf) {
                ((ActivityBookShelf) getActivity()).refreshTopBar();
            }
        } catch (Throwable e) {
        }
        int currentMode = FreeControl.getInstance().getCurrentMode();
        headParent.bindActivity(getActivity());
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            gridShelf.reset();
            gridShelf.setTopPadding(gridShelf.getTopPadding() + Util.getStatusBarHeight());
        } else {
            gridShelf.reset();
            gridShelf.setTopPadding(gridShelf.getTopPadding());
        }
        if (currentMode == 1) {
            digestLayout.setBottomVisibility(View.GONE);
        } else {
            digestLayout.setBottomVisibility(View.VISIBLE);
        }
    }

    public static TextView getRefreshResultView(BookShelfFragment fragment) {
        return fragment.refreshResultView;
    }

    /**
     * Posted one second after returning from the reader; nothing is posted once the fragment is
     * detached.
     */
    private void scheduleSync() {
        if (isAdded()) {
            Handler activeHandler = getHandler();
            if (activeHandler == null) {
                activeHandler = new Handler();
            }

            activeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!NetUtil.isNetworkAvailable()) {
                        syncManager.startSync(true);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Lookups go to this fragment's contentLayout, so views added to the activity's root, such as
     * the folder frame and the bottom bar, are not found here.
     */
    @Override
    public View findViewById(int resId) {
        return contentLayout.findViewById(resId);
    }

    /**
     * Handler dispatch. Codes with a case are marked handled and never reach the base fragment;
     * any other code goes to super.handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            case 25:
                onAddClicked();
                break;
            case 116:
                onAnimationMessage(msg);
                break;
            case 121:
            // Each download code comes in an older and a newer number handled the same way; the
            // bundle's downloadInfo names the file whose cover is redrawn without reloading its
            // image.
            case 920021:
                DownloadInfo2 downloadInfo = (DownloadInfo2) msg.getData().getSerializable("downloadInfo");
                locateBook(downloadInfo.filePathName, false);
                break;
            case 122:
            case 920022:
                // The message's obj must be the book's path; onDownloadUpdate reloads and redraws
                // that cover.
                onDownloadUpdate(msg);
                break;
            case 123:
            case 920026:
                String tip = (String) msg.obj;
                // e.g. a path ending in a book name with its extension gives a toast of the name
                // without the extension followed by the completion text.
                APP.showToast(FILE.getNameNoPostfix(tip) + getResources().getString(com.cherry.entertainment.R.string.download_complete));
                break;
            case 124:
            case 920024:
                // The data manager reloads first so refreshShelfData(false) finds it clean and
                // only redraws.
                BookShelfDataManager.getInstance().reload();
                refreshShelfData(false);
                break;
            case 201:
                // 201 shows the bulk-removal progress dialog; 202 ends it by leaving edit mode and
                // closing the dialog.
                showDialogWithDismiss(APP.getString(com.cherry.entertainment.R.string.tip_bookshelf_removeAll_book), null);
                break;
            case 202:
                switchEditMode(ShelfMode.Normal, null, null);
                progressHelper.dismissDialog();
                break;
            case 203:
                // Sent by startCoverAnim to open the book, without the cover animation or after it.
                openBookReader(true, false);
                break;
            case 204:
            // 204 and 3003 are consumed with no action, so they never reach the base class.
            case 3003:
                break;
            case 207:
                exitEditMode();
                progressHelper.dismissDialog();
                break;
            case 208:
                String message = (String) msg.obj;
                showDialogWithDismiss(message, null);
                break;
            case 3002:
                exitEditMode();
                break;
            case 3004:
                exitEditMode();
                break;
            case 5055:
                // 5055 redraws the grid and asks every visible cover to reload.
                changeCursor(true);
                break;
            case 8005:
                // 8005 and 10010 reload an open folder's books, closing it if it became empty,
                // then refresh the grid.
                if (shelfFrame != null && shelfFrame.isShown()) {
                    refreshFolderBooks(currentFolderName, true);
                }
                exitEditMode();
                break;
            case 10010:
                if (shelfFrame != null && shelfFrame.isShown()) {
                    refreshFolderBooks(currentFolderName, true);
                }
                exitEditMode();
                break;
            case 920006:
                // 920006 shows its toast and then, with no break, runs the same grid refresh as
                // 10110 to 10112.
                APP.showToast(getString(com.cherry.entertainment.R.string.add_bookshelf_succ));
                // fall through
            case 10110:
            case 10111:
            case 10112:
                exitEditMode();
                break;
            case 70100:
                // 70100 is self-scheduled by resetOverScroll for each step of the header's
                // spring-back.
                resetOverScroll();
                break;
            case 910030:
                onTabRefresh();
                break;
            case 920045:
                // 920045 plays the open-book overlay's closing animation.
                endOpenBookAnim(true, false);
                break;
            case 1111115:
                // 1111115 carries the AnimConfig for the open animation.
                onLoadResult(msg);
                break;
            default:
                handled = false;
                break;
        }
        // A handled code returns true without calling the base class.
        return handled || super.handleMessage(msg);
    }

    /**
     * Coming back from the reader ends or discards the open-book animation and refreshes the
     * shelf. Request 4 is the reader opened with scrolling allowed, 6 the multi-window or
     * no-scroll open, 28672 the login page and 8453 a sync request. An exception clears
     * isSearching, and RecoverState always returns to 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.I("onActivityResult", "BookShelfFragment requestCode " + requestCode);
        try {
            // The overlay is hidden first, so whichever branch follows starts from a hidden
            // overlay.
            if (openBookView != null && openBookView.getVisibility() == View.VISIBLE) {
                openBookView.clearAnimation();
                openBookView.setVisibility(View.INVISIBLE);
            }

            // isOverStatus defaults to true when there is no data or no such extra.
            boolean overStatus = data != null ? data.getBooleanExtra("isOverStatus", true) : true;
            switch (requestCode) {
                case 4:
                    if (openBookView != null) {
                        // With animations disabled, or the open animation forced to finish, the
                        // reader's fail code and message are kept.
                        if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation || (animParams != null && animParams.forceFinish)) {
                            if (data != null) {
                                openFailCode = data.getIntExtra("OpenFailCode", 0);
                                animBookId = data.getStringExtra("OpenFailMessage");
                            } else {
                                openFailCode = 0;
                                animBookId = null;
                            }

                            // With open animations on, not in multi-window mode and a recovery
                            // pending (state 2), the overlay closes after an 850 ms delay;
                            // otherwise it is recycled at once.
                            if (TabSelectionState.isBookOpenAnimEnabled() && !APP.isInMultiWindowMode &&
                                    RecoverState.getState() == 2) {
                                isSearching = true;
                                openAnimDelay = 850;
                                endOpenBookAnim(true, overStatus);
                            } else {
                                clearOpenBookView();
                            }
                        } else {
                            // With animations on, the overlay waits for a later message; the fail
                            // code is still recorded.
                            isSearching = false;
                            if (data != null) {
                                openFailCode = data.getIntExtra("OpenFailCode", 0);
                            } else {
                                openFailCode = 0;
                                animBookId = null;
                            }
                        }
                    }
                    // The grid position, a time-sorted reorder and a delayed sync follow every
                    // request-4 result.
                    restoreScrollPosition();
                    refreshTimeSort();
                    scheduleSync();
                    break;
                case 6:
                    if (data != null) {
                        openFailCode = data.getIntExtra("OpenFailCode", 0);
                        animBookId = data.getStringExtra("OpenFailMessage");
                    } else {
                        openFailCode = 0;
                        animBookId = null;
                    }

                    refreshTimeSort();
                    // Request 6 only animates when animations are disabled and the open was forced
                    // to finish outside multi-window mode; the folder is then closed too.
                    if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation && animParams != null && animParams.forceFinish
                            && !APP.isInMultiWindowMode) {
                        isSearching = true;
                        openAnimDelay = 850;
                        endOpenBookAnim(false, false);
                        startDrag(null, null);
                    }
                    scheduleSync();
                    break;
                case 16:
                    exitEditMode();
                    break;
                case 19:
                    refreshTimeSort();
                    break;
                case 8453:
                    if (!NetUtil.isNetworkAvailable()) {
                        syncManager.startSync(true);
                    }
                    break;
                case 28672:
                    // Only a successful login reports its result to the sync manager.
                    if (resultCode == Activity.RESULT_OK) {
                        syncManager.onSyncResult();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
            isSearching = false;
        } finally {
            // The recovery state is reset whether or not the handling above failed.
            RecoverState.setState(1);
        }

        // The base class gets the result after the shelf's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Returns true when the back press is consumed. Layers close one per press, innermost first:
     * move panel, rename bar, folder, edit bars, menu dialog. With none shown, the answer is
     * whether an open animation is running.
     */
    @Override
    public boolean onBackPress() {
        // A busy shelf, a popup that closes itself on back, a cover drag, or a header mid-pull all
        // swallow the press.
        if (busy ||
                pendingHolder != null && pendingHolder.dismissOnBack() ||
                isAnyShelfViewShown() ||
                isHeaderPulledDown()) {
            return true;
        }
        if (busy) {
            return true;
        }
        // A folder move in progress also swallows the press.
        if (hasPendingLoad) {
            return true;
        }
        if (editPanel != null && editPanel.isShown()) {
            hideEditPanel(false, null);
            return true;
        }
        if (topLayout != null && topLayout.isShown()) {
            refreshEditMode();
            return true;
        }
        if (shelfFrame != null && shelfFrame.isShown()) {
            startDrag(null, null);
            return true;
        }
        if ((bottomLayout != null && bottomLayout.isShown()) || (editTitleLayout != null && editTitleLayout.isShown())) {
            hideEditPanels(null, false);
            return true;
        }
        if (dialog != null && dialog.isShowing()) {
            dismissThen(null);
            return true;
        }
        return isSearching;
    }

    /**
     * Prepares the progress dialog, binds the sync manager, listens to the audio player, resumes a
     * pending book recovery, flushes book statistics and reconciles the ad row.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressHelper = new ProgressDialogHelper(getActivity());

        syncManager = SyncManager.getInstance();
        syncManager.setFragment(this);
        syncManager.setActivity(getActivity());

        chapterPlayListener = new ChapterPlayListener();
        try {
            // The player listener is added inside try so a failing player only logs; onDestroy
            // removes it.
            PlayerState.getInstance().addListener(chapterPlayListener);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        // A 1000 ms open delay until the first onResume sets it to 0.
        openAnimDelay = 1000;

        // a recent state recovery is not repeated within a minute
        if (RecoverState.getState() == 2) {
            long time = SPHelperTemp.getInstance().getLong("state_recover_time", 0L);
            // Math.abs treats a clock set back by under a minute the same as a recent open.
            if (Math.abs(System.currentTimeMillis() - time) < 60000) {
                RecoverState.setState(1);
            } else {
                pendingBook = RecoverState.recoverPendingBook((ActivityBase) getActivity());
                Handler activeHandler = getHandler();
                if (activeHandler == null) {
                    activeHandler = new Handler();
                }
                activeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BookShelfFragment.refreshBookshelf(BookShelfFragment.this, false, false);
                    }
                }, 20);
            }
        }

        BookStatistics.getInstance().flush();
        // The proxy must exist before handleAdState asks AdUtil whether the shelf shows ads.
        initAdProxy();

        handleAdState();
    }
    public static final int TITLE_ICON_PADDING = Util.dipToPixel(APP.getAppContext(), 8);
    public static final int TITLE_ICON_MARGIN = Util.dipToPixel(APP.getAppContext(), 8);
    public FrameLayout backgroundLayout;
    public LinearLayout folderLayout;
    public LinearLayout folderNameLayout;
    public int titleBarHeight;
    public ImageView backIcon;
    public TextView hintTextView;
    public TextView selectedTitleView;
    public View folderViewBg;
    public View decorationView;
    /**
     * Blocks the edit bars' hide animations and the automatic new-folder dialog while true;
     * onResume clears it.
     */
    public boolean isAnimationLocked = false;
    /**
     * Makes onResume call updateTopBar once per created view; onCreateView sets it true again.
     */
    public boolean firstResume = true;
    // One-shot listener: removes itself from the grid once called
    public ViewGridBookShelf.FolderCloseListener folderCloseListener = new ViewGridBookShelf.FolderCloseListener() {
        @Override
        public void onClose() {
            BookShelfFragment.getGridShelf(BookShelfFragment.this)
                    .setFolderCloseListener(null);
        }
    };
    public BookDetailGallery mGallery = null;
    /**
     * Drops the popup through setPopupWindow after detaching the listener, then refreshes the
     * grid.
     */
    public WindowListener recommendDismissCallback = new WindowListener() {
        @Override
        public void onHidden() {
            if (BookShelfFragment.getPendingHolder(BookShelfFragment.this) != null) {
                BookShelfFragment.getPendingHolder(BookShelfFragment.this).setListener(null);
                BookShelfFragment.setPopupWindow(BookShelfFragment.this, null);
            }
            BookShelfFragment.this.changeCursor(false);
        }
    };

    // 创建界面布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts from an empty selection in Normal mode, then builds the view tree: contentLayout
        // holds headParent, which holds the grid and the header layout, with the title bar drawn
        // on top.
        BookShelfManager.getInstance().clear();
        BookShelfManager.getInstance().setDisplayMode(ShelfMode.Normal);
        registerFreeModeReceiver();

        firstResume = true;
        contentLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentParams);

        backgroundLayout = new FrameLayout(getActivity());
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        headParent = new ViewShelfHeadParent(getActivity());
        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        headParent.setLayoutParams(parentParams);
        headParent.setHeadListener(headScrollListener);
        headParent.setActivity(getActivity());
        headParent.setExpanded(false);
        contentLayout.addView(headParent, parentParams);

        initGridView();
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height);
        editBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_editbar_height);
        // The grid's scroll listener uses this as the distance over which the title bar moves up.
        scrollOffset = ViewShelfHeadParent.DIGEST_HEIGHT;

        ViewHeadLayout headLayout = new ViewHeadLayout(getActivity());
        // Header height = digest height + title bar height + default top padding; e.g. 100 + 48 +
        // 8 px gives 156 px.
        FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                scrollOffset + titleBarHeight + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding));
        headLayout.setLayoutParams(headParams);
        headParent.addView(headLayout, headParams);
        headParent.setHeadLayout(headLayout);
        headParent.setGridShelf(gridShelf);
        gridShelf.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.theme_statusbar_background_bookshelf));

        // header view
        titleBarLayout = new RelativeLayout(APP.getAppContext());
        // The search icon sits at the bottom-right of the title bar, a title-bar-height square.
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(titleBarHeight, titleBarHeight);
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchParams.rightMargin = TITLE_ICON_MARGIN;
        searchParams.bottomMargin = Util.dipToPixel(getActivity(), 8);
        searchIcon = new ImageView(APP.getAppContext());
        searchIcon.setImageResource(R.drawable.title_bar_icon_search);
        searchIcon.setColorFilter(APP.getResources().getColor(R.color.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
        searchIcon.setOnClickListener(toolbarClickListener);
        searchIcon.setPadding(TITLE_ICON_PADDING / 2, TITLE_ICON_PADDING, TITLE_ICON_PADDING, TITLE_ICON_PADDING / 2);
        titleBarLayout.addView(searchIcon, searchParams);

        // 播放动画
        RelativeLayout.LayoutParams playTrendsParams = new RelativeLayout.LayoutParams(titleBarHeight, titleBarHeight);
        playTrendsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playTrendsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playTrendsParams.bottomMargin = Util.dipToPixel(getActivity(), 4);
        // The playing indicator sits 56 dp from the right, left of the search icon.
        playTrendsParams.rightMargin = Util.dipToPixel(APP.getAppContext(), 56);
        playTrendsView = new PlayTrendsView(getActivity());
        playTrendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long),
                getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad),
                getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));
        playTrendsView.setApplyTheme(false);
        playTrendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
        playTrendsView.setColorFilter(APP.getResources().getColor(R.color.theme_big_title_color));
        playTrendsView.setPadding(TITLE_ICON_PADDING, TITLE_ICON_PADDING, TITLE_ICON_PADDING / 2, TITLE_ICON_PADDING);
        titleBarLayout.addView(playTrendsView, playTrendsParams);
        // Registered with the audio entry list here and removed in onDestroyView.
        PluginRely.addViewAudioPlayEntry(playTrendsView);

        backIcon = new ImageView(APP.getAppContext());
        backIcon.setImageResource(R.drawable.bookshelf_back);
        backIcon.setOnClickListener(toolbarClickListener);
        backIcon.setColorFilter(APP.getResources().getColor(R.color.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(Util.dipToPixel(getResources(), 54), Util.dipToPixel(getResources(), 27));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backParams.bottomMargin = Util.dipToPixel(getActivity(), 11);
        titleBarLayout.addView(backIcon, backParams);
        // The back icon is built hidden; it is still wired to toolbarClickListener.
        backIcon.setVisibility(View.GONE);
        // Under a transparent status bar, the title bar grows by the status bar height and pads
        // its content down by it, and the grid's top offset moves by the same amount.
        if (isTransparentStatusBarAble()) {
            titleBarHeight += Util.getStatusBarHeight();
            titleBarLayout.setPadding(titleBarLayout.getPaddingLeft(), titleBarLayout.getPaddingTop() + Util.getStatusBarHeight() + TITLE_ICON_PADDING / 2, titleBarLayout.getPaddingRight(), titleBarLayout.getPaddingBottom());
            gridShelf.setTopOffset(gridShelf.getTopOffset() + Util.getStatusBarHeight());
        } else {
            titleBarLayout.setPadding(titleBarLayout.getPaddingLeft(), titleBarLayout.getPaddingTop() + TITLE_ICON_PADDING / 2, titleBarLayout.getPaddingRight(), titleBarLayout.getPaddingBottom());
        }
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
        titleParams.gravity = Gravity.TOP;
        contentLayout.addView(titleBarLayout, titleParams);

        // 签到布局
        this.digestLayout = (DigestLayout) headParent.findViewById(R.id.bookshelf_sign);
        // Source 7 marks the digest as shown on the shelf; onResume sets source 1 when a digest
        // update is waiting.
        digestLayout.setSource(7);
        digestLayout.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps on the header are ignored.
                if (Util.inQuickClick()) {
                    return;
                }
                BookShelfFragment.this.onHeaderClick(v);
            }
        });
        updateShelfDecoration();

        checkShowGuide();
        CoverHelper.setActive(true);

        // When sync asks for the top and the shelf is not editing, the grid scrolls up and the
        // header resets; otherwise only the header's scroll goes to 0.
        if (syncManager.needScrollToTop() && editMode == ShelfMode.Normal) {
            gridShelf.smoothScrollToPosition(0);
            headParent.setNeedReset(true);
            headParent.resetPosition();
        } else {
            headParent.scrollTo(0, 0);
        }
        setupGridScrollListener();
        refreshTheme();
        // Added last, so the book store button is drawn above the grid in headParent.
        addJumpToBookStoreButton();
        return contentLayout;
    }

    @Override
    public void onDestroy() {
        // Releases the sync manager, the player listener and the free-mode receiver registered in
        // onCreateView.
        syncManager.release(getActivity());
        PlayerState.getInstance().unregister(chapterPlayListener);
        unregisterShelfReceiver();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        PluginRely.removeViewAudioPlayEntry(playTrendsView);
        super.onDestroyView();
    }

    /**
     * Always returns true. When no edit layer is shown and the header rests at -DIGEST_HEIGHT, it
     * scrolls back to 0.
     */
    @Override
    public boolean onMenuOpened() {
        if (editPanel != null && editPanel.isShown()) {
            return true;
        }
        if (shelfFrame != null && shelfFrame.isShown()) {
            return true;
        }
        if (bottomLayout != null && bottomLayout.isShown()) {
            return true;
        }
        if (headParent.getScrollY() == -ViewShelfHeadParent.DIGEST_HEIGHT) {
            headParent.scrollToOffset(0);
        }
        return true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Both panel margins switch between 60 and 120 dp as multi-window mode changes.
        updateFolderLayoutParams();
        updateTopTipMargin();
    }

    /**
     * Pauses the voice animation and removes a shown refresh view, cancelling its pending removal
     * and clearing isFolderOpen so the next tab tap can refresh again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (audioPlayHelper != null) {
            audioPlayHelper.pause();
        }
        if (dragView != null && dragView.getParent() != null && titleBarLayout != null) {
            if (animatedView != null) {
                animatedView.clearAnimation();
            }
            if (removeViewTask != null) {
                getHandler().removeCallbacks(removeViewTask);
            }
            isFolderOpen = false;
            titleBarLayout.removeView(dragView);
            dragView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // APP's messages (the downloads' 121 to 124) come to the shelf while it shows.
        APP.setCurrentFragment(this);
        // A digest update while the header is open changes the digest's source to 1.
        if (headParent != null && headParent.isExpanded() && SyncManager.getInstance().hasDigestUpdate()) {
            if (digestLayout == null) {
                return;
            }
            digestLayout.setSource(1);
        }
        // The database is opened before refreshShelfData and changeCursor read from it.
        DBAdapter.getInstance().open();
        // The ad row is reconciled before the shelf reads its data.
        handleAdState();
        refreshShelfData(false);
        LOG.time("changeCursor");
        changeCursor(false);
        LOG.time("changeCursor2");
        // An open folder reloads its books and closes if it became empty.
        if (shelfFrame != null && shelfFrame.getVisibility() == View.VISIBLE) {
            refreshFolderBooks(currentFolderName, true);
        }
        // The open animation and animation lock are reset, so taps work again after returning from
        // another screen.
        isSearching = false;
        isAnimationLocked = false;
        dismissPopup();
        openAnimDelay = 0;
        syncManager.refresh();
        if (audioPlayHelper != null) {
            audioPlayHelper.resume();
        }
        // When the selection changed while away and the detail dialog is open, the dialog closes
        // and, if books are still selected, a new one opens showing them.
        if (BookShelfManager.getInstance().changed) {
            BookShelfManager.getInstance().changed = false;
            if (mGallery != null && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (BookShelfManager.getInstance().getBookCount() > 0) {
                    showDetailDialog();
                }
            }
        }

        // Read statistics are turned off while the shelf shows.
        ReadStatistics.getInstance().setEnabled(false);
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("page_type", "bookshelf");
        params.put("page_name", "\u4e66\u67b6\u9875");
        params.put("cli_res_type", "show");
        BEvent.showEvent(params, true, null);

        // updateTopBar runs only on the first resume of this view.
        if (firstResume) {
            updateTopBar();
            firstResume = false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The overlay is hidden when the fragment stops so it is not shown on return.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (openBookView != null) {
            openBookView.clearAnimation();
            openBookView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates the blurred background's image view once (FIT_START, GONE) and attaches it to
     * contentLayout whenever it is detached.
     */
    private void addCoverImage() {
        if (backgroundImage == null) {
            backgroundImage = new ImageView(getActivity());
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_START);
            backgroundImage.setVisibility(View.GONE);
        }
        if (backgroundImage.getParent() == null) {
            contentLayout.addView(backgroundImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Creates the ad view once, makes sure the book table has the ad row under the fixed path
     * Ad_Book_Path (type 30, order weight -1000), and hands the view to the adapter when it has
     * none. Returns true when the view was just made or the row was inserted.
     */
    private boolean loadAdView() {
        boolean hasAdItem;
        // 广告书，只初始化一次
        if (adView == null) {
            if (mHelper == null) {
                mHelper = onCreateHandlerMessager();
            }
            adView = adProxy.getAdView("BOOKSHELF", getActivity(), getHandler());
            hasAdItem = true;
        } else {
            hasAdItem = false;
        }
        // The ad row is inserted only while an ad view exists and no row with that path is stored.
        if (adView != null && DBAdapter.getInstance().queryBook("Ad_Book_Path") == null) {
            BookItem bookItem = new BookItem();
            bookItem.mFile = "Ad_Book_Path";
            bookItem.mType = 30;
            bookItem.mShelfOrderWeight = -1000; // 排在最前
            bookItem.mShelfHide = false;
            bookItem.mBookID = 0;
            DBAdapter.getInstance().insertBookFirst(bookItem, 50000, 6);
            hasAdItem = true;
        }
        // The adapter's ad view is set once; later calls leave it unchanged.
        if (shelfAdapter != null && shelfAdapter.getAdView() == null) {
            if (adView != null) {
                shelfAdapter.setAdView(adView);
            }
        }
        return hasAdItem;
    }

    /**
     * Inflates the folder frame and wires its title, select-all, name edit and background. The
     * frame goes into the root content view just under a visible bottom bar, so that bar stays on
     * top.
     */
    @SuppressLint("InflateParams")
    private void initFolderView() {
        if (getActivity() == null) {
            return;
        }
        ViewGroup container = getRootContentView();
        if (container == null) {
            return;
        }
        shelfFrame = (BookShelfFrameLayout) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.bookshelf_folder_layout, null);
        shelfFrame.setClipToPadding(false);
        selectAllView = (TextView) shelfFrame.findViewById(R.id.tv_folder_select_all);
        selectAllView.setOnClickListener(toolbarClickListener);
        Resources res = getResources();
        selectAllView.setTextColor(ColorStateList.valueOf(res.getColor(R.color.white_selector)));
        classTitleView = (TextView) shelfFrame.findViewById(R.id.tv_folder_name);
        classTitleView.setOnClickListener(toolbarClickListener);
        folderNameEdit = (EditText) shelfFrame.findViewById(R.id.etv_folder_name);
        // The keyboard shows a Done key, handled by the editor action listener in
        // initFolderNameEdit.
        folderNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        folderNameLayout = (LinearLayout) shelfFrame.findViewById(R.id.ll_folder_name);
        folderViewBg = shelfFrame.findViewById(R.id.iv_folder_name);
        shelfFrame.setListener(outsideTouchListener);
        selectedTitleView = (TextView) shelfFrame.findViewById(R.id.title_selected_books);
        // The selected-books title is one edit bar high, padded below the status bar when it is
        // transparent.
        selectedTitleView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editBarHeight));
        if (isTransparentStatusBarAble()) {
            selectedTitleView.setPadding(selectedTitleView.getPaddingLeft(), Util.getStatusBarHeight(), selectedTitleView.getPaddingRight(), selectedTitleView.getPaddingBottom());
        }
        folderLayout = (LinearLayout) shelfFrame.findViewById(R.id.bookshelf_folder_ll);
        updateFolderLayoutParams();
        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE && container.indexOfChild(bottomLayout) >= 0) {
            container.addView(shelfFrame, container.indexOfChild(bottomLayout));
        } else {
            container.addView(shelfFrame);
        }
        // The title starts with the current selection count.
        updateSelectionTitle(BookShelfManager.getInstance().getBookCount());
    }

    /**
     * Three things follow the grid's scroll: the decoration moves up with the first row, the title
     * bar moves up by a clamped share of scrollOffset, and the background layout moves by the
     * negative scroll offset, clamped to the frame container's height.
     */
    private void setupGridScrollListener() {
        APP.setPauseOnScrollListener(gridShelf, new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // topOffset is the first visible child's top, negative once that row has scrolled
                // partly off.
                int topOffset = (view.getChildAt(0) == null) ? 0 : view.getChildAt(0).getTop();
                if (BookShelfFragment.this.decorationView != null) {
                    // e.g. first visible position 2, BKSH_IMAGE_VIEW_HEIGHT 300 and top -40 give
                    // shelfY 640; adding the grid's top offset and flooring at 0 gives the
                    // decoration's upward shift.
                    int shelfY = -topOffset + view.getFirstVisiblePosition() * BookImageView.BKSH_IMAGE_VIEW_HEIGHT;
                    int translation = BookShelfFragment.getGridShelf(BookShelfFragment.this).getTopOffset() + shelfY;
                    if (translation < 0) {
                        translation = 0;
                    }
                    BookShelfFragment.this.decorationView.setTranslationY(-translation);
                }
                if (topOffset < 0) {
                    topOffset = 0;
                }
                // The title bar moves only while the header isn't pulled down (scrollY >= 0) and
                // the first item is on screen; a pulled header puts it back at 0.
                if (BookShelfFragment.getHeadParent(BookShelfFragment.this).getScrollY() >= 0) {
                    if (firstVisibleItem == 0) {
                        // progress = (paddingTop − topOffset) / scrollOffset, capped at
                        // titleBarHeight / scrollOffset and floored at 0; e.g. padding 200, top
                        // 150, scrollOffset 100, titleBarHeight 80 gives min(0.5, 0.8) = 0.5,
                        // moving the title up 50 px.
                        float state = Math.max(0.0F,
                                Math.min((BookShelfFragment.getGridShelf(BookShelfFragment.this).getPaddingTop() - topOffset) * 1.0F
                                / BookShelfFragment.this.scrollOffset,
                                BookShelfFragment.this.titleBarHeight * 1.0F
                                / BookShelfFragment.this.scrollOffset));
                        BookShelfFragment.applyHeaderTranslation(BookShelfFragment.this, -state * BookShelfFragment.this.scrollOffset);
                    }
                } else {
                    BookShelfFragment.applyHeaderTranslation(BookShelfFragment.this, 0.0F);
                }
                if (BookShelfFragment.getFrameContainer(BookShelfFragment.this) != null) {
                    // e.g. a scroll offset of 700 with a container 500 high moves the background
                    // by -500.
                    int offset = -Math.min(Math.max(0, BookShelfFragment.this.getScrollOffset()),
                            BookShelfFragment.getFrameContainer(BookShelfFragment.this).getHeight());
                    BookShelfFragment.setHeaderOffset(BookShelfFragment.this, (float) offset);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    /**
     * Builds the grid: auto-fit columns of bookshelf_gridview_item_with, children allowed to draw
     * outside their cells and padding, no scroll bars, fast scroll or overscroll. Its click,
     * long-press, folder-close and change listeners all lead back into this fragment.
     */
    private void initGridView() {
        FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridShelf = new ViewGridBookShelf(getActivity());
        gridShelf.setLayoutParams(gridParams);
        gridShelf.setCacheColorHint(0);
        gridShelf.setClipChildren(false);
        gridShelf.setClipToPadding(false);
        gridShelf.setColumnWidth(IreaderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bookshelf_gridview_item_with));
        gridShelf.setFadingEdgeLength(0);
        gridShelf.setHorizontalSpacing(IreaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.bookshelf_gridview_item_horizontalSpacing));
        gridShelf.setSelector(R.color.transparent);
        gridShelf.setNumColumns(GridView.AUTO_FIT);
        gridShelf.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridShelf.setFastScrollEnabled(false);
        gridShelf.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridShelf.setFragment(this);
        gridShelf.setFolderCloseListener(folderCloseListener);
        gridShelf.setOnBookClickListener(bookItemClickListener);
        gridShelf.setOnBookLongClickListener(longClickListener);
        gridShelf.setScrollingCacheEnabled(false);
        gridShelf.setVerticalScrollBarEnabled(false);
        gridShelf.setHorizontalScrollBarEnabled(false);
        gridShelf.setHeadParent(headParent);
        shelfAdapter = new ShelfAdapter(getActivity(), this);
        gridShelf.setAdapter(shelfAdapter);
        // A change reported by the grid reloads the shelf data on the calling thread.
        gridShelf.setChangeListener(new ChangeListener() {

            @Override
            public void onChanged() {
                BookShelfFragment.this.refreshShelfData(true);
            }
        });
        headParent.addView(gridShelf, gridParams);
    }

    private void trackCalendarClick() {
        EventMapData data = new EventMapData();
        data.page_type = "digest";
        data.page_name = "\u65e5\u5386";
        data.page_key = "";
        data.cli_res_type = "calendar";
        data.cli_res_name = "\u65e5\u5386";
        Util.clickEvent(data);

    }

    /**
     * The folder panel sits at the bottom, full width, with a 60 dp top margin in multi-window
     * mode and 120 dp otherwise.
     */
    private void updateFolderLayoutParams() {
        if (folderLayout != null) {
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            lParams.topMargin = Util.dipToPixel(APP.getAppContext(), APP.isInMultiWindowMode ? 60 : 120);
            folderLayout.setLayoutParams(lParams);
        }
    }

    /**
     * Closing the rename bar commits the new name; the bar hides first, but the edit keeps its
     * text for renameClass to read. Select-all returns in an edit mode and the grid redraws.
     */
    private void refreshEditMode() {
        hideFolderNameBar();
        renameClass();
        if (editMode == ShelfMode.Edit_Normal || editMode == ShelfMode.Eidt_Drag) {
            selectAllView.setVisibility(View.VISIBLE);
        }
        changeCursor(false);
    }

    /**
     * The header can be pulled only in Normal mode.
     */
    private void updateHeadScrollEnabled() {
        if (editMode != ShelfMode.Normal) {
            headParent.setScrollEnabled(false);
        } else {
            headParent.setScrollEnabled(true);
        }
    }

    /**
     * The first call creates the overlay spanning the root content view; later calls only make it
     * visible again.
     */
    private void showOpenBookView() {
        if (openBookView == null) {
            openBookView = new OpenBookView(APP.getAppContext());
            ViewGroup container = getRootContentView();
            if (container == null) {
                return;
            }
            container.addView(openBookView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (openBookView.getVisibility() != View.VISIBLE) {
            openBookView.setVisibility(View.VISIBLE);
        }
    }
    public boolean isScrolling;
    public LinearLayout bottomLayout2;
    public RelativeLayout folderOnlyContainer;
    public RelativeLayout emptyLayout;
    public int jumpButtonTopMargin;
    public TextView titleView;
    public ImageView movedImageView;
    public TextView clearSearchButton;
    public View backgroundView;
    public BookImageView currentBookView;
    public FolderGridAdapter.OnItemChangedListener itemStateListener = new FolderGridAdapter.OnItemChangedListener() {
        @Override
        public void onItemChanged(int position, boolean selected) {
            BookShelfFragment.this.updateFolderSelectedCount(position, selected);
        }
    };

    /**
     * Skipped while ShelfState is locked, and checked again when the 800 ms delayed runnable runs.
     */
    private void restoreScrollPosition() {
        if (contentLayout == null)
            return;
        if (ShelfState.getInstance().isLocked())
            return;
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShelfState.getInstance().isLocked())
                    return;
                BookShelfFragment fragment = BookShelfFragment.this;
                int[] location = BookShelfFragment.getBookLocation(fragment, BookShelfFragment.getBookImageView(fragment));
                boolean timeSort = BookSHUtil.isTimeSort();
                if (timeSort && BookShelfFragment.getGridShelf(BookShelfFragment.this) != null
                        && BookShelfFragment.getGridShelf(BookShelfFragment.this).getChildCount() > 0) {
                    BookImageView imageView = BookShelfFragment.this.getFirstBookView();
                    if (imageView != null) {
                        location[0] = BookShelfFragment.computeBookX(BookShelfFragment.this, (View) imageView);
                        location[1] = BookShelfFragment.getGridShelf(BookShelfFragment.this).getTop()
                                + BookShelfFragment.getGridShelf(BookShelfFragment.this).getPaddingTop()
                                + BookShelfFragment.getHeadParent(BookShelfFragment.this).getTop() + BookImageView.mPaddingTop
                                + BookImageView.mBookPaddingBGTop
                                - BookShelfFragment.getHeadParent(BookShelfFragment.this).getScrollY();
                    }
                }
                location[1] = location[1] + (BookShelfFragment.this.isTransparentStatusBarAble() ? 0 : Util.getStatusBarHeight());
            }
        }, 800L);
    }

    /**
     * 删除本地文件已不存在的书籍及其缓存
     */
    private void removeMissingBooks() {
        // Each row of the hidden-book query is checked: unless its download size is exempt or its
        // type is 26 or 27, a book whose file is gone and has no download task is removed with its
        // record, cover, chapter list, chapter cache, reader cache and preferences.
        try {
            Cursor cursor = new HiddenBookQuery().queryHiddenBooks();
            while (cursor != null && cursor.moveToNext()) {
                int downsize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
                int bookType = cursor.getInt(cursor.getColumnIndex("type"));
                if (!DownloadSizeChecker.isExempt(downsize) && bookType != 26 && bookType != 27) {
                    String name = cursor.getString(cursor.getColumnIndex("path"));
                    // The Net_Book_Path placeholder has no file and is kept.
                    if (!FILE.isExist(name) && !name.equals("Net_Book_Path")
                            && !DownloadManager.getInstance().hasTask(name)
                            && !ChapDownloadManager.getInstance().containsTask(name)) {
                        BookRecordCleaner.getInstance().clean(name);
                        String coverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
                        int bookid = cursor.getInt(cursor.getColumnIndex("bookid"));
                        DBAdapter.getInstance().deleteBook(name);
                        FILE.delete(name);
                        FILE.delete(coverPath);
                        FILE.delete(PATH.getChapListPathName_New(bookid));
                        FILE.clearChapCache(bookid);
                        ReaderCacheManager.getInstance().remove(String.valueOf(bookid));
                        BookPreferences.getInstance().remove(String.valueOf(bookid));
                    }
                }
            }
            // The shelf leaves edit mode after the pass; any exception only logs.
            switchEditMode(ShelfMode.Normal, null, null);
        } catch (Throwable ex) {
            LOG.E("log", ex.getMessage());
        }
    }

    /**
     * Deletes the ad row and reloads the shelf data only when a row was removed; returns whether
     * it was.
     */
    private boolean deleteAdBook() {
        boolean isDeleted = DBAdapter.getInstance().deleteBook("Ad_Book_Path");
        if (isDeleted) {
            BookShelfDataManager.getInstance().reload();
        }
        return isDeleted;
    }

    /**
     * Reverse of startRenameFolder: the panel's click listener is removed, the title returns, the
     * bar goes INVISIBLE and scales out over 200 ms, and the keyboard hides once the animation
     * ends.
     */
    private void hideFolderNameBar() {
        LinearLayout layout = topLayout;
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            folderLayout.setOnClickListener(null);
            folderNameEdit.removeTextChangedListener(searchTextWatcher);
            classTitleView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            AnimUtil.startScaleAnimation(topLayout, 1.0F, 0.0F, 1.0F, 1.0F, 200L, Boolean.valueOf(false), new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).post(new Runnable() {
                        @Override
                        public void run() {
                            UiUtil.hideVirtualKeyboard(BookShelfFragment.this.getActivity(),
                                    BookShelfFragment.getFolderNameEdit(BookShelfFragment.this));
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        }
    }

    /**
     * Posting lets worker threads, such as a folder move's afterLoad, close the dialog on the
     * handler's thread.
     */
    private void dismissProgressDialog() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                BookShelfFragment.getProgressHelper(BookShelfFragment.this).dismissDialog();
            }
        });
    }

    /**
     * The Finish menu of the edit bar: only in an edit mode and with no cover being dragged does
     * it hide the edit bars and log the finish.
     */
    private void finishEditMode() {
        if (editMode != ShelfMode.Edit_Normal && editMode != ShelfMode.Eidt_Drag) {
            return;
        } else if (isAnyShelfViewShown()) {
            return;
        }
        hideEditPanels(null, false);

        ShelfEventTracker.track("finish", "", "", "", "", "edit");
        BEvent.event("edit_finish");
    }

    /**
     * Draws the top third of the content layout into a new ARGB_8888 bitmap and keeps a radius-20
     * blur of it as backgroundBitmap; e.g. a layout 1920 px high gives a 640 px capture. The old
     * bitmap is recycled first.
     */
    private void captureBlurredBackground() {
        if (contentLayout == null || gridShelf == null) {
            return;
        }
        int width = contentLayout.getMeasuredWidth();
        int height = contentLayout.getMeasuredHeight() / 3;
        clearCoverBitmap();
        // The first two rows (twice the column count) have their drawing caches destroyed before
        // the capture.
        int childCount = Math.min(gridShelf.getChildCount(), gridShelf.getNumColumns() * 2);
        for (int index = 0; index < childCount; index++) {
            View childAt = gridShelf.getChildAt(index);
            if (childAt != null) {
                childAt.destroyDrawingCache();
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        contentLayout.draw(canvas);
        backgroundBitmap = ImageBlur.blur(getActivity(), bitmap, 20);
    }

    /**
     * 获取第一册书的view
     */
    private BookImageView getFirstBookView() {
        // The first child counts only when there is no ad view and it is a cover; otherwise the
        // second child is returned, or null when fewer than two children exist.
        View childAt = gridShelf.getChildAt(0);
        if (adView == null && childAt instanceof BookImageView) {
            return (BookImageView) childAt;
        } else if (gridShelf.getChildCount() > 1) {
            return (BookImageView) gridShelf.getChildAt(1);
        }
        return null;
    }

    /**
     * The current folder page's adapter, or null when no page is found.
     */
    private FolderGridAdapter getFolderAdapter() {
        FolderGridAdapter adapter = null;
        GridView folder = getCurrentFolder();
        if (folder != null) {
            adapter = (FolderGridAdapter) folder.getAdapter();
        }
        return adapter;
    }

    /**
     * Every call re-attaches this fragment to the page it returns.
     */
    private ViewGridFolder getCurrentFolder() {
        ViewGridFolder folder = null;
        if (folderPager != null) {
            // 根据getCurrentItem值获取当前ViewGridFolder
            folder = (ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem());
            if (folder != null) {
                folder.attachFragment(this);
            }
        }
        return folder;
    }

    /**
     * 检查所有选中项的文件夹类型是否一致，一致返回类型，不一致返回null
     */
    private String getCommonFolderType() {
        // e.g. books in folder A and A give A; A and a top-level book give null; folders A and B
        // give null; all top-level books give that shelf type; an empty selection gives null.
        String type = null;
        for (BookHolder book : BookShelfManager.getInstance().getBookMap().values()) {
            if (type == null) {
                type = book.folderType;
            } else if (DBAdapter.isFolderTypeBookShelf(type)) {
                if (!DBAdapter.isFolderTypeBookShelf(book.folderType)) {
                    return null;
                }
            } else {
                if (DBAdapter.isFolderTypeBookShelf(book.folderType)) {
                    return null;
                }
                if (!type.equals(book.folderType)) {
                    return null;
                }
            }
        }
        return type;
    }

    /**
     * In a delegate activity, the decor view's android.R.id.content; in ActivityBookShelf, its
     * root layout; otherwise null, and callers then skip adding their view.
     */
    private ViewGroup getRootContentView() {
        if (getActivity() instanceof ActivityBase
                && ((ActivityBase) getActivity()).isDelegateActivity()
                && getActivity().getWindow() != null
                && getActivity().getWindow().getDecorView().getRootView() instanceof ViewGroup) {
            View content = getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
            return (ViewGroup) content;
        } else if (getActivity() instanceof ActivityBookShelf) {
            return ((ActivityBookShelf) getActivity()).getRootLayout();
        }
        return null;
    }

    private void initAdProxy() {
        if (null == adProxy) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
            if (null == adProxy) {
                adProxy = new AdProxy();
            }
        }
    }

    /**
     * Adds or removes the ad row to match whether ads show on BOOKSHELF. Runs on create, on resume
     * and on each getAdView call.
     */
    private void handleAdState() {
        if (AdUtil.isShowAd(adProxy, "BOOKSHELF")) {
            loadAdView();
        } else {
            deleteAdBook();
        }
    }

    /**
     * Builds the move-to-folder panel once; later calls return at once. Outside taps go to
     * outsideTouchListener and its top bar to toolbarClickListener.
     */
    @SuppressLint("InflateParams")
    private void initFolderOnlyView() {
        if (editPanel != null)
            return;

        LayoutInflater inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editPanel = (BookShelfFrameLayout) inflater.inflate(R.layout.bookshelf_folder_only, null, false);
        RelativeLayout listViewLayout = (RelativeLayout) editPanel.findViewById(R.id.bookshelf_folder_only_ll);
        folderOnlyContainer = listViewLayout;
        // folderViewBg now points at this panel's background, replacing the folder frame's.
        folderViewBg = editPanel.findViewById(R.id.move_to_folder_view_bg);
        titleView = (TextView) editPanel.findViewById(R.id.title_selected_books);

        // The panel's title is one edit bar high, padded below the status bar when it is
        // transparent.
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, editBarHeight);
        titleView.setLayoutParams(tvParams);
        if (isTransparentStatusBarAble()) {
            titleView.setPadding(titleView.getPaddingLeft(), Util.getStatusBarHeight(),
                    titleView.getPaddingRight(), titleView.getPaddingBottom());
        }

        editPanel.setListener(outsideTouchListener);

        emptyLayout = (RelativeLayout) listViewLayout.findViewById(R.id.folder_only_top_bar);
        emptyLayout.setOnClickListener(toolbarClickListener);
    }

    /**
     * In an edit mode with the title bar made, the title is disabled while the shelf has no books,
     * and select-all shows as on when the selection matches the book count.
     */
    private void updateTitleState() {
        if (editMode == ShelfMode.Normal) {
            return;
        }
        if (titleBar == null) {
            return;
        }
        int bookCount = BookShelfDataManager.getInstance().getBookCount();
        if (bookCount == 0) {
            if (titleBar.getTitleView() != null) {
                titleBar.getTitleView().setEnabled(false);
            }
        } else {
            if (titleBar.getTitleView() != null) {
                titleBar.getTitleView().setEnabled(true);
            }
        }

        // e.g. 5 books on the shelf: 5 selected counts as all; in drag mode 6 also counts.
        boolean isAllSelect = BookShelfManager.getInstance().getSize() == bookCount;
        if (editMode == ShelfMode.Eidt_Drag && !isAllSelect) {
            // 拖动中的那一项也计入选中数
            isAllSelect = BookShelfManager.getInstance().getSize() == bookCount + 1;
        }
        if (bookCount == 0 || !isAllSelect) {
            setSelectAllState(false);
        } else {
            setSelectAllState(true);
        }
    }

    public static void applyHeaderTranslation(BookShelfFragment fragment, float translation) {
        fragment.setHeaderTranslation(translation);
    }

    /**
     * The book store button shows only for an empty shelf without an ad view; getAdView reconciles
     * the ad row first.
     */
    private void updateJumpButtonVisibility() {
        if (BookShelfDataManager.getInstance().getBookCount() <= 0 && getAdView() == null) {
            Util.showViews(findViewById(R.id.id_jump_to_bookstore));
        } else {
            Util.hideView(findViewById(R.id.id_jump_to_bookstore));
        }
    }

    public static int computeBookX(BookShelfFragment fragment, View view) {
        return fragment.getBookX(view);
    }

    /**
     * With the gradient theme, the background layout goes in at index 0 behind everything (below
     * the status bar under a transparent bar) and contentLayout takes the theme color; otherwise
     * contentLayout turns transparent and the layout is removed.
     */
    private void applyBackgroundTheme() {
        if (APP.getResources().getBoolean(R.bool.theme_window_background_gradient)) {
            ThemeUtil.setViewBackground(backgroundLayout);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.theme_window_background_color));
            if (backgroundLayout.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                if (BookShelfFragment.this.isTransparentStatusBarAble()) {
                    params.topMargin = Util.getStatusBarHeight();
                }
                contentLayout.addView(backgroundLayout, 0, params);
            }
        } else {
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
            contentLayout.removeView(backgroundLayout);
        }
    }

    /**
     * Stores the lock and returns it, for use inside expressions.
     */
    public static boolean setAnimationLocked(BookShelfFragment fragment, boolean locked) {
        fragment.isAnimationLocked = locked;
        return locked;
    }

    /**
     * Losing focus while the edit is shown hides the keyboard, commits the name and refreshes the
     * grid; the frame is also told the focus state. Done, Go or the enter key (IME_NULL) run
     * refreshEditMode, and every editor action is consumed.
     */
    private void initFolderNameEdit() {
        emptyView.setOnClickListener(toolbarClickListener);
        folderNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && BookShelfFragment.getFolderNameEdit(BookShelfFragment.this) != null
                        && BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).isShown()) {
                    UiUtil.hideVirtualKeyboard(BookShelfFragment.this.getActivity(),
                            BookShelfFragment.getFolderNameEdit(BookShelfFragment.this));
                    BookShelfFragment.callRenameClass(BookShelfFragment.this);
                    BookShelfFragment.this.exitEditMode();
                }
                if (BookShelfFragment.getShelfFrame(BookShelfFragment.this) != null) {
                    BookShelfFragment.getShelfFrame(BookShelfFragment.this).setFolderOpen(hasFocus);
                }
            }
        });
        folderNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    BookShelfFragment.this.refreshEditMode();
                }
                return true;
            }
        });
    }


    /**
     * Makes the page now on screen the current folder: records its name, wires each listener, and
     * sets its edit state from BookShelfManager's display mode, redrawing covers only in
     * Edit_Normal.
     */
    private void setupCurrentFolder() {
        ViewGridFolder folder = getCurrentFolder();
        if (folder != null) {
            currentFolderName = folder.getFolderName();
            folder.setFolderNameListener(folderNameListener);
            folder.setItemListener(folderItemListener);
            folder.setActionListener(longClickListener);
            folder.setEventListener(bookItemClickListener);
            FolderGridAdapter adapter = folder.getAdapter();
            adapter.setOnItemChangedListener(itemStateListener);
            if (BookShelfManager.getInstance().getDisplayMode() == ShelfMode.Edit_Normal) {
                folder.setEditMode(true);
                adapter.notifyDataSetChanged();
            } else {
                folder.setEditMode(false);
            }
        }
        updateSelectAllText();
    }

    public static boolean setScrolling(BookShelfFragment fragment, boolean scrolling) {
        fragment.isScrolling = scrolling;
        return scrolling;
    }

    /**
     * Adds a centered rounded button to headParent, hidden until updateJumpButtonVisibility finds
     * an empty shelf; tapping it leaves edit mode and jumps to the book store tab.
     */
    private void addJumpToBookStoreButton() {
        digestLayout.setVisibility(View.VISIBLE);
        TextView jumpButton = new TextView(getContext()) {
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                // A pressed button draws at 80% opacity.
                setAlpha(isPressed() ? 0.8f : 1.0f);
            }
        };
        jumpButton.setId(R.id.id_jump_to_bookstore);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookShelfFragment fragment = BookShelfFragment.this;
                if (fragment.editMode != ShelfMode.Normal) {
                    fragment.switchEditMode(ShelfMode.Normal, null, null);
                }
                IreaderApi.jumpToBookStoreTab(BookShelfFragment.this.getActivity());
            }
        });
        jumpButton.setText(R.string.jump_to_book_store);
        jumpButton.setBackgroundColor(0xffff0000);
        // 21 dp side padding and 7.67 dp top and bottom, with a 22.33 dp corner radius on the
        // accent-colored background.
        int hPadding = Util.dipToPixel(getContext(), 21), vPadding = Util.dipToPixel(getContext(), 7.67f);
        jumpButton.setPadding(hPadding, vPadding, hPadding, vPadding);
        jumpButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        jumpButton.setTextColor(getResources().getColor(R.color.fcfcfc));
        jumpButton.setIncludeFontPadding(false);
        jumpButton.setGravity(Gravity.CENTER);
        jumpButton.setBackgroundDrawable(DrawableFactory.createRoundRectDrawable(0,
                0, Util.dipToPixel(getContext(), 22.33f),
                getResources().getColor(R.color.color_common_accent)));
        FrameLayout.LayoutParams jumpParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        jumpParam.gravity = Gravity.CENTER;
        jumpParam.topMargin = jumpButtonTopMargin;
        headParent.addView(jumpButton, jumpParam);
        Util.hideView(jumpButton);
        updateJumpButtonVisibility();
    }

    public static void performOpenBook(BookShelfFragment fragment, BookHolder book) {
        fragment.openBook(book);
    }

    private void refreshTheme() {
        // 刷新书架显示的背景图
        applyBackgroundTheme();
    }

    public static void performRefreshGrid(BookShelfFragment fragment, boolean forceRefresh) {
        fragment.refreshGrid(forceRefresh);
    }

    /**
     * Loads the ad view only when ads show on BOOKSHELF; returns loadAdView's result, or false.
     */
    private boolean tryShowAd() {
        if (AdUtil.isShowAd(adProxy, "BOOKSHELF")) {
            return loadAdView();
        }
        return false;
    }

    public static boolean setSearching(BookShelfFragment fragment, boolean searching) {
        fragment.isSearching = searching;
        return searching;
    }

    /**
     * Removes the ad row only when ads are off; returns whether a row was removed.
     */
    private boolean deleteAdBookIfNoAd() {
        if (!AdUtil.isShowAd(adProxy, "BOOKSHELF")) {
            return deleteAdBook();
        }
        return false;
    }

    public static void performReloadShelf(BookShelfFragment fragment, boolean forceRefresh) {
        fragment.refreshShelfData(forceRefresh);
    }

    /**
     * Code 1028756 has no case in handleMessage, so it goes to the base class.
     */
    private void sendRefreshMessage() {
        Message msg = Message.obtain();
        msg.what = 1028756;
        msg.arg1 = 1;
        getHandler().sendMessage(msg);
    }

    public static boolean setItemDragging(BookShelfFragment fragment, boolean dragging) {
        fragment.isItemDragging = dragging;
        return dragging;
    }

    private void reloadAd() {
        IAdView view = this.adView;
        if (view != null) {
            view.loadAd();
        }
    }

    /**
     * Springs a pulled header back: each step scrolls BOOK_ITEM_SPACING up and re-sends 70100
     * after 10 ms; once within one step of 0 it snaps to 0, clears busy and the pulled-down flag.
     * e.g. scrollY -20 with spacing 8 px goes -12, -4, then 0.
     */
    private void resetOverScroll() {
        int scrollY = headParent.getScrollY();
        if (scrollY < 0) {
            if (scrollY < -BOOK_ITEM_SPACING) {
                headParent.scrollBy(0, BOOK_ITEM_SPACING);
                getHandler().sendEmptyMessageDelayed(70100, 10L);
            } else {
                headParent.scrollTo(0, 0);
                busy = false;
                headParent.setPulledDown(false);
            }
        }
    }

    /**
     * Refreshes, closes the move panel, then scrolls the grid to the top 300 ms later.
     */
    private void scrollToTopAndRefresh() {
        exitEditMode();
        hideEditPanel(true, null);
        Handler handler = getHandler();
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BookShelfFragment.getGridShelf(BookShelfFragment.this).smoothScrollToPosition(0);
            }
        }, 300L);
    }

    private void forceRefreshGrid() {
        refreshGrid(true);
    }

    private void closeEditPanel() {
        hideEditPanel(false, null);
    }

    /**
     * Ignored while the header is mid-pull or the shelf is busy.
     */
    private void onAddClicked() {
        if (isHeaderPulledDown()) {
            return;
        }
        if (busy) {
            return;
        }

        ShelfEventTracker.track("add", "", "", "", "", "");

        onMenuOpened();
    }

    /**
     * Clears isSearching and the overlay's cache at once; the overlay itself is recycled and
     * dropped later on the application handler.
     */
    private void clearOpenBookView() {
        isSearching = false;
        if (openBookView != null) {
            openBookView.clearCache();
        }
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BookShelfFragment.getOpenBookView(BookShelfFragment.this) != null) {
                    BookSHUtil.recycleOpenBookView(BookShelfFragment.getOpenBookView(BookShelfFragment.this));
                    BookShelfFragment.setOpenBookView(BookShelfFragment.this, null);
                }
            }
        });
    }

    /**
     * From Edit_Normal only the mode changes; the selection and bars stay.
     */
    private void enterDragMode() {
        setShelfMode(ShelfMode.Eidt_Drag);
    }
    public ImageView backImage;
    public View shadowView;
    public View moreView;
    public boolean isBatchMode = false;

    /**
     * Folder select-all. The label decides the direction: select adds every book of
     * currentFolderName and sets the folder cover's count to the list size; cancel removes them
     * and sets the count to 0. Nothing happens while a folder cover is being dragged.
     */
    private void toggleSelectAll() {
        if (isFolderViewShown()) {
            return;
        }
        String selectAllStatus = selectAllView.getText().toString();
        CopyOnWriteArrayList<BookHolder> mListImageObj = BookShelfDataManager.getInstance().getFolderBooks(currentFolderName);
        ArrayMap<String, String> arg = new ArrayMap<String, String>();
        // The direction is read from the label's text, compared with the select-all string.
        if (getResources().getString(R.string.public_select_all).equals(selectAllStatus)) {
            arg.put("tg", "1");
            int selectCounts = 0;
            if (mListImageObj != null) {
                selectCounts = mListImageObj.size();
                for (int i = 0; i < mListImageObj.size(); i++) {
                    BookHolder mImageObj = mListImageObj.get(i);
                    if (mImageObj != null) {
                        cancelDrag(mImageObj);
                    }
                }
            }
            final BookImageView bookImage = gridShelf.findFolderView(currentFolderName);
            if (bookImage != null) {
                bookImage.setFolderSelectedBookCounts(selectCounts);
                bookImage.invalidate();
            }
            selectAllView.setText(R.string.public_cancel_select_all);
        } else {
            arg.put("tg", "2");
            if (mListImageObj != null) {
                for (int i = 0; i < mListImageObj.size(); i++) {
                    BookHolder mImageObj = mListImageObj.get(i);
                    if (mImageObj != null) {
                        removeSelectedBook(mImageObj);
                    }
                }
            }
            final BookImageView bookImage = gridShelf.findFolderView(currentFolderName);
            if (bookImage != null) {
                bookImage.setFolderSelectedBookCounts(0);
                bookImage.invalidate();
            }
            selectAllView.setText(R.string.public_select_all);
        }
        // The event's tg is 1 for select and 2 for cancel.
        BEvent.event("selectAll", arg);
        BaseAdapter adapter = getFolderAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sent once for a logged-out user; the stored flag stops later sends.
     */
    private void reportNewUserShelf() {
        if (!Account.getInstance().isLogin() && !SPHelper.getInstance().getBoolean("newuser_first_loadshelf", false)) {
            BEvent.event("newuser_bkshelf");
            SPHelper.getInstance().setBoolean("newuser_first_loadshelf", true);
        }
    }

    public static Object getLock() {
        return LOCK;
    }

    public static HashSet getPluginLongClickListeners() {
        return pluginLongClickListeners;
    }

    public int getHeaderHeight() {
        return headParent.getHeaderHeight();
    }

    /**
     * Reconciles the ad row before returning, so a caller may cause an insert or delete.
     */
    public IAdView getAdView() {
        handleAdState();
        return adView;
    }

    /**
     * With a theme decoration, a view 100 dp from the left is added (below the status bar when it
     * is transparent) and shifted up to match the grid's current scroll; without one it is
     * removed. Themes for the grid, header and shelf header refresh too.
     */
    public void updateShelfDecoration() {
        gridShelf.refreshTheme();
        headParent.refreshTheme();
        if (APP.getResources().getBoolean(R.bool.has_shelf_decoration)) {
            // The decoration is made again when missing or detached.
            if (decorationView == null || decorationView.getParent() == null) {
                decorationView = new View(getContext());
                decorationView.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.theme_shelf_header_decoration));
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        APP.getResources().getDimensionPixelSize(R.dimen.theme_shelf_decoration_width),
                        APP.getResources().getDimensionPixelSize(R.dimen.theme_shelf_decoration_height));
                param.gravity = Gravity.LEFT;
                param.leftMargin = Util.dipToPixel(getResources(), 100);
                if (isTransparentStatusBarAble()) {
                    param.topMargin = Util.getStatusBarHeight();
                }
                contentLayout.addView(decorationView, param);
                // 按书架当前滚动位置对齐装饰
                if (gridShelf != null) {
                    int h = gridShelf.getChildAt(0) == null ? 0 : gridShelf.getChildAt(0).getTop();
                    // top = first visible position × BKSH_IMAGE_VIEW_HEIGHT + head offset − first
                    // child's top, floored at 0.
                    int top = gridShelf.getFirstVisiblePosition() * BookImageView.BKSH_IMAGE_VIEW_HEIGHT + gridShelf.getHeadOffset() -
                            h;
                    if (top < 0) {
                        top = 0;
                    }
                    decorationView.setTranslationY((-top));
                }
            }
        } else {
            if (decorationView != null && decorationView.getParent() != null) {
                contentLayout.removeView(decorationView);
                decorationView = null;
            }
        }
        if (headParent.getShelfHeader() != null) {
            headParent.getShelfHeader().refreshTheme();
        }

    }

    /**
     * True while a drag image shows, in the grid or on the current folder page; tap handlers use
     * it to ignore taps during a drag.
     */
    public boolean isAnyShelfViewShown() {
        if (gridShelf != null && gridShelf.dragImage != null && gridShelf.dragImage.isShown()) {
            return true;
        }
        ViewGridFolder folder = getCurrentFolder();
        return !(folder == null || folder.dragImage == null) && folder.dragImage.isShown();
    }

    public boolean isTopLayoutVisible() {
        return topLayout != null && topLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isFolderViewShown() {
        ViewGridFolder folder = getCurrentFolder();
        return !(folder == null || folder.dragImage == null || !folder.dragImage.isShown());
    }

    public boolean isShelfFrameShown() {
        return shelfFrame != null && shelfFrame.isShown();
    }

    /**
     * Mid-pull means scrollY is negative but not resting at -HEAD_HEIGHT.
     */
    public boolean isHeaderPulledDown() {
        int scrollY = headParent.getScrollY();
        return scrollY < 0 && scrollY != -ViewShelfHeadParent.HEAD_HEIGHT;
    }

    /**
     * 创建阅读详情
     */
    public void showDetailDialog() {
        // Each call makes a new gallery and dialog, replacing the fields. The menu key is
        // consumed; the gallery's own dismiss closes the dialog.
        detailDialogHelper = new BookDetailGallery(getActivity());
        progressDialog = ZYDialog.newDialog(getActivity())
                .setGravity(Gravity.BOTTOM)
                .setContent(detailDialogHelper.getRoot())
                .setOnZYKeyCallbackListener(new OnZYKeyListener() {
                    @Override
                    public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && KeyEvent.ACTION_UP == event.getAction()) {
                            return true;
                        }
                        return false;
                    }
                }).create();
        detailDialogHelper.setDismissListener(new BookDetailPagerAdapter.DismissListener() {
            @Override
            public void onDismiss() {
                BookShelfFragment.getProgressDialog(BookShelfFragment.this).dismiss();
            }
        });
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 为 bookid 为 0 的书重新分配书架顺序，返回下一个可用的顺序号
     */
    public int updateShelfOrder() {
        // Books with bookid 0, sorted by ext_txt3, get orders 1000000, 1000001, and so on; the
        // return is the next free order, e.g. 1000003 with three such books and 1000000 with none.
        String sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name , ext_txt3 from  (select * from shelfitem where shelfItemType == 1 )  a  left join booklist b  on shelfItemId == id where bookid == 0 order by ext_txt3";
        Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
        int order = 1000000;
        if (cursor != null && cursor.getCount() > 0) {
            int column = -1;
            while (cursor.moveToNext()) {
                if (column == -1) {
                    column = cursor.getColumnIndex("shelfItemId");
                }
                int itemId = cursor.getInt(column);
                DBAdapter.getInstance().updateShelfOrderById(itemId, order);
                order++;
            }
        }
        Util.close(cursor);
        return order;
    }

    /**
     * 显示编辑模式的顶部标题栏
     */
    public void showEditTitleBar() {
        // The first call builds the edit bar (select-all title, Finish menu, selected-count text,
        // shadow) just above titleBarLayout and slides it down from -1.0 of its height; later
        // calls re-show an INVISIBLE bar. Both paths fade out the background layout, and the
        // decoration hides.
        LinearLayout layout = editTitleLayout;
        Boolean fadeOut = true;
        if (layout == null) {
            editTitleLayout = new LinearLayout(APP.getAppContext());
            editTitleLayout.setOrientation(LinearLayout.VERTICAL);
            titleBar = new TitleBar(APP.getAppContext());
            if (isTransparentStatusBarAble()) {
                // Under a transparent status bar editBarHeight includes the status bar, and the
                // title bar pads its content below it.
                editBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_editbar_height)
                        + Util.getStatusBarHeight();
                titleBar.setPadding(titleBar.getPaddingLeft(), Util.getStatusBarHeight(), titleBar.getPaddingRight(),
                        titleBar.getPaddingBottom());
            }
            // 拦截触摸，避免点击穿透到书架
            editTitleLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
            titleBar.setTitlePadding(Util.dipToPixel(APP.getAppContext(), 10));
            titleBar.setTitle(R.string.public_select_all);
            titleBar.setTitleSize(16.0F);
            titleBar.setTitleColor(getResources().getColorStateList(R.color.bookshelf_icon_selector));
            titleBar.setContentInsetLeft(Util.dipToPixel(APP.getAppContext(), 10));
            titleBar.setTitleOnClickListenerWithoutWaterWave(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookShelfFragment.this.toggleSelectAllShelf();
                }
            });
            TextMenu menu = new TextMenu.Builder().setText(APP.getString(R.string.plugin_finish))
                    .setPadding(Util.dipToPixel(APP.getAppContext(), 10)).setTextSize(16.0F)
                    .setTextColor(getResources().getColorStateList(R.color.bookshelf_select_all_selector))
                    .setOnMenuClickListener(new Menu.OnMenuClickListener() {
                        @Override
                        public void onMenuClick(View view) {
                            BookShelfFragment.this.finishEditMode();
                        }
                    }).build();
            titleBar.addMenu(menu);
            ThemeUtil.setViewBackground(titleBar);
            clearSearchButton = new TextView(APP.getAppContext());
            clearSearchButton.setTextSize(1, 16.0F);
            clearSearchButton.setSingleLine();
            clearSearchButton.setTextColor(getResources().getColor(R.color.color_FF4A4A4A));
            clearSearchButton.setGravity(Gravity.CENTER);
            // The count text starts from the current selection.
            int selectedCount = BookShelfManager.getInstance().getBookCount();
            clearSearchButton.setText(selectedCount > 0
                    ? getResources().getString(R.string.fold_selected_num, selectedCount)
                    : getResources().getString(R.string.selected_book));
            updateSelectionTitle(selectedCount);
            titleBar.addView(clearSearchButton, new TitleBar.LayoutParams(Gravity.CENTER));
            editTitleLayout.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, editBarHeight));
            shadowView = new View(APP.getAppContext());
            shadowView.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.cloud_slid_bar_layer));
            editTitleLayout.addView(shadowView,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            APP.getResources().getDimensionPixelSize(R.dimen.theme_shadow_up_height)));
            int indexOfChild = contentLayout.indexOfChild(titleBarLayout);
            // The container is 6 dp taller than the bar so the shadow view added after it has room
            // below.
            contentLayout.addView(editTitleLayout, indexOfChild + 1,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            editBarHeight + Util.dipToPixel(APP.getAppContext(), 6)));
            AnimUtil.startTranslateAnim(editTitleLayout, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, shortAnimDuration,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {}

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
            if (backgroundLayout != null && backgroundLayout.getParent() == contentLayout) {
                AnimUtil.startAlphaAnim(backgroundLayout, 1.0F, 0.0F, shortAnimDuration, fadeOut, null);
            }
        } else if (layout.getVisibility() == View.INVISIBLE) {
            editTitleLayout.setVisibility(View.VISIBLE);
            AnimUtil.startTranslateAnim(editTitleLayout, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, shortAnimDuration,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {}

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
            if (backgroundLayout != null && backgroundLayout.getParent() == contentLayout) {
                AnimUtil.startAlphaAnim(backgroundLayout, 1.0F, 0.0F, shortAnimDuration, fadeOut, null);
            }
        }
        if (decorationView != null) {
            decorationView.setVisibility(View.GONE);
        }
    }

    /**
     * A fully open header (at -HEAD_HEIGHT) scrolls closed and returns false; otherwise the result
     * is true only when the header rests at 0.
     */
    public boolean handleBackScroll() {
        if (headParent.getScrollY() == -ViewShelfHeadParent.HEAD_HEIGHT) {
            headParent.scrollHeadTo(0);
            return false;
        }
        return headParent.getScrollY() == 0;
    }

    /**
     * Needs the bottom bar. Updates select-all from selected == total, the edit and folder titles,
     * and the bar's count, and enables every bottom button but sort only when something is
     * selected.
     */
    public void refreshSelectedState() {
        if (bottomLayout == null)
            return;

        int selectedCount = BookShelfManager.getInstance().getBookCount();
        int totalCount = BookShelfDataManager.getInstance().getBookCount();

        setSelectAllState(selectedCount == totalCount);
        updateSelectionTitle(selectedCount);
        updateFolderTitle(selectedCount);
        // 更新书籍选中状态
        bottomLayout.updateSelectedCount(selectedCount);
        // 更新已选择文本
        if (clearSearchButton != null) {
            clearSearchButton.setText(selectedCount > 0 ? getResources().getString(
                    R.string.fold_selected_num, selectedCount) : getResources().getString(R.string.selected_book));
        }
        bottomLayout.setTreeEnabledExceptSort(bottomLayout, selectedCount > 0);
    }

    /**
     * Shows the remove-books dialog; with sync true a confirm deletes the selection.
     */
    public static void openBook(BookShelfFragment fragment, Activity bookShelf, boolean sync, int offset) {
        fragment.showConfirmDialog(bookShelf, sync, offset);
    }

    public static void setHeaderOffset(BookShelfFragment fragment, float offset) {
        fragment.setFolderTranslationY(offset);
    }

    public static void onHeaderClick(BookShelfFragment fragment, View v) {
        fragment.onHeaderClick(v);
    }

    public static BookHolder setCurrentBook(BookShelfFragment fragment, BookHolder imageObj) {
        fragment.pendingBook = imageObj;
        return imageObj;
    }

    public static boolean toggleBookSelection(BookShelfFragment fragment, BookHolder imageObj) {
        return fragment.handleBookOpen(imageObj);
    }

    public static boolean setLoading(BookShelfFragment fragment, boolean v) {
        // Stores the value in isBatchMode and returns it.
        fragment.isBatchMode = v;
        return v;
    }

    /**
     * Renumbers the whole shelf on a worker thread: the mode's SQL lists top-level items in the
     * new order, reorderShelfItems numbers them from order, and loadShelfItems numbers the books
     * inside each folder. The UI thread then reloads, closes the progress dialog, scrolls to the
     * top and clears isBatchMode.
     */
    private void loadShelfData(final int presenterType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sql = "";
                int order = 1000000;
                switch (presenterType) {
                    case 1: // 按名称拼音排序
                        sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  sortpinyin ";
                        break;
                    case 2: // 文件夹在前，再按名称拼音排序
                        sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by shelfItemType desc  ,  sortpinyin ";
                        break;
                    case 3: // 按最近阅读时间排序
                        sql = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , case when shelfItemType = 1 then  b.readlasttime else ( select readlasttime from booklist where class = shelfItemClass order by readlasttime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time desc , sortpinyin";
                        break;
                    case 4: // 先重排 bookid 为 0 的书，再按名称拼音排序
                        // Mode 4 first renumbers the bookid-0 books from 1000000, and its SQL
                        // leaves them out, so the rest continue from the returned order; e.g. with
                        // three such books the others start at 1000003.
                        order = updateShelfOrder();
                        sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id where  case when shelfItemType = 1 then bookid != 0 else shelfItemType == 2 end  order by  sortpinyin ";
                        break;
                    default:
                        break;
                }
                // Other code locking the same DBAdapter instance waits until every order is
                // rewritten, and the single transaction commits them together.
                synchronized (DBAdapter.getInstance()) {
                    DBAdapter.getInstance().beginTransaction();
                    BookShelfFragment.setCategoryIndex(BookShelfFragment.this, sql, order);
                    BookShelfFragment.loadBooksByMode(BookShelfFragment.this, presenterType);
                    DBAdapter.getInstance().setTransactionSuccessful();
                    DBAdapter.getInstance().endTransaction();
                }
                // Without an activity the batch flag is cleared and no UI work is posted.
                Activity activity = BookShelfFragment.this.getActivity();
                if (activity == null) {
                    BookShelfFragment.setLoading(BookShelfFragment.this, false);
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BookShelfFragment.this.refreshShelfData(true);
                        BookShelfFragment.getProgressHelper(BookShelfFragment.this).dismissDialog();
                        BookShelfFragment.getGridShelf(BookShelfFragment.this).smoothScrollToPosition(0);
                        BookShelfFragment.setLoading(BookShelfFragment.this, false);
                    }
                });
            }
        }).start();

    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        // This overload only redraws the grid; exitEditMode(ShelfCallback) performs the full exit
        // from edit mode.
        changeCursor(false);
    }

    public void scrollToLast() {
        gridShelf.scrollToChild(gridShelf.getChildCount() - 1, 0);
    }

    /**
     * Approximate pixel scroll: full rows above × mImageViewHeight + how far the first child is
     * scrolled off + top padding; e.g. position 6 with 3 columns, height 300, child top -50 and
     * padding 100 gives 600 + 50 + 100 = 750.
     */
    public int getScrollOffset() {
        int heightRows = gridShelf.getFirstVisiblePosition() / gridShelf.getNumColumns();
        View v = gridShelf.getChildAt(0);
        int top = (v == null) ? 0 : -v.getTop();
        return heightRows * BookImageView.mImageViewHeight + top + gridShelf.getPaddingTop();
    }

    public static void refreshFolderView(BookShelfFragment fragment, int shelfDataId) {
        fragment.showFolderView(shelfDataId);
    }

    public static void scrollToPosition(BookShelfFragment fragment, int pos, boolean isFolder) {
        fragment.refreshAfterSync(pos, isFolder);
    }

    public static boolean isBookSelectable(BookShelfFragment fragment, BookHolder imageObj) {
        return fragment.isNetBook(imageObj);
    }

    /**
     * Builds the move-to-folder panel listing the folders the selection may go to, attaches it
     * once under a visible bottom bar, and slides it in.
     */
    private void showFolderView(int shelfDataId) {
        updateTopTipMargin();
        initFolderOnlyView();
        String typeFilter = getCommonFolderType();
        // No common type lists every folder; a top-level selection leaves out three reserved class
        // names; a single source folder leaves out that folder.
        String sql = TextUtils.isEmpty(typeFilter)
                ? "select * from shelfitem where shelfItemType == 2 order by shelfItemOrder"
                : DBAdapter.isFolderTypeBookShelf(typeFilter)
                ? "select * from shelfitem where shelfItemType == 2 and shelfItemClass != '\u5168\u90e8\u5206\u7c7b' and shelfItemClass != '\u5168\u90e8\u56fe\u4e66' and shelfItemClass != '\u4e66\u67b6' order by shelfItemOrder"
                : "select * from shelfitem where shelfItemType == 2 and shelfItemClass != '" + typeFilter.replace("'", "''")
                + "' order by shelfItemOrder";

        final Cursor folderCursor = DBAdapter.getInstance().execRawQuery(sql);
        if (null == folderCursor) {
            return;
        }
        final ViewGridMoveToFolder folderContainer = (ViewGridMoveToFolder) folderOnlyContainer.findViewById(R.id.floder_only_grid_view);
        boolean multiple = true;
        // A selection all at the shelf's top level gives the adapter single mode.
        if (!TextUtils.isEmpty(typeFilter) && DBAdapter.isFolderTypeBookShelf(typeFilter)) {
            multiple = false;
        }
        folderContainer.setAdapter(new FolderCursorAdapter(APP.getAppContext(), folderContainer, folderCursor, multiple));

        if (editPanel.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            ViewGroup content = getRootContentView();
            if (content == null) {
                return;
            }
            if (bottomLayout != null && bottomLayout.isShown() && content.indexOfChild(bottomLayout) >= 0) {
                content.addView(editPanel, content.indexOfChild(bottomLayout), params);
            } else {
                content.addView(editPanel, params);
            }
        }
        folderContainer.setOnItemClickListener(folderGridClickListener);
        // The panel slides in; with no folders listed and single mode, the new-folder dialog opens
        // once it is in.
        enterEditMode(multiple, folderCursor.getCount());
    }

    private void removeSelectedBook(BookHolder mImageObj) {
        BookShelfManager.getInstance().removeBook(mImageObj);
    }

    /**
     * Updates the move panel's title only while that panel is visible.
     */
    private void updateFolderTitle(int selectCounts) {
        if (editPanel != null && editPanel.getVisibility() == View.VISIBLE && titleView != null) {
            titleView.setText(selectCounts > 0 ? getResources().getString(
                    R.string.fold_selected_num, selectCounts) : getResources().getString(R.string.selected_book));
        }
    }

    /**
     * Renumbers the books inside each folder from 1000000 in the mode's order.
     */
    private void loadShelfItems(int sortOrder) {
        String sqlByCategory = "";
        String sqlByClass = "";
        switch (sortOrder) {
        case 1:
        case 2:
            sqlByClass = "select id , name , ext_txt3 from booklist where class == ? " + " order by ext_txt3 , readlasttime desc ";
            break;
        case 3:
            sqlByClass = "select id , name , readlasttime from booklist where class == ? " + " order by readlasttime desc  , ext_txt3";
            break;
        case 4:
            sqlByCategory = "select id , name , bookid from booklist where class == ? " + " and bookid != 0  order by ext_txt3";
            sqlByClass = "select id , name , bookid from booklist where class == ? " + " and bookid == 0  and type != 13 order by ext_txt3";
            break;
        }

        ArrayList<String> groups = DBAdapter.getInstance().queryShelfItemAllClass();
        int listSize = 1000000;
        int order = 0;
        if (groups != null && !groups.isEmpty()) {
            for (String group : groups) {
                // In mode 4, sqlByClass numbers a folder's bookid-0 books (type 13 left out) first
                // and the others continue from the returned order; e.g. two such books take
                // 1000000 and 1000001 and the next book 1000002.
                order = reorderFolderBooks(sqlByClass, group, listSize);
                if (sortOrder == 4) {
                    // books without a book id continue the order of the ones with an id
                    reorderFolderBooks(sqlByCategory, group, order);
                }
            }
        }
    }

    /**
     * The back button shows the selected count only outside Normal mode, then the folder's
     * select-all text follows.
     */
    private void updateSelectionTitle(int selectedCount) {
        if (backButton != null) {
            if (editMode == ShelfMode.Normal) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setVisibility(View.VISIBLE);
                String title;
                if (selectedCount <= 0) {
                    title = getResources().getString(R.string.selected_book);
                } else {
                    title = getResources().getString(R.string.fold_selected_num, selectedCount);
                }
                backButton.setText(title);
            }
        }
        updateSelectAllText();
    }

    /**
     * Keeps the state in isScrolling and rewrites the title only when its text differs from the
     * wanted one.
     */
    private void setSelectAllState(boolean selectAll) {
        isScrolling = selectAll;
        if (isScrolling) {
            if (titleBar != null && !getResources().getString(R.string.public_cancel_select_all).equals(titleBar.getTitle())) {
                titleBar.setTitle(R.string.public_cancel_select_all);
            }
        } else {
            if (titleBar != null && !getResources().getString(R.string.public_select_all).equals(titleBar.getTitle())) {
                titleBar.setTitle(R.string.public_select_all);
            }
        }
    }

    /**
     * Shelf-level type names, the uncategorized label and any existing folder name count as taken,
     * each with the same toast. The match is exact, case included.
     */
    private boolean isCategoryNameTaken(String categoryName) {
        String emptyFolder = getResources().getString(R.string.bookshelf__general__without_category);
        // check reserved name
        if (DBAdapter.isFolderTypeBookShelf(categoryName) || categoryName.equals(emptyFolder)) {
            APP.showToast(getResources().getString(R.string.bookshelf__general__file_name_exist));
            return true;
        }
        // Check name is exist
        LinkedList<String> categories = DBAdapter.getInstance().queryAllClassfy();
        for (int i = 0; i < categories.size(); i++) {
            if (categoryName.equals(categories.get(i))) {
                APP.showToast(getResources().getString(R.string.bookshelf__general__file_name_exist));
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the holder's old folder if empty and redraws; on the next pre-draw the grid's
     * animation lock lifts and the current folder page is sent state 2. The listener removes
     * itself so it runs once.
     */
    private void deleteEmptyFolder(BookHolder copyHolder2) {
        if (copyHolder2 == null) {
            return;
        }
        DBAdapter.getInstance().deleteFolderIfIsEmpty(copyHolder2.folderType);
        exitEditMode();
        final ViewTreeObserver t = gridShelf.getViewTreeObserver();
        t.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                t.removeOnPreDrawListener(this);
                getGridShelf(BookShelfFragment.this).isAnimationLocked = false;
                if (getCurrentFolder() != null) {
                    getCurrentFolder().notifyState(2);
                }
                return true;
            }
        });
    }

    /**
     * folderRenaming goes back to false when this progress dialog closes.
     */
    private void showRenameDialog(String displayText) {
        progressHelper.showDialog(displayText, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BookShelfFragment.this.folderRenaming = false;
            }
        });
    }

    /**
     * Showing puts the blurred bitmap on the image only if it exists, isn't recycled and the image
     * isn't already visible; hiding recycles the bitmap and detaches the image from contentLayout.
     */
    private void setBackgroundVisible(boolean show) {
        if (show) {
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                if (backgroundImage.getVisibility() != View.VISIBLE) {
                    backgroundImage.setImageBitmap(backgroundBitmap);
                    backgroundImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            clearCoverBitmap();
            backgroundImage.setVisibility(View.GONE);
            if (backgroundImage.getParent() != null && backgroundImage.getParent() == contentLayout) {
                contentLayout.removeView(backgroundImage);
            }
        }
    }

    @Override
    public void resetHeader() {
        if (headParent != null) headParent.resetPosition(0);
    }

    /**
     * Stores the AnimConfig and shows the overlay. Outside time sort, for an animated type-1 open,
     * the overlay starts at the on-screen cover with the opened book's path; a book off screen
     * starts above or below the display.
     */
    private void onLoadResult(Message msg) {
        animParams = (AnimConfig) msg.obj;
        showOpenBookView();

        if (!BookSHUtil.isTimeSort()) {
            if (animParams.animType == 1 && animParams.animate && gridShelf != null && gridShelf.getChildCount() > 0) {
                firstPoint = new Point();
                boolean hasChild = false;
                for (int index = 0; index < gridShelf.getChildCount(); index++) {
                    View child = gridShelf.getChildAt(index);
                    if (!(child instanceof BookImageView)) {
                        continue;
                    }
                    BookImageView tempView = (BookImageView) child;
                    // Only covers whose first holder exists are compared by path.
                    if (tempView.mChildrenHolder != null && tempView.mChildrenHolder.get(0) != null) {
                        if (animParams.bookPath != null) {
                            if (animParams.bookPath.equals(tempView.mChildrenHolder.get(0).bookPath)) {
                                int[] location = computeLocation(tempView);
                                firstPoint.x = location[0];
                                firstPoint.y = location[1];
                                openBookView.setFirstPoint(firstPoint);
                                hasChild = true;
                            }
                        }
                    }
                }

                if (!hasChild) {
                    // the book is off screen: start the animation above or below the grid
                    BookImageView firstView = getFirstBookView();
                    if (firstView == null) return;
                    String result = DBAdapter.getInstance().compareOrderByBookId(animParams.bookPath, firstView.mChildrenHolder.get(0).bookPath);
                    if (TextUtils.isEmpty(result)) return;

                    // compareOrderByBookId returns one of the two paths; when it is the opened
                    // book, the start point is one cover height below the display, otherwise one
                    // cover height above.
                    if (result.equals(animParams.bookPath)) {
                        firstPoint.y = DeviceInfor.DisplayHeight() + BookImageView.BKSH_IMAGE_VIEW_HEIGHT;
                    } else {
                        firstPoint.y = -BookImageView.BKSH_IMAGE_VIEW_HEIGHT;
                    }
                    // Horizontally centered: e.g. width 1080 and single-book width 200 give x =
                    // 440.
                    firstPoint.x = (DeviceInfor.DisplayWidth() - BookImageView.mSingleBookWidth) / 2;
                    openBookView.setFirstPoint(firstPoint);
                }
            }
        }
    }

    /**
     * Message 116 ends a tab refresh and carries a count. With no refresh view shown, a positive
     * count runs the full exit from edit mode; otherwise the spinner fades out over 300 ms with
     * FadeOutListener given the count, and the view is removed 2 s later.
     */
    private void onAnimationMessage(Message msg) {
        int num = 0;
        if (msg.obj instanceof Integer) {
            num = (Integer) msg.obj;
        }
        if (dragView == null || dragView.getParent() == null) {
            if (num > 0) {
                exitEditMode(null);
            }
            return;
        }
        AlphaAnimation cancelAnim = new AlphaAnimation(1, 0);
        cancelAnim.setAnimationListener(new FadeOutListener(this, num));
        cancelAnim.setDuration(300);
        animatedView.startAnimation(cancelAnim);
        Handler ayncHandler = getHandler();
        if (ayncHandler == null) {
            ayncHandler = new Handler();
        }
        ayncHandler.postDelayed(removeViewTask, 2000);
    }

    /**
     * Finishes the download task named by alreBexPathTmp, then, when obj is a non-empty string,
     * leaves edit mode and reloads an open folder.
     */
    private void onCloudBookMessage(Message msg) {
        if (msg.getData() != null) {
            String c = msg.getData().getString("alreBexPathTmp");
            if (c != null) {
                DownloadTask task = DownloadManager.getInstance().getTask(c);
                if (task != null) {
                    task.finish();
                }
            }
        }

        if (StringUtil.isEmpty((String) msg.obj)) {
            return;
        }
        exitEditMode(null);
        if (isShelfFrameShown()) {
            refreshFolderBooks(currentFolderName, true);
        }
    }

    /**
     * A folder cover adds all its books to the selection; a book cover adds its first holder.
     */
    private void selectViewBooks(BookImageView view) {
        if (view != null) {
            if (view.isFolder) {
                CopyOnWriteArrayList<BookHolder> books = BookShelfDataManager.getInstance().getFolderBooks(view.mClassName);
                int size = books == null ? 0 : books.size();
                for (int i = 0; i < size; i++) {
                    BookHolder holder = books.get(i);
                    if (holder != null) {
                        BookShelfManager.getInstance().addBook(holder);
                    }
                }
            } else {
                BookHolder holder = view.getChildHolderAt(0);
                if (holder != null) {
                    BookShelfManager.getInstance().addBook(holder);
                }
            }
        }
    }

    /**
     * Refuses a scan without an SD card; cancels cloud sync while book edits are busy or pending.
     * A cancel of the progress dialog with the LOCK tag cancels the task, and the task reference
     * is dropped on any cancel.
     */
    private void startLoadTask(boolean scanSdCard) {
        if (!StorageUtil.hasSdCard() && scanSdCard) {
            APP.showDialog(APP.getString(R.string.no_sdcard), APP.getString(R.string.tip_sdcard_file_not_can), null, null);
            return;
        }
        if (BookEditManager.getInstance().isBusy() || BookEditManager.getInstance().isPending()) {
            CloudSyncHelper.getInstance().cancel();
        }
        progressHelper.setDialogListener(new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object tag) {
                if (tag.equals(BookShelfFragment.getLock()) && getLoadTask(BookShelfFragment.this) != null) {
                    getLoadTask(BookShelfFragment.this).cancel();
                }
                setLoadTask(BookShelfFragment.this, null);
            }
        }, LOCK);
        (loadTask = new LoadTask(getHandler(), scanSdCard)).start();
    }

    public boolean isPopupShowing() {
        BookshelfRecommendWindow popup = this.pendingHolder;
        return popup != null && popup.isShowing();
    }

    /**
     * Sign area: refreshes sync only while the header is pulled down. Digest areas: the view's
     * Boolean tag picks the calendar (true) or the user's digest (false); a missing or default
     * user digest does nothing.
     */
    private void onHeaderClick(View v) {
        DigestData sysDat = null;
        if (v == digestLayout.getSignLayout() || v == digestLayout.getSignView()) {
            if (headParent.getScrollY() < 0) {
                syncManager.refresh();
            }
        } else if (v == digestLayout.getTitleLayout() || v == digestLayout.getDigestText() || v == digestLayout.getDigestMedia()) {
            if ((Boolean) v.getTag()) {
                sysDat = SignManager.getInstance().getSystemDigest();
                DigestData diyData = SignManager.getInstance().getDigest(1);
                openDigestFragment(diyData, sysDat, 0);
                trackCalendarClick();
            } else {
                DigestData diyData = SignManager.getInstance().getUserDigest();
                if (diyData == null || diyData.isDefault) {
                    return;
                }

                sysDat = SignManager.getInstance().getSystemDigest();
                openDigestFragment(diyData, sysDat, 1);
                reportDigestClick(diyData);
            }
        }
    }

    /**
     * From Normal a cover is required: the mode becomes Edit_Normal, the cover's books are
     * selected and the edit bars shown. From drag mode only the mode changes. Either way the grid
     * and a visible folder page go into edit state.
     */
    private void enterEditMode(BookImageView view) {
        ShelfMode mode = editMode;
        if (mode == ShelfMode.Normal) {
            if (view == null) {
                return;
            }
            setShelfMode(ShelfMode.Edit_Normal);
            selectViewBooks(view);
            enterEditMode();
        } else if (mode == ShelfMode.Eidt_Drag) {
            setShelfMode(ShelfMode.Edit_Normal);
        }
        gridShelf.setEditMode(true);
        if (folderPager != null && folderPager.getVisibility() == View.VISIBLE) {
            if (folderPager.findViewById(folderPager.getCurrentItem()) != null) {
                ((ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem())).setEditMode(true);
            }
        }
    }

    /**
     * Long press from Normal: drag mode with the cover's books selected and the edit bars shown.
     */
    private void enterDragMode(BookImageView view) {
        if (view == null) {
            return;
        }
        setShelfMode(ShelfMode.Eidt_Drag);
        selectViewBooks(view);
        enterEditMode();
    }

    /**
     * Shows details for a real book unless dragging; pendingBook is set first so the dialog can
     * read it.
     */
    private void selectBook(BookHolder holder) {
        if (editMode == ShelfMode.Eidt_Drag) {
            return;
        }
        if (holder != null) {
            String path = holder.bookPath;
            if (path != null && !path.equals("Net_Book_Path")) {
                pendingBook = null;
                pendingBook = holder;
                BEvent.event("mu0204");
                if (pendingBook != null) {
                    showDetailDialog();
                }
            }
        }
    }

    private void refreshBookshelfFully(boolean enable) {
        refreshShelfData(enable);
    }

    /**
     * Top then bottom bar; the callback reaches exitEditMode(callback) only when the bottom bar
     * slides away.
     */
    private void hideEditPanels(ShelfCallback callback, boolean animated) {
        hideTopPanel(callback, animated);
        hideBottomPanel(callback, animated);
    }

    /**
     * sync true reloads on the calling thread and redraws. false reloads on TaskRunner only when
     * the data is dirty, then redraws on the handler and reloads the open folder's books; when
     * clean it just redraws.
     */
    private void refreshShelfData(boolean sync) {
        if (gridShelf == null) {
            return;
        }
        if (sync) {
            BookShelfDataManager.getInstance().reload();
            updateJumpButtonVisibility();
            shelfAdapter.notifyDataSetChanged();
        } else if (BookShelfDataManager.getInstance().isDirty()) {
            // reload off the UI thread, then refresh the grid on it
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    BookShelfDataManager.getInstance().reload();
                    BookShelfFragment.this.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            BookShelfFragment.this.updateJumpButtonVisibility();
                            if (BookShelfFragment.getShelfAdapter(BookShelfFragment.this) != null) {
                                BookShelfFragment.getShelfAdapter(BookShelfFragment.this).notifyDataSetChanged();
                            }
                            BookShelfFragment fragment = BookShelfFragment.this;
                            BookShelfFragment.handleCategory(fragment, fragment.currentFolderName);
                        }
                    });
                }
            });
        } else if (shelfAdapter != null) {
            shelfAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The title bar moves with the grid's scroll.
     */
    private void setHeaderTranslation(float translationY) {
        titleBarLayout.setTranslationY(translationY);
    }

    /**
     * The first open builds the folder frame; later opens re-show and re-attach it. Then the pager
     * fills and the panel slides in.
     */
    private void showFolderOf(BookImageView view) {
        if (view == null) {
            return;
        }
        if (shelfFrame == null) {
            createFolderLayout();
            initFolderLayout();
        } else {
            showFolderLayout();
        }
        setFolderTitle(view.getFolderName());
        onFolderOpened();
    }

    private boolean isNetBook(BookHolder holder) {
        if (holder != null) {
            String path = holder.bookPath;
            if (path != null && path.equals("Net_Book_Path")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0 shows the recommendation, 1 the import prompt; the hidden callback is attached before
     * showing.
     */
    private void showPopup(int type) {
        pendingHolder = new BookshelfRecommendWindow(this);
        pendingHolder.setListener(dismissCallback);
        switch (type) {
        case 0:
            pendingHolder.showRecommend();
            break;
        case 1:
            pendingHolder.showSdCardImport();
            break;
        }
    }

    /**
     * Window position of the cover's book image: y adds the top paddings and subtracts the status
     * bar when it isn't transparent, and x adds the background's left padding.
     */
    private int[] computeLocation(BookImageView view) {
        int[] location = new int[2];
        if (view == null) {
            return location;
        }
        view.getLocationInWindow(location);
        int statusBarHeight = isTransparentStatusBarAble() ? 0 : Util.getStatusBarHeight();
        location[1] = location[1] + BookImageView.BKSH_PADDING_TOP + BookImageView.mBookPaddingBGTop - statusBarHeight;
        location[0] += BookImageView.mBookPaddingBGLeft;
        return location;
    }

    public static BookShelfMenuHelper setMenuHelper(BookShelfFragment fragment, BookShelfMenuHelper helper) {
        fragment.menuHelper = helper;
        return helper;
    }

    public static void handleMenuItem(BookShelfFragment fragment, MenuItem item) {
        fragment.applySortMode(item);
    }

    public static void postRunnable(BookShelfFragment fragment, Runnable runnable) {
        fragment.dismissThen(runnable);
    }

    public static BookshelfRecommendWindow setPopupWindow(BookShelfFragment fragment, BookshelfRecommendWindow popup) {
        fragment.pendingHolder = popup;
        return popup;
    }

    public static void setSortOrder(BookShelfFragment fragment, int i2) {
        fragment.updateFolderTitle(i2);
    }

    public static void removeFolderByView(BookShelfFragment fragment, BookImageView view) {
        fragment.showFolderOf(view);
    }

    public static void loadBooksByMode(BookShelfFragment fragment, int i2) {
        fragment.loadShelfItems(i2);
    }

    public static void animateBookHolder(BookShelfFragment fragment, BookHolder holder, View view, AnimMode mode) {
        fragment.openBookWithFix(holder, view, mode);
    }

    public static void updateItemState(BookShelfFragment fragment, int i2, boolean z2) {
        fragment.updateFolderSelectedCount(i2, z2);
    }

    public static void refreshBookshelf(BookShelfFragment fragment, boolean z2, boolean z3) {
        fragment.refreshShelfData(z2);
    }

    public static void startLoadTaskStatic(BookShelfFragment fragment, String s2) {
        fragment.showRenameDialog(s2);
    }

    public static ArrayList setMenuItems(BookShelfFragment fragment, ArrayList list) {
        fragment.menuItems = list;
        return list;
    }

    public static void addLongClickListener(PluginRely.IPluginShelfLongClickListener l) {
        if (l != null) {
            pluginLongClickListeners.add(l);
        }
    }

    public static void setupActivity(BookShelfFragment fragment, Activity activity) {
        fragment.showAddFolderDialog(activity);
    }

    public static void addShelfCallback(BookShelfFragment fragment, ShelfCallback callback) {
        fragment.exitEditMode(callback);
    }

    public static void startDrag(BookShelfFragment fragment, BookHolder holder, BookDragView view) {
        fragment.startDrag(holder, view);
    }

    /**
     * Stores the value in hasPendingLoad and returns it.
     */
    public static boolean setAnimating(BookShelfFragment fragment, boolean z2) {
        fragment.hasPendingLoad = z2;
        return z2;
    }

    public static void startDragAnimation(BookShelfFragment fragment, BookHolder holder, View view, AnimMode mode) {
        fragment.openBook(holder, view, mode);
    }

    public static OpenBookView setOpenBookView(BookShelfFragment fragment, OpenBookView view) {
        fragment.openBookView = view;
        return view;
    }

    public static void updateFolderState(BookShelfFragment fragment, boolean z2, ShelfCallback callback) {
        fragment.hideEditPanel(z2, callback);
    }

    public static void handleCategory(BookShelfFragment fragment, String s2) {
        fragment.locateBookFromEvent(s2);
    }

    public static boolean checkCategoryName(BookShelfFragment fragment, String s2) {
        return fragment.isCategoryNameTaken(s2);
    }

    public static void selectHolder(BookShelfFragment fragment, BookHolder holder) {
        fragment.selectBook(holder);
    }

    public static void removeEmptyFolder(BookShelfFragment fragment, BookHolder holder) {
        fragment.deleteEmptyFolder(holder);
    }

    public static void runAfterFolderLoad(BookShelfFragment fragment, BookImageView view, String s2, Runnable runnable) {
        fragment.runOnThread(view, s2, runnable);
    }

    public static void endDrag(BookShelfFragment fragment, BookHolder holder, BookDragView view, boolean z2) {
        fragment.startDragAnim(holder, view, z2);
    }

    public static TitleBar setTitleBar(BookShelfFragment fragment, TitleBar bar) {
        fragment.titleBar = bar;
        return bar;
    }

    public static LinearLayout setTopLayout(BookShelfFragment fragment, LinearLayout layout) {
        fragment.topLayout = layout;
        return layout;
    }

    /**
     * Stores the value in isAnimating and returns it.
     */
    public static boolean setDropanimstatus(BookShelfFragment fragment, boolean z2) {
        fragment.isAnimating = z2;
        return z2;
    }

    public static View setToastView(BookShelfFragment fragment, View view) {
        fragment.dragView = view;
        return view;
    }

    public static VoiceAnimDrawable setVoiceAnimDrawable(BookShelfFragment fragment, VoiceAnimDrawable holder) {
        fragment.audioPlayHelper = holder;
        return holder;
    }

    public static void setCategoryIndex(BookShelfFragment fragment, String s2, int i2) {
        fragment.reorderShelfItems(s2, i2);
    }

    public static LoadTask setLoadTask(BookShelfFragment fragment, LoadTask task) {
        fragment.loadTask = task;
        return task;
    }

    public static int[] getBookLocation(BookShelfFragment fragment, BookImageView view) {
        return fragment.computeLocation(view);
    }

    public static void performBookItemClick(BookShelfFragment fragment, int position, BookImageView view) {
        fragment.onBookItemClick(position, view);
    }
    public LinearLayout                    folderContentLayout;
    public TextView                        shelfTitleView;
    public FolderPagerAdapter              folderAdapter;

    public void setCursorHolder(VoiceAnimDrawable audioPlayHelper) {
        this.audioPlayHelper = audioPlayHelper;
    }

    /**
     * Opens from a folder page: skips the network placeholder and books that handleBookOpen deals
     * with, then opens without animation through the repair check.
     */
    private void openBook(BookHolder holder) {
        if (isNetBook(holder)) {
            return;
        }
        if (!handleBookOpen(holder)) {
            return;
        }

        openBookWithFix(holder, null, AnimMode.NONE);
    }

    /**
     * Sets pendingBook and decides whether opening may go on. A non-zero download status toggles
     * the download and redraws its cover; a missing file without a valid key (and not type 26 or
     * 27) goes to the presenter when it has a book id, or to the delete dialog. True only when
     * neither applies.
     */
    private boolean handleBookOpen(BookHolder holder) {
        pendingBook = holder;
        if (holder != null && holder.downloadInfo.status != 0) {
            DownloadManager.getInstance().changeStatus(pendingBook.bookPath);
            locateBook(pendingBook.bookPath, false);
            return false;
        }
        // An empty path passes through as openable.
        if (pendingBook != null && !TextUtils.isEmpty(pendingBook.bookPath) && !new File(pendingBook.bookPath).exists()
                && !BookKeyUtil.isValid(pendingBook.bookKey)) {
            int bookType = pendingBook.bookType;
            if (bookType != 26 && bookType != 27) {
                if (holder.bookId != 0) {
                    mPresenter.onBookFileMissing(holder);
                    locateBook(holder.bookPath, false);
                } else {
                    showDeleteBookDialog(pendingBook.bookPath, pendingBook.bookName, pendingBook.bookId);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 打开或修复LastOpenFile
     *
     * @param mode 动画模式
     */
    private void openBookWithFix(final BookHolder holder, final View v, final AnimMode mode) {
        // Types 9 and 10 with a leftover open-fail marker ask to repair first. Repairing needs a
        // network and a positive online id: the cache and file are deleted and chapter 1
        // downloaded again, and success removes the marker. The other button opens the book
        // anyway.
        if (holder == null)
            return;

        if ((holder.bookType == 9 || holder.bookType == 10) && FILE.isExist(PATH.getBookNameCheckOpenFail(holder.bookPath))) {
            APP.showDialog(getString(R.string.title_fix_lastopen), getString(R.string.tips_lastopen_fail), R.array.alert_btn_fix_openfail, new IDefaultFooterListener() {
                @Override
                public void onEvent(int EventID, Object tag) {
                    if (EventID == IDefaultFooterListener.EVENT_RIGHT) {
                        if (Device.getNetType() == -1) {
                            APP.showToast(R.string.tips_cannot_fix_net_invalid);
                            return;
                        }
                        FILE.delete(PATH.getBookCachePathNamePostfix(holder.bookPath));
                        FILE.delete(holder.bookPath);
                        BookItem item = DBAdapter.getInstance().queryBook(holder.bookPath);
                        if (item != null && item.mBookID > 0) {
                            String chapPath = PATH.getChapPathName(item.mBookID, 1);
                            String url = Util.getBookChapTmpDownloadURL(item.mBookID, 1);
                            url = URL.appendURLParam(url);

                            final ChapDownloadBlock task = new ChapDownloadBlock(url, holder.bookPath, chapPath, item.mBookID, 1);

                            // Cancelling the progress dialog cancels the chapter download.
                            final APP.DialogCancelListener listener = new APP.DialogCancelListener() {

                                @Override
                                public void onCancel(Object tag) {
                                    task.cancel();
                                }
                            };
                            task.setBlockListener(new ChapBlockListener() {

                                @Override
                                public void onSuccess() {
                                    APP.hideProgressDialog();
                                    FILE.delete(PATH.getBookNameCheckOpenFail(holder.bookPath));
                                    APP.showToast(R.string.tips_fix_success);
                                }

                                @Override
                                public void onStart() {
                                    APP.showProgressDialog("", listener, task);
                                }

                                @Override
                                public void onFail() {
                                    APP.hideProgressDialog();
                                    APP.showToast(R.string.tips_fix_fail);
                                }

                            });
                            task.start();

                        } else {

                            APP.showToast(R.string.tips_cannot_fix);

                        }
                    } else {
                        openBook(holder, v, mode);
                    }
                }
            }, null);
        } else {
            openBook(holder, v, mode);
        }
    }

    private void hideTopPanel(final ShelfCallback callback, final boolean isOpenBook) {
        // Animates only while the top bar is shown; otherwise edit mode is exited at once. The
        // bar moves on y from 0.0 to -1.0, then turns INVISIBLE.
        if (editTitleLayout != null && editTitleLayout.isShown()) {
            // 如果点击过快,可能会有点击事件触发,导致问题
            if (isAnimationLocked) {
                return;
            }
            // The bar slides up by its own height over 150 ms and goes INVISIBLE at the end.
            AnimUtil.startTranslateAnim(editTitleLayout, 1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -1.0f, shortAnimDuration, new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    editTitleLayout.setVisibility(View.INVISIBLE);
                    if (isOpenBook) {
                        endOpenBookAnim(true, isOpenBook);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

            });
            // The background layout fades back in and the decoration returns, reversing
            // showEditTitleBar.
            if (backgroundLayout != null && backgroundLayout.getParent() == contentLayout) {
                AnimUtil.startAlphaAnim(backgroundLayout, 0.0f, 1.0f, shortAnimDuration, true, null);
            }
            if (decorationView != null) {
                decorationView.setVisibility(View.VISIBLE);
            }

        } else {
            // Without a shown bar the grid just redraws.
            exitEditMode();
        }

    }

    /**
     * Slides the bottom bar down by its height; only when the slide ends does
     * exitEditMode(callback) run the full exit and the callback. Without a shown bar only the grid
     * redraws and the callback is not run.
     */
    private void hideBottomPanel(final ShelfCallback callback, final boolean deleteItem) {
        if (bottomLayout != null && bottomLayout.isShown()) {
            if (isAnimationLocked) {
                return;
            }
            AnimUtil.startTranslateAnim(bottomLayout, 1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f, shortAnimDuration, new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    exitEditMode(callback);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        } else {
            exitEditMode();
        }
    }

    /**
     * Full exit from edit mode: drops the selection listener and the bottom bar, hides the move
     * panel, returns to Normal, clears the selection, redraws, runs the callback and re-enables
     * header scrolling. The callback runs before this method returns.
     */
    private void exitEditMode(final ShelfCallback callback) {
        isDragging = false;
        setSelectAllState(false);
        // The listener goes first and bottomLayout is nulled, so clearing the selection below
        // doesn't update the removed bar.
        BookShelfManager.getInstance().removeListener(refreshListener);
        if (bottomLayout != null) {
            BookSHUtil.removeFromParent(bottomLayout);
            bottomLayout = null;
        }

        hideEditPanel(false, null);

        setShelfMode(ShelfMode.Normal);
        gridShelf.setEditing(false);
        BookShelfManager.getInstance().clear();
        exitEditMode();
        if (callback != null) {
            callback.onExit();
        }
        updateHeadScrollEnabled();
    }

    /**
     * Plays the overlay's closing animation to its start point and then recycles it; with no start
     * point set, it is recycled at once.
     */
    private void endOpenBookAnim(final boolean enter, final boolean isOpenBook) {
        if (openBookView == null) {
            return;
        }
        if (!openBookView.isFirstPointSetted()) {
            clearOpenBookView();
        } else {
            openBookView.endAnim(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clearOpenBookView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            }, animParams);
        }
    }

    /**
     * After the delay, time sort scrolls the grid to the top and an open folder page always
     * scrolls to its top.
     */
    private void scrollToTop(long delay) {
        Handler tmpHandler = getHandler();
        if (tmpHandler == null) {
            tmpHandler = new Handler();
        }

        tmpHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (BookSHUtil.isTimeSort()) {
                    gridShelf.smoothScrollToPosition(0);
                }

                ViewGridFolder folderView = getCurrentFolder();
                if (folderView != null) {
                    folderView.smoothScrollToPosition(0);
                }
            }
        }, delay);
    }

    /**
     * Redraws title state and grid; any error only logs, so lifecycle callers keep going.
     */
    public void changeCursor(final boolean bLoadBookCover) {
        try {
            updateTitleState();
            refreshGrid(bLoadBookCover);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    /**
     * A book cover checks slot 0; a folder cover shows at most 4 books, so e.g. a folder of 7
     * checks slots 0 to 3.
     */
    private boolean findBookInView(BookImageView childView, String fileName, boolean refreshCover) {
        if (childView == null) {
            return false;
        }
        if (!childView.isFolder) {
            return refreshBookState(childView, fileName, refreshCover, 0);
        } else {
            int childHolderCount = childView.getChildHolderCount();
            // 文件夹封面最多显示4本书
            int n = 4;
            int count = childHolderCount <= n ? childView.getChildHolderCount() : n;
            for (int j = 0; j < count; j++) {
                if (refreshBookState(childView, fileName, refreshCover, j)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the visible cells of the grid, then those of an open folder page, stopping in each at
     * the first cover holding the path. Cell 0 uses getFirstBookView so the ad cell is skipped.
     */
    private void locateBook(final String fileName, final boolean refreshCover) {
        if (fileName == null || fileName.equals("")) {
            return;
        }
        BookImageView childView;
        if (gridShelf != null && gridShelf.isShown()) {
            int startVisiblePos = gridShelf.getFirstVisiblePosition();
            int lastVisiblePos = gridShelf.getLastVisiblePosition();
            for (int i = 0; i <= lastVisiblePos - startVisiblePos; i++) {
                if (i == 0) {
                    childView = getFirstBookView();
                    if (childView == null) {
                        continue;
                    }
                } else {
                    childView = (BookImageView) gridShelf.getChildAt(i);
                }
                boolean found = findBookInView(childView, fileName, refreshCover);
                if (found) {
                    break;
                }
            }
        }
        if (shelfFrame != null && shelfFrame.isShown()) {
            ViewGridFolder gridFolder = getCurrentFolder();
            if (gridFolder != null) {
                int startVisiblePos = gridFolder.getFirstVisiblePosition();
                int lastVisiblePos = gridFolder.getLastVisiblePosition();

                for (int i = 0; i <= lastVisiblePos - startVisiblePos; i++) {
                    childView = (BookImageView) gridFolder.getChildAt(i);
                    boolean found = findBookInView(childView, fileName, refreshCover);
                    if (found) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reloads the named folder's books into the current page without closing it.
     */
    private void locateBookFromEvent(String fileName) {
        refreshFolderBooks(fileName, false);
    }


    private void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), ActivityOnline.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        // Request code 4099 has no case in onActivityResult, so only the base class sees its
        // result.
        startActivityForResult(intent, 4099);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }


    private void reportDigestClick(DigestData d) {
        EventMapData data = new EventMapData();
        data.page_type = "digest";
        data.page_name = d.mDigest;
        data.page_key = d.mID;
        data.cli_res_type = "digest";
        data.cli_res_name = "书摘";
        Util.clickEvent(data);
    }

    /**
     * The digest fragment is found through the plugin path; nothing opens when it isn't found.
     */
    private void openDigestFragment(DigestData d, DigestData m, int source) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_digest", d);
        bundle.putSerializable("data_calendar", m);
        bundle.putInt("location_where", source);
        String uri = ActivityRouter.getPluginPath("pluginwebdiff_bookshelfcard") + "/DigestFragment";
        BaseFragment fragment = ActivityRouter.findFragment(uri, bundle);
        if (fragment != null) {
            getCoverFragmentManager().startFragment(fragment);
        }
    }

    /**
     * Only with both a holder and a drag host: the item's shelf type is set to 4, the grid
     * finishes the drop and the host is marked dropped.
     */
    private void finishDrag(BookHolder holder, BookDragView dragHost) {
        if (holder != null && dragHost != null) {
            DBAdapter.getInstance().updateShelftype(holder.id, 4);
            gridShelf.onDragFinished(holder, dragHost);
            dragHost.dropped = true;
        }
    }

    /**
     * Adds the holder to the selection.
     */
    private void cancelDrag(BookHolder holder) {
        BookShelfManager.getInstance().addBook(holder);
    }

    private void setFolderTranslationY(float translationY) {
        backgroundLayout.setTranslationY(translationY);
    }

    /**
     * Fills the folder pager: stops any grid drag, reads every folder name, and opens at the given
     * name, or at the first folder when it is null.
     */
    public void initFolders(final String fileName) {
        backgroundView = shelfFrame.findViewById(R.id.view_bg);
        gridShelf.stopDrag();
        gridShelf.dragPosition = -1;
        gridShelf.refreshLayout();

        folderNames = DBAdapter.getInstance().queryShelfItemAllClass();
        int fileNamePosition = 0;
        if (fileName == null) {
            currentFolderName = folderNames.get(0);
        } else {
            currentFolderName = fileName;
            fileNamePosition = folderNames.indexOf(fileName);
        }
        classTitleView.setText(currentFolderName);
        folderPager = (FolderViewPager) shelfFrame.findViewById(R.id.folder_view_pager);
        folderPager.setFragment(this);
        if (folderAdapter == null) {
            folderAdapter = new FolderPagerAdapter(getActivity(), folderNames);
        } else {
            folderAdapter.setDataList(folderNames);
        }

        folderPager.setAdapter(folderAdapter);

        // The page listener is set after setCurrentItem, so the first page isn't announced;
        // position 0 is wired here and other positions when the opening slide ends in
        // onFolderOpened.
        if (fileNamePosition == 0) {
            setupCurrentFolder();
        }

        folderPager.setCurrentItem(fileNamePosition);
        folderPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Each page change moves the title and the listeners to the new page.
                classTitleView.setText(folderNames.get(pos));
                setupCurrentFolder();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Slides the move panel in over a blurred snapshot of the shelf. d is the adapter's multiple
     * flag and rangeWidth the number of folders listed.
     */
    private void enterEditMode(final boolean d, final int rangeWidth) {
        addCoverImage();
        isAnimating = false;
        editPanel.setVisibility(View.VISIBLE);

        folderViewBg.setVisibility(View.VISIBLE);
        captureBlurredBackground();
        setBackgroundVisible(true);

        boolean needZoomOut = false;
        AnimUtil.startAlphaAnim(folderViewBg, 0.0f, 1.0f, animDuration, needZoomOut, null);
        AnimUtil.startAlphaAnim(backgroundImage, 0.0f, 1.0f, animDuration, needZoomOut, null);
        AnimUtil.startTranslateAnim(folderOnlyContainer, 1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f, animDuration, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The panel's title counts the chosen books as the slide-in starts.
                setSortOrder(BookShelfFragment.this, BookShelfManager.getInstance().getBookCount());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With no folders listed and a top-level selection (d false), the new-folder
                // dialog opens by itself, unless animations are locked or the guide has shown.
                if (rangeWidth == 0 && !d && !isAnimationLocked && !hasShownGuide) {
                    setupActivity(BookShelfFragment.this, getActivity());
                }
            }
        });

    }

    /**
     * Starts the resort for the given mode; a failure in starting only logs.
     */
    private void refreshCursorAt(final int position) {
        try {
            updateTitleState();
            loadShelfData(position);
        } catch (final Exception e) {
            LOG.E("log", e.getMessage());
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    /**
     * On the UI thread, releases the voice animation, passes the sync result to the data manager
     * and redraws.
     */
    private void refreshAfterSync(final int downloadCount, final boolean bAnimate) {
        if (shelfAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (audioPlayHelper != null) {
                        audioPlayHelper.release();
                        audioPlayHelper = null;
                    }
                    BookShelfDataManager.getInstance().onSyncFinished(downloadCount, bAnimate);

                    if (shelfAdapter != null) {
                        shelfAdapter.notifyDataSetChanged();
                    }

                }
            });
        }
    }

    /**
     * Numbers the query's rows from startIndex in cursor order: books by item id, folders by class
     * name; e.g. startIndex 1000000 with rows book, folder, book gives 1000000, 1000001, 1000002.
     */
    private void reorderShelfItems(String query, int startIndex) {

        Cursor cursor = DBAdapter.getInstance().execRawQuery(query);
        if (cursor != null && cursor.getCount() > 0) {
            int idColumnIndex = -1;
            int typeColumnIndex = -1;
            int classColumnIndex = -1;
            while (cursor.moveToNext()) {
                if (idColumnIndex == -1) {
                    idColumnIndex = cursor.getColumnIndex("shelfItemId");
                }
                if (typeColumnIndex == -1) {
                    typeColumnIndex = cursor.getColumnIndex("shelfItemType");
                }
                if (classColumnIndex == -1) {
                    classColumnIndex = cursor.getColumnIndex("shelfItemClass");
                }
                int itemId = cursor.getInt(idColumnIndex);
                int itemType = cursor.getInt(typeColumnIndex);
                String itemClass = cursor.getString(classColumnIndex);

                if (itemType == 1) {
                    DBAdapter.getInstance().updateShelfOrderById(itemId, startIndex);
                } else if (itemType == 2) {
                    DBAdapter.getInstance().updateShelfOrderByClass(itemClass, startIndex);
                }
                startIndex++;
            }
        }
        Util.close(cursor);
    }

    /**
     * Closes an open folder and reloads the shelf afterwards; with null arguments no drop is
     * finished.
     */
    private void startDrag(BookHolder holder, BookDragView dragHost) {
        startDragAnim(holder, dragHost, true);
    }

    /**
     * Closes the visible folder frame: the rename bar hides, a pending drop finishes, the
     * background fades and the panel slides down over 250 ms; then the frame hides, the dropped
     * book is redrawn and, with refresh, the shelf reloads on the application handler.
     */
    private void startDragAnim(final BookHolder holder, BookDragView dragHost, final boolean refresh) {
        if (shelfFrame != null && shelfFrame.getVisibility() == View.VISIBLE) {
            hideFolderNameBar();
            backgroundView.setVisibility(View.INVISIBLE);
            finishDrag(holder, dragHost);
            AnimUtil.startAlphaAnim(backgroundView, 1.0f, 0.0f, animDuration, false, null);
            AnimUtil.startTranslateAnim(folderLayout, 1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f, animDuration, new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    shelfFrame.setVisibility(View.INVISIBLE);
                    isAnimating = false;
                    onFolderClosed(holder);
                    changeCursor(false);
                    if (refresh) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                refreshShelfData(true);
                            }
                        });
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimating = true;
                    // The manager's display mode is set from editMode as the slide starts.
                    BookShelfManager.getInstance().setDisplayMode(BookShelfFragment.this.editMode);
                    isBatchMode = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Numbers each row of the folder's query from sortOrder and returns the next unused number.
     */
    private int reorderFolderBooks(String column, String folderId, int sortOrder) {
        String[] selectionArgs = new String[]{folderId};
        Cursor folderCursor = DBAdapter.getInstance().queryShelfFolderBooks(column, selectionArgs);
        int idColumnIndex = -1;
        while (folderCursor.moveToNext()) {
            if (idColumnIndex == -1) {
                idColumnIndex = folderCursor.getColumnIndex("id");
            }
            int bookId = folderCursor.getInt(idColumnIndex);
            DBAdapter.getInstance().updateShelfOrderInFolderById(bookId, sortOrder);
            sortOrder++;
        }
        Util.close(folderCursor);
        return sortOrder;
    }

    /**
     * Central mode change. Normal runs finishEditMode(callback). Eidt_Drag from Edit_Normal only
     * changes the mode, and from Normal selects the cover and shows the edit bars. Edit_Normal
     * enters plain edit, redrawing when a voice animation is active. The last click time is reset
     * before and after.
     */
    public void switchEditMode(ShelfMode mode, BookImageView aView, ShelfCallback callback) {
        Util.resetLastClickTime();

        if (mode == ShelfMode.Normal) {
            finishEditMode(callback);
        } else if (mode == ShelfMode.Eidt_Drag) {
            if (editMode == ShelfMode.Edit_Normal) {
                enterDragMode();
            } else if (editMode == ShelfMode.Normal) {
                enterDragMode(aView);
            }
            updateHeadScrollEnabled();
        } else if (mode == ShelfMode.Edit_Normal) {
            enterEditMode(aView);
            if (audioPlayHelper != null && shelfAdapter != null) {
                shelfAdapter.notifyDataSetChanged();
            }
            updateHeadScrollEnabled();
        }

        Util.resetLastClickTime();
    }

    private void finishEditMode(ShelfCallback callback) {
        // The move panel hides with the callback, the folder closes, and the grid redraws before
        // the edit bars hide.
        hideEditPanel(true, callback);
        startDrag(null, null);
        exitEditMode();
        // The bottom bar's shorter slide ends in exitEditMode(callback), whose hideEditPanel
        // replaces the slide started above, so the callback goes with the edit bars.
        hideEditPanels(callback, false);
    }

    /**
     * Slides the move panel down and fades its background; busy holds during the slide.
     * Afterwards, on the application handler, the panel hides, the blurred background goes, the
     * panel detaches and the callback runs. Nothing happens, callback included, when the panel
     * isn't shown.
     */
    private void hideEditPanel(final boolean enterNext, final ShelfCallback callback) {

        if (editPanel != null && editPanel.isShown()) {
            folderViewBg.setVisibility(View.INVISIBLE);

            AnimUtil.startAlphaAnim(folderViewBg, 1.0f, 0.0f, animDuration, false, null);
            AnimUtil.startTranslateAnim(folderOnlyContainer, 1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f, animDuration, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    busy = true;
                    isBatchMode = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    busy = false;

                    IreaderApplication.getInstance().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            editPanel.setVisibility(View.INVISIBLE);
                            setBackgroundVisible(false);

                            BookSHUtil.removeFromParent(editPanel);

                            if (callback != null) {
                                callback.onExit();
                            }
                        }
                    });

                }
            });

        }
    }

    /**
     * Scrolls the grid to the top and resets the header with scrolling allowed.
     */
    @Override
    public void scrollAndRefresh() {
        if (headParent != null) {
            gridShelf.smoothScrollToPosition(0);
            headParent.setScrollEnabled(true);
            headParent.resetHead();
        }
    }


    /**
     * Only while the folder frame is visible and the back button exists; the open folder's cover
     * count moves up or down by one and redraws.
     */
    private void updateFolderSelectedCount(int fromPostion, boolean inc) {
        if (shelfFrame == null || shelfFrame.getVisibility() != View.VISIBLE) {
            return;
        }

        if (backButton == null) {
            return;
        }

        BookImageView view = gridShelf.findFolderView(currentFolderName);
        if (view != null) {
            if (inc) {
                view.incFolderSelectedBookCounts();
            } else {
                view.decFolderSelectedBookCounts();
            }
            view.invalidate();
        }
    }


    /**
     * Matches the slot's book by path, copies progress and download status from the stored state,
     * and marks the slot's cover drawable (or drawable 10 when the slot has none) to reload when
     * fresh is set. True means the book was found.
     */
    private boolean refreshBookState(BookImageView imageView, String bid, boolean fresh, int curShowIndex) {
        BookHolder holder = imageView.getChildHolderAt(curShowIndex);
        if (holder == null) {
            return false;
        }

        if (TextUtils.isEmpty(holder.bookPath) || !holder.bookPath.equals(bid)) {
            return false;
        }

        BookState state = BookShelfDataManager.queryState(holder.bookPath);
        holder.bookState.progress = state.progress;
        holder.bookState.downloadStatus = state.downloadStatus;
        BookCoverDrawable drawble = imageView.getPostionDrawable(curShowIndex);
        if (drawble == null) {
            drawble = imageView.getPostionDrawable(10);
        }
        if (drawble != null && fresh) {
            drawble.setNeedRefresh(true);
        }
        imageView.postInvalidate();
        return true;
    }


    /**
     * Keeps editMode and BookShelfManager's display mode equal.
     */
    private void setShelfMode(ShelfMode mode) {
        this.editMode = mode;
        BookShelfManager.getInstance().setDisplayMode(editMode);
    }


    /**
     * Ignored while a resort runs. Otherwise shows a progress dialog, starts the resort and stores
     * the mode. Menu ids map to modes: 1 to 1 (name), 2 to 2 (folders first), 3 to 4, 4 to 3 (last
     * read time).
     */
    private void applySortMode(MenuItem data) {
        if (isBatchMode) {
            return;
        }

        isBatchMode = true;
        progressHelper.showDialog(APP.getString(R.string.barcode_processing), false, null);
        ArrayMap<String, String> map = new ArrayMap<>();
        switch (data.mId) {
            case 1:
                map.put("tg", "2");
                refreshCursorAt(1);
                ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(1);

                break;
            case 2:
                map.put("tg", "3");
                refreshCursorAt(2);
                ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(2);

                break;
            case 3:
                map.put("tg", "4");
                refreshCursorAt(4);
                ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(4);
                break;
            case 4:
                map.put("tg", "1");
                refreshCursorAt(3);
                ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(3);
        }
        BEvent.event("mu04", map);
    }

    /**
     * The menu dialog closes before the action runs.
     */
    private void dismissThen(Runnable runnable) {
        if (menuDialog != null) {
            menuDialog.dismiss();
        }

        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * 点击当前的BookHolder
     *
     * @param which
     * @param imageView
     */
    private void onBookItemClick(int which, BookImageView imageView) {

        // Acts only in Edit_Normal. Covers of type 13 ignore taps, a folder opens, and a single
        // book flips between Selected and Edit with a scale of its mark, updating the selection.
        if (BookShelfManager.getInstance().getDisplayMode() != ShelfMode.Edit_Normal) {
            return;
        }

        BookHolder holder = imageView.getChildHolderAt(0);
        if (holder == null) {
            return;
        }

        if (holder.coverType == 13) {
            return;
        }

        if (imageView.isFolder) {
            if (Util.inQuickClick()) {
                return;
            }
            // GotoFolder
            showFolderOf(imageView);
            return;
        }

        if (!imageView.isFolder) {
            if (imageView.isFolder) {
                toggleSelectAll();
            } else {
                BookImageView.ImageStatus status = imageView.getmImageStatus();
                if (status == BookImageView.ImageStatus.Selected) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    // idType 1 books report their linked id in the event, others their own id.
                    if (holder.idType == 1) {
                        map.put("bid", String.valueOf(holder.linkedBookId));
                    } else {
                        map.put("bid", String.valueOf(holder.bookId));
                    }
                    map.put("tg", String.valueOf(0));
                    BEvent.event("mu020101", map);
                    imageView.setmImageStatus(BookImageView.ImageStatus.Edit);
                    imageView.scaleView(0f, 1f, 0f, 1f, 255.0F, 255.0F, null);
                    // Deselected: the first holder leaves the selection.
                    removeSelectedBook(imageView.getChildHolderAt(0));
                } else if (status == BookImageView.ImageStatus.Edit) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    if (holder.idType == 1) {
                        map.put("bid", String.valueOf(holder.linkedBookId));
                    } else {
                        map.put("bid", String.valueOf(holder.bookId));
                    }
                    map.put("tg", String.valueOf(1));
                    BEvent.event("mu020101", map);
                    imageView.setmImageStatus(BookImageView.ImageStatus.Selected);
                    imageView.scaleView(0f, 1f, 0f, 1f, 255.0F, 255.0F, null);
                    // Selected: cancelDrag adds the holder to the selection.
                    cancelDrag(imageView.getChildHolderAt(0));
                }
            }

            refreshSelectedState();

            // On a folder page (which 1), the folder's cover count follows the new state and the
            // folder's select-all text updates.
            if (which == 1) {
                // 文件夹虚拟bookview
                BookImageView imageFolder = gridShelf.findFolderView(imageView.getFolderName());
                if (imageFolder != null) {
                    if (imageView.getmImageStatus() == BookImageView.ImageStatus.Edit) {
                        imageFolder.decFolderSelectedBookCounts();
                    } else {
                        imageFolder.incFolderSelectedBookCounts();
                    }
                    imageFolder.invalidate();
                }

                updateSelectAllText();
            }

            if (which == 0) {
                updateTitleState();
            }

            return;
        }
    }

    /**
     * With refresh true an emptied folder closes; with false whatever list is found is set, null
     * included.
     */
    private void refreshFolderBooks(String cat, boolean refresh) {
        FolderGridAdapter adapter = getFolderAdapter();
        if (adapter != null) {
            CopyOnWriteArrayList<BookHolder> list = BookShelfDataManager.getInstance().getFolderBooks(cat);
            if (refresh) {
                if (list != null && list.size() > 0) {
                    adapter.setBooks(list);
                } else {
                    startDrag(null, null);
                }
            } else {
                adapter.setBooks(list);
            }
        }
    }


    /**
     * Multi-window mode, or cover types 26 and 27, force an open without animation.
     */
    private void openBook(BookHolder holder, View view, AnimMode mode) {
        if (!APP.isInMultiWindowMode) {
            if (holder != null && (holder.coverType == 26 || holder.coverType == 27)) {
                mode = AnimMode.NONE;
            }
        } else {
            mode = AnimMode.NONE;
        }

        switch (mode) {
            case NONE:
                firstPoint = new Point();
                if (gridShelf != null && gridShelf.getChildCount() > 0) {
                    View firstView = gridShelf.getChildAt(0);
                    firstPoint.x = getBookX(firstView);
                }
                // y = grid top + top padding + header top + cover paddings − header scroll: the
                // position of the first cell's book.
                firstPoint.y = (gridShelf.getTop() + gridShelf.getPaddingTop()) + headParent.getTop() + BookImageView.mPaddingTop + BookImageView.mBookPaddingBGTop - headParent.getScrollY();

                if (openBookView != null) {
                    openBookView.setFirstPoint(firstPoint);
                }
                // The shelf data is reloaded when dirty before the reader starts.
                refreshShelfData(false);
                openBookReader(true, false);
                break;
            case Animation:
                startCoverAnim(holder, view);
        }
    }

    /**
     * 执行OpenBook Operation
     */
    private void openBookReader(boolean scrollToPosition, boolean isScannerGdt) {

        // Nothing opens without a pending book.
        if (pendingBook == null) {
            return;
        }
        ReadStatRecorder.record(2);

        // Saves the book's id and the time for state recovery; onCreate compares this time to skip
        // recoveries within a minute.
        SPHelperTemp.getInstance().setLong("state_recover_key_id", pendingBook.id);
        SPHelperTemp.getInstance().setLong("state_recover_time", System.currentTimeMillis());

        animParams = null;

        int defaultRequestCode;
        // Request 4 when scrolling is allowed outside multi-window mode, otherwise 6.
        if (!APP.isInMultiWindowMode && scrollToPosition) {
            defaultRequestCode = 4;
        } else {
            defaultRequestCode = 6;
        }

        // Cartoons open through BookTypeUtil with the stored position and return early, with no
        // transition animation.
        boolean isCartoon = BookTypeUtil.isCartoon(pendingBook.bookType);
        if (isCartoon) {
            int[] point = BookTypeUtil.parsePosition(pendingBook.position);
            BookTypeUtil.openCartoon(pendingBook.bookId, point[0], point[1], defaultRequestCode);
            Util.overridePendingTransition(getActivity(), 0, 0);
            if (isScannerGdt) {
                BookFileChecker.getInstance().check(String.valueOf(pendingBook.bookId));
            }
            scrollToTop(500);
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("bid", String.valueOf(pendingBook.bookId));
            map.put("src", String.valueOf(pendingBook.source));
            map.put("bookname", pendingBook.bookName);
            BEvent.event("bkCartoon", map);
            return;
        }

        Intent i = null;
        ArrayMap<String, String> map = new ArrayMap<>();

        boolean isAudio = false;

        int type = pendingBook.coverType;

        // Types 26 and 27 open the player fragment through the router below; other types start the
        // reader activity with the request code.
        if (type == 26 || type == 27) {
            isAudio = pendingBook.coverType == 26;
            i = new Intent(getActivity(), ClubPlayerActivity.class);
            i.putExtra("reqType", pendingBook.coverType);
            i.putExtra("albumId", pendingBook.bookId);
            i.putExtra("plugin_version", 0);
        } else {
            i = new Intent(getActivity(), Activity_BookBrowser_TXT.class);
        }

        if (map.size() > 0 || isAudio) {
            if (pendingBook.idType == 1) {
                map.put("bid", String.valueOf(pendingBook.linkedBookId));
            } else {
                map.put("bid", String.valueOf(pendingBook.bookId));
            }
            map.put("src", String.valueOf(pendingBook.source));
            map.put("bookname", pendingBook.bookName);
            BEvent.event(isAudio ? "openTing" : "bk", map);
        }

        i.putExtra("FilePath", pendingBook.bookPath);
        try {
            if (type != 26 && type != 27) {
                if (pendingBook.idType == 0) {
                    // An idType 0 book asks for matching audio before the reader starts.
                    PluginRely.fetchSameAudioInfo(String.valueOf(pendingBook.bookId));
                }
                startActivityForResult(i, defaultRequestCode);
                Util.overridePendingTransition(getActivity(), R.anim.anim_book_read_in, R.anim.anim_book_read_in);

                if (isScannerGdt) {
                    if (!BookFileChecker.getInstance().check(String.valueOf(pendingBook.bookId))) {
                        BookFormatChecker.getInstance().check(String.valueOf(pendingBook.bookId));
                    }
                }
            } else {
                ActivityRouter.open(getActivity(), ActivityRouter.getPluginPath("pluginwebdiff_bookstore") + "/ClubPlayerFragment", i.getExtras());
            }
            // Time-sorted shelves scroll to the top 500 ms after the open, so the book just opened
            // shows first.
            scrollToTop(500);
        } catch (Throwable th) {
            LOG.E("log", th.getMessage());
        }
    }

    /***
     * 以动画方式打开书籍
     *
     * @param view
     */
    private void startCoverAnim(BookHolder holder, View view) {

        // With animations disabled, message 203 opens the book at once.
        if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation) {
            getHandler().sendEmptyMessage(203);
            return;
        }

        // A running open animation blocks another.
        if (isSearching) {
            return;
        }
        showOpenBookView();
        bookImageView = (BookImageView) view;
        int[] location = computeLocation(bookImageView);

        // Under time sort the book will move to the front, so the animation starts from the first
        // cell instead of the tapped cover.
        if (BookSHUtil.isTimeSort()) {
            firstPoint = new Point();
            if (gridShelf != null && gridShelf.getChildCount() > 0) {
                BookImageView firstView = getFirstBookView();
                if (firstView != null) {
                    firstPoint.x = getBookX(firstView);
                }
            }
            firstPoint.y = (gridShelf.getTop() + gridShelf.getPaddingTop()) + headParent.getTop() + BookImageView.mPaddingTop + BookImageView.mBookPaddingBGTop - headParent.getScrollY();
            openBookView.setFirstPoint(firstPoint);
        } else {
            firstPoint = new Point();
            firstPoint.x = location[0];
            firstPoint.y = location[1];
            openBookView.setFirstPoint(firstPoint);
        }

        isSearching = true;

        BookCoverDrawable drawer = bookImageView.getBookCoverDrawable();
        openBookView.startAnim(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The title bar is shown again, and 203 then opens the reader.
                BookShelfFragment.this.titleBarLayout.setVisibility(View.VISIBLE);
                Handler hand = getHandler();
                if (hand == null) {
                    hand = new Handler();
                }

                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BookShelfFragment.this.isOpenPending = false;
                    }
                }, 200);
                hand.sendEmptyMessage(203);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        }, drawer.renderToBitmap(), drawer.getDrawWidth(), drawer.getDrawHeight(), location[0], location[1], holder.coverPath);
    }

    /**
     * Left edge of a cell's book image in the grid's parent: grid left + cell left + background
     * left padding.
     */
    private int getBookX(View firstView) {

        int firstX = 0;

        firstX = gridShelf.getLeft() + firstView.getLeft() + BookImageView.mBookPaddingBGLeft;

        return firstX;
    }

    /**
     * The dialog's data is a Boolean passed as deleteFiles; only a confirm with flag enable
     * deletes.
     */
    private void showConfirmDialog(Activity act, final boolean enable, int mode) {
        BookshelfDialogs.showRemoveBookDialog(act, new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object data) {
                boolean ok = (which == IDefaultFooterListener.EVENT_RIGHT);
                if (ok && data != null && enable) {
                    boolean hidden = (boolean) data;
                    deleteSelectedBooks(hidden);
                }
            }

        });
    }

    /**
     * Closes the progress dialog before showing the OK dialog.
     */
    private void showOkDialog(String title, String msg, IDefaultFooterListener listener) {
        progressHelper.dismissDialog();
        APP.showDialog_OK_new(title, msg, listener, true);
    }

    private void showDialogWithDismiss(String msg, DialogInterface.OnDismissListener listener) {
        progressHelper.showDialog(msg, listener);
    }


    /**
     * The folder load runs on its own thread and calls back when done.
     */
    private void runOnThread(BookImageView imageView, String folderName, Runnable callback) {
        Thread thread    = new Thread(new LoadFolderTask(this, folderName, imageView, callback));
        thread.start();
    }

    private void showAddFolderDialog(Activity act) {
        BookshelfDialogs.showNewFolderDialog(act,
                APP.getString(R.string.add_new_folder_name), folderNameListener);
    }

    /**
     * Tips_OK_Cancel弹框
     */
    private void showDeleteBookDialog(final String bookId, final String fileName, final int onlineBookId) {
        String okLabel = APP.getString(onlineBookId > 0 ? R.string.dialog_bookshelf_del_redownload : R.string.btn_ok);
        String titleLabel = APP.getString(R.string.clear_book_byBookshelf);
        String content = APP.getString(R.string.clear_other_book);
        String cancelLabel = APP.getString(R.string.btn_cancel);
        IDefaultFooterListener listener = new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object data) {
                // Cancel, or data without a Boolean, does nothing; the Boolean chooses whether the
                // record is kept.
                if (which != IDefaultFooterListener.EVENT_CANCEL && data != null) {
                    boolean isOk = (which == IDefaultFooterListener.EVENT_RIGHT);
                    boolean del = (boolean) data;
                    if (isOk) {
                        if (onlineBookId > 0) {
                            ActivityRouter.open(getActivity(), URL.URL_BOOK_ONLINE_DETAIL + onlineBookId, null);
                        }
                        // Keeping the record only redraws; otherwise the record and cached data
                        // go, an emptied folder is deleted, and edit mode ends.
                        if (del) {
                            exitEditMode();
                        } else {
                            BookItem book = DBAdapter.getInstance().queryBook(bookId);
                            String folderClass = book == null ? null : book.mClass;
                            DBAdapter.getInstance().deleteBook(bookId);
                            BookCacheManager.getInstance().remove(bookId);
                            if (!TextUtils.isEmpty(folderClass)) {
                                DBAdapter.getInstance().deleteFolderIfIsEmpty(folderClass);
                            }
                            switchEditMode(ShelfMode.Normal, null, null);
                        }
                    }
                }
            }

        };

        BookshelfDialogs.showDeleteConfirmDialog(getActivity(), titleLabel, content, cancelLabel, okLabel, listener);
    }

    @Override
    public void onOffsetChanged(int offset) {
        // The digest follows the header's offset.
        digestLayout.updateOffset(offset);
    }

    // True while the shelf header is pulled down past its top.
    @Override
    public boolean isPullingDown() {
        return headParent != null && headParent.getScrollY() < 0;
    }

    /**
     * Follows the audio player: a chapter starting (state 3) starts the play tracker; states 0 and
     * 4 stop it; every state with a chapter then updates the open folder's cover count.
     */
    public class ChapterPlayListener extends PlayerListenerBase {

        public BookAudioHelper playTracker;

        public ChapterPlayListener() {
            playTracker = BookAudioHelper.getInstance();
        }

        @Override
        public void onMediaError(int reason, int albumId, Exception e) {
            super.onMediaError(reason, albumId, e);
            updateFolderSelectedCount(reason, false);
        }

        @Override
        public void cancel(int album, int chapter) {
            super.cancel(album, chapter);
            updateFolderSelectedCount(album, false);
        }

        @Override
        public void onPlayerStateChanged(ChapterBean bean, String s, int state) {
            super.onPlayerStateChanged(bean, s, state);
            if (state == 3) {
                if (bean != null) {
                    playChapter(bean);
                }
            } else if (state == 0) {
                playTracker.setPlaying(false);
                if (bean != null) {
                    updateFolderSelectedCount(bean.mBookId, false);
                }
            } else if (state == 4) {
                playTracker.setPlaying(false);
                if (bean != null) {
                    updateFolderSelectedCount(bean.mBookId, false);
                }
            }
            if (bean==null) {
                return;
            }
            updateFolderSelectedCount(bean.mBookId, state == 3);
        }

        public void playChapter(ChapterBean bean) {
            int bookId = bean.mBookId;
            // Book id 0 is sent as an empty id; type 27 counts as club and others as listen; the
            // source is local when the chapter file exists.
            String bookIdStr = bookId == 0 ? "" : String.valueOf(bookId);

            String chapterId = String.valueOf(bean.mChapterId);

            String type = bean.mType == 27 ? "club" : "listen";
            String source = FILE.isExist(bean.mFilePath) ? "local" : "online";

            playTracker.setType(type).setBookId(bookIdStr).setFrom("abk").setChapter(source,chapterId);
            playTracker.start();
        }
    }

    /**
     * The open folder's frame is built on the first open: the pager of folder pages, its title and
     * rename bar, attached over the shelf.
     */
    private void createFolderLayout() {
        // emptyView is pointed at the folder panel, so toolbarClickListener treats panel taps as
        // closing the rename bar.
        initFolderView();
        if (shelfFrame == null) {
            return;
        }
        topLayout = (LinearLayout) shelfFrame.findViewById(R.id.ll_folder_rename);
        emptyView = folderLayout;
        initFolderNameEdit();
    }

    private void initFolderLayout() {
        if (shelfFrame != null) {
            shelfFrame.setVisibility(View.VISIBLE);
        }
    }

    private void showFolderLayout() {
        // The frame is re-attached when something removed it from its parent.
        shelfFrame.setVisibility(View.VISIBLE);
        if (shelfFrame.getParent() == null) {
            ViewGroup container = getRootContentView();
            if (container != null) {
                container.addView(shelfFrame);
            }
        }
    }

    /**
     * Fills the folder pager and turns it to the named folder.
     */
    private void setFolderTitle(String name) {
        if (shelfFrame != null) {
            initFolders(name);
        }
    }

    /**
     * Slides the folder panel in over the dimmed shelf, the reverse of the close in startDragAnim.
     */
    private void onFolderOpened() {
        // Needs both the frame and its panel; setupCurrentFolder runs when the slide ends.
        if (shelfFrame == null || folderLayout == null) {
            return;
        }
        backgroundView.setVisibility(View.VISIBLE);
        AnimUtil.startAlphaAnim(backgroundView, 0.0f, 1.0f, animDuration, false, null);
        AnimUtil.startTranslateAnim(folderLayout, 1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f, animDuration, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                setupCurrentFolder();
            }
        });
    }

    /**
     * A download's end (the message's obj is the book's path) reads the shelf again and redraws
     * that book's cover wherever it is shown.
     */
    private void onDownloadUpdate(Message msg) {
        // The data reloads first so the cover is redrawn from the new state.
        refreshShelfData(true);
        locateBook((String) msg.obj, true);
    }

    /**
     * Shows the shelf's current data; loadCover also asks each visible cover to load again.
     */
    private void refreshGrid(boolean loadCover) {
        // Reloads only when the data is dirty; loadCover also invalidates every visible cell.
        refreshShelfData(false);
        if (loadCover && gridShelf != null) {
            gridShelf.invalidateViews();
        }
        updateJumpButtonVisibility();
    }

    /**
     * Back from reading, the book just read moves to the front when the shelf sorts by time.
     */
    private void refreshTimeSort() {
        // A time-sorted shelf reloads at once so the book just read moves to the front.
        if (BookSHUtil.isTimeSort()) {
            refreshShelfData(true);
        }
    }

    /**
     * The book dragged out of the closed folder is drawn again in its new place.
     */
    private void onFolderClosed(BookHolder holder) {
        // A null holder, as from a plain folder close, redraws nothing.
        if (holder != null) {
            locateBook(holder.bookPath, true);
        }
    }


    /**
     * Removes the selected books from the shelf (and their files when asked), then the folders
     * left empty, and leaves edit mode.
     */
    private void deleteSelectedBooks(boolean deleteFiles) {
        // Distinct folders of the selected books are gathered first; top-level books add none.
        ArrayList<String> folders = new ArrayList<>();
        for (BookHolder holder : BookShelfManager.getInstance().getBookList()) {
            if (!DBAdapter.isFolderTypeBookShelf(holder.folderType) && !folders.contains(holder.folderType)) {
                folders.add(holder.folderType);
            }
            DBAdapter.getInstance().deleteBook(holder.bookPath);
            // Book files are deleted only when the dialog asked for it and the path is set.
            if (deleteFiles && holder.bookPath != null) {
                FILE.delete(holder.bookPath);
            }
        }
        DBAdapter.getInstance().deleteFolderIfIsEmpty(folders);
        BookShelfDataManager.getInstance().reload();
        switchEditMode(ShelfMode.Normal, null, null);
    }

    /**
     * The shelf draws under a transparent status bar when its activity does.
     */
    public boolean isTransparentStatusBarAble() {
        // False when the activity isn't an ActivityBase.
        return getActivity() instanceof ActivityBase && ((ActivityBase) getActivity()).isTransparentStatusBarAble();
    }

    /**
     * The message helper of the ad page, made when the ad view first loads.
     */
    public HandlerMessageHelper onCreateHandlerMessager() {
        // Builds a message helper for the activity with this fragment in both callback roles.
        return new HandlerMessageHelper<>(getActivity(), this, this);
    }
}
