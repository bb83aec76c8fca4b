package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import audio.ShelfDataHolder;

import cloud.CloudSyncHelper;

import contract.ShelfView;

import digest.DigestManager;

import download.DownloadManager;

import executor.TaskExecutor;

import app.belrolio.BookShelfDataManager;
import loader.LoadTask;

import model.AnimConfig;
import model.BookHolder;

import popwindow.BookshelfRecommendWindow;
import popup.DismissCallback;

import app.reading.fee.ShelfPresenter;

import com.cherry.entertainment.R;

import shelf.BookEditManager;
import app.bookshelf.cover.ShelfAdapter;

import task.DownloadTask;

import util.StorageUtil;
import util.StringUtil;

public class BookShelfFragment extends BaseFragment<ShelfPresenter> implements ShelfView {
    /**
     * Used as the tag that ties the loading dialog to its cancel listener.
     */
    public static final Object LOCK = new Object();

    public interface ShelfCallback {
        void onEnter();

        void onExit();
    }

    public enum AnimMode {
        NONE, Animation
    }

    /**
     * Book taps open details in Normal and Edit_Normal but are ignored in Eidt_Drag.
     */
    public enum ShelfMode {
        Normal, Edit_Normal, Eidt_Drag
    }

    public BottomRelativeLayout bottomLayout;
    public LinearLayout bottomLinearLayout;
    public LinearLayout topLayout;
    public TextView backButton;
    public ImageView backImage;
    public DigestLayout digestLayout;
    public TitleBar titleBar;
    public RelativeLayout titleBarLayout;

    public ViewShelfHeadParent headParent;
    public FrameLayout backgroundLayout;
    public FrameLayout contentLayout;
    public PlayTrendsView playTrendsView;
    public ViewGridBookShelf gridShelf;
    public OpenBookView openBookView;
    public BookShelfFrameLayout shelfFrame;
    public FolderViewPager folderPager;
    public ImageView backgroundImage;
    public ShelfAdapter shelfAdapter;

    /**
     * In milliseconds.
     */
    public long animDuration = 250L;

    public AnimConfig animParams;
    public Point firstPoint;
    public ProgressDialogHelper progressHelper;
    public boolean isAnimating;
    public boolean hasPendingLoad;
    public boolean isDragging;
    public LoadTask loadTask;

    public BookShelfMenuHelper menuHelper;
    public WindowControl windowControl;
    public BookshelfRecommendWindow pendingHolder;

    public Bitmap backgroundBitmap;
    public View dragView;
    public View animatedView;

    public DigestManager syncManager;

    public ShelfMode editMode = ShelfMode.Normal;
    public boolean isScrolling = false;

    /**
     * Shared by all fragments; a HashSet drops duplicates, and null listeners are never added.
     */
    public static HashSet<PluginRely.IPluginShelfLongClickListener> pluginLongClickListeners = new HashSet<>();
    public BookHolder pendingBook = null;
    public String currentFolderName;
    public boolean isAnimationLocked = false;
    public ArrayList<MenuItem> menuItems = null;

    public ShelfDataHolder audioPlayHelper;

    public DismissCallback dismissCallback = new DismissCallback() {
        @Override
        public void onDismiss() {
            // Detaches itself and clears pendingHolder before leaving edit mode, so isPopupShowing
            // is false from then on.
            if (getPopupWindow(BookShelfFragment.this) != null) {
                getPopupWindow(BookShelfFragment.this).setDismissCallback((DismissCallback) null);
                setPopupWindow(BookShelfFragment.this, (BookshelfRecommendWindow) null);
            }
            BookShelfFragment.this.exitEditMode();
        }
    };

