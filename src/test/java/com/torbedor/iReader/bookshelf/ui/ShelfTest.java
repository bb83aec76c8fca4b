package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.bookshelf.BookShelfDataManager;
import app.bookdetail.BookDetailView;
import book.BookHolder;

import shelf.ShelfBooks;

/** The shelf from IreaderApi.startIreader: its books and folders from the database, opening a book, a folder, deleting in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    BookItem alive;
    BookItem fortress;
    BookShelfFragment shelf;
    ActivityBookShelf screen;
    org.robolectric.android.controller.ActivityController<ActivityBookShelf> screenController;

    @Before
    public void start() throws Exception {
        IreaderApi.onAppExit();
        ShelfBooks.clear();
        alive = ShelfBooks.add("活着", 0);
        fortress = ShelfBooks.add("围城", 0);
        DBAdapter db = DBAdapter.getInstance();
        db.insertShelfItemFolder("收藏", db.queryFirstOrder() - 1);
        db.updateBookClass(fortress.mID, "收藏");

        Activity host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        IreaderApi.startIreader(host);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = (screenController = Robolectric.buildActivity(ActivityBookShelf.class, intent).setup()).get();
        shelf = (BookShelfFragment) com.dalralia.ireadersdk.IreaderApiTest.page(screen);
        settle();
    }

    /** The shelf loads its rows on a thread and shows them on the main thread: until the grid shows them all. */
    void settle() throws InterruptedException {
        ViewGridBookShelf grid = BookShelfFragment.getGridShelf(shelf);
        for (int waited = 0; waited < 100; waited++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (waited >= 10 && !BookShelfDataManager.getInstance().isDirty() && grid.getChildCount() == grid.getAdapter().getCount()) {
                return;
            }
        }
    }

    List<BookImageView> covers() {
        ViewGridBookShelf grid = BookShelfFragment.getGridShelf(shelf);
        List<BookImageView> covers = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof BookImageView) {
                covers.add((BookImageView) grid.getChildAt(i));
            }
        }
        return covers;
    }

    BookImageView cover(String name) {
        for (BookImageView cover : covers()) {
            if (cover.isFolder ? name.equals(cover.getFolderName())
                    : cover.getChildHolderAt(0) != null && name.equals(cover.getChildHolderAt(0).bookName)) {
                return cover;
            }
        }
        List<String> names = new ArrayList<>();
        for (BookImageView cover : covers()) {
            names.add(name(cover));
        }
        throw new AssertionError("no " + name + " on the shelf " + names);
    }

    void click(BookImageView cover) throws InterruptedException {
        ViewGridBookShelf grid = BookShelfFragment.getGridShelf(shelf);
        Util.resetLastClickTime();
        grid.performItemClick(cover, grid.getPositionForView(cover), 0);
        settle();
    }

    @Test
    public void showsTheBooksAndFoldersFromTheDatabase() {
        assertEquals(2, covers().size());
        assertTrue(cover("收藏").isFolder);
        assertEquals(alive.mFile, cover("活着").getChildHolderAt(0).bookPath);
    }

    @Test
    public void aBookOpensInTheReader() throws Exception {
        click(cover("活着"));
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT", reader.getComponent().getClassName());
        assertEquals(alive.mFile, reader.getStringExtra("FilePath"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void thePlusIconOpensTheMenuOfImportAndCloud() throws Exception {
        View plus = ((com.torbedor.iReader.ui.fragment.MainTabFragment) screen.novelFragment.getContentFragment()).topBar.menuIcon;
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(plus);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView add = (TextView) find(menu, null, "导入本地书");
        com.ixvavel.sixninexiu.LiveTestSupport.assertReads(add, (TextView) find(menu, null, "云笔记"));
        org.robolectric.shadows.ShadowLog.clear();
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(add); // the local-book page is the import plug-in's
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("plug-in not loaded: plugin://pluginwebdiff_localbook",
                org.robolectric.shadows.ShadowLog.getLogsForTag("ActivityRouter").get(0).msg);
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(plus);
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, "云笔记"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(launcher.PageLauncher.CLOUD_NOTES, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFolderOpensOnItsBooks() throws Exception {
        click(cover("收藏"));
        assertTrue(shelf.isShelfFrameShown());
        ViewGridFolder folder = (ViewGridFolder) shelf.folderPager.findViewById(shelf.folderPager.getCurrentItem());
        assertEquals("收藏", folder.getFolderName());
        assertEquals(1, folder.getAdapter().getCount());
        assertEquals("围城", ((BookHolder) folder.getAdapter().getItem(0)).bookName);
    }

    /** The first shown view under root with this tag, or with this text. */
    static View find(View root, Object tag, String text) {
        if (root.isShown() && (tag != null && tag.equals(root.getTag())
                || text != null && root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), tag, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A long press on the book (then the finger lifts) turns edit mode on with the book selected. */
    void longPress(BookImageView book) throws InterruptedException {
        ViewGridBookShelf grid = BookShelfFragment.getGridShelf(shelf);
        grid.getOnItemLongClickListener().onItemLongClick(grid, book, grid.getPositionForView(book), 0);
        float x = book.getLeft() + book.getWidth() / 2f, y = book.getTop() + book.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        Util.resetLastClickTime();
    }

    @Test
    public void editModeDeletesTheSelectedBook() throws Exception {
        longPress(cover("活着"));
        // the bottom bar's delete, then OK in the remove dialog
        find(screen.getWindow().getDecorView(), 1, null).performClick();
        settle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, "确定").performClick();
        settle();
        assertNull(DBAdapter.getInstance().queryBook(alive.mFile));
        assertEquals(1, covers().size());
    }

    /** A finger on the view where the screen shows it (the debounce's clock starts anew in each test), then the shelf settles. */
    void finger(View view) throws Exception {
        Util.resetLastClickTime();
        com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(view);
        settle();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void editModeMovesTheSelectedBookIntoAFolder() throws Exception {
        longPress(cover("活着"));
        // the bottom bar's move, then the folder in the folder list
        finger(find(screen.getWindow().getDecorView(), 2, null));
        ViewGridMoveToFolder folders = (ViewGridMoveToFolder) screen.findViewById(R.id.floder_only_grid_view);
        finger(folders.getChildAt(0));
        assertEquals("收藏", DBAdapter.getInstance().queryBook(alive.mFile).mClass);
        assertEquals(1, covers().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 正在处理 is gone
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void afterAMoveIntoAFolderTheShelfStillAnswers() throws Exception {
        BookItem rain = ShelfBooks.add("雨夜", 0);
        BookShelfFragment.refreshBookshelf(shelf, true, false);
        settle();
        View decor = screen.getWindow().getDecorView();
        hold(cover("活着"));
        finger(find(decor, 2, null)); // 移动到
        finger(((ViewGroup) screen.findViewById(R.id.floder_only_grid_view)).getChildAt(0)); // 收藏
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("收藏", DBAdapter.getInstance().queryBook(alive.mFile).mClass);
        hold(cover("雨夜"));
        screen.onBackPressed(); // ends edit mode
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEditBars(null);
        finger(cover("收藏"));
        screen.onBackPressed(); // closes the folder
        settle();
        assertFalse(shelf.isShelfFrameShown());
        hold(cover("雨夜"));
        finger(find(decor, 2, null));
        finger(find(decor, null, "新建文件夹"));
        android.app.Dialog create = ShadowDialog.getLatestDialog();
        assertTrue(create.isShowing());
        finger(find(create.getWindow().getDecorView(), null, "取消"));
        finger(((ViewGroup) screen.findViewById(R.id.floder_only_grid_view)).getChildAt(0)); // a second move
        assertEquals("收藏", DBAdapter.getInstance().queryBook(rain.mFile).mClass);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void twoChosenBooksGoIntoANewFolderOnTheShelf() throws Exception {
        ShelfBooks.add("雨夜", 0);
        BookShelfFragment.refreshBookshelf(shelf, true, false);
        settle();
        longPress(cover("活着"));
        finger(cover("雨夜")); // edit mode: a tap selects
        View decor = screen.getWindow().getDecorView();
        finger(find(decor, 2, null));
        TextView title = (TextView) shelf.editPanel.findViewById(R.id.title_selected_books); // the move panel's
        com.ixvavel.sixninexiu.LiveTestSupport.assertReads(title);
        assertEquals("已选择2本", title.getText().toString());
        finger(find(decor, null, "新建文件夹"));
        ((EditText) ShadowDialog.getLatestDialog().getCurrentFocus()).setText("雨夜随笔");
        finger(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, "确定"));
        List<String> names = new ArrayList<>();
        for (BookImageView cover : covers()) {
            names.add(name(cover));
        }
        assertEquals("[雨夜随笔, 收藏]", names.toString());
        assertEquals(2, cover("雨夜随笔").getChildHolderCount());
        assertFalse(shelf.backgroundImage.isShown()); // no blurred copy of the shelf over it
    }

    @Test
    public void renamingTheOpenFolderRenamesItOnTheShelf() throws Exception {
        click(cover("收藏"));
        screen.findViewById(R.id.tv_folder_name).performClick();
        settle();
        EditText name = (EditText) screen.findViewById(R.id.etv_folder_name);
        assertTrue(name.isShown() && name.hasFocus());
        name.setText("书单");
        screen.onBackPressed(); // the rename bar closes with the name
        settle();
        assertEquals(1, openFolder().getChildCount()); // the open folder still shows 围城
        screen.onBackPressed(); // then the folder
        settle();
        assertEquals("书单", DBAdapter.getInstance().queryBook(fortress.mFile).mClass);
        assertEquals("[书单]", DBAdapter.getInstance().queryShelfItemAllClass().toString());
        assertTrue(cover("书单").isFolder);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void eachBookOfAFolderOpensInTheReaderAndTheBackKeyComesBackToTheFolder() throws Exception {
        BookItem rain = ShelfBooks.add("雨夜", 0);
        DBAdapter.getInstance().updateBookClass(rain.mID, "收藏");
        BookShelfFragment.refreshBookshelf(shelf, true, false);
        settle();
        finger(cover("收藏"));
        for (int i = 0; i < 2; i++) {
            BookHolder book = (BookHolder) openFolder().getAdapter().getItem(i);
            shadowOf(screen).clearNextStartedActivities();
            finger(openFolder().getChildAt(i));
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull(book.bookName, started);
            assertEquals(book.bookPath, started.intent.getStringExtra("FilePath"));
            Activity reader = Robolectric.buildActivity(com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT.class, started.intent).setup().get();
            settle();
            reader.onBackPressed(); // the back key in the reader
            settle();
            assertTrue(reader.isFinishing());
            shadowOf(screen).receiveResult(started.intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
            settle();
            assertTrue(shelf.isShelfFrameShown());
            assertEquals("收藏", openFolder().getFolderName());
        }
    }

    ViewGridFolder openFolder() {
        return (ViewGridFolder) shelf.folderPager.findViewById(shelf.folderPager.getCurrentItem());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void theKeyboardsDoneRenamesTheOpenFolder() throws Exception {
        finger(cover("收藏"));
        finger(screen.findViewById(R.id.tv_folder_name));
        EditText name = (EditText) screen.findViewById(R.id.etv_folder_name);
        name.setText("晴窗小记");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        settle();
        assertTrue(find(screen.findViewById(R.id.ll_folder_name), null, "晴窗小记") != null);
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(openFolder().getChildAt(0))); // 围城
        assertEquals("晴窗小记", DBAdapter.getInstance().queryBook(fortress.mFile).mClass);
        assertTrue(cover("晴窗小记").isFolder);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void aFingerOutsideTheOpenFolderClosesIt() throws Exception {
        finger(cover("收藏"));
        int[] at = new int[2];
        screen.findViewById(R.id.bookshelf_folder_ll).getLocationInWindow(at);
        long now = SystemClock.uptimeMillis(); // a finger on the dimmed shelf above the folder
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 100, at[1] / 2f, 0));
        }
        settle();
        assertFalse(shelf.isShelfFrameShown());
    }

    @Test
    public void aTakenNameRenamesNothing() throws Exception {
        DBAdapter.getInstance().insertShelfItemFolder("已读", DBAdapter.getInstance().queryFirstOrder() - 1);
        click(cover("收藏"));
        screen.findViewById(R.id.tv_folder_name).performClick();
        settle();
        EditText name = (EditText) screen.findViewById(R.id.etv_folder_name);
        name.setText("已读");
        screen.onBackPressed();
        settle();
        assertEquals("收藏", DBAdapter.getInstance().queryBook(fortress.mFile).mClass);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void deletingEveryBookOfAFolderRemovesTheFolder() throws Exception {
        longPress(cover("活着"));
        View all = find(screen.getWindow().getDecorView(), null, "全选");
        all.performClick();
        settle();
        find(screen.getWindow().getDecorView(), 1, null).performClick();
        settle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, "确定").performClick();
        settle();
        assertNull(DBAdapter.getInstance().queryBook(fortress.mFile));
        assertTrue(DBAdapter.getInstance().queryShelfItemAllClass().isEmpty());
        assertEquals(0, covers().size());
        // the empty shelf offers the store: 去书城逛逛 reads on its button
        com.ixvavel.sixninexiu.LiveTestSupport.assertReads((TextView) find(screen.getWindow().getDecorView(), null, "去书城逛逛"));
    }

    @Test
    public void aBookDraggedOntoAnotherTakesItsPlace() throws Exception {
        List<BookImageView> before = covers();
        BookImageView first = before.get(0), second = before.get(1);
        String firstName = name(first), moved = name(second);
        ViewGridBookShelf grid = BookShelfFragment.getGridShelf(shelf);
        grid.getOnItemLongClickListener().onItemLongClick(grid, second, grid.getPositionForView(second), 0);
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        assertEquals(moved, name(covers().get(0)));
        assertEquals(firstName, name(covers().get(1)));
    }

    static String name(BookImageView cover) {
        return cover.isFolder ? cover.getFolderName() : cover.getChildHolderAt(0).bookName;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sortingByNameOrdersTheShelfByName() throws Exception {
        ShelfBooks.add("鲁迅文集", 0); // the newest comes first until the shelf is sorted by name
        BookShelfFragment.refreshBookshelf(shelf, true, false); // as the shelf does when a book arrives
        settle();
        longPress(cover("活着"));
        find(screen.getWindow().getDecorView(), 12, null).performClick();
        settle();
        com.ixvavel.sixninexiu.LiveTestSupport.assertReads((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, "按书名排序"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, "按书名排序").performClick();
        settle();
        assertEquals(1, com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode);
        List<String> names = new ArrayList<>();
        for (BookImageView cover : covers()) {
            names.add(name(cover));
        }
        assertEquals("[收藏, 活着, 鲁迅文集]", names.toString());
    }

    @Test
    public void removingARecommendedBookAsksWhyAndTellsTheHost() throws Exception {
        BookItem recommended = ShelfBooks.add("推荐之书", 30001);
        recommended.mBookSrc = 2; // came from the store's recommendation
        DBAdapter.getInstance().updateBook(recommended);
        BookShelfFragment.refreshBookshelf(shelf, true, false); // as the shelf does when a book arrives
        settle();
        final List<String> told = new ArrayList<>();
        IreaderApi.setReadChangeListener((IreaderApi.ReadChangeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IreaderApi.ReadChangeListener.class}, (proxy, method, args) -> told.add(method.getName() + " " + args[0])));
        try {
            longPress(cover("推荐之书"));
            find(screen.getWindow().getDecorView(), 1, null).performClick();
            settle();
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(find(dialog, null, "请选择移除原因"));
            find(dialog, null, "不感兴趣").performClick();
            find(dialog, null, "确定").performClick();
            settle();
            assertEquals("[onBookUrlChanged 30001]", told.toString());
            assertNull(DBAdapter.getInstance().queryBook(recommended.mFile));
        } finally {
            IreaderApi.setReadChangeListener(null);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void theDetailButtonShowsTheSelectedBooksAndAStoreBookOpensItsPage() throws Exception {
        BookItem store = ShelfBooks.add("平凡的世界", 30003);
        BookShelfFragment.refreshBookshelf(shelf, true, false);
        settle();
        longPress(cover("活着"));
        click(cover("平凡的世界")); // edit mode: a tap selects
        find(screen.getWindow().getDecorView(), 3, null).performClick();
        settle();
        ViewGroup pager = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.book_detail_view_pager);
        java.util.Map<String, BookDetailView> pages = new java.util.TreeMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            BookDetailView page = (BookDetailView) pager.getChildAt(i);
            pages.put(page.nameView.getText().toString(), page);
        }
        assertEquals("[平凡的世界, 活着]", pages.keySet().toString());
        // the page in view shows its book whole, with the page number under it
        BookDetailView shown = com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(pages.get("平凡的世界")) ? pages.get("平凡的世界") : pages.get("活着");
        for (View v : new View[]{shown.nameView, shown.authorView, shown.typeView, shown.sizeView, ShadowDialog.getLatestDialog().findViewById(R.id.pagerTextView)}) {
            assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(v));
        }
        assertTrue(pages.get("活着").sizeView.getText().toString().endsWith("KB"));
        assertFalse(pages.get("活着").hasOnClickListeners()); // a local book has no store page

        pages.get("平凡的世界").performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        BaseFragment top = screen.getCoverFragmentManager().getTopFragment();
        assertEquals(URL.URL_BOOK_ONLINE_DETAIL + store.mBookID, top.getArguments().getString("url"));
    }

    /** A finger held on the view past the long-press time, then lifted, where the screen shows it. */
    void hold(View view) throws Exception {
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Both edit bars are on screen, the top one with this count, or neither is. */
    void assertEditBars(String count) {
        View decor = screen.getWindow().getDecorView();
        assertEquals(count != null, shelf.editTitleLayout != null && shelf.editTitleLayout.isShown());
        assertEquals(count != null, find(decor, 1, null) != null);
        assertEquals(count != null, find(decor, null, count == null ? "完成" : count) != null);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void deletingTwoOfFourBooksEndsEditMode() throws Exception {
        BookItem lu = ShelfBooks.add("鲁迅文集", 0), world = ShelfBooks.add("平凡的世界", 0);
        BookShelfFragment.refreshBookshelf(shelf, true, false);
        settle();
        hold(cover("活着"));
        finger(cover("鲁迅文集"));
        assertEditBars("已选择2本");
        View decor = screen.getWindow().getDecorView();
        finger(find(decor, 1, null));
        finger(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, "取消"));
        assertNotNull(DBAdapter.getInstance().queryBook(alive.mFile));
        assertNotNull(DBAdapter.getInstance().queryBook(lu.mFile));
        assertEditBars("已选择2本");
        finger(find(decor, 1, null));
        finger(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, "确定"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertNull(DBAdapter.getInstance().queryBook(alive.mFile));
        assertNull(DBAdapter.getInstance().queryBook(lu.mFile));
        assertEquals(2, covers().size());
        assertEditBars(null);
        assertEquals(0, app.bookshelf.cover.BookShelfManager.getInstance().getBookCount());
        finger(cover("平凡的世界"));
        assertEquals(world.mFile, shadowOf(screen).getNextStartedActivity().getStringExtra("FilePath"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void finishAndTheBackKeyEachEndEditMode() throws Exception {
        hold(cover("活着"));
        finger(find(screen.getWindow().getDecorView(), null, "全选"));
        assertEditBars("已选择2本");
        finger(find(screen.getWindow().getDecorView(), null, "完成"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEditBars(null);
        hold(cover("收藏"));
        assertEditBars("已选择1本");
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEditBars(null);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void eachSortClosesTheSortDialog() throws Exception {
        ShelfBooks.add("三国演义", 0);
        alive.mReadTime = System.currentTimeMillis(); // read last
        DBAdapter.getInstance().updateBook(alive);
        BookShelfFragment.refreshBookshelf(shelf, true, false);
        settle();
        hold(cover("活着"));
        String[][] sorts = {{"按时间排序", "[活着, 三国演义, 收藏]"}, {"按书名排序", "[三国演义, 收藏, 活着]"}, {"按文件夹排序", "[收藏, 三国演义, 活着]"}};
        for (String[] sort : sorts) {
            finger(find(screen.getWindow().getDecorView(), 12, null));
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            finger(find(dialog.getWindow().getDecorView(), null, sort[0]));
            assertFalse(sort[0], dialog.isShowing());
            List<String> names = new ArrayList<>();
            for (BookImageView cover : covers()) {
                names.add(name(cover));
            }
            assertEquals(sort[1], names.toString());
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theBackKeyClosesAPageToTheShelfThenTheWindow() throws Exception {
        finger(((com.torbedor.iReader.ui.fragment.MainTabFragment) screen.novelFragment.getContentFragment()).topBar.menuIcon);
        finger(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, "帮助与反馈"));
        BaseFragment page = screen.getCoverFragmentManager().getTopFragment();
        assertTrue(page.getArguments().getString("url").startsWith(URL.URL_HELPER_CENTER));
        com.torbedor.iReader.mine.MinePageTest.backKey(screen);
        assertFalse(screen.isFinishing());
        assertFalse(page.isAdded());
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(cover("活着"))); // the shelf's books, as they were
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(cover("收藏")));
        com.torbedor.iReader.mine.MinePageTest.backKey(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void booksWithoutACoverPictureShowTheDefaultCoverWithTheirNames() throws Exception {
        DBAdapter.getInstance().updateBookClass(ShelfBooks.add("雨夜", 0).mID, "收藏");
        BookItem world = ShelfBooks.add("平凡的世界", 0);
        world.mCoverPath = world.mFile + ".png"; // its cover picture loads
        try (java.io.OutputStream out = new java.io.FileOutputStream(world.mCoverPath)) {
            android.graphics.Bitmap.createBitmap(new int[]{0xFF2E8B57}, 1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        DBAdapter.getInstance().updateBook(world);
        BookShelfFragment.refreshBookshelf(shelf, true, false);
        settle();
        assertNameReadsOnTheDefaultCover(cover("活着").mBookCoverDrawable);
        assertNameReadsOnTheDefaultCover(cover("收藏").mBookCoverTopLeftDrawable); // the folder's corners
        assertNameReadsOnTheDefaultCover(cover("收藏").mBookCoverTopRightDrawable);
        BookImageView pictured = cover("平凡的世界");
        int[] at = new int[2];
        pictured.getLocationInWindow(at);
        int centre = com.ixvavel.sixninexiu.LiveTestSupport.draw(screen.getWindow().getDecorView())
                .getPixel(at[0] + pictured.getWidth() / 2, at[1] + pictured.getHeight() / 2);
        assertTrue(Integer.toHexString(centre), android.graphics.Color.green(centre) > 100 && android.graphics.Color.red(centre) < 70);
        finger(cover("收藏"));
        for (int i = 0; i < 2; i++) {
            assertNameReadsOnTheDefaultCover(((BookImageView) openFolder().getChildAt(i)).mBookCoverDrawable);
        }
        com.torbedor.iReader.mine.MinePageTest.backKey(screen);
        settle();
        assertFalse(shelf.isShelfFrameShown());
        hold(cover("活着"));
        finger(find(screen.getWindow().getDecorView(), 2, null)); // 移动到: the folder list shows 收藏's corners
        ViewGroup folders = (ViewGroup) screen.findViewById(R.id.floder_only_grid_view);
        assertNameReadsOnTheDefaultCover(((BookImageView) folders.getChildAt(0)).mBookCoverTopLeftDrawable);
    }

    /** The window drawn with and without the cover's name: the name lies on the default cover and reads on it (2.5:1). */
    void assertNameReadsOnTheDefaultCover(app.bookshelf.cover.BookCoverDrawable cover) {
        View root = screen.getWindow().getDecorView();
        android.graphics.Bitmap with = com.ixvavel.sixninexiu.LiveTestSupport.draw(root);
        String name = cover.bookName;
        cover.bookName = null;
        android.graphics.Bitmap without = com.ixvavel.sixninexiu.LiveTestSupport.draw(root);
        cover.bookName = name;
        int fallback = util.BitmapUtil.getDefaultCover(0).getPixel(0, 0);
        int[] shown = new int[with.getWidth() * with.getHeight()], behind = new int[shown.length];
        with.getPixels(shown, 0, with.getWidth(), 0, 0, with.getWidth(), with.getHeight());
        without.getPixels(behind, 0, with.getWidth(), 0, 0, with.getWidth(), with.getHeight());
        List<Double> contrasts = new ArrayList<>();
        int onCover = 0;
        for (int i = 0; i < shown.length; i++) {
            if (shown[i] != behind[i]) {
                double a = com.ixvavel.sixninexiu.LiveTestSupport.luminance(shown[i]);
                double b = com.ixvavel.sixninexiu.LiveTestSupport.luminance(behind[i]);
                contrasts.add((Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05));
                onCover += behind[i] == fallback ? 1 : 0;
            }
        }
        assertFalse(name + " is not seen", contrasts.isEmpty());
        assertTrue(name + " is not on the default cover", onCover > contrasts.size() / 2);
        java.util.Collections.sort(contrasts);
        assertTrue(name + " stands at " + contrasts.get(contrasts.size() / 2) + ":1", contrasts.get(contrasts.size() / 2) >= 2.5);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aLocalBooksBadgeShowsBesideEveryCharacterOfItsName() throws Exception {
        assertBadgeBesideTheName(cover("活着").mBookCoverDrawable);
        assertBadgeBesideTheName(cover("收藏").mBookCoverTopLeftDrawable); // the folder's corner
        finger(cover("收藏"));
        assertBadgeBesideTheName(((BookImageView) openFolder().getChildAt(0)).mBookCoverDrawable);
        com.torbedor.iReader.mine.MinePageTest.backKey(screen);
        settle();
        assertFalse(shelf.isShelfFrameShown());
    }

    /** The window drawn with and without a local book's badge, and without its name: the badge shows and covers no pixel of the name. */
    void assertBadgeBesideTheName(app.bookshelf.cover.BookCoverDrawable cover) {
        assertTrue(cover.downloading); // the shelf draws the badge on a local book
        assertBesideTheName(cover, cover::setDownloading, "badge");
    }

    /** The window drawn with the cover's badge, without it (badge.accept(false)) and without the name: the badge changes pixels and none of them is the name's. */
    void assertBesideTheName(app.bookshelf.cover.BookCoverDrawable cover, java.util.function.Consumer<Boolean> badge, String what) {
        View root = screen.getWindow().getDecorView();
        android.graphics.Bitmap shown = com.ixvavel.sixninexiu.LiveTestSupport.draw(root);
        badge.accept(false);
        android.graphics.Bitmap bare = com.ixvavel.sixninexiu.LiveTestSupport.draw(root);
        String name = cover.bookName;
        cover.bookName = null;
        android.graphics.Bitmap nameless = com.ixvavel.sixninexiu.LiveTestSupport.draw(root);
        cover.bookName = name;
        badge.accept(true);
        int changed = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                boolean underBadge = shown.getPixel(x, y) != bare.getPixel(x, y);
                changed += underBadge ? 1 : 0;
                assertFalse(name + " lies under the " + what + " at " + x + "," + y, underBadge && bare.getPixel(x, y) != nameless.getPixel(x, y));
            }
        }
        assertTrue(name + "'s " + what + " is not seen", changed > 0);
    }

    /** A book file opened in the reader for the first time and kept with 确定 is on the shelf, beside the other local book, when the back key brings the shelf back. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aBookFirstOpenedInTheReaderShowsWhenTheShelfComesBack() throws Exception {
        java.io.File book = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "城南旧事.txt");
        java.nio.file.Files.write(book.toPath(), "第1章 惠安馆\n冬阳底下的骆驼队走过来了。\n".getBytes("UTF-8"));
        screenController.pause().stop();
        Intent open = new Intent(screen, com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT.class)
                .putExtra(com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT.KEY_BOOK_PATH, book.getPath());
        org.robolectric.android.controller.ActivityController<com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT> reader =
                Robolectric.buildActivity(com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT.class, open).setup();
        settle();
        com.torbedor.iReader.mine.MinePageTest.backKey(reader.get());
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing()); // 喜欢这本书就加入书架吧
        finger(ask.findViewById(R.id.btn_ok));
        assertTrue(reader.get().isFinishing());
        reader.pause().stop().destroy();
        screenController.restart().resume();
        settle();
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(cover("城南旧事")));
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(cover("活着")));
    }

    /** The bottom bar's 删除 count with one ticked book, then with eleven (全选): it shows on its placeholder and covers no pixel of 删除. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theDeleteCountShowsBesideItsWord() throws Exception {
        for (int i = 1; i <= 9; i++) {
            ShelfBooks.add("书" + i, 0);
        }
        BookShelfFragment.refreshBookshelf(shelf, true, false);
        settle();
        hold(cover("书9"));
        assertCountBesideTheWord("1");
        finger(find(screen.getWindow().getDecorView(), null, "全选"));
        assertCountBesideTheWord("11");
    }

    /** The window drawn with and without the count, its digits and the word: the digits lie on the placeholder's middle, and no pixel of the count on the word. */
    void assertCountBesideTheWord(String count) {
        BottomRelativeLayout bar = (BottomRelativeLayout) screen.findViewById(R.id.bottom_ll);
        TextView badge = bar.countView, word = (TextView) bar.deleteLayout;
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(badge));
        assertEquals(count, badge.getText().toString());
        View root = screen.getWindow().getDecorView();
        android.graphics.Bitmap shown = com.ixvavel.sixninexiu.LiveTestSupport.draw(root);
        badge.setText("");
        android.graphics.Bitmap blank = com.ixvavel.sixninexiu.LiveTestSupport.draw(root);
        badge.setVisibility(View.INVISIBLE);
        android.graphics.Bitmap countless = com.ixvavel.sixninexiu.LiveTestSupport.draw(root);
        word.setText("");
        android.graphics.Bitmap wordless = com.ixvavel.sixninexiu.LiveTestSupport.draw(root);
        word.setText(R.string.shelf_edit_delete);
        badge.setText(count);
        badge.setVisibility(View.VISIBLE);
        int[] at = new int[2];
        badge.getLocationInWindow(at);
        long digits = 0, sumX = 0, sumY = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                assertFalse("删除 lies under the count at " + x + "," + y, shown.getPixel(x, y) != countless.getPixel(x, y) && countless.getPixel(x, y) != wordless.getPixel(x, y));
                if (shown.getPixel(x, y) != blank.getPixel(x, y)) {
                    digits++;
                    sumX += x - at[0];
                    sumY += y - at[1];
                }
            }
        }
        assertTrue(count + " is not seen", digits > 0);
        assertEquals(badge.getWidth() / 2f, sumX / (float) digits, badge.getWidth() / 6f);
        assertEquals(badge.getHeight() / 2f, sumY / (float) digits, badge.getHeight() / 6f);
    }

    /** A store book without its cover picture, on the shelf, in a folder's corner and in the open folder (by a finger, closed with the back key): its limit-free badge shows and covers no pixel of its name. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aStoreBooksLimitFreeBadgeShowsBesideEveryCharacterOfItsName() throws Exception {
        ShelfBooks.add("长街旧事", 30005);
        DBAdapter.getInstance().updateBookClass(ShelfBooks.add("小城春秋", 30006).mID, "收藏");
        BookShelfFragment.refreshBookshelf(shelf, true, false);
        settle();
        assertLimitFreeBesideTheName(cover("长街旧事").mBookCoverDrawable);
        BookImageView folder = cover("收藏");
        assertLimitFreeBesideTheName("小城春秋".equals(folder.getChildHolderAt(0).bookName)
                ? folder.mBookCoverTopLeftDrawable : folder.mBookCoverTopRightDrawable); // the folder's corner
        finger(folder);
        ViewGridFolder open = openFolder();
        BookImageView inFolder = (BookImageView) open.getChildAt(0);
        if (!"小城春秋".equals(inFolder.getChildHolderAt(0).bookName)) {
            inFolder = (BookImageView) open.getChildAt(1);
        }
        assertLimitFreeBesideTheName(inFolder.mBookCoverDrawable);
        com.torbedor.iReader.mine.MinePageTest.backKey(screen);
        settle();
        assertFalse(shelf.isShelfFrameShown());
    }

    /** The window drawn with and without a default cover's limit-free badge, and without its name: the badge shows and covers no pixel of the name. */
    void assertLimitFreeBesideTheName(app.bookshelf.cover.BookCoverDrawable cover) {
        assertTrue(cover.showLimitFree && !cover.downloading && cover.coverDrawable == null); // a store book's default cover with its badge
        assertBesideTheName(cover, cover::setLimitFreeVisible, "limit-free badge");
    }
}
