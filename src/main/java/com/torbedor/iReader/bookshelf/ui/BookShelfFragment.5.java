package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anim.AnimUtil;

import book.DownloadSizeChecker;
import book.ReaderCacheManager;

import bookitem.AnimConfig;
import bookitem.BookHolder;

import bookprefs.BookPreferences;

import cleanup.BookRecordCleaner;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.widget.ImageBlur;

import contract.ShelfView;

import download.BookDownloadManager;
import download.ChapterDownloadManager;

import drawable.DrawableFactory;

import event.EventReporter;

import com.cherry.entertainment.R;

import app.reading.fee.ShelfPresenter;

import app.bookshelf.cover.BookShelfManager;
import app.bookshelf.cover.FolderGridAdapter;
import app.bookshelf.cover.HiddenBookQuery;
import app.bookshelf.cover.ShelfAdapter;

import app.belrolio.BookShelfDataManager;

import shelflistener.FolderNameListener;

import shelfstate.ShelfState;

/**
 * Bookshelf screen that hosts the book grid, folder pages, edit and drag modes, the
 * search/folder-name bar and the shelf ad slot.
 */
public class BookShelfFragment extends BaseFragment<ShelfPresenter> implements ShelfView {
    /**
     * Eight dp in pixels, computed once when the class loads using the application context; it is
     * also the step size used by resetOverScroll.
     */
    public static final int BOOK_ITEM_SPACING = Util.dipToPixel2(APP.getAppContext(), 8);
    public String currentFolderName;
    public FrameLayout contentLayout;
    public boolean isScrolling;
    public FrameLayout backgroundLayout;
    public LinearLayout contentLayout2;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout2;
    public RelativeLayout folderOnlyContainer;
    public RelativeLayout emptyLayout;
    public int jumpButtonTopMargin;
    public RelativeLayout titleBarLayout;
    public int editBarHeight;
    public BookShelfFrameLayout shelfFrame;
    public BookShelfFrameLayout editPanel;
    public TextView titleView;
    public DigestLayout digestLayout;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public ImageView movedImageView;
    public FolderViewPager folderPager;
    public OpenBookView openBookView;
    public ProgressDialogHelper progressHelper;
    public TitleBar titleBar;
    public EditText folderNameEdit;
    public Bitmap backgroundBitmap;
    public ImageView backgroundImage;
    public PlayTrendsView playTrendsView;
    public TextView classTitleView;
    public TextView backButton;
    public TextView clearSearchButton;
    public View emptyView;
    public View backgroundView;
    public View folderViewBg;
    public BookImageView currentBookView;
    public BookShelfMenuHelper menuHelper;
    public WindowControl windowControl;
    public ZYDialog dialog;
    public ShelfAdapter shelfAdapter;
    public AnimConfig animParams;
    public AdProxy adProxy;
    public IAdView adView;
    public ShelfMode editMode = ShelfMode.Normal;
    public boolean busy = false;
    public boolean isSearching = false;
    public boolean isAnimationLocked = false;
    public boolean isItemDragging = false;
    public FolderNameListener folderNameListener = new FolderNameListener() {
        @Override
        public void onFolderName(String name) {
            BookShelfFragment.handleCategory(BookShelfFragment.this, name);
        }
    };
    public FolderGridAdapter.OnItemChangedListener itemStateListener = new FolderGridAdapter.OnItemChangedListener() {
        @Override
        public void onItemChanged(int position, boolean selected) {
            BookShelfFragment.updateFolderItemState(BookShelfFragment.this, position, selected);
        }
    };

    public interface ShelfCallback {
        void onEnter();