    private void loadShelfItems(int sortOrder) {
        String sqlByCategory = "";
        String sqlByClass = "";
        // Only values 1 to 4 pick a query; sqlByCategory is filled only for 4, where one group is
        // split into two separately ordered runs.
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
                // Each group starts again at 1000000; for sort mode 4 the first query covers books
                // with bookid 0 (type 13 left out), and the order it returns seeds the second
                // query over books with a nonzero bookid.
                order = reorderFolderBooks(sqlByClass, group, listSize);
                if (sortOrder == 4) {
                    // books without a book id continue the order of the ones with an id
                    reorderFolderBooks(sqlByCategory, group, order);
                }
            }
        }
    }

    private void updateSelectionTitle(int selectedCount) {
        if (backButton != null) {
            // The back button is hidden only in Normal mode; it carries the selection title in
            // both edit modes.
            if (editMode == ShelfMode.Normal) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setVisibility(View.VISIBLE);
                String title;
                // Zero or fewer selected shows the plain title instead of a count.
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

    private void setSelectAllState(boolean selectAll) {
        // isScrolling holds the select-all state here. The title is set only when it differs from
        // the current one.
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

    private boolean isCategoryNameTaken(String categoryName) {
        // Names are compared exactly with equals, so a case change counts as a new name.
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

    private void deleteEmptyFolder(BookHolder copyHolder2) {
        if (copyHolder2 == null) {
            return;
        }
        DBAdapter.getInstance().deleteFolderIfIsEmpty(copyHolder2.className);
        exitEditMode();
        final ViewTreeObserver t = gridShelf.getViewTreeObserver();
        // The listener removes itself, so it fires only once, on the first draw after edit mode is
        // left. Returning true lets that frame draw.
        t.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                t.removeOnPreDrawListener(this);
                getGridShelf(BookShelfFragment.this).isAnimationLocked = false;
                if (getFolderDisplay(BookShelfFragment.this) != null) {
                    getFolderDisplay(BookShelfFragment.this).notifyState(2);
                }
                return true;
            }
        });
    }

    private void showRenameDialog(String displayText) {
        progressHelper.showDialog(displayText, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setProgressShowing(BookShelfFragment.this, false);
            }
        });
    }

    private void setBackgroundVisible(boolean show) {
        if (show) {
            // A recycled bitmap is never handed to the ImageView; showing again is skipped when
            // the image is already visible.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                if (backgroundImage.getVisibility() != View.VISIBLE) {
                    backgroundImage.setImageBitmap(backgroundBitmap);
                    backgroundImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            clearCoverBitmap();
            backgroundImage.setVisibility(View.GONE);
            // The image is detached only when its parent is contentLayout.
            if (backgroundImage.getParent() != null && backgroundImage.getParent() == contentLayout) {
                contentLayout.removeView(backgroundImage);
            }
        }
    }

    @Override
    public void resetHeader() {
        if (headParent != null) headParent.resetPosition(0);
    }

    private void onLoadResult(Message msg) {
        animParams = (AnimConfig) msg.obj;
        showOpenBookView();

        if (!BookSHUtil.isTimeSort()) {
            // Only the non-time sort with animType 1 and animation on looks for the book's cell;
            // other cases keep the OpenBookView start point as it was.
            if (animParams.animType == 1 && animParams.animate && gridShelf != null && gridShelf.getChildCount() > 0) {
                firstPoint = new Point();
                boolean hasChild = false;
                // The loop does not stop at a match, so if several visible cells share the path,
                // the last one sets firstPoint.
                for (int index = 0; index < gridShelf.getChildCount(); index++) {
                    BookImageView tempView = (BookImageView) gridShelf.getChildAt(index);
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
                    String result = DBAdapter.getInstance().compareOrderByBookId(animParams.bookPath, ((BookImageView) gridShelf.getChildAt(0)).mChildrenHolder.get(0).bookPath);
                    if (TextUtils.isEmpty(result)) return;

                    // The lookup returns one of the two paths; when it names the opened book, the
                    // animation starts just below the screen, otherwise just above it.
                    if (result.equals(animParams.bookPath)) {
                        firstPoint.y = DeviceInfor.DisplayHeight() + BookImageView.BKSH_IMAGE_VIEW_HEIGHT;
                    } else {
                        firstPoint.y = -BookImageView.BKSH_IMAGE_VIEW_HEIGHT;
                    }
                    // Centres the start point horizontally, e.g. a 1080 px display and a 200 px
                    // book give x = 440.
                    firstPoint.x = (DeviceInfor.DisplayWidth() - BookImageView.mSingleBookWidth) / 2;
                    openBookView.setFirstPoint(firstPoint);
                }
            }
        }
    }

    private void onAnimationMessage(Message msg) {
        int num = 0;
        if (msg.obj instanceof Integer) {
            num = (Integer) msg.obj;
        }
        // Without an attached drag view there is nothing to fade; edit mode is still left when the
        // message carried a positive count.
        if (dragView == null || dragView.getParent() == null) {
            if (num > 0) {
                exitEditMode2();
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
        // Runs removeViewTask after 2000 ms even though the fade lasts 300 ms. A plain Handler()
        // binds to the calling thread's Looper when the fragment has none.
        ayncHandler.postDelayed(removeViewTask, 2000);
    }

    private void onAlreBexMessage(Message msg) {
        if (msg.getData() != null) {
            String c = msg.getData().getString("alreBexPathTmp");
            if (c != null) {
                DownloadTask task = DownloadManager.getInstance().getTask(c);
                if (task != null) {
                    task.finish();
                }
            }
        }

        // The download task for the temporary cloud path is finished even when msg.obj is empty;
        // only a nonempty obj leaves edit mode and reloads the open folder.
        if (StringUtil.isEmpty((String) msg.obj)) {
            return;
        }
        exitEditMode2();
        if (isShelfFrameShown()) {
            refreshFolderBooks(currentFolderName, true);
        }
    }

    private void selectViewBooks(BookImageView view) {
        if (view != null) {
            if (view.isFolder) {
                CopyOnWriteArrayList<BookHolder> books = BookShelfDataManager.getInstance().getBooksInFolder(view.mClassName);
                int size = books == null ? 0 : books.size();
                for (int i = 0; i < size; i++) {
                    BookHolder holder = books.get(i);
                    if (holder != null) {
                        BookEditManager.getInstance().addSelected(holder);
                    }
                }
            } else {
                BookHolder holder = view.getChildHolderAt(0);
                if (holder != null) {
                    BookEditManager.getInstance().addSelected(holder);
                }
            }
        }
    }

    private void startLoadTask(boolean scanSdCard) {
        // A scan needs an SD card; loading without a scan goes ahead either way.
        if (!StorageUtil.hasSdCard() && scanSdCard) {
            showAlertDialog(APP.getString(R.string.no_sdcard), APP.getString(R.string.tip_sdcard_file_not_can), null);
            return;
        }
        // A running or queued cloud sync is cancelled before the local load starts.
        if (BookEditManager.getInstance().isBusy() || BookEditManager.getInstance().isPending()) {
            CloudSyncHelper.getInstance().cancel();
        }
        // The listener is registered with LOCK as its tag before the task starts, so a cancel
        // during loading reaches it.
        progressHelper.setDialogListener(new APP.OnDialogEventListener() {
            @Override
            public void onCancel(Object tag) {
                // Cancelling matches the tag against getDialogLock() before stopping the task, but
                // the field is cleared on every cancel.
                if (tag.equals(BookShelfFragment.getDialogLock()) && getLoadTask(BookShelfFragment.this) != null) {
                    getLoadTask(BookShelfFragment.this).cancel();
                }
                setLoadTask(BookShelfFragment.this, (LoadTask) null);
            }
        }, LOCK);
        (loadTask = new LoadTask(getHandler(), scanSdCard)).start();
    }

    public boolean isPopupShowing() {
        BookshelfRecommendWindow popup = this.pendingHolder;
        return popup != null && popup.isShowing();
    }

    private void onHeaderClick(View v) {
        DigestData sysDat = null;
        if (v == digestLayout.getRefreshView() || v == digestLayout.getRefreshIcon()) {
            // A negative scrollY means the header is pulled down; refresh happens only then.
            if (headParent.getScrollY() < 0) {
                syncManager.refresh();
            }
        } else if (v == digestLayout.getDigestTitle() || v == digestLayout.getDigestContent() || v == digestLayout.getDigestContainer()) {
            // The tag holds a Boolean: true opens with the system digest in mode 0, false opens
            // the user digest in mode 1, and nothing opens if that digest is missing or default.
            if ((Boolean) v.getTag()) {
                sysDat = DigestManager.getInstance().getSystemDigest();
                DigestData diyData = DigestManager.getInstance().getDigest(1);
                openDigestFragment(diyData, sysDat, 0);
                trackCalendarClick();
            } else {
                DigestData diyData = DigestManager.getInstance().getUserDigest();
                if (diyData == null || diyData.isDefault) {
                    return;
                }

                sysDat = DigestManager.getInstance().getSystemDigest();
                openDigestFragment(diyData, sysDat, 1);
                reportDigestClick(diyData);
            }
        }
    }

    private void enterEditMode(BookImageView view) {
        ShelfMode mode = editMode;
        if (mode == ShelfMode.Normal) {
            if (view == null) {
                return;
            }
            setShelfMode(ShelfMode.Edit_Normal);
            selectViewBooks(view);
            onEditModeEntered();
        } else if (mode == ShelfMode.Eidt_Drag) {
            setShelfMode(ShelfMode.Edit_Normal);
        }
        gridShelf.setEditMode(true);
        if (folderPager != null && folderPager.getVisibility() == View.VISIBLE) {
            // The current folder page is found by a view id equal to its page index.
            if (folderPager.findViewById(folderPager.getCurrentItem()) != null) {
                ((ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem())).setEditMode(true);
            }
        }
    }

    private void enterDragMode(BookImageView view) {
        if (view == null) {
            return;
        }
        setShelfMode(ShelfMode.Eidt_Drag);
        selectViewBooks(view);
        onEditModeEntered();
    }

    private void selectBook(BookHolder holder) {
        // Taps are ignored while dragging, and the "Net_Book_Path" entry never opens the detail
        // dialog.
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
        refreshBookshelf(enable, true);
    }

    private void hideEditPanels(ShelfCallback callback, boolean animated) {
        hideTopPanel(callback, animated);
        hideBottomPanel(callback, animated);
    }

    private void refreshShelfData(boolean sync) {
        if (gridShelf == null) {
            return;
        }
        // sync reloads on the calling thread; otherwise a reload happens only when the data is
        // dirty, and a clean manager just redraws the adapter.
        if (sync) {
            BookShelfDataManager.getInstance().reload();
            rebuildShelfData();
            shelfAdapter.notifyDataSetChanged();
        } else if (BookShelfDataManager.getInstance().isDirty()) {
            // reload off the UI thread, then refresh the grid on it
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    BookShelfDataManager.getInstance().reload();
                    BookShelfFragment.this.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            BookShelfFragment.doRebuildShelfData(BookShelfFragment.this);
                            // The adapter is checked again because this runs later, on the
                            // handler's thread.
                            if (BookShelfFragment.getShelfAdapter(BookShelfFragment.this) != null) {
                                BookShelfFragment.getShelfAdapter(BookShelfFragment.this).notifyDataSetChanged();
                            }
                            BookShelfFragment fragment = BookShelfFragment.this;
                            BookShelfFragment.handleCategory(fragment, BookShelfFragment.getShelfFolderName(fragment));
                        }
                    });
                }
            });
        } else if (shelfAdapter != null) {
            shelfAdapter.notifyDataSetChanged();
        }
    }

    private void setHeaderTranslation(float translationY) {
        titleBarLayout.setTranslationY(translationY);
    }

    private void showFolderOf(BookImageView view) {
        if (view == null) {
            return;
        }
        // The folder layout is built on first open and only shown afterwards.
        if (shelfFrame == null) {
            createFolderLayout();
            initFolderLayout();
        } else {
            showFolderLayout();
        }
        setFolderTitle(view.getFolderName());
        onFolderOpened();
    }

    /**
     * True only for the "Net_Book_Path" entry; null holders and null paths give false.
     */
    private boolean isNetBook(BookHolder holder) {
        if (holder != null) {
            String path = holder.bookPath;
            if (path != null && path.equals("Net_Book_Path")) {
                return true;
            }
        }
        return false;
    }

    private void showPopup(int type) {
        pendingHolder = new BookshelfRecommendWindow(this);
        pendingHolder.setDismissCallback(dismissCallback);
        // Only types 0 and 1 show anything; any other value still replaces pendingHolder and
        // attaches the dismiss callback.
        switch (type) {
        case 0:
            pendingHolder.showRecommend();
            break;
        case 1:
            pendingHolder.showSdCardImport();
            break;
        }
    }

    private int[] computeLocation(BookImageView view) {
        int[] location = new int[2];
        // A null view yields {0, 0}, not an error.
        if (view == null) {
            return location;
        }
        view.getLocationInWindow(location);
        int statusBarHeight = isTransparentStatusBarAble() ? 0 : Util.getStatusBarHeight();
        // Turns window coordinates into the book image's top-left: e.g. y 500 + padding 10 +
        // background top 5 - status bar 60 = 455. The status bar is subtracted only when the
        // window does not draw under it.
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

    /**
     * Forwards to updateFolderTitle; no sort order is stored.
     */
    public static void setSortOrder(BookShelfFragment fragment, int i2) {
        fragment.updateFolderTitle(i2);
    }

    /**
     * Opens the folder of the view; nothing is removed.
     */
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
        fragment.refreshBookshelf(z2, z3);
    }

    /**
     * Shows the progress dialog with the given text; no load task starts here.
     */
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
        fragment.startDragAnim(holder, view);
    }

    /**
     * Sets hasPendingLoad, not isAnimating.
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

    public static boolean setDropanimstatus(BookShelfFragment fragment, boolean z2) {
        fragment.isAnimating = z2;
        return z2;
    }

    /**
     * Stores the drag view that onAnimationMessage fades and checks.
     */
    public static View setToastView(BookShelfFragment fragment, View view) {
        fragment.dragView = view;
        return view;
    }

    public static ShelfDataHolder setShelfDataHolder(BookShelfFragment fragment, ShelfDataHolder holder) {
        fragment.audioPlayHelper = holder;
        return holder;
    }

    public static void setCategoryIndex(BookShelfFragment fragment, String s2, int i2) {
        fragment.updateCategoryIndex(s2, i2);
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
}
