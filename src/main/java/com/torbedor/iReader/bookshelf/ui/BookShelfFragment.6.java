package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TextMenu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import anim.AnimHelper;

import com.cherry.entertainment.R;

import book.BookHolder;

import contract.ShelfView;

import app.belrolio.BookShelfDataManager;

import app.bookdetail.BookDetailGallery;

import app.reading.fee.ShelfPresenter;

import app.bookshelf.cover.BookShelfManager;
import shelf.FolderCursorAdapter;

public class BookShelfFragment extends BaseFragment<ShelfPresenter> implements ShelfView {

    /**
     * A single lock object shared by every instance of this fragment.
     */
    public static final Object LOCK = new Object();
    /**
     * Static, so listeners registered here are seen by all instances.
     */
    public static HashSet<PluginRely.IPluginShelfLongClickListener> pluginLongClickListeners = new HashSet<>();

    public String currentFolderName;
    public FrameLayout contentLayout;
    public FrameLayout backgroundLayout;
    public boolean hasPendingLoad;
    public BottomRelativeLayout bottomLayout;
    public LinearLayout editTitleLayout;
    public LinearLayout topLayout;
    public RelativeLayout folderOnlyContainer;
    public RelativeLayout titleBarLayout;
    public int editBarHeight;
    public BookShelfFrameLayout shelfFrame;
    public BookShelfFrameLayout editPanel;
    public TextView titleView;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public ImageView backgroundImage;
    public FolderViewPager folderPager;
    public ProgressDialogHelper progressHelper;
    public TitleBar titleBar;
    public ImageView backImage;
    public TextView selectAllView;
    public TextView clearSearchButton;
    public TextView backButton;
    public View backgroundView;
    public View shadowView;
    public BookImageView bookImageView;
    public View moreView;
    public View decorationView;
    public IAdView adView;
    public long animDuration2 = 150L;  // 编辑栏动画时长
    public BookHolder pendingBook = null;
    public boolean isBatchMode = false;
    public BookDetailGallery detailDialogHelper = null;
    public Dialog progressDialog = null;

