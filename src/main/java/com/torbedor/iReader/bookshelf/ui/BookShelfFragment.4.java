package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import java.util.Map;

import contract.ShelfView;

import app.bookdetail.BookDetailGallery;

import helper.ShelfHelper;

import listener.ChangeListener;

import player.ShelfDataHolder;

import popwindow.BookshelfRecommendWindow;
import popup.DismissCallback;

import app.reading.fee.ShelfPresenter;

import com.cherry.entertainment.R;

import app.bookshelf.cover.BookShelfManager;
import shelf.CoverHelper;
import app.bookshelf.cover.ShelfAdapter;

import state.DataLoader;
import state.SystemState;

import statistics.ReadStatistics;

import sync.SyncManager;

import trends.PlayTrendsHelper;

public class BookShelfFragment extends BaseFragment<ShelfPresenter> implements ShelfView {
    /**
     * Resolved once, when the class loads, from the application context.
     */
    public static final int TITLE_ICON_PADDING = Util.dipToPixel2(APP.getAppContext(), 8);
    public static final int TITLE_ICON_MARGIN = Util.dipToPixel2(APP.getAppContext(), 8);
    public String currentFolderName;
    public FrameLayout contentLayout;
    public FrameLayout backgroundLayout;
    public boolean needRefresh;
    public BottomRelativeLayout bottomLayout;
    public LinearLayout contentLayout2;
    public LinearLayout topLayout;
    public LinearLayout folderNameLayout;
    public int titleBarHeight;
    public RelativeLayout titleBarLayout;
    public int editBarHeight;
    public BookShelfFrameLayout shelfFrame;
    public int scrollOffset;
    public BookShelfFrameLayout editPanel;
    public DigestLayout digestLayout;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public ImageView backgroundImage;
    public FolderViewPager folderPager;
    public OpenBookView openBookView;
    public DataLoader dataLoader;
    public ProgressDialogHelper progressHelper;
    public EditText folderNameEdit;
    public ImageView searchIcon;
    public ImageView backIcon;
    public PlayTrendsView playTrendsView;
    public ShelfDataHolder audioPlayHelper;
    public TextView classTitleView;
    public TextView selectAllView;
    public TextView hintTextView;
    public TextView selectedTitleView;
    public View folderViewBg;
    public View decorationView;
    public View emptyView;
    public ZYDialog dialog;
    public View dragView;
    public View animatedView;
    public View maskView;
    public ShelfAdapter shelfAdapter;
    public ShelfHelper shelfHelper;
    public AdProxy adProxy;
    public SyncManager syncManager;
    public IAdView adView;
    public long animDuration = 250L;
    public long animDuration2 = 150L;
    public ShelfMode editMode = ShelfMode.Normal;
    public boolean busy = false;
    public boolean isSearching = false;
    public boolean isAnimationLocked = false;
    public boolean isFolderOpen = false;
    public int openAnimDelay = 0;
    public boolean firstResume = true;
    // One-shot listener: removes itself from the grid once called
    public ViewGridBookShelf.FolderCloseListener folderCloseListener = new ViewGridBookShelf.FolderCloseListener() {
        @Override
        public void onClose() {
            BookShelfFragment.getGridShelf(BookShelfFragment.this)
                    .setFolderCloseListener((ViewGridBookShelf.FolderCloseListener) null);
        }
    };
    public BookDetailGallery mGallery = null;
    public Dialog progressDialog = null;
    /**
     * Detaches the callback and drops the window reference before refreshing, so a later dismiss
     * cannot reach a stale window. The cursor is refreshed even when no window was held.
     */
    public DismissCallback recommendDismissCallback = new DismissCallback() {
        @Override
        public void onDismiss() {
            if (BookShelfFragment.getRecommendWindow(BookShelfFragment.this) != null) {
                BookShelfFragment.getRecommendWindow(BookShelfFragment.this).setDismissCallback((DismissCallback) null);
                BookShelfFragment.setRecommendWindow(BookShelfFragment.this, (BookshelfRecommendWindow) null);
            }
            BookShelfFragment.this.changeCursor();
        }
    };

    /**
     * Both edit modes disable head scrolling and show the select-all control; only Normal lets the
     * head scroll.
     */
    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    // 创建界面布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BookShelfManager is a shared instance, so selection and mode left from an earlier view
        // are cleared before this one is built.
        BookShelfManager.getInstance().clear();
        BookShelfManager.getInstance().setMode(ShelfMode.Normal);
        registerFreeModeReceiver();

