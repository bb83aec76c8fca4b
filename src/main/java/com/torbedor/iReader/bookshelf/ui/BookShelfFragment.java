package com.torbedor.iReader.bookshelf.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import contract.IShelfView;

import data.ShelfDataHolder;

import app.bookdetail.BookDetailGallery;

import guide.ShelfGuide;

import helper.ShelfHelper;

import holder.AnimConfig;
import holder.BookHolder;

import jointable.JoinTableHelper;

import launch.LauncherSource;

import listener.BottomMenuListener;
import listener.DragController;
import listener.DragListener;
import listener.FolderSelectListener;
import listener.OnBookLongClickListener;
import listener.OutsideTouchListener;
import listener.ShelfFolderListener;

import navigation.IdeaNavigator;

import popwindow.BookshelfRecommendWindow;
import popup.OnWindowDismissListener;

import app.reading.fee.ShelfPresenter;

import readtime.ReadTimeSwitch;

import com.cherry.entertainment.R;

import app.bookshelf.cover.BookShelfManager;
import shelf.OnShelfItemClickListener;
import shelf.ShelfDataLoader;

import stat.ShelfEventTracker;

import sync.ShelfSyncManager;

import tab.TabSelectionState;

/**
 * This is the bookshelf screen. Most listener fields hand their work to static helpers that take
 * the fragment as the first argument.
 */
public class BookShelfFragment extends BaseFragment<ShelfPresenter> implements IShelfView {

    /**
     * This callback pair is passed to switchEditMode. The folder grid click uses only onExit.
     */
    public interface ShelfCallback {
        void onEnter();

        void onExit();
    }

    /**
     * Animation mode for opening a book item.
     */
    public enum AnimMode {
        NONE,
        Animation
    }

    /**
     * Shelf mode: normal browsing vs. edit mode.
     */
    public enum ShelfMode {
        Normal,
        Edit_Normal,
        /**
         * Both edit values route item taps to edit handling instead of opening books.
         */
        Eidt_Drag
    }

    /**
     * This is static, so one lock object is shared by every fragment instance.
     */
    public static final Object LOCK = new Object();

    // Layout constants
    public static final int BOOK_ITEM_SPACING = Util.dipToPixel2(APP.getAppContext(), 8);
    /**
     * Like the spacing above, these pixel sizes are fixed once at class load from the app context.
     * That context must exist before the class is first used.
     */
    public static final int BOOK_ITEM_PADDING = Util.dipToPixel2(APP.getAppContext(), 8);
    public static final int BOOK_ITEM_MARGIN = Util.dipToPixel2(APP.getAppContext(), 8);
    public static final int BOOK_ITEM_SMALL_MARGIN = Util.dipToPixel2(APP.getAppContext(), 5);

    // Plugin long-click listeners
    public static HashSet<PluginRely.IPluginShelfLongClickListener> pluginLongClickListeners = new HashSet<>();