    private void toggleSelectAll() {
        // Does nothing while the folder's drag image is showing.
        if (isFolderViewShown()) {
            return;
        }
        // The branch is chosen by comparing the label currently shown with the select-all string,
        // and each branch flips the label. The text must stay in step with the actual selection.
        String selectAllStatus = selectAllView.getText().toString();
        CopyOnWriteArrayList<BookHolder> mListImageObj = BookShelfDataManager.getInstance().getFolderBooks(currentFolderName);
        ArrayMap<String, String> arg = new ArrayMap<String, String>();
        if (getResources().getString(R.string.public_select_all).equals(selectAllStatus)) {
            arg.put("tg", "1");
            int selectCounts = 0;
            if (mListImageObj != null) {
                selectCounts = mListImageObj.size();
                // Each non-null book in the current folder is passed to cancelDrag in the select
                // branch. The folder badge is then given the full list size.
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
                        // Each non-null book is unselected, and the folder badge is reset to 0
                        // below.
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
        // tg is 1 for select-all and 2 for cancel.
        BEvent.event("selectAll", arg);
        BaseAdapter adapter = getFolderAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void reportNewUserShelf() {
        // Fires once per preference store, and only for a logged-out user. The flag is set only
        // when the event fires, so a logged-in user never sets it.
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

    public IAdView getAdView() {
        handleAdState();
        return adView;
    }

    public void updateShelfDecoration() {
        gridShelf.refreshTheme();
        headParent.refreshTheme();
        if (APP.getResources().getBoolean(R.bool.has_shelf_decoration)) {
            // A new decoration is built only when none is attached, so at most one sits in
            // contentLayout.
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
                    // Offset is first visible position times BKSH_IMAGE_VIEW_HEIGHT, plus the head
                    // offset, minus the first child's top. For position 2, height 300, head offset
                    // 0 and child top -50, top is 650 and the decoration moves up 650px.
                    int top = gridShelf.getFirstVisiblePosition() * BookImageView.BKSH_IMAGE_VIEW_HEIGHT + gridShelf.getHeadOffset() -
                            h;
                    // Clamped so the decoration is never pushed below its resting place.
                    if (top < 0) {
                        top = 0;
                    }
                    decorationView.setTranslationY((-top));
                }
            }
        } else {
            // When the theme has no decoration, it is detached and dropped so the next themed call
            // rebuilds it.
            if (decorationView != null && decorationView.getParent() != null) {
                contentLayout.removeView(decorationView);
                decorationView = null;
            }
        }
        if (headParent.getShelfHeader() != null) {
            headParent.getShelfHeader().refreshTheme();
        }

    }

    public boolean isAnyShelfViewShown() {
        // Checks the shelf's drag image first, then the current folder's.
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

    public boolean isHeaderPulledDown() {
        int scrollY = headParent.getScrollY();
        // True only mid-pull: scrolled above 0 but not yet fully open at -HEAD_HEIGHT.
        return scrollY < 0 && scrollY != -ViewShelfHeadParent.HEAD_HEIGHT;
    }

    /**
     * 创建阅读详情
     */
    public void showDetailDialog() {
        detailDialogHelper = new BookDetailGallery(getActivity());
        progressDialog = ZYDialog.newDialog(getActivity())
                .setGravity(Gravity.BOTTOM)
                .setContent(detailDialogHelper.getRoot())
                .setOnZYKeyCallbackListener(new OnZYKeyListener() {
                    @Override
                    public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
                        // Swallows the menu key release so it does not act while the detail dialog
                        // is open.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && KeyEvent.ACTION_UP == event.getAction()) {
                            return true;
                        }
                        return false;
                    }
                }).create();
        // Closing the gallery dismisses the dialog built above.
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
        // Renumbers only type-1 shelf items whose booklist row has bookid 0, in ext_txt3 order,
        // starting at 1000000. With three such rows they get 1000000, 1000001 and 1000002, and
        // 1000003 is returned. With no rows, 1000000 is returned unchanged.
        String sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name , ext_txt3 from  (select * from shelfitem where shelfItemType == 1 )  a  left join booklist b  on shelfItemId == id where bookid == 0 order by ext_txt3";
        Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
        int order = 1000000;
        if (cursor != null && cursor.getCount() > 0) {
            int column = -1;
            while (cursor.moveToNext()) {
                // The column index is looked up once, on the first row, and reused for every later
                // row.
                if (column == -1) {
                    column = cursor.getColumnIndex("shelfItemId");
                }
                int itemId = cursor.getInt(column);
                DBAdapter.getInstance().updateShelfOrderById(itemId, order);
                order++;
            }
        }
        // Reached on every path, including an empty result, so the cursor is always handed to
        // Util.close after the loop.
        Util.close(cursor);
        return order;
    }

    /**
     * 显示编辑模式的顶部标题栏
     */
    public void showEditTitleBar() {
        LinearLayout layout = editTitleLayout;
        Boolean fadeOut = true;
        // The title bar is built on the first call only. Later calls just re-show it when it is
        // INVISIBLE and do nothing else while it is VISIBLE.
        if (layout == null) {
            editTitleLayout = new LinearLayout(APP.getAppContext());
            editTitleLayout.setOrientation(LinearLayout.VERTICAL);
            titleBar = new TitleBar(APP.getAppContext());
            if (isTransparentStatusBarAble()) {
                // The bar height includes the status bar only when content draws under a
                // transparent status bar, and the title bar is padded down by the same amount.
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
                    BookShelfFragment.onSelectAllClick(BookShelfFragment.this);
                }
            });
            TextMenu menu = new TextMenu.Builder().setText(APP.getString(R.string.plugin_finish))
                    .setPadding(Util.dipToPixel(APP.getAppContext(), 10)).setTextSize(16.0F)
                    .setTextColor(getResources().getColorStateList(R.color.bookshelf_select_all_selector))
                    .setOnMenuClickListener(new Menu.OnMenuClickListener() {
                        @Override
                        public void onMenuClick(View view) {
                            BookShelfFragment.onFinishClick(BookShelfFragment.this);
                        }
                    }).build();
            titleBar.addMenu(menu);
            ThemeUtil.setViewBackground(titleBar);
            clearSearchButton = new TextView(APP.getAppContext());
            clearSearchButton.setTextSize(1, 16.0F);
            clearSearchButton.setSingleLine();
            clearSearchButton.setTextColor(getResources().getColor(R.color.color_FF4A4A4A));
            clearSearchButton.setGravity(Gravity.CENTER);
            int selectedCount = BookShelfManager.getInstance().getSelectedCount();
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
            // Inserted just after titleBarLayout so it draws over it. The extra 6dp leaves room
            // for the shadow strip below the bar.
            int indexOfChild = contentLayout.indexOfChild(titleBarLayout);
            contentLayout.addView(editTitleLayout, indexOfChild + 1,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            editBarHeight + Util.dipToPixel2(APP.getAppContext(), 6)));
            // Slides in from one full own-height above, to its resting place.
            AnimHelper.translate(editTitleLayout, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, animDuration2,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {}

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
            // The background fades only while it is attached directly to contentLayout.
            if (backgroundLayout != null && backgroundLayout.getParent() == contentLayout) {
                AnimHelper.alpha(backgroundLayout, 1.0F, 0.0F, animDuration2, fadeOut, null);
            }
        } else if (layout.getVisibility() == View.INVISIBLE) {
            editTitleLayout.setVisibility(View.VISIBLE);
            AnimHelper.translate(editTitleLayout, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, animDuration2,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {}

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
            if (backgroundLayout != null && backgroundLayout.getParent() == contentLayout) {
                AnimHelper.alpha(backgroundLayout, 1.0F, 0.0F, animDuration2, fadeOut, null);
            }
        }
        if (decorationView != null) {
            decorationView.setVisibility(View.GONE);
        }
    }

