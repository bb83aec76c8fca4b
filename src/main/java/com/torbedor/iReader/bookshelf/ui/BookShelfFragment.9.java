package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import app.belrolio.BookFileChecker;
import app.belrolio.BookFormatChecker;
import app.belrolio.BookShelfDataManager;
import app.bookshelf.cover.BookCoverDrawable;
import app.bookshelf.cover.BookShelfManager;
import app.bookshelf.cover.BookshelfDialogs;
import app.bookshelf.cover.FolderGridAdapter;

import cache.BookCacheManager;

import com.cherry.entertainment.R;

import cartoon.BookTypeUtil;

import stat.ReadStatRecorder;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.voice.entity.ChapterBean;
import java.util.concurrent.CopyOnWriteArrayList;

import book.AnimConfig;
import book.BookHolder;
import book.BookState;

import player.PlayerListenerBase;

import popwindow.BookshelfRecommendWindow;
import popup.DismissCallback;

import host.ShelfHost;

import adapter.BookAdapter;

import router.ActivityRouter;

import app.reading.fee.ShelfPresenter;

import audio.BookAudioHelper;

/**
 * Shelf screen fragment. It holds the edit mode, the book waiting to be opened and the open-book
 * animation state, and acts as the ShelfHost.
 */
public class BookShelfFragment extends BaseFragment<ShelfPresenter> implements ShelfHost {