        // This is reset so updateTopBar runs on the first onResume after each view creation.
        firstResume = true;
        contentLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentParams);

        backgroundLayout = new FrameLayout(getActivity());
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        headParent = new ViewShelfHeadParent(getActivity());
        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        headParent.setLayoutParams(parentParams);
        headParent.setHeadListener(shelfHeadListener);
        headParent.setActivity(getActivity());
        headParent.setExpanded(false);
        contentLayout.addView(headParent, parentParams);

        // headParent must exist first, because initGridView hands it to the grid and adds the grid
        // into it. The grid goes in before the head layout, so the head layout draws above it.
        initGridView();
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height);
        editBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_editbar_height);
        scrollOffset = BookSHUtil.getDigestHeight();

        ViewHeadLayout headLayout = new ViewHeadLayout(getActivity());
        // Head height is digest height + title bar height + default top padding, taken before the
        // status bar is added to titleBarHeight. For example, 200 + 48 + 10 gives 258 px.
        FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                scrollOffset + titleBarHeight + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding));
        headLayout.setLayoutParams(headParams);
        headParent.addView(headLayout, headParams);
        headParent.setHeadLayout(headLayout);
        headParent.setGridShelf(gridShelf);
        gridShelf.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.theme_statusbar_background_bookshelf));

        // header view
        titleBarLayout = new RelativeLayout(APP.getAppContext());
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(titleBarHeight, titleBarHeight);
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchParams.rightMargin = TITLE_ICON_MARGIN;
        searchParams.bottomMargin = Util.dipToPixel2(getActivity(), 8);
        searchIcon = new ImageView(APP.getAppContext());
        searchIcon.setImageResource(R.drawable.title_bar_icon_search);
        searchIcon.setColorFilter(APP.getResources().getColor(R.color.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
        searchIcon.setOnClickListener(toolbarClickListener);
        // Only half padding is used on the left and bottom.
        searchIcon.setPadding(TITLE_ICON_PADDING / 2, TITLE_ICON_PADDING, TITLE_ICON_PADDING, TITLE_ICON_PADDING / 2);
        titleBarLayout.addView(searchIcon, searchParams);

        // 播放动画
        RelativeLayout.LayoutParams playTrendsParams = new RelativeLayout.LayoutParams(titleBarHeight, titleBarHeight);
        playTrendsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playTrendsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playTrendsParams.bottomMargin = Util.dipToPixel2(getActivity(), 4);
        // This shares the search icon's right and bottom anchors; the 56 dp right margin offsets
        // it from that icon.
        playTrendsParams.rightMargin = Util.dipToPixel2(APP.getAppContext(), 56);
        playTrendsView = new PlayTrendsView(getActivity());
        playTrendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long),
                getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad),
                getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));
        playTrendsView.setApplyTheme(false);
        playTrendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
        playTrendsView.setColorFilter(APP.getResources().getColor(R.color.theme_big_title_color));
        playTrendsView.setPadding(TITLE_ICON_PADDING, TITLE_ICON_PADDING, TITLE_ICON_PADDING / 2, TITLE_ICON_PADDING);
        titleBarLayout.addView(playTrendsView, playTrendsParams);
        // Paired with the unregister in onDestroyView.
        PlayTrendsHelper.register(playTrendsView);

        backIcon = new ImageView(APP.getAppContext());
        backIcon.setImageResource(R.drawable.bookshelf_back);
        backIcon.setOnClickListener(toolbarClickListener);
        backIcon.setColorFilter(APP.getResources().getColor(R.color.theme_big_title_color), PorterDuff.Mode.SRC_ATOP);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(Util.dipToPixel(getResources(), 54), Util.dipToPixel(getResources(), 27));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backParams.bottomMargin = Util.dipToPixel2(getActivity(), 11);
        titleBarLayout.addView(backIcon, backParams);
        backIcon.setVisibility(View.GONE);
        // With a transparent status bar, titleBarHeight grows by the status bar height so the
        // title layout added below also covers the status bar. The extra top padding keeps the
        // icons beneath it, and the grid's top offset moves by the same amount. The head layout
        // was sized earlier from the smaller height.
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
        digestLayout.setSource(7);
        digestLayout.setOnSignClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are dropped.
                if (Util.inQuickClick()) {
                    return;
                }
                BookShelfFragment.onDigestClick(BookShelfFragment.this, v);
            }
        });
        updateShelfDecoration();

        showFirstRunGuide();
        CoverHelper.setActive(true);

        // The scroll to top only runs in Normal mode; otherwise the head is simply put back at
        // 0,0.
        if (syncManager.needScrollToTop() && editMode == ShelfMode.Normal) {
            gridShelf.smoothScrollToPosition(0);
            headParent.setNeedReset(true);
            headParent.resetPosition();
        } else {
            headParent.scrollTo(0, 0);
        }
        setupGridScrollListener();
        refreshTheme();
        addJumpToBookStoreButton();
        return contentLayout;
    }

    @Override
    public void onDestroy() {
        // Releases what the sync manager and the system state hold for this fragment before the
        // base teardown runs.
        syncManager.release(getActivity());
        SystemState.getInstance().unregister(dataLoader);
        unregisterShelfReceiver();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        PlayTrendsHelper.unregister(playTrendsView);
        super.onDestroyView();
    }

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
        updateFolderLayoutParams();
        adjustTopMargin();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioPlayHelper != null) {
            audioPlayHelper.pause();
        }
        // The pending removal task is cancelled before the drag view is removed here, so it does
        // not run again afterwards.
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
        // The digest source is switched only while the head is expanded and a digest update is
        // pending.
        if (headParent != null && headParent.isExpanded() && SyncManager.getInstance().hasDigestUpdate()) {
            if (digestLayout == null) {
                return;
            }
            digestLayout.setSource(1);
        }
        // The database is opened before reloadShelf and changeCursor read from it.
        DBAdapter.getInstance().open();
        handleAdState();
        reloadShelf();
        LOG.time("changeCursor");
        changeCursor();
        LOG.time("changeCursor2");
        // The open folder's book list is refreshed too, but only while the folder frame is
        // visible.
        if (shelfFrame != null && shelfFrame.getVisibility() == View.VISIBLE) {
            refreshFolderBooks(currentFolderName, true);
        }
        isSearching = false;
        isAnimationLocked = false;
        dismissPopup();
        openAnimDelay = 0;
        syncManager.refresh();
        if (audioPlayHelper != null) {
            audioPlayHelper.resume();
        }
        // The change flag is consumed once. The detail dialog is reopened only if a gallery and a
        // showing progress dialog were waiting and books remain.
        if (BookShelfManager.getInstance().changed) {
            BookShelfManager.getInstance().changed = false;
            if (mGallery != null && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (BookShelfManager.getInstance().getBookCount() > 0) {
                    showDetailDialog();
                }
            }
        }

        ReadStatistics.getInstance().setEnabled(false);
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("page_type", "bookshelf");
        params.put("page_name", "\u4e66\u67b6\u9875");
        params.put("cli_res_type", "show");
        BEvent.showEvent(params, true, null);

        // The top bar is updated once per view, on its first resume.
        if (firstResume) {
            updateTopBar();
            firstResume = false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The open-book view is stopped and hidden on stop; showOpenBookView makes it visible
        // again.
        if (openBookView != null) {
            openBookView.clearAnimation();
            openBookView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The image is created lazily and starts hidden. It is added only when it has no parent, since
     * adding a view that already has a parent throws.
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
     * Returns true when the ad view was created on this call or the placeholder ad book was just
     * inserted. The placeholder is looked up by its path, so it is inserted at most once while it
     * stays in the database.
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
        // The adapter receives the ad view only once; later calls leave an existing one in place.
        if (shelfAdapter != null && shelfAdapter.getAdView() == null) {
            if (adView != null) {
                shelfAdapter.setAdView(adView);
            }
        }
        return hasAdItem;
    }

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
        folderNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        folderNameLayout = (LinearLayout) shelfFrame.findViewById(R.id.ll_folder_name);
        folderViewBg = shelfFrame.findViewById(R.id.iv_folder_name);
        shelfFrame.setFolderTouchListener(folderTouchListener);
        selectedTitleView = (TextView) shelfFrame.findViewById(R.id.title_selected_books);
        // The title keeps the edit bar height. With a transparent status bar, the extra top
        // padding is taken out of that same height rather than added to it.
        selectedTitleView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editBarHeight));
        if (isTransparentStatusBarAble()) {
            selectedTitleView.setPadding(selectedTitleView.getPaddingLeft(), Util.getStatusBarHeight(), selectedTitleView.getPaddingRight(), selectedTitleView.getPaddingBottom());
        }
        contentLayout2 = (LinearLayout) shelfFrame.findViewById(R.id.bookshelf_folder_ll);
        updateFolderLayoutParams();
        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE && container.indexOfChild(bottomLayout) >= 0) {
            container.addView(shelfFrame, container.indexOfChild(bottomLayout));
        } else {
            container.addView(shelfFrame);
        }
        updateSelectionTitle(BookShelfManager.getInstance().getBookCount());
    }

    private void setupGridScrollListener() {
        APP.setPauseOnScrollListener(gridShelf, new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is the top of the first visible child, or 0 when the grid has no children
                // yet. The empty-shelf view below uses this raw, possibly negative, value before
                // it is clamped.
                int topOffset = (view.getChildAt(0) == null) ? 0 : view.getChildAt(0).getTop();
                if (BookShelfFragment.getEmptyShelfView(BookShelfFragment.this) != null) {
                    int shelfY = -topOffset + view.getFirstVisiblePosition() * BookImageView.BKSH_IMAGE_VIEW_HEIGHT;
                    int translation = BookShelfFragment.getGridShelf(BookShelfFragment.this).getTopOffset() + shelfY;
                    // The translation is clamped so the empty view only ever moves up, never down.
                    // For example, a grid top offset of 100 with the first child at -30 on
                    // position 0 gives 130, so the view is translated by -130.
                    if (translation < 0) {
                        translation = 0;
                    }
                    BookShelfFragment.getEmptyShelfView(BookShelfFragment.this).setTranslationY(-translation);
                }
                // From here on, a first row scrolled partly above the top counts as sitting at 0.
                if (topOffset < 0) {
                    topOffset = 0;
                }
                if (BookShelfFragment.getHeadParent(BookShelfFragment.this).getScrollY() >= 0) {
                    if (firstVisibleItem == 0) {
                        // The head offset follows the grid only while the first item is visible
                        // and the head is not pulled up. The fraction is (paddingTop - topOffset)
                        // / shelfState, capped at openState / shelfState and floored at 0, so
                        // shelfState must be non-zero. For example, padding 300, top 100,
                        // shelfState 400 and openState 300 give min(0.5, 0.75) = 0.5 and an offset
                        // of -200.
                        float state = Math.max(0.0F,
                                Math.min((BookShelfFragment.getGridShelf(BookShelfFragment.this).getPaddingTop() - topOffset) * 1.0F
                                / BookShelfFragment.getShelfState(BookShelfFragment.this),
                                BookShelfFragment.getOpenState(BookShelfFragment.this) * 1.0F
                                / BookShelfFragment.getShelfState(BookShelfFragment.this)));
                        BookShelfFragment.setOffsetTop(BookShelfFragment.this, -state * BookShelfFragment.getShelfState(BookShelfFragment.this));
                    }
                } else {
                    BookShelfFragment.setOffsetTop(BookShelfFragment.this, 0.0F);
                }
                if (BookShelfFragment.getFrameContainer(BookShelfFragment.this) != null) {
                    // The folder frame follows the folder's scroll, clamped between 0 and the
                    // frame's own height. For example, scrollY 80 on a 60 px frame gives -60, and
                    // a negative scrollY gives 0.
                    int offset = -Math.min(Math.max(0, BookShelfFragment.this.getFolderScrollY()),
                            BookShelfFragment.getFrameContainer(BookShelfFragment.this).getHeight());
                    BookShelfFragment.setFrameOffset(BookShelfFragment.this, (float) offset);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    /**
     * Children are not clipped, so items can draw past their cells. Columns auto-fit the width and
     * stretch, and every grid change is forwarded as onShelfChanged(true).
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
        gridShelf.setChangeListener(new ChangeListener() {

            @Override
            public void onChanged() {
                BookShelfFragment.this.onShelfChanged(true);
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
     * This does nothing until the folder view exists. The list sits at the bottom, with a 60 dp
     * top margin in multi-window mode and 120 dp otherwise.
     */
    private void updateFolderLayoutParams() {
        if (contentLayout2 != null) {
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            lParams.topMargin = Util.dipToPixel(APP.getAppContext(), APP.isInMultiWindowMode ? 60 : 120);
            contentLayout2.setLayoutParams(lParams);
        }
    }

    /**
     * The select-all control is only ever shown here, in either edit mode, never hidden.
     */
    private void refreshEditMode() {
        resetSelection();
        renameClass();
        if (editMode == ShelfMode.Edit_Normal || editMode == ShelfMode.Eidt_Drag) {
            selectAllView.setVisibility(View.VISIBLE);
        }
        changeCursor();
    }

    private void updateHeadScrollEnabled() {
        if (editMode != ShelfMode.Normal) {
            headParent.setScrollEnabled(false);
        } else {
            headParent.setScrollEnabled(true);
        }
    }

    /**
     * The view is created and attached once; later calls only make it visible again.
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

}