    public boolean handleBackScroll() {
        // A fully open header is scrolled shut, and false is returned. Only a header at rest at 0
        // returns true, and partial positions return false.
        if (headParent.getScrollY() == -ViewShelfHeadParent.HEAD_HEIGHT) {
            headParent.scrollHeadTo(0);
            return false;
        }
        return headParent.getScrollY() == 0;
    }

    public void refreshSelectedState() {
        if (bottomLayout == null)
            return;

        int selectedCount = BookShelfManager.getInstance().getSelectedCount();
        int totalCount = BookShelfDataManager.getInstance().getBookCount();

        // Select-all counts as on when the selected count equals the total book count, including
        // when both are 0.
        setSelectAllState(selectedCount == totalCount);
        BookShelfManager.getInstance().refreshSelection();
        updateSelectionTitle(selectedCount);
        updateFolderTitle(selectedCount);
        // 更新书籍选中状态
        bottomLayout.updateSelectedCount(selectedCount);
        // 更新已选择文本
        if (clearSearchButton != null) {
            clearSearchButton.setText(selectedCount > 0 ? getResources().getString(
                    R.string.fold_selected_num, selectedCount) : getResources().getString(R.string.selected_book));
        }
        // Bottom actions are enabled only while at least one book is selected.
        bottomLayout.setViewEnabled(bottomLayout, selectedCount > 0);
    }

    /**
     * Static pass-throughs that let other classes reach instance members of a given fragment.
     */
    public static void openBook(BookShelfFragment fragment, Activity bookShelf, boolean sync, int offset) {
        fragment.showConfirmDialog(bookShelf, sync, offset);
    }

    public static void setHeaderOffset(BookShelfFragment fragment, float offset) {
        fragment.setFolderTranslationY(offset);
    }

    public static void removeView2(BookShelfFragment fragment, View v) {
        fragment.onHeaderClick(v);
    }

    public static BookHolder setCurrentBook(BookShelfFragment fragment, BookHolder imageObj) {
        // Returns its argument so the call can be used inline.
        fragment.pendingBook = imageObj;
        return imageObj;
    }

    public static boolean toggleBookSelection(BookShelfFragment fragment, BookHolder imageObj) {
        return fragment.handleBookOpen(imageObj);
    }

    public static boolean setLoading(BookShelfFragment fragment, boolean v) {
        fragment.isBatchMode = v;
        return v;
    }