        void onExit();
    }

    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    private void restoreScrollPosition() {
        if (contentLayout == null)
            return;
        if (ShelfState.getInstance().isLocked())
            return;
        // Runs 800 ms later, so the lock is checked again inside the runnable because it may have
        // been set during the delay.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShelfState.getInstance().isLocked())
                    return;
                BookShelfFragment fragment = BookShelfFragment.this;
                int[] location = BookShelfFragment.computeLocation(fragment, BookShelfFragment.getDragImage(fragment));
                boolean timeSort = BookSHUtil.isTimeSort();
                if (timeSort && BookShelfFragment.getGridShelf(BookShelfFragment.this) != null
                        && BookShelfFragment.getGridShelf(BookShelfFragment.this).getChildCount() > 0) {
                    BookImageView imageView = BookShelfFragment.getCoverImage(BookShelfFragment.this);
                    if (imageView != null) {
                        location[0] = BookShelfFragment.computeBookX(BookShelfFragment.this, (View) imageView);
                        // In time sort the y position follows the first cover: grid top plus its
                        // top padding, plus the header parent's top and the cover paddings, minus
                        // the header parent's current scroll.
                        location[1] = BookShelfFragment.getGridShelf(BookShelfFragment.this).getTop()
                                + BookShelfFragment.getGridShelf(BookShelfFragment.this).getPaddingTop()
                                + BookShelfFragment.getHeadParent(BookShelfFragment.this).getTop() + BookImageView.mPaddingTop
                                + BookImageView.mBookPaddingBGTop
                                - BookShelfFragment.getHeadParent(BookShelfFragment.this).getScrollY();
                    }
                }
                // The status bar height is added only when the status bar is not transparent.
                location[1] = location[1] + (BookShelfFragment.this.isTransparentStatusBarAble() ? 0 : Util.getStatusBarHeight());
            }
        }, 800L);
    }

    /**
     * 删除本地文件已不存在的书籍及其缓存
     */
    private void removeMissingBooks() {
        // Any exception stops the loop partway and skips the switch back to normal mode. Only the
        // message is logged.
        try {
            Cursor cursor = new HiddenBookQuery().queryHiddenBooks();
            while (cursor != null && cursor.moveToNext()) {
                int downsize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
                int bookType = cursor.getInt(cursor.getColumnIndex("type"));
                // Rows whose download size is exempt, and types 26 and 27, are never removed.
                if (!DownloadSizeChecker.isExempt(downsize) && bookType != 26 && bookType != 27) {
                    String name = cursor.getString(cursor.getColumnIndex("path"));
                    // The "Net_Book_Path" marker is kept, and so is any book that either download
                    // manager is still fetching, because its file may not exist yet.
                    if (!FILE.isExist(name) && !name.equals("Net_Book_Path")
                            && !BookDownloadManager.getInstance().isDownloading(name)
                            && !ChapterDownloadManager.getInstance().isDownloading(name)) {
                        // Removes the database row, the book file, the cover, the chapter list,
                        // the chapter cache, the reader cache entry and the preferences for that
                        // book id.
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
            // Runs once after the whole cursor has been walked, not once per removed book.
            switchEditMode(ShelfMode.Normal, null, null);
        } catch (Throwable ex) {
            LOG.E("log", ex.getMessage());
        }
    }

    private boolean deleteAdBook() {
        boolean isDeleted = DBAdapter.getInstance().deleteBook("Ad_Book_Path");
        if (isDeleted) {
            // The shelf data is reloaded only when a row was actually deleted.
            BookShelfDataManager.getInstance().reload();
        }
        return isDeleted;
    }

    private void hideFolderNameBar() {
        LinearLayout layout = topLayout;
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            // Listeners are detached before hiding so that no click or text change reaches a bar
            // that is going away.
            contentLayout2.setOnClickListener(null);
            folderNameEdit.removeTextChangedListener(searchTextWatcher);
            classTitleView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
            // Shrinks the bar horizontally from full width to zero over 200 ms. The keyboard is
            // hidden only after the animation ends, posted to the input view.
            AnimUtil.startScaleAnimation(topLayout, 1.0F, 0.0F, 1.0F, 1.0F, 200L, Boolean.valueOf(false), new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    BookShelfFragment.getSearchInput(BookShelfFragment.this).post(new Runnable() {
                        @Override
                        public void run() {
                            UiUtil.hideVirtualKeyboard(BookShelfFragment.this.getActivity(),
                                    BookShelfFragment.getSearchInput(BookShelfFragment.this));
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

    private void dismissProgressDialog() {
        // Posted through the fragment handler, so the dismissal runs on that handler's thread
        // whatever thread calls this.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                BookShelfFragment.getProgressHelper(BookShelfFragment.this).dismissDialog();
            }
        });
    }

    private void finishEditMode() {
        // Does nothing outside the two edit modes, or while another shelf view is still shown.
        if (editMode != ShelfMode.Edit_Normal && editMode != ShelfMode.Eidt_Drag) {
            return;
        } else if (isAnyShelfViewShown()) {
            return;
        }
        notifyCallbacks((ShelfCallback) null, false);

        EventReporter.report("finish", "", "", "", "", "edit");
        BEvent.event("edit_finish");
    }

    private void captureBlurredBackground() {
        if (contentLayout == null || gridShelf == null) {
            return;
        }
        // Captures only the top third of the measured content. It must run after layout, because a
        // zero width or height makes Bitmap.createBitmap throw.
        int width = contentLayout.getMeasuredWidth();
        int height = contentLayout.getMeasuredHeight() / 3;
        clearCoverBitmap();
        // Only the first two rows are refreshed, e.g. 3 columns gives 6 children. Dropping their
        // drawing caches makes the snapshot show their current state.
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
        // The snapshot is blurred with radius 20 and kept as the background bitmap.
        backgroundBitmap = ImageBlur.blur(getActivity(), bitmap, 20);
    }

    /**
     * 获取第一册书的view
     */
    private BookImageView getFirstBookView() {
        View childAt = gridShelf.getChildAt(0);
        // When an ad view exists, child 0 is taken as the ad slot, so index 1 is used. Index 1 is
        // also used when child 0 is not a book.
        if (adView == null && childAt instanceof BookImageView) {
            return (BookImageView) childAt;
        } else if (gridShelf.getChildCount() > 1) {
            return (BookImageView) gridShelf.getChildAt(1);
        }
        return null;
    }

    private FolderGridAdapter getFolderAdapter() {
        FolderGridAdapter adapter = null;
        GridView folder = getCurrentFolder();
        if (folder != null) {
            adapter = (FolderGridAdapter) folder.getAdapter();
        }
        return adapter;
    }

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
        // An empty selection returns null. A null folder type on the first entries leaves the type
        // unset, so the next entry's type is taken.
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

    private ViewGroup getRootContentView() {
        // Delegate activities use the window's android.R.id.content. ActivityBookShelf supplies
        // its own root, and any other host gets null.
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
            // Falls back to a plain AdProxy, so adProxy is never null after this method.
            if (null == adProxy) {
                adProxy = new AdProxy();
            }
        }
    }

    private void handleAdState() {
        if (AdUtil.isShowAd(adProxy, "BOOKSHELF")) {
            loadAdView();
        } else {
            // When the shelf ad is off, the ad placeholder book is removed instead.
            deleteAdBook();
        }
    }

    @SuppressLint("InflateParams")
    private void initFolderOnlyView() {
        // The panel is built only once. It is inflated without a parent and is not attached here.
        if (editPanel != null)
            return;

        LayoutInflater inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editPanel = (BookShelfFrameLayout) inflater.inflate(R.layout.bookshelf_folder_only, null, false);
        RelativeLayout listViewLayout = (RelativeLayout) editPanel.findViewById(R.id.bookshelf_folder_only_ll);
        folderOnlyContainer = listViewLayout;
        folderViewBg = editPanel.findViewById(R.id.move_to_folder_view_bg);
        titleView = (TextView) editPanel.findViewById(R.id.title_selected_books);

        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, editBarHeight);
        titleView.setLayoutParams(tvParams);
        if (isTransparentStatusBarAble()) {
            // With a transparent status bar, the title is pushed down by the bar's height.
            titleView.setPadding(titleView.getPaddingLeft(), Util.getStatusBarHeight(),
                    titleView.getPaddingRight(), titleView.getPaddingBottom());
        }

        editPanel.setListener(folderTouchListener);

        emptyLayout = (RelativeLayout) listViewLayout.findViewById(R.id.folder_only_top_bar);
        emptyLayout.setOnClickListener(toolbarClickListener);
    }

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

        // Select-all is on only when the selection count equals the book count. With zero books it
        // is always off and the title is disabled.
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

    private void updateJumpButtonVisibility() {
        // The bookstore button shows only when the shelf has no books and no ad view is present.
        if (BookShelfDataManager.getInstance().getBookCount() <= 0 && getAdView() == null) {
            Util.showViews(findViewById(R.id.id_jump_to_bookstore));
        } else {
            Util.hideView(findViewById(R.id.id_jump_to_bookstore));
        }
    }

    public static int computeBookX(BookShelfFragment fragment, View view) {
        return fragment.getBookX(view);
    }

    private void applyBackgroundTheme() {
        if (APP.getResources().getBoolean(R.bool.theme_window_background_gradient)) {
            ThemeUtil.setViewBackground(backgroundLayout);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.theme_window_background_color));
            // The gradient layer is added only if it has no parent, because adding a view that
            // already has one throws. Index 0 keeps it behind the other children.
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
     * These static setters return the value they store, so they can be used inside expressions.
     */
    public static boolean setAnimationLocked(BookShelfFragment fragment, boolean locked) {
        fragment.isAnimationLocked = locked;
        return locked;
    }

    private void initFolderNameEdit() {
        emptyView.setOnClickListener(toolbarClickListener);
        folderNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus while the edit layout is shown commits the rename and leaves edit
                // mode. Folder open state always follows focus.
                if (!hasFocus && BookShelfFragment.getEditLayout(BookShelfFragment.this) != null
                        && BookShelfFragment.getEditLayout(BookShelfFragment.this).isShown()) {
                    UiUtil.hideVirtualKeyboard(BookShelfFragment.this.getActivity(),
                            BookShelfFragment.getSearchInput(BookShelfFragment.this));
                    BookShelfFragment.renameClass(BookShelfFragment.this);
                    BookShelfFragment.this.exitEditMode();
                }
                if (BookShelfFragment.getFolderFrame(BookShelfFragment.this) != null) {
                    BookShelfFragment.getFolderFrame(BookShelfFragment.this).setFolderOpen(hasFocus);
                }
            }
        });
        folderNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the hardware enter key. Returning true consumes every editor
                // action, including ones that do not close the layer.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    BookShelfFragment.hideFolderLayer(BookShelfFragment.this);
                }
                return true;
            }
        });
    }

    public static void applyEditMode(BookShelfFragment fragment, boolean enable) {
        fragment.updateEditMode(enable);
    }

    private void setupCurrentFolder() {
        ViewGridFolder folder = getCurrentFolder();
        if (folder != null) {
            currentFolderName = folder.getFolderName();
            folder.setFolderNameListener(folderNameListener);
            folder.setItemListener(folderItemListener);
            folder.setActionListener(folderActionListener);
            folder.setEventListener(folderEventListener);
            FolderGridAdapter adapter = (FolderGridAdapter) folder.getAdapter();
            adapter.setOnItemChangedListener(itemStateListener);
            // Edit state comes from the manager's display mode. The adapter is only refreshed when
            // entering edit mode.
            if (BookShelfManager.getInstance().getDisplayMode() == ShelfMode.Edit_Normal) {
                folder.setEditMode(true);
                adapter.notifyDataSetChanged();
            } else {
                folder.setEditMode(false);
            }
        }
        // Runs even when no folder page is found.
        updateFolderView();
    }

    public static boolean setScrolling(BookShelfFragment fragment, boolean scrolling) {
        fragment.isScrolling = scrolling;
        return scrolling;
    }

    private void addJumpToBookStoreButton() {
        digestLayout.setVisibility(View.VISIBLE);
        TextView jumpButton = new TextView(getContext()) {
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                // Dims the button to 80% alpha while pressed.
                setAlpha(isPressed() ? 0.8f : 1.0f);
            }
        };
        // The id must be set before the button is added, because updateJumpButtonVisibility finds
        // it by this id.
        jumpButton.setId(R.id.id_jump_to_bookstore);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookShelfFragment fragment = BookShelfFragment.this;
                // Leaves edit mode before closing the folder panel.
                if (fragment.editMode != ShelfMode.Normal) {
                    fragment.switchEditMode(ShelfMode.Normal, null, null);
                }
                BookShelfFragment.closeFolderPanel(BookShelfFragment.this);
            }
        });
        jumpButton.setText(R.string.jump_to_book_store);
        jumpButton.setBackgroundColor(0xffff0000);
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
        // Added hidden; the shelf state then decides whether it shows.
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

    private boolean deleteAdBookIfNoAd() {
        if (!AdUtil.isShowAd(adProxy, "BOOKSHELF")) {
            return deleteAdBook();
        }
        return false;
    }

    public static void performReloadShelf(BookShelfFragment fragment, boolean forceRefresh) {
        fragment.reloadShelf(forceRefresh);
    }

    private void sendRefreshMessage() {
        // Message.obtain takes a pooled message rather than allocating a new one.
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
     * Eases a pulled-down header back to the top. Each call scrolls back one BOOK_ITEM_SPACING
     * step and asks for another call through message 70100 ten milliseconds later. Once the offset
     * is within one step, it snaps to zero, clears busy and the pulled-down flag. For example,
     * with a 24 px step, -30 becomes -6 and then 0. A zero or positive offset does nothing.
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

    private void scrollToTopAndRefresh() {
        exitEditMode();
        hideEditPanel(true, null);
        Handler handler = getHandler();
        if (handler == null) {
            // A new Handler binds to the calling thread's looper, so this fallback needs a thread
            // with a looper.
            handler = new Handler();
        }
        // Scrolls to the top 300 ms after leaving edit mode and hiding the panel.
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
        changeEditPanelState(false);
    }

    private void onAddClicked() {
        // Ignored while the header is pulled down or the shelf is busy.
        if (isHeaderPulledDown()) {
            return;
        }
        if (busy) {
            return;
        }

        EventReporter.report("add", "", "", "", "", "");

        onMenuOpened();
    }

    private void clearOpenBookView() {
        isSearching = false;
        if (openBookView != null) {
            openBookView.clearCache();
        }
        // Recycling is posted to the application handler. The view is checked again because it may
        // already have been cleared by then.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BookShelfFragment.getOpenBookView(BookShelfFragment.this) != null) {
                    BookSHUtil.recycleOpenBookView(BookShelfFragment.getOpenBookView(BookShelfFragment.this));
                    BookShelfFragment.setOpenBookView(BookShelfFragment.this, (OpenBookView) null);
                }
            }
        });
    }

    private void enterDragMode() {
        setShelfMode(ShelfMode.Eidt_Drag);
    }
}