    public enum AnimMode {
        NONE,
        Animation,
    }

    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag,
    }

    public interface ShelfCallback {
        void onEnter();
        void onExit();
    }

    public ProgressDialogHelper progressHelper;
    public ZYDialog dialog;
    public EditText folderNameEdit;

    public TextView backButton;

    public BookAdapter bookAdapter;
    public BookImageView bookImageView;// Click 当前的 BookImageView
    public OpenBookView openBookView;
    public ViewShelfHeadParent headParent;
    public Point firstPoint;
    public BookShelfFrameLayout shelfFrame;
    public DigestLayout digestLayout;
    public ViewGridBookShelf gridShelf;
    public LinearLayout topLayout;

    public ShelfMode editMode = ShelfMode.Normal;

    public String currentFolderName;
    public View dragView;

    /**
     * The listener is cleared before the window reference is dropped. Edit mode is left even when
     * no popup was set.
     */
    public DismissCallback dismissCallback = new DismissCallback() {
        @Override
        public void onDismiss() {
            if (getPopupHelper(BookShelfFragment.this) != null) {
                getPopupHelper(BookShelfFragment.this).setListener(null);
                setPopupWindow(BookShelfFragment.this, (BookshelfRecommendWindow) null);
            }
            BookShelfFragment.this.exitEditMode();
        }
    };
    public BookHolder pendingBook = null;
    public AnimConfig animParams;


    public boolean isSearching = false;

    public boolean isBatchMode = false;


    /**
     * Does nothing unless the shelf frame is visible and the back button exists. Only the folder
     * named currentFolderName is adjusted, and a missing folder view is ignored.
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
     * Returns true only when the holder at curShowIndex exists and its filePath equals bid.
     * Progress and status are copied from the database state.
     */
    private boolean refreshBookState(BookImageView imageView, String bid, boolean fresh, int curShowIndex) {
        BookHolder holder = imageView.getChildHolderAt(curShowIndex);
        if (holder == null) {
            return false;
        }

        if (TextUtils.isEmpty(holder.filePath) || !holder.filePath.equals(bid)) {
            return false;
        }

        BookState state = DBAdapter.getInstance().initState(holder.filePath);
        holder.state.progress = state.progress;
        holder.state.status = state.status;
        BookCoverDrawable drawble = imageView.getPostionDrawable(curShowIndex);
        // When curShowIndex has no drawable, the drawable at index 10 is used instead.
        if (drawble == null) {
            drawble = imageView.getPostionDrawable(10);
        }
        if (drawble != null && fresh) {
            drawble.setNeedRefresh(true);
        }
        // postInvalidate lets this be called from a non-UI thread.
        imageView.postInvalidate();
        return true;
    }

    public void setBookAdapter(BookAdapter adapter) {
        this.bookAdapter = adapter;
    }

    /**
     * The field and the manager's mode must always be changed together here.
     */
    private void setShelfMode(ShelfMode mode) {
        this.editMode = mode;
        BookShelfManager.getInstance().setMode(editMode);
    }


    private void applySortMode(MenuItem data) {
        // isBatchMode is not cleared in this method, so further calls return at once until
        // something else resets it.
        if (isBatchMode) {
            return;
        }

        isBatchMode = true;
        progressHelper.showDialog(APP.getString(R.string.barcode_processing), false, null);
        ArrayMap<String, String> map = new ArrayMap<>();
        // Menu id maps to sort mode and event tag as 1→1 with "2", 2→2 with "3", 3→4 with "4", and
        // 4→3 with "1". Any other id changes no sort but still shows the dialog and sends the
        // event without a tag.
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
     * The dialog is dismissed before the runnable runs. Either may be null.
     */
    private void dismissThen(Runnable runnable) {
        if (dialog != null) {
            dialog.dismiss();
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

        if (BookShelfManager.getInstance().getDisplayMode() != ShelfMode.Edit_Normal) {
            return;
        }

        BookHolder holder = imageView.getChildHolderAt(0);
        if (holder == null) {
            return;
        }

        if (holder.type == 13) {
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
                // Selected goes to Edit, reported with tg 0. Edit goes to Selected, reported with
                // tg 1. The reported bid is linkedBookId when idType is 1.
                if (status == BookImageView.ImageStatus.Selected) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    if (holder.idType == 1) {
                        map.put("bid", String.valueOf(holder.linkedBookId));
                    } else {
                        map.put("bid", String.valueOf(holder.bookId));
                    }
                    map.put("tg", String.valueOf(0));
                    BEvent.event("mu020101", map);
                    imageView.setmImageStatus(BookImageView.ImageStatus.Edit);
                    imageView.scaleView(0f, 1f, 0f, 1f, 255.0F, 255.0F, null);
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
                    cancelDrag(imageView.getChildHolderAt(0));
                }
            }

            refreshSelectedState();

            // which == 1 means the item sits inside a folder. After the toggle, an Edit status
            // means it was just deselected, so the folder cover count goes down.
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

    private void refreshFolderBooks(String cat, boolean refresh) {
        FolderGridAdapter adapter = getFolderAdapter();
        if (adapter != null) {
            CopyOnWriteArrayList<BookHolder> list = BookShelfDataManager.getInstance().getFolderBooks(cat);
            // On refresh, an empty or null list calls startDrag(null, null) instead of setting
            // books. Without refresh the list is passed as is, even if null.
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


    private void openBook(BookHolder holder, View view, AnimMode mode) {
        // Animation is forced off in multi-window mode and for types 26 and 27. Those books fall
        // into the NONE path even when Animation was asked for.
        if (!APP.isInMultiWindowMode) {
            if (holder != null && (holder.type == 26 || holder.type == 27)) {
                mode = AnimMode.NONE;
            }
        } else {
            mode = AnimMode.NONE;
        }

        switch (mode) {
            case NONE:
                firstPoint = new Point();
                // With no children firstPoint.x stays 0.
                if (gridShelf != null && gridShelf.getChildCount() > 0) {
                    View firstView = gridShelf.getChildAt(0);
                    firstPoint.x = getBookX(firstView);
                }
                // The y value is the grid's top edge in header coordinates minus the header
                // scroll. With grid top 100, padding 8, header top 20, the two BookImageView
                // paddings summing to 12 and scrollY 40, y = 100 + 8 + 20 + 12 - 40 = 100.
                firstPoint.y = (gridShelf.getTop() + gridShelf.getPaddingTop()) + headParent.getTop() + BookImageView.mPaddingTop + BookImageView.mBookPaddingBGTop - headParent.getScrollY();

                if (openBookView != null) {
                    openBookView.setFirstPoint(firstPoint);
                }
                reloadShelf(false);
                break;
            case Animation:
                startCoverAnim(holder, view);
        }
    }

    /**
     * 执行OpenBook Operation
     */
    private void openBookReader(boolean scrollToPosition, boolean isScannerGdt) {

        if (pendingBook == null) {
            return;
        }
        ReadStatRecorder.record(2);

        // The recover id and timestamp are written before any launch, so they are stored even if
        // the launch below throws.
        SPHelperTemp.getInstance().setLong("state_recover_key_id", pendingBook.id);
        SPHelperTemp.getInstance().setLong("state_recover_time", System.currentTimeMillis());

        animParams = null;

        int defaultRequestCode;
        // Request code 4 is used only outside multi-window mode and when scrollToPosition is set.
        // Every other case uses 6.
        if (!APP.isInMultiWindowMode && scrollToPosition) {
            defaultRequestCode = 4;
        } else {
            defaultRequestCode = 6;
        }

        // Cartoon books are opened by parsed position and return before any intent is built. They
        // get no open transition and no "bk" event, only "bkCartoon".
        boolean isCartoon = BookTypeUtil.isCartoon(pendingBook.format);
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
            map.put("bookname", pendingBook.name);
            BEvent.event("bkCartoon", map);
            return;
        }

        Intent i = null;
        ArrayMap<String, String> map = new ArrayMap<>();

        boolean isAudio = false;

        int type = pendingBook.type;

        if (type == 26 || type == 27) {
            isAudio = pendingBook.type == 26;
            i = new Intent(getActivity(), ClubPlayerActivity.class);
            i.putExtra("reqType", pendingBook.type);
            i.putExtra("albumId", pendingBook.bookId);
            i.putExtra("plugin_version", 0);
        } else {
            i = new Intent(getActivity(), Activity_BookBrowser_TXT.class);
        }

        // The map is always empty at this point, so this event is sent only when isAudio is true,
        // which means type 26. Type 27 and reader books send nothing here.
        if (map.size() > 0 || isAudio) {
            if (pendingBook.idType == 1) {
                map.put("bid", String.valueOf(pendingBook.linkedBookId));
            } else {
                map.put("bid", String.valueOf(pendingBook.bookId));
            }
            map.put("src", String.valueOf(pendingBook.source));
            map.put("bookname", pendingBook.name);
            BEvent.event(isAudio ? "openTing" : "bk", map);
        }

        // FilePath is put on the intent before either launch path, so the extras bundle handed to
        // ActivityRouter for types 26 and 27 also carries it.
        i.putExtra("FilePath", pendingBook.filePath);
        try {
            if (type != 26 && type != 27) {
                // The same-audio lookup is made only for idType 0.
                if (pendingBook.idType == 0) {
                    PluginRely.fetchSameAudioInfo(String.valueOf(pendingBook.bookId));
                }
                startActivityForResult(i, defaultRequestCode);
                Util.overridePendingTransition(getActivity(), R.anim.anim_book_read_in, R.anim.anim_book_read_in);

                // The format check runs only when the file check returns false.
                if (isScannerGdt) {
                    if (!BookFileChecker.getInstance().check(String.valueOf(pendingBook.bookId))) {
                        BookFormatChecker.getInstance().check(String.valueOf(pendingBook.bookId));
                    }
                }
            } else {
                ActivityRouter.open(getActivity(), ActivityRouter.getPluginPath("pluginwebdiff_bookstore") + "/ClubPlayerFragment", i.getExtras());
            }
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

        if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation == false) {
            getHandler().sendEmptyMessage(203);
            return;
        }

        if (isSearching) {
            return;
        }
        showOpenBookView();
        bookImageView = (BookImageView) view;
        int[] location = computeLocation(bookImageView);

        // Under time sort the cover flies to the first slot. Otherwise the target is the clicked
        // book's own location.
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

        // isSearching is set before the animation starts. A second open while it is true returns
        // without animating.
        isSearching = true;

        BookCoverDrawable drawer = bookImageView.getBookCoverDrawable();
        openBookView.startAnim(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setHeaderEditVisible(BookShelfFragment.this, true);
                // Falls back to a new Handler on the current thread when the fragment has none.
                // The pending flag is cleared 200 ms after the animation ends.
                Handler hand = getHandler();
                if (hand == null) {
                    hand = new Handler();
                }

                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setOpenBookPending(BookShelfFragment.this, false);
                    }
                }, 200);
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
     * Screen x of a book cover is the grid's left, plus the view's left, plus the cover
     * background's left padding. For example 16 + 240 + 6 = 262.
     */
    private int getBookX(View firstView) {

        int firstX = 0;

        firstX = gridShelf.getLeft() + firstView.getLeft() + BookImageView.mBookPaddingBGLeft;

        return firstX;
    }

    private void showConfirmDialog(Activity act, final boolean enable, int mode) {
        BookshelfDialogs.showSwitchDialog(act, new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object data) {
                boolean ok = (which == 11);
                // The switch is applied only for button 11, with non-null Boolean data and enable
                // true.
                if (ok && data != null && enable) {
                    boolean hidden = (boolean) data;
                    setBookShelfEditable(BookShelfFragment.this, hidden);
                }
            }

        });
    }

    /**
     * The progress dialog is dismissed first so it does not stay above the OK dialog.
     */
    private void showOkDialog(String title, String msg, IDefaultFooterListener listener) {
        progressHelper.dismissDialog();
        APP.showDialog_OK_new(title, msg, listener, true);
    }

    private void showDialogWithDismiss(String msg, DialogInterface.OnDismissListener listener) {
        progressHelper.showDialog(msg, listener);
    }


    /**
     * Every call starts a new thread. Nothing pools or limits them.
     */
    private void runOnThread(BookImageView imageView, String folderName, Runnable callback) {
        Thread thread    = new Thread(new LoadFolderTask(this, folderName, imageView, callback));
        thread.start();
    }

    private void showAddFolderDialog(Activity act) {
        BookshelfDialogs.showInputDialog(act,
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
                // Button 1 is ignored. Button 11 is the confirm, and data must be the checkbox
                // Boolean.
                if (which != 1 && data != null) {
                    boolean isOk = (which == 11);
                    boolean del = (boolean) data;
                    if (isOk) {
                        // An online id above 0 also opens the book's detail page. It also changes
                        // the OK label above.
                        if (onlineBookId > 0) {
                            ActivityRouter.open(getActivity(), URL.URL_BOOK_ONLINE_DETAIL + onlineBookId, null);
                        }
                        // A checked box only resets the search layout. Deletion happens only when
                        // it is unchecked.
                        if (del) {
                            resetSearchLayout(BookShelfFragment.this);
                        } else {
                            // The folder class is read before deleteBook, because the lookup is by
                            // this book's id. After deletion the now-empty folder can still be
                            // removed.
                            String folderClass = DBAdapter.getInstance().queryBookListClassById(bookId);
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

        BookshelfDialogs.showCheckDialog(getActivity(), titleLabel, content, cancelLabel, okLabel, listener);
    }

    @Override
    public void onOffsetChanged(int offset) {
        digestLayout.updateOffset(offset);
    }

    // True while the shelf header is pulled down past its top.
    @Override
    public boolean isPullingDown() {
        return headParent != null && headParent.getScrollY() < 0;
    }

    /**
     * Forwards player events to the folder selected count and to the shared BookAudioHelper
     * tracker.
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
                playChapter(bean);
            } else if (state == 0) {
                playTracker.setPlaying(false);
                updateFolderSelectedCount(bean.mBookId, false);
            } else if (state == 4) {
                playTracker.setPlaying(false);
                updateFolderSelectedCount(bean.mBookId, false);
            }
            if (bean==null) {
                return;
            }
            updateFolderSelectedCount(bean.mBookId, state == 3);
        }

        /**
         * Book id 0 is sent as an empty string. Type 27 is tracked as "club", everything else as
         * "listen". The source is "local" only when the chapter file exists.
         */
        public void playChapter(ChapterBean bean) {
            int bookId = bean.mBookId;
            String bookIdStr = bookId == 0 ? "" : String.valueOf(bookId);

            String chapterId = String.valueOf(bean.mChapterId);

            String type = bean.mType == 27 ? "club" : "listen";
            String source = FILE.isExist(bean.mFilePath) ? "local" : "online";

            playTracker.setType(type).setBookId(bookIdStr).setFrom("abk").setChapter(source,chapterId);
            playTracker.start();
        }
    }

}
