package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.File;
import java.util.ArrayList;

import app.bookshelf.cover.BookShelfManager;
import app.bookshelf.cover.ShelfAdapter;

import app.reading.fee.ShelfPresenter;

import bookkey.BookKeyUtil;

import app.jaltezo.JalteZoBlock;

import download.ChapBlockTask;
import download.DownloadManager;

import com.cherry.entertainment.R;

import router.ActivityRouter;

import shelfanim.AnimUtil;

import shelfapi.ShelfScrollable;

import shelfholder.ShelfDataHolder;

import shelfmodel.AnimConfig;
import shelfmodel.BookHolder;

import app.belrolio.BookShelfDataManager;

public class BookShelfFragment extends BaseFragment<ShelfPresenter> implements ShelfScrollable {

    public String                          currentFolderName;
    public FrameLayout                     contentLayout;
    public FrameLayout                     backgroundLayout;
    public BottomRelativeLayout            bottomLayout;
    public boolean                         isAnimating;
    public LinearLayout                    folderContentLayout;
    public LinearLayout                    bottomLinearLayout;
    public RelativeLayout                  folderOnlyContainer;
    public RelativeLayout                  titleBarLayout;
    public BookShelfFrameLayout            shelfFrame;
    public BookShelfFrameLayout            editPanel;
    public TextView                        shelfTitleView;
    public DigestLayout                    digestLayout;
    public ViewShelfHeadParent             headParent;
    public ViewGridBookShelf               gridShelf;
    public ImageView                       backgroundImage;
    public FolderViewPager                 folderPager;
    public OpenBookView                    openBookView;
    public EditText                        folderNameEdit;
    public ShelfDataHolder                 audioPlayHelper;
    public TextView                        classTitleView;
    public FolderPagerAdapter              folderAdapter;
    public TextView                        backButton;
    public View                            backgroundView;
    public View                            folderViewBg;
    public View                            decorationView;
    public ShelfAdapter                    shelfAdapter;
    public ArrayList<String>               folderNames;
    public AnimConfig                      animParams;

    /**
     * Durations in milliseconds: animDuration is used for the edit panel and folder close,
     * animDuration2 for the top and bottom bars.
     */
    public long                            animDuration         = 250L;
    public long                            animDuration2        = 150L;

    public ShelfMode                       editMode             = ShelfMode.Normal;
    public BookHolder                      pendingBook          = null;

    public boolean                         isDragging           = false;

    // 防止同时触发多个动画
    public boolean                         isAnimationLocked    = false;

    public boolean                         isItemDragging       = false;

    /**
     * Keeps the select-all state in step with the selection count; exitEditMode(ShelfCallback)
     * unregisters it.
     */
    public BookShelfManager.CountListener  refreshListener      = new BookShelfManager.CountListener() {
        @Override
        public void onCountChanged(int count) {
            BookShelfFragment.this.refreshSelectedState();
        }
    };

    public interface ShelfCallback {
        void onEnter();

        void onExit();
    }

    public enum AnimMode {
        NONE,
        Animation
    }

    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    public void setCursorHolder(ShelfDataHolder audioPlayHelper) {
        this.audioPlayHelper = audioPlayHelper;
    }

    private void openBook(BookHolder holder) {
        // Cloud books are never opened from here.
        if (isAlreBex(holder)) {
            return;
        }
        if (!handleBookOpen(holder)) {
            return;
        }

        openBookWithFix(holder, null, AnimMode.NONE);
    }