    public String folderNameText;
    public Point touchPoint;
    public FrameLayout rootFrame;
    public boolean isFirstLoad;
    public FrameLayout shelfFrame;
    public boolean isVisibleToUser;
    public BottomRelativeLayout bottomLayout;
    public boolean hasResumed;
    public LinearLayout headerLayout;
    public LinearLayout editLayout;
    public LinearLayout searchLayout;
    public LinearLayout menuLayout;
    public RelativeLayout titleLayout;
    public RelativeLayout editTitleLayout;
    public int scrollOffset;
    public RelativeLayout searchTitleLayout;
    public int headerHeight;
    public BookShelfFrameLayout folderFrameLayout;
    public int titleHeight;
    public BookShelfFrameLayout categoryFrameLayout;
    public TextView titleText;
    public DigestLayout digestLayout;
    public ViewShelfHeadParent shelfHeadParent;
    public ViewGridBookShelf gridBookShelf;
    public int bookCount;
    public ImageView coverImage;
    public String openBookPath;
    public FolderViewPager folderViewPager;
    public OpenBookView openBookView;
    public ShelfHelper shelfHelper;
    public ProgressDialogHelper mProgressHelper;
    public DragController dragController;
    public TitleBar titleBar;
    public ShelfFolderListener folderListener;
    public EditText searchInput;
    public Bitmap coverBitmap;
    public ImageView searchIcon;
    public ImageView clearSearchIcon;
    public PlayTrendsView playTrendsView;
    public ShelfDataHolder shelfDataHolder;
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
    public WindowControl windowControl;
    public ZYDialog editDialog;
    public ZYDialog mFolderDialog;
    public BookshelfRecommendWindow pendingHolder;
    public View maskView;
    public View loginTipLayout;
    public TextView loginTipText;
    public View emptyView;
    public ShelfDataLoader dataLoader;
    public ArrayList<String> folderNames;
    public AnimConfig animConfig;
    public ShelfSyncManager syncManager;
    public AdProxy adProxy;
    public ShelfGuide shelfGuide;
    public IAdView adView;
    public long openAnimDuration = 250L;
    public long closeAnimDuration = 150L;
    /**
     * The shelf starts in Normal; taps open books or folders only in this mode.
     */
    public ShelfMode editMode = ShelfMode.Normal;
    public BookHolder currentHolder = null;
    public boolean isOpenPending = false;
    public boolean isFolderOpening = false;
    public boolean isFolderClosing = false;
    public boolean isDragging = false;
    public boolean isSearching = false;
    public int currentPage = 0;
    public ArrayList<MenuItem> menuItems = null;
    public boolean isMenuShowing = false;
    public int scrollState = 0;
    public boolean isFirstResume = true;

    public ViewGridBookShelf.OnLayoutDoneListener layoutDoneListener = new ViewGridBookShelf.OnLayoutDoneListener() {
        @Override
        public void onLayoutDone() {
            // The listener unregisters itself, so it fires for the first completed layout only.
            BookShelfFragment.getGridShelf(BookShelfFragment.this)
                    .setOnLayoutDoneListener((ViewGridBookShelf.OnLayoutDoneListener) null);
        }
    };

    public ViewShelfHeadParent.OnScrollProgressListener headScrollListener = new ViewShelfHeadParent.OnScrollProgressListener() {
        @Override
        public void onScrollProgress(float progress) {
            // This acts only when progress reaches exactly 1.0.
            if (1.0 == progress) {
                if (APP.mNeedRefreshReadTime) {
                    // The flag is cleared first, so a pending read-time refresh happens once. With
                    // the switch off, that refresh replaces notifyChange(4) for this pass.
                    APP.mNeedRefreshReadTime = false;
                    if (!ReadTimeSwitch.isOn()) {
                        BookShelfFragment.getReadTimeView(BookShelfFragment.this).refresh(true);
                        return;
                    }
                }
                BookShelfFragment.getHeadPresenter(BookShelfFragment.this).notifyChange(4);
            }
        }
    };