    /**
     * Runs the query and load on a new thread. An unknown presenterType leaves sql empty, and
     * order stays at 1000000 unless type 4 renumbers first.
     */
    private void loadShelfData(final int presenterType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sql = "";
                int order = 1000000;
                switch (presenterType) {
                    case 1: // 按名称拼音排序
                        // Books take their sort key from booklist.ext_txt3 and folders from
                        // item_ext_txt1, merged into one sortpinyin column.
                        sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  sortpinyin ";
                        break;
                    case 2: // 文件夹在前，再按名称拼音排序
                        // shelfItemType desc puts type 2 (folders) ahead of type 1 (books) before
                        // the name order applies.
                        sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by shelfItemType desc  ,  sortpinyin ";
                        break;
                    case 3: // 按最近阅读时间排序
                        // A folder's time is the latest readlasttime among books whose class
                        // equals the folder's class, so folders sort by their most recently read
                        // book.
                        sql = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , case when shelfItemType = 1 then  b.readlasttime else ( select readlasttime from booklist where class = shelfItemClass order by readlasttime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time desc , sortpinyin";
                        break;
                    case 4: // 先重排 bookid 为 0 的书，再按名称拼音排序
                        order = updateShelfOrder();
                        // Books with bookid 0 are excluded here after updateShelfOrder has
                        // renumbered them, while folders (type 2) always pass the filter.
                        sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id where  case when shelfItemType = 1 then bookid != 0 else shelfItemType == 2 end  order by  sortpinyin ";
                        break;
                    default:
                        break;
                }
                // Both loads run inside one transaction, while holding the DBAdapter instance's
                // monitor. Other code that synchronizes on the same instance cannot interleave
                // with them.
                synchronized (DBAdapter.getInstance()) {
                    DBAdapter.getInstance().beginTransaction();
                    BookShelfFragment.setCategoryIndex(BookShelfFragment.this, sql, order);
                    BookShelfFragment.loadBooksByMode(BookShelfFragment.this, presenterType);
                    DBAdapter.getInstance().setTransactionSuccessful();
                    DBAdapter.getInstance().endTransaction();
                }
                // View updates must go back to the main thread. setLoading(false) runs last and
                // clears isBatchMode once the shelf is refreshed.
                BookShelfFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BookShelfFragment.refreshShelf(BookShelfFragment.this);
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
        changeCursor(false);
    }

    public void scrollToLast() {
        gridShelf.scrollToChild(gridShelf.getChildCount() - 1, 0);
    }

    public int getScrollOffset() {
        // Converts the first visible item position to a row index. With position 7, 3 columns, row
        // height 200, first child top -30 and padding 10, the result is 2*200 + 30 + 10 = 440.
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
        return fragment.isBookSelectable(imageObj);
    }

    private void showFolderView(int shelfDataId) {
        adjustTopMargin();
        initFolderPanel();
        String typeFilter = getCommonFolderType();
        // An empty filter lists every folder. A bookshelf-type filter excludes three fixed
        // classes. Any other filter excludes that one class, with single quotes doubled for the
        // SQL literal.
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
        // Single-choice mode is used only for a bookshelf-type filter, and every other case allows
        // multiple choice.
        if (!TextUtils.isEmpty(typeFilter) && DBAdapter.isFolderTypeBookShelf(typeFilter)) {
            multiple = false;
        }
        // The cursor goes to the adapter and is not closed in this method.
        folderContainer.setAdapter(new FolderCursorAdapter(APP.getAppContext(), folderContainer, folderCursor, multiple));

        // editPanel is attached only once. When the bottom layout is showing, it is inserted at
        // the bottom layout's index so it draws beneath it.
        if (editPanel.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            ViewGroup content = getRootContentView();
            // Without a root content view the method returns before wiring the click listener or
            // entering edit mode. The adapter is already set by then.
            if (content == null) {
                return;
            }
            if (bottomLayout != null && bottomLayout.isShown() && content.indexOfChild(bottomLayout) >= 0) {
                content.addView(editPanel, content.indexOfChild(bottomLayout), params);
            } else {
                content.addView(editPanel, params);
            }
        }
        folderContainer.setOnItemClickListener(folderItemClickListener);
        enterEditMode(multiple, folderCursor.getCount());
    }

    private void removeSelectedBook(BookHolder mImageObj) {
        BookShelfManager.getInstance().unselect(mImageObj);
    }

    private void updateFolderTitle(int selectCounts) {
        // The folder title changes only while the edit panel is visible.
        if (editPanel != null && editPanel.getVisibility() == View.VISIBLE && titleView != null) {
            titleView.setText(selectCounts > 0 ? getResources().getString(
                    R.string.fold_selected_num, selectCounts) : getResources().getString(R.string.selected_book));
        }
    }
}