    /**
     * Returns true only when the book may go on to open. pendingBook is set to holder on every
     * path, even when false is returned. A null holder passes through as true and is stopped in
     * openBookWithFix.
     */
    private boolean handleBookOpen(BookHolder holder) {
        pendingBook = holder;
        // A book with a nonzero download status is not opened: its download status is toggled and
        // its tile refreshed instead.
        if (holder != null && holder.downloadInfo.status != 0) {
            DownloadManager.getInstance().changeStatus(pendingBook.filePath);
            locateBook(pendingBook.filePath, false);
            return false;
        }
        // A missing local file with an invalid book key blocks opening, except for types 26 and
        // 27. A nonzero bookId goes to the presenter; otherwise a delete dialog is shown.
        // pendingBook is holder here, so either can be read.
        if (pendingBook != null && !TextUtils.isEmpty(pendingBook.filePath) && !new File(pendingBook.filePath).exists()
                && !BookKeyUtil.isValid(pendingBook.bookKey)) {
            int bookType = pendingBook.bookType;
            if (bookType != 26 && bookType != 27) {
                if (holder.bookId != 0) {
                    mPresenter.onBookFileMissing(holder);
                    locateBook(holder.filePath, false);
                } else {
                    showDeleteBookDialog(pendingBook.filePath, pendingBook.bookName, pendingBook.bookId);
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
        if (holder == null)
            return;

        // Types 9 and 10 that still have an open-fail marker file get a repair prompt before
        // opening; all other books open directly.
        if ((holder.bookType == 9 || holder.bookType == 10) && FILE.isExist(PATH.getBookNameCheckOpenFail(holder.filePath))) {
            APP.showDialog(getString(R.string.title_fix_lastopen), getString(R.string.tips_lastopen_fail), R.array.alert_btn_fix_openfail, new IDefaultFooterListener() {
                @Override
                public void onEvent(int EventID, Object tag) {
                    // Button 11 starts the repair; any other button opens the book as it is.
                    if (EventID == 11) {
                        if (Device.getNetType() == -1) {
                            APP.showToast(R.string.tips_cannot_fix_net_invalid);
                            return;
                        }
                        FILE.delete(PATH.getBookCachePathNamePostfix(holder.filePath));
                        FILE.delete(holder.filePath);
                        BookItem item = DBAdapter.getInstance().queryBook(holder.filePath);
                        // Repair re-downloads chapter 1 and needs a positive book id in the
                        // database.
                        if (item != null && item.mBookID > 0) {
                            String chapPath = PATH.getChapPathName(item.mBookID, 1);
                            String url = Util.getBookChapTmpDownloadURL(item.mBookID, 1);
                            url = URL.appendURLParam(url);

                            final JalteZoBlock task = new JalteZoBlock(url, holder.filePath, chapPath, item.mBookID, 1);

                            // The cancel listener captures the task, so dismissing the progress
                            // dialog cancels the download.
                            final APP.DialogCancelListener listener = new APP.DialogCancelListener() {

                                @Override
                                public void onCancel(Object tag) {
                                    task.cancel();
                                }
                            };
                            task.setBlockTask(new ChapBlockTask() {

                                @Override
                                public void onSuccess() {
                                    APP.hideProgressDialog();
                                    // The marker is deleted only on success, so after a failed
                                    // repair the next open prompts again.
                                    FILE.delete(PATH.getBookNameCheckOpenFail(holder.filePath));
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
        // Animates only while the bottom bar is shown; otherwise edit mode is exited at once. The
        // bar moves on y from 0.0 to -1.0.
        if (bottomLinearLayout != null && bottomLinearLayout.isShown()) {
            // 如果点击过快,可能会有点击事件触发,导致问题
            if (isAnimationLocked) {
                return;
            }
            AnimUtil.startTranslateAnim(bottomLinearLayout, 1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -1.0f, animDuration2, new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isOpenBook) {
                        // The book-opening animation is finished only after the bar has slid away.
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
            if (backgroundLayout != null && backgroundLayout.getParent() == contentLayout) {
                AnimUtil.startAlphaAnim(backgroundLayout, 0.0f, 1.0f, animDuration2, true, null);
            }
            if (decorationView != null) {
                decorationView.setVisibility(View.VISIBLE);
            }

        } else {
            exitEditMode();
        }

    }

    /**
     * The callback reaches exitEditMode only through the animated path; when the panel is not
     * shown, the no-argument exitEditMode() runs and the callback is not called.
     */
    private void hideBottomPanel(final ShelfCallback callback, final boolean deleteItem) {
        if (bottomLayout != null && bottomLayout.isShown()) {
            // The lock stops a second hide from starting while an animation is running.
            if (isAnimationLocked) {
                return;
            }
            AnimUtil.startTranslateAnim(bottomLayout, 1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f, animDuration2, new Animation.AnimationListener() {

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
     * Teardown order: the count listener is removed and the bottom layout detached and nulled, so
     * a later hideBottomPanel sees no shown panel. The mode becomes Normal and selection is
     * cleared before callback.onExit runs.
     */
    private void exitEditMode(final ShelfCallback callback) {
        isDragging = false;
        setSelectAllState(false);
        BookShelfManager.getInstance().removeCountListener(refreshListener);
        if (bottomLayout != null) {
            BookSHUtil.detachFromParent(bottomLayout);
            bottomLayout = null;
        }

        removeTransferHost();

        setEditMode(ShelfMode.Normal);
        gridShelf.setEditing(false);
        BookShelfManager.getInstance().clearSelection();
        exitEditMode();
        if (callback != null) {
            callback.onExit();
        }
        updateHeadScrollEnabled();
    }

    /**
     * Without a first point there is no animation to reverse, so the open-book view is cleared
     * directly.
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
                    finishOpenBook();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            }, animParams);
        }
    }

    private void scrollToTop(long delay) {
        // Without a fragment handler, a new Handler is bound to the calling thread's looper, so
        // this must be called from a looper thread.
        Handler tmpHandler = getHandler();
        if (tmpHandler == null) {
            tmpHandler = new Handler();
        }

        tmpHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // The main grid scrolls to the top only under time sort; the open folder always
                // does.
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

    public void changeCursor(final boolean bLoadBookCover) {
        // Any Throwable is logged and swallowed so that a failed refresh leaves the shelf as it
        // was.
        try {
            updateTitleState();
            refreshGrid(bLoadBookCover);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    /**
     * Searches a single tile; a folder tile is checked slot by slot until one matches.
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
     * Null or empty names are ignored. The loop runs once per visible child, lastVisible minus
     * firstVisible plus one times; child 0 is replaced by the head book view, and is skipped when
     * that view is absent.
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
                    childView = getHeadBookView();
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
        // The open folder is searched separately from the main grid, so a match in the grid does
        // not stop this search.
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

    private void locateBookFromEvent(String fileName) {
        refreshFolderBooks(fileName, false);
    }


    private void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), ActivityOnline.class);
        // The url extra is added only when non-empty.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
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

    private void openDigestFragment(DigestData d, DigestData m, int source) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_digest", d);
        bundle.putSerializable("data_calendar", m);
        bundle.putInt("location_where", source);
        String uri = ActivityRouter.getPluginPath("pluginwebdiff_bookshelfcard") + "/DigestFragment";
        BaseFragment fragment = ActivityRouter.createFragment(uri, bundle);
        // The digest page opens only when the router returns a fragment.
        if (fragment != null) {
            getCoverFragmentManager().startFragment(fragment);
        }
    }

    private void finishDrag(BookHolder holder, BookDragView dragHost) {
        // Both arguments are needed; finishEditMode passes nulls, so that path only closes the
        // folder without a database update.
        if (holder != null && dragHost != null) {
            DBAdapter.getInstance().updateShelftype(holder.id, 4);
            gridShelf.onDragFinished(holder, dragHost);
            // Marked as dropped only after the grid has handled the drop.
            dragHost.dropped = true;
        }
    }

    private void cancelDrag(BookHolder holder) {
        BookShelfManager.getInstance().removeSelected(holder);
    }

    private void setFolderTranslationY(float translationY) {
        backgroundLayout.setTranslationY(translationY);
    }

    public void initFolders(final String fileName) {
        backgroundView = shelfFrame.findViewById(R.id.view_bg);
        gridShelf.stopDrag();
        gridShelf.dragPosition = -1;
        gridShelf.refreshLayout();

        folderNames = DBAdapter.getInstance().queryShelfItemAllClass();
        int fileNamePosition = 0;
        if (fileName == null) {
            // With no name given, the first folder is opened, so the class list must not be empty
            // here.
            currentFolderName = folderNames.get(0);
        } else {
            currentFolderName = fileName;
            fileNamePosition = folderNames.indexOf(fileName);
        }
        // The title is set directly because the page-change listener is not yet attached for the
        // initial page.
        classTitleView.setText(currentFolderName);
        folderPager = (FolderViewPager) shelfFrame.findViewById(R.id.folder_view_pager);
        folderPager.setFragment(this);
        if (folderAdapter == null) {
            folderAdapter = new FolderPagerAdapter(getActivity(), folderNames);
        } else {
            folderAdapter.setDataList(folderNames);
        }

        folderPager.setAdapter(folderAdapter);

        // Page 0 is set up by hand because setCurrentItem(0) right after setAdapter does not
        // change the page, and the listener below is attached only after this call, so the first
        // selection never reaches onPageSelected.
        if (fileNamePosition == 0) {
            setupCurrentFolder();
        }

        folderPager.setCurrentItem(fileNamePosition);
        folderPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                classTitleView.setText(folderNames.get(pos));
                refreshClassTitle();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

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
                // The current sort order is applied as the slide-in starts.
                setSortOrder(BookShelfManager.getInstance().getSortOrder());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The follow-up activity setup runs only when rangeWidth is 0, d is false,
                // dragging is not locked and no guide is showing.
                if (rangeWidth == 0 && !d && !isDragLocked() && !isGuideShowing()) {
                    setupActivity(getActivity());
                }
            }
        });

    }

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
     * Work runs on the UI thread. shelfAdapter is checked again inside the runnable because it may
     * be cleared before the runnable runs. The audio helper is released before the data manager is
     * told about the sync.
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
     * Assigns consecutive order values from startIndex in cursor row order. Type 1 rows are
     * updated by id and type 2 rows by class; other types are skipped but still use up an index.
     * Example: startIndex 5 with rows of type 1, 2, 3, 1 gives 5, 6, none, 8.
     */
    private void reorderShelfItems(String query, int startIndex) {

        Cursor cursor = DBAdapter.getInstance().execRawQuery(query);
        // A null or empty cursor updates nothing but is still passed to close.
        if (cursor != null && cursor.getCount() > 0) {
            int idColumnIndex = -1;
            int typeColumnIndex = -1;
            int classColumnIndex = -1;
            while (cursor.moveToNext()) {
                // Column indexes are looked up once, on the first row, and reused.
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

    private void startDrag(BookHolder holder, BookDragView dragHost) {
        startDragAnim(holder, dragHost, true);
    }

    /**
     * Runs only while the folder frame is visible. The drag is committed before the close
     * animation starts, and the background is hidden at once and then faded.
     */
    private void startDragAnim(final BookHolder holder, BookDragView dragHost, final boolean refresh) {
        if (shelfFrame != null && shelfFrame.getVisibility() == View.VISIBLE) {
            prepareFolderClose();
            backgroundView.setVisibility(View.INVISIBLE);
            finishDrag(holder, dragHost);
            AnimUtil.startAlphaAnim(backgroundView, 1.0f, 0.0f, animDuration, false, null);
            AnimUtil.startTranslateAnim(folderContentLayout, 1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f, animDuration, new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    shelfFrame.setVisibility(View.INVISIBLE);
                    setFolderAnimating(false);
                    onFolderClosed(holder);
                    restoreShelfGrid();
                    if (refresh) {
                        // The refresh is posted so it runs after this animation callback has
                        // returned and the grid has been restored.
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                refreshShelfAfterClose();
                            }
                        });
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    setFolderAnimating(true);
                    BookShelfManager.getInstance().setMode(BookShelfFragment.this.editMode);
                    setSelectionMode(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Numbers the folder's books from sortOrder upward and returns the next free value. Example:
     * sortOrder 0 with 3 books writes 0, 1, 2 and returns 3.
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
     * Target Normal leaves edit mode. Target Eidt_Drag starts dragging from Edit_Normal or enters
     * drag mode from Normal; when already dragging only head scrolling is updated. The last-click
     * time is reset both before and after the switch.
     */
    public void switchEditMode(ShelfMode mode, BookImageView aView, ShelfCallback callback) {
        Util.resetLastClickTime();

        if (mode == ShelfMode.Normal) {
            finishEditMode(callback);
        } else if (mode == ShelfMode.Eidt_Drag) {
            if (editMode == ShelfMode.Edit_Normal) {
                startDragMode();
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
        hideEditPanel(true, callback);
        startDrag(null, null);
        exitEditMode();
        int count = BookShelfDataManager.getInstance().getBookCount();
        // On an empty shelf the callbacks are notified with null and false after edit mode ends.
        if (count == 0) {
            notifyCallbacks(null, false);
        }
    }

    private void hideEditPanel(final boolean enterNext, final ShelfCallback callback) {

        if (editPanel != null && editPanel.isShown()) {
            folderViewBg.setVisibility(View.INVISIBLE);

            AnimUtil.startAlphaAnim(folderViewBg, 1.0f, 0.0f, animDuration, false, null);
            AnimUtil.startTranslateAnim(folderOnlyContainer, 1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f, animDuration, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    setFolderBusy(true);
                    setSelectionMode(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setFolderBusy(false);

                    // The grid container is detached on a later handler turn, after the animation
                    // has ended, and callback.onExit runs only after that detach.
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            getGridContainer().setVisibility(View.INVISIBLE);

                            BookSHUtil.detachFromParent(getGridContainer());

                            if (callback != null) {
                                callback.onExit();
                            }
                        }
                    });

                }
            });

        }
    }

    @Override
    public void scrollAndRefresh() {
        // Does nothing when no head parent is attached.
        if (headParent != null) {
            gridShelf.smoothScrollToPosition(0);
            headParent.setScrollEnabled(true);
            headParent.resetHead();
        }
    }

}