    public View.OnClickListener sortMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (BookShelfFragment.getSortMenuItems(BookShelfFragment.this) == null) {
                return;
            }
            String sortName = "";
            int sortValue = 0;
            // sortValue indexes the sort menu list, so its entries must stay in the order time,
            // name, folder, with at least three entries. An unmatched id falls back to index 0
            // with an empty name.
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
            if(mFolderDialog != null){
                mFolderDialog.dismiss();
            }
            ShelfEventTracker.track("button", sortValue+"", sortName+"", "window","排序弹窗", "edit");
        }
    };

    public OnShelfItemClickListener bookItemClickListener = new OnShelfItemClickListener() {
        @Override
        public void onItemClick(View itemView, int page) {
            if (itemView == null) {
                return;
            }
            if (!TabSelectionState.isBookshelfTab()) {
                return;
            }
            // Ad items are not BookImageView, so they must be filtered out before the cast below.
            if (itemView instanceof IAdView) {
                return;
            }
            BookImageView cover = (BookImageView) itemView;

            // In edit mode, the click goes to the edit handling
            if (editMode == ShelfMode.Edit_Normal || editMode == ShelfMode.Eidt_Drag) {
                BookShelfFragment.bindBookView(BookShelfFragment.this, page, cover);
                return;
            }

            if (isAnyShelfViewShown()) {
                return;
            }

            // Ignore quick clicks
            if (Util.inQuickClick()) {
                return;
            }

            if (page == 0) {
                if (cover.isFolder) {
                    BookShelfFragment.showFolderView(BookShelfFragment.this, cover);
                } else {
                    BookHolder book = cover.getChildHolderAt(0);

                    // A true result ends the tap before the current book is cleared.
                    if (BookShelfFragment.isBookSelectable(BookShelfFragment.this, book)) {
                        return;
                    }

                    BookShelfFragment.setCurrentBook(BookShelfFragment.this, null);

                    // The open animation runs only when the toggle returns true and the first
                    // child holder exists.
                    if (BookShelfFragment.toggleBookSelection(BookShelfFragment.this, book)) {
                        if (book != null) {
                            BookShelfFragment.animateBookHolder(BookShelfFragment.this, book, itemView, AnimMode.Animation);
                        }
                    }
                }
            } else {
                // Pages other than 0 go straight to updateBookItem, even with a null holder.
                BookHolder book = cover.getChildHolderAt(0);
                BookShelfFragment.updateBookItem(BookShelfFragment.this, book);
            }
        }
    };

    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Debounce
            if (Util.inQuickClick()) {
                return;
            }

            if (view == BookShelfFragment.getHeaderLayout(BookShelfFragment.this)) {
                if (BookShelfFragment.isOpenAnimating(BookShelfFragment.this)
                        || BookShelfFragment.isLoadingBooks(BookShelfFragment.this)) {
                    return;
                }

                BEvent.event("ps_newfile");
                BookShelfFragment fragment = BookShelfFragment.this;
                BookShelfFragment.setupActivity(fragment, fragment.getActivity());
            } else if (view == BookShelfFragment.getSelectAllView(BookShelfFragment.this)) {
                BookShelfFragment.refreshLoadingView(BookShelfFragment.this);
            } else if (view == BookShelfFragment.getClassTitleView(BookShelfFragment.this)) {
                BookShelfFragment.finishOpenAnim(BookShelfFragment.this);
            } else if (view == BookShelfFragment.getContentLayout(BookShelfFragment.this)) {
                if (BookShelfFragment.getEditLayout(BookShelfFragment.this).getVisibility() == View.VISIBLE) {
                    BookShelfFragment.hideFolderLayer(BookShelfFragment.this);
                }
            } else if (view == BookShelfFragment.getShadowView(BookShelfFragment.this)) {
                BookShelfFragment.getSearchInput(BookShelfFragment.this).setText("");
            } else if (view == BookShelfFragment.getEditIcon(BookShelfFragment.this)) {
                BookShelfFragment.onSearchClick(BookShelfFragment.this);
            } else if (view == BookShelfFragment.getSortIcon(BookShelfFragment.this)) {
                finish();
            }
        }
    };

    public boolean hasPendingRefresh = false;

    public AdapterView.OnItemClickListener folderGridClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Skip click events while loading
            if (BookShelfFragment.isLoadingBooks(BookShelfFragment.this)) {
                return;
            }
            // These flags are set before the load so the shelf reads as busy. The animating flag
            // is cleared only in the exit callback below.
            BookShelfFragment.setAnimating(BookShelfFragment.this, true);
            BookShelfFragment.setItemDragging(BookShelfFragment.this, false);
            BookImageView cover = (BookImageView) view;
            final String folderName = cover.getFolderName();
            BookShelfFragment.setFolderBusy(BookShelfFragment.this, true);
            Runnable afterLoad = new Runnable() {
                @Override
                public void run() {
                    BookShelfFragment.this.switchEditMode(ShelfMode.Normal, null, new ShelfCallback() {
                        @Override
                        public void onExit() {
                            Handler handler = new Handler(Looper.getMainLooper());
                            // Posting to the main looper runs the scroll in a later pass, after
                            // the mode switch has returned.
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

            ArrayMap<String,String> map = new ArrayMap<>();
            map.put("set",""+ BookShelfManager.getInstance().getBookCount());
            map.put("cag",""+folderName);
            BEvent.event("mu0202", map);
            // The processing dialog goes up before the folder load starts, and afterLoad runs only
            // once that load finishes.
            BookShelfFragment.showCategoryDialog(BookShelfFragment.this,
                    APP.getString(R.string.bksh_dialog_processing));
            BookShelfFragment.runAfterFolderLoad(BookShelfFragment.this, cover, folderName, afterLoad);
        }
    };

    public OutsideTouchListener outsideTouchListener = new OutsideTouchListener() {
        @Override
        public void onOutsideTouch(View view) {
            if (view == BookShelfFragment.getDragLayout(BookShelfFragment.this)) {
                // With the edit layer visible, a touch outside only hides that layer and leaves
                // the folder open.
                if (BookShelfFragment.getEditLayout(BookShelfFragment.this).getVisibility() == View.VISIBLE) {
                    BookShelfFragment.hideFolderLayer(BookShelfFragment.this);
                    return;
                }
                if (BookShelfFragment.getDragLayout(BookShelfFragment.this) != null
                        && BookShelfFragment.getDragLayout(BookShelfFragment.this).isShown()) {
                    BookShelfFragment.closeFolderLayout(BookShelfFragment.this, null, null);
                }
            } else if (view == BookShelfFragment.getCategoryLayout(BookShelfFragment.this)
                    && BookShelfFragment.getCategoryLayout(BookShelfFragment.this) != null
                    && BookShelfFragment.getCategoryLayout(BookShelfFragment.this).isShown()) {
                BookShelfFragment.closeCategoryLayout(BookShelfFragment.this, false, null);
            }
        }
    };

    public BookShelfManager.OnSelectChangeListener selectChangeListener = new BookShelfManager.OnSelectChangeListener() {
        @Override
        public void onSelectChanged(int count) {
            BookShelfFragment.this.onSelectCountChanged();
        }
    };

    public DragListener dragListener = new DragListener() {

        @Override
        public void onDrag(BookHolder holder, BookDragView dragView) {
            BookShelfFragment.updateTitleLayout(BookShelfFragment.this);

            // A drag ends, passing false, when the drag layout is on screen but the shelf is not
            // ready.
            if (BookShelfFragment.getDragLayout(BookShelfFragment.this) != null
                    && BookShelfFragment.getDragLayout(BookShelfFragment.this).isShown()
                    && !BookShelfFragment.isReady(BookShelfFragment.this)) {
                BookShelfFragment.endDrag(BookShelfFragment.this, holder, dragView, false);
            }
        }
    };

    /**
     * A long click switches to drag edit mode and notifies plugin listeners.
     */
    public OnBookLongClickListener longClickListener = new OnBookLongClickListener() {

        @Override
        public void onSecondaryLongClick(BookImageView cover, int position) {
            if (cover == null) {
                return;
            }
            // A secondary long click only notifies plugins; the edit mode stays as it is.
            if (!BookShelfFragment.getPluginLongClickListeners().isEmpty()) {
                for (PluginRely.IPluginShelfLongClickListener listener : (HashSet<PluginRely.IPluginShelfLongClickListener>) BookShelfFragment.getPluginLongClickListeners()) {
                    listener.onLongClick(position);
                }
            }
        }

        @Override
        public void onLongClick(BookImageView cover, int position) {
            if (cover == null) {
                return;
            }

            // The event flag is 2 when position is 1 and 1 otherwise.
            int dragFlag = (position == 1) ? 2 : 1;

            // Switch to edit mode on long-click
            switchEditMode(ShelfMode.Eidt_Drag, cover, null);
            // Plugins are told only after the switch to drag edit mode. The set is static, so its
            // listeners are shared by every fragment instance, and HashSet calls them in no fixed
            // order.
            if (!BookShelfFragment.getPluginLongClickListeners().isEmpty()) {
                for (PluginRely.IPluginShelfLongClickListener listener : (HashSet<PluginRely.IPluginShelfLongClickListener>) BookShelfFragment.getPluginLongClickListeners()) {
                    listener.onLongClick(position);
                }
            }

            ShelfEventTracker.track("open", "", "", "", "", "edit");
            BEvent.event("mu02", dragFlag);
        }
    };

    public FolderSelectListener folderItemListener = new FolderSelectListener() {

        @Override
        public void onFolderSelected(String name) {
            BookShelfFragment.handleCategory(BookShelfFragment.this, name);
        }
    };

    public TextWatcher searchTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
            // The limit toast shows on every change from 10 characters on. The text itself is kept
            // as typed.
            if (editable.length() >= 10) {
                APP.showToast(R.string.search_input_limit);
            }
        }
    };

    public IDefaultFooterListener folderNameListener = new IDefaultFooterListener() {

        @Override
        public void onEvent(int eventType, Object data) {
            // Only event type 11 with a non-null payload is handled, and the payload is cast to
            // String.
            if (eventType == 11 && data != null) {
                final String categoryName = (String) data;
                // Moves the selected books into a new folder with this name

                if (BookShelfFragment.checkCategoryName(BookShelfFragment.this, categoryName))
                    return;

                BookShelfFragment.showCategoryDialog(BookShelfFragment.this,
                        APP.getString(R.string.bksh_dialog_processing));

                // The move runs off the main thread. The Handler below brings the mode switch and
                // the UI calls back onto its looper.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Create the folder ahead of the current first item
                        int maxOrder = DBAdapter.getInstance().queryFirstOrder();
                        // The new folder gets an order one below the current first order, so it
                        // sorts ahead of every existing item. With a first order of 5 the folder
                        // gets 4.
                        DBAdapter.getInstance().insertShelfItemFolder(categoryName, maxOrder - 1);
                        ConcurrentHashMap<Long, BookHolder> books = BookShelfManager.getInstance()
                                .getBookMap();
                        Iterator<ConcurrentHashMap.Entry<Long, BookHolder>> iterator = books.entrySet()
                                .iterator();
                        ArrayList<String> oldFolders = new ArrayList<>();
                        // Moved books get consecutive orders from this base, in map iteration
                        // order, so three books become 1000000, 1000001 and 1000002.
                        // ConcurrentHashMap fixes no iteration order, so their relative order
                        // inside the folder is not defined.
                        int orderBase = 1000000;
                        while (iterator.hasNext()) {
                            ConcurrentHashMap.Entry<Long, BookHolder> book = iterator.next();
                            Long bookId = book.getKey();
                            String oldName = DBAdapter.getInstance().queryShelfItemClassById(bookId);
                            // Each former class name is collected once. Names for which
                            // isFolderTypeBookShelf is true are skipped.
                            if (!DBAdapter.isFolderTypeBookShelf(oldName) && !oldFolders.contains(oldName)) {
                                oldFolders.add(oldName);
                            }

                            BookHolder holder = book.getValue();
                            // This keeps the in-memory holder in step with the database rows
                            // updated just below. A null holder only skips the memory update; the
                            // rows still change.
                            if (holder != null) {
                                holder.bookClass = categoryName;
                            }
                            DBAdapter.getInstance().updateBookClass(bookId, categoryName);
                            DBAdapter.getInstance().updateShelfItemAll(bookId, categoryName, orderBase, -1, 3);
                            orderBase++;
                        }

                        // Remove the old folders left empty
                        DBAdapter.getInstance().deleteFolderIfIsEmpty(oldFolders);

                        Handler handler = getHandler();
                        if (handler == null) {
                            handler = new Handler();
                        }
                        final Handler finalHandler = handler;
                        // Edit mode is left 300 ms after the database work. The grid scrolls to
                        // the top and the dialog closes another 300 ms later, about 600 ms in all.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                switchEditMode(ShelfMode.Normal, null, null);
                                finalHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BookShelfFragment.getGridShelf(BookShelfFragment.this).smoothScrollToPosition(0);
                                        BookShelfFragment.closeShelfDialog(BookShelfFragment.this);
                                    }
                                }, 300L);
                            }
                        }, 300L);
                    }

                }).start();

                // This runs right after the worker thread starts, not after the move finishes.
                TaskMgr.getInstance().addFeatureTask(2);
            }
        }
    };

    public BottomMenuListener operationClickListener = new BottomMenuListener() {

        @Override
        public void onClick(View view) {
            if (isAnyShelfViewShown()) {
                return;
            }
            // Block rapid-fire taps
            if (Util.inQuickClick(100L)) {
                return;
            }

            // Close folder view if open
            if (BookShelfFragment.getDragLayout(BookShelfFragment.this) != null
                    && BookShelfFragment.getDragLayout(BookShelfFragment.this).getFolderOpen()) {
                BookShelfFragment.getBookshelfConfig(BookShelfFragment.this)
                        .dismissFolder(BookShelfFragment.getDragLayout(BookShelfFragment.this));
                return;
            }

            int totalCount = BookShelfManager.getInstance().getBookCount();
            // The tag must be an Integer menu type; any other tag throws here.
            int menuType = ((Integer) view.getTag()).intValue();
            // With a count of zero, only menu type 12 goes on. Every other button just shows the
            // hint.
            if (totalCount == 0 && menuType != 12) {
                // Show hint when no items selected
                APP.showToast(getResources().getString(R.string.bookshelf__toast__request_select_book));
                return;
            }

            ArrayMap<String, String> eventMap = new ArrayMap<>();
            switch (menuType) {
                case 1: // Delete selected
                    BookShelfFragment fragment = BookShelfFragment.this;
                    BookShelfFragment.openBook(fragment, fragment.getActivity(), true,
                            R.string.bookshelf_dialog_delete_book);
                    ShelfEventTracker.track("delete", "", "", "", "", "edit");
                    break;
                case 12:
                    BookShelfFragment.resetEditState(BookShelfFragment.this);
                    ShelfEventTracker.track("order", "", "", "", "", "edit");
                    break;
                case 3: // Info
                    BEvent.event("mu0204");
                    // This acts on whichever entry the map iterates first, so the map must hold an
                    // entry or next() throws. A null holder ends the tap without the tracking
                    // event.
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
                    BookShelfFragment.refreshFolderView(BookShelfFragment.this, totalCount);
                    BEvent.event("ps0601", eventMap);
                    ShelfEventTracker.track("move", "", "", "", "", "edit");
                    break;
                case 11: // Join reading table
                    // The same first-entry rule as the info case applies here.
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

    public Dialog progressDialog = null;

    public OnWindowDismissListener dismissCallback = new OnWindowDismissListener() {

        @Override
        public void onDismiss() {
            if (BookShelfFragment.getPopupHelper(BookShelfFragment.this) != null) {
                // The listener and the field are cleared before exitEditMode, so this window
                // cannot call back again.
                BookShelfFragment.getPopupHelper(BookShelfFragment.this).setDismissListener((OnWindowDismissListener) null);
                BookShelfFragment.setPopupWindow(BookShelfFragment.this, (BookshelfRecommendWindow) null);
            }
            BookShelfFragment.this.exitEditMode();
        }
    };

    public View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A logged-in guest goes to the online account page with to=login instead of the login
            // screen.
            if (Account.getInstance().isLoggedIn() && Account.getInstance().isGuest()) {
                IdeaNavigator.openUrl(getActivity(), URL.appendURLParamNoSign(URL.URL_ONLINE_ACCOUNT + "&to=login"), "");
            } else {
                // Navigate to login page
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("LauncherBy", LauncherSource.Person);
                // The result comes back to onActivityResult with request code 28672.
                startActivityForResult(intent, 28672);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.options_panel_out);
            }
        }
    };
}
