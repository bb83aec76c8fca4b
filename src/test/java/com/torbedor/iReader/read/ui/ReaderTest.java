package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.app.APP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.io.FileOutputStream;

import book.BookItemOpener;
import catalog.ChapterListAdapter;
import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import android.view.inputmethod.EditorInfo;

/** The reading screen's jobs, from a plain-text book opened by its path as the shelf opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderTest {

    Bundle started;
    ActivityController<Activity_BookBrowser_TXT> controller;
    File book;

    @Before
    public void setUp() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        // the menu's quick-click guard keeps its time in a static; each test's clock starts anew
        com.torbedor.iReader.tools.Util.resetLastClickTime();
        IreaderApi.setReadChangeListener(new IreaderApi.ReadChangeListener() {
            public void onReadStart(Bundle b) { started = b; }
            public void onBookUrlChanged(String u) { }
            public void onSwitchChanged(boolean on) { }
            public void onReadPause(Bundle b) { }
            public void onReadResume(Bundle b) { }
            public void onReadStop(Bundle b) { }
            public void onReadExit(Bundle b) { }
        });
        book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "三章书.txt");
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            sb.append("第").append(c).append("章 开始\n");
            for (int i = 0; i < 80; i++) sb.append("这是第").append(c).append("章的第").append(i).append("段文字，用来占满页面。\n");
        }
        try (FileOutputStream o = new FileOutputStream(book)) { o.write(sb.toString().getBytes("UTF-8")); }
    }

    Activity_BookBrowser_TXT open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, path);
        controller = Robolectric.buildActivity(Activity_BookBrowser_TXT.class, intent).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void key(Activity_BookBrowser_TXT a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void opensTheBookAndTurnsPages() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        assertTrue(reader.layoutCore.isBookOpened());
        assertTrue(reader.layoutCore.getPageContent().startsWith("第1章 开始"));
        assertEquals("第1章 开始", reader.layoutCore.getChapterNameCur());
        assertEquals("三章书", started.getString("bookName"));
        assertTrue(started.containsKey("mCoverPath"));

        String first = reader.layoutCore.getPosition();
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        String second = reader.layoutCore.getPosition();
        assertNotEquals(first, second);
        key(a, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(first, reader.layoutCore.getPosition());

        View page = a.getWindow().getDecorView().findViewById(R.id.bookview);
        tap(page, page.getWidth() * 0.9f, page.getHeight() / 2f);
        assertEquals(second, reader.layoutCore.getPosition());
        tap(page, page.getWidth() * 0.1f, page.getHeight() / 2f);
        assertEquals(first, reader.layoutCore.getPosition());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theMenusTopBarShowsItsButtonsWholeUnderTheStatusBar() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        a.mFragment.showReadMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View bar = a.getWindow().getDecorView();
        int[] buttons = {R.id.read_back, R.id.read_more};
        for (int id : buttons) {
            View button = bar.findViewById(id);
            assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(button));
            assertEquals(Util.dipToPixel(48), button.getHeight());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theStepButtonsReadInTheProgressAndBrightnessRows() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        int[] windows = {6, 3}; // 进度, 亮度
        for (int window : windows) {
            a.mFragment.showReadMenu();
            idle();
            menuItem(a, window).performClick();
            idle();
            Line_SeekBar bar = find(a.getWindow().getDecorView(), Line_SeekBar.class);
            assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.reads(bar.mLeftView));
            assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.reads(bar.mRightView));
            key(a, KeyEvent.KEYCODE_BACK);
        }
    }

    @Test
    public void catalogueFromTheMenuJumpsToAChapter() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        ListView list = panelList(a, R.string.read_chap, ChapterListAdapter.class);
        assertNotNull(list);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(2), 2, 2);
        idle();
        assertEquals(2, reader.layoutCore.getChapIndexCur());
        assertTrue(reader.layoutCore.getPageContent().startsWith("第3章 开始"));
    }

    @Test
    public void menuSwitchesNightModeAndAddsTheBookToTheShelf() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        boolean night = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        int page = a.mFragment.layoutCore.bgColor;
        a.mFragment.showReadMenu();
        idle();
        menuItem(a, 14).performClick();
        idle();
        assertEquals(!night, ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        // the engine draws the page in the theme the switch chose, and in the one before when switched back
        assertEquals(!night, ConfigMgr.getInstance().getReadConfig().isNightMode());
        assertEquals(a.mFragment.configChanger.getRenderConfig().getBgColor(), a.mFragment.layoutCore.bgColor);
        assertNotEquals(page, a.mFragment.layoutCore.bgColor);
        menuItem(a, 14).performClick();
        idle();
        assertEquals(night, ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        assertEquals(page, a.mFragment.layoutCore.bgColor);
    }

    @Test
    public void fontWindowMakesTheTextBigger() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        a.mFragment.showReadMenu();
        idle();
        menuItem(a, 1).performClick();
        idle();
        int before = a.mFragment.configChanger.getRenderConfig().getFontSize();
        a.getWindow().getDecorView().findViewById(R.id.font_size_add).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(a.mFragment.configChanger.getRenderConfig().getFontSize() > before);
    }

    @Test
    public void bookmarkIsAddedFromTheMenuListedJumpedToAndRemoved() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        String marked = reader.layoutCore.getPosition();
        moreMenu(a, R.string.more_menu_mark_add);
        assertEquals(1, reader.bookHelper.getBookMarks().size());
        assertEquals(marked, reader.bookHelper.getBookMarks().get(0).mPositon);

        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        ListView marks = panelList(a, R.string.read_mark, catalog.BookMarkAdapter.class);
        assertNotNull(marks);
        assertEquals(1, marks.getAdapter().getCount());
        marks.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(marked, reader.layoutCore.getPosition());

        moreMenu(a, R.string.more_menu_mark_delete);
        assertEquals(0, reader.bookHelper.getBookMarks().size());
    }

    /** the read menu's "more" and one of its entries */
    static void moreMenu(Activity_BookBrowser_TXT a, int entry) {
        a.mFragment.showReadMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        a.getWindow().getDecorView().findViewById(R.id.read_more).performClick();
        idle();
        View item = findText(a.getWindow().getDecorView(), APP.getString(entry));
        assertNotNull(item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        if (a.mFragment.mControl.canCloseMenu()) {
            a.mFragment.showReadMenu();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void addedToTheShelfFromTheMenuLeavingSavesThePositionAndTheBookOpensThere() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        String left = a.mFragment.layoutCore.getPosition();
        a.mFragment.showReadMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.getWindow().getDecorView().findViewWithTag(18).performClick();
        idle();
        assertEquals(APP.getString(R.string.toast_add_bookshelf_success), ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(left, DBAdapter.getInstance().queryBook(book.getAbsolutePath()).mReadPosition);
        float shelfPercent = -1;
        for (app.bookshelf.Book b : IreaderApi.getBookShelfBooks()) {
            if ("三章书".equals(b.bookName)) shelfPercent = b.bookPercent;
        }
        assertTrue(shelfPercent > 0);
        Activity_BookBrowser_TXT again = open(book.getAbsolutePath());
        assertEquals(left, again.mFragment.layoutCore.getPosition());
    }

    @Test
    public void progressWindowStepsThroughTheBook() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        reader.showReadMenu();
        idle();
        menuItem(a, 6).performClick();
        idle();
        float before = reader.layoutCore.getPageStartPercentInBook();
        Line_SeekBar bar = find(a.getWindow().getDecorView(), Line_SeekBar.class);
        bar.step(2000);
        idle();
        assertTrue(reader.layoutCore.getPageStartPercentInBook() > before);
    }

    @Test
    public void brightnessWindowSetsTheScreenBrightness() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        a.mFragment.showReadMenu();
        idle();
        menuItem(a, 3).performClick();
        idle();
        Line_SeekBar bar = find(a.getWindow().getDecorView(), Line_SeekBar.class);
        bar.setProgress(40);
        bar.step(30);
        idle();
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        float brightness = config.isNightMode() ? config.mBrightnessForNight : config.mBrightness;
        assertEquals(0.7f, brightness, 0.001f);
        assertEquals(brightness, a.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void searchFindsTheWordGoesToAHitAndKeepsTheWord() throws Exception {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        key(a, KeyEvent.KEYCODE_SEARCH);
        WindowReadSearch search = find(a.getWindow().getDecorView(), WindowReadSearch.class);
        search.searchEdit.setText("第2章的第7段");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 50 && search.mSearchBaseAdapter.getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, search.mSearchBaseAdapter.getCount());
        search.resultList.performItemClick(null, 0, 0);
        idle();
        assertEquals(1, reader.layoutCore.getChapIndexCur());
        assertTrue(reader.layoutCore.getPageContent().contains("第2章的第7段"));
        key(a, KeyEvent.KEYCODE_BACK);
        key(a, KeyEvent.KEYCODE_SEARCH);
        search = find(a.getWindow().getDecorView(), WindowReadSearch.class);
        assertEquals("第2章的第7段", search.searchEdit.getText().toString());
    }

    @Test
    public void searchColoursTheHitInALineWithADottedCapitalI() throws Exception {
        StringBuilder sb = new StringBuilder("第1章 开始\n");
        for (int i = 0; i < 30; i++) sb.append("第").append(i).append("段文字，用来占满页面。\n");
        sb.append("从İzmir坐车到Ankara\n");
        File trip = new File(book.getParentFile(), "旅行.txt");
        try (FileOutputStream o = new FileOutputStream(trip)) { o.write(sb.toString().getBytes("UTF-8")); }
        Activity_BookBrowser_TXT a = open(trip.getAbsolutePath());
        key(a, KeyEvent.KEYCODE_SEARCH);
        WindowReadSearch search = find(a.getWindow().getDecorView(), WindowReadSearch.class);
        search.searchEdit.setText("Ankara");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 50 && search.mSearchBaseAdapter.getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        android.text.Spanned row = (android.text.Spanned) find(search.resultList, com.torbedor.iReader.ui.extension.view.SearchTextView.class).getText();
        Object span = row.getSpans(0, row.length(), android.text.style.ForegroundColorSpan.class)[0];
        assertEquals("Ankara", row.subSequence(row.getSpanStart(span), row.getSpanEnd(span)).toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void searchShowsItsBackArrowWholeAndTheLastOfManyHitsCanBeScrolledOnScreen() throws Exception {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        key(a, KeyEvent.KEYCODE_SEARCH);
        WindowReadSearch search = find(a.getWindow().getDecorView(), WindowReadSearch.class);
        // the arrow as drawn in its button lies within what the window shows of the button
        android.widget.ImageView nav = search.navigationIconView;
        android.graphics.RectF arrow = new android.graphics.RectF(nav.getDrawable().getBounds());
        nav.getImageMatrix().mapRect(arrow);
        int[] at = new int[2];
        nav.getLocationInWindow(at);
        arrow.offset(at[0] + nav.getPaddingLeft(), at[1] + nav.getPaddingTop());
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(nav.isShown() && nav.getGlobalVisibleRect(shown) && arrow.height() > 0
                && new android.graphics.RectF(shown).contains(arrow));

        // 81 hits (the heading and each line of chapter 3), found 20 at a time as the list is dragged to its end
        search.searchEdit.setText("第3章");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        android.widget.ListView list = search.resultList;
        for (int i = 0; i < 40 && !lastRowSeen(list, 81); i++) {
            long t = android.os.SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f, from = list.getHeight() * 0.8f, to = list.getHeight() * 0.2f;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
            for (int m = 1; m <= 10; m++) {
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + m * 50, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * m / 10, 0));
            }
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, x, to, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(lastRowSeen(list, 81));
    }

    /** The list holds rows rows, and the last one is on the screen whole. */
    static boolean lastRowSeen(android.widget.ListView list, int rows) {
        View last = list.getChildAt(list.getCount() - 1 - list.getFirstVisiblePosition());
        return list.getCount() == rows && last != null && com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(last);
    }

    @Test
    public void selectionMenuCopiesTheSelectedText() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        View page = a.getWindow().getDecorView().findViewById(R.id.bookview);
        assertTrue(reader.layoutCore.onLongPress(page.getWidth() / 2, page.getHeight() / 3));
        idle();
        String selected = reader.layoutCore.getHighlightContent(-1, 0);
        assertNotNull(selected);
        View copy = findText(a.getWindow().getDecorView(), APP.getString(R.string.highlight_copy));
        copy.performClick();
        idle();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(selected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static View menuItem(Activity_BookBrowser_TXT a, int id) {
        return findTagged(a.getWindow().getDecorView(), id);
    }

    static View findTagged(View v, int id) {
        if (v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).mId == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findTagged(((ViewGroup) v).getChildAt(i), id);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** the menu's catalogue, its tab of that name, and the panel's list whose adapter is of that class */
    static ListView panelList(Activity_BookBrowser_TXT a, int tab, Class<?> adapter) {
        a.mFragment.showReadMenu();
        idle();
        menuItem(a, 5).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        findText(a.getWindow().getDecorView(), APP.getString(tab)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView list = null;
        for (ListView l : lists(a.getWindow().getDecorView(), new ArrayList<ListView>())) {
            if (adapter.isInstance(l.getAdapter())) list = l;
        }
        return list;
    }

    static java.util.List<ListView> lists(View v, java.util.List<ListView> out) {
        if (v instanceof ListView) out.add((ListView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void aMissingFileShowsTheErrorAndCloses() {
        Activity_BookBrowser_TXT a = open(new File(book.getParent(), "nothing.txt").getAbsolutePath());
        assertTrue(a.isFinishing());
        assertEquals(APP.getString(com.cherry.entertainment.R.string.tip_openbook_fail), ShadowToast.getTextOfLatestToast());
    }

    static void tap(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void autoScrollTurnsPagesAndItsWindowChangesTheSpeedAndStopsIt() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        reader.showReadMenu();
        idle();
        menuItem(a, 1).performClick();
        idle();
        a.getWindow().getDecorView().findViewWithTag("AUTO").performClick();
        idle();
        assertTrue(reader.layoutCore.mIsAutoScrolling);
        int speed = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed;
        String first = reader.layoutCore.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(speed * 300L + 50));
        assertNotEquals(first, reader.layoutCore.getPosition());

        View page = a.getWindow().getDecorView().findViewById(R.id.bookview);
        tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        WindowAutoScroll window = find(a.getWindow().getDecorView(), WindowAutoScroll.class);
        assertNotNull(window);
        window.accelerateView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(speed - 1, ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        String paused = reader.layoutCore.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(speed * 600L));
        assertEquals(paused, reader.layoutCore.getPosition());

        window.runStateView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(reader.layoutCore.mIsAutoScrolling);
        assertNull(find(a.getWindow().getDecorView(), WindowAutoScroll.class));
    }

    @Test
    public void selectionMenuNoteSavesTheWrittenNoteOnTheSelection() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        View page = a.getWindow().getDecorView().findViewById(R.id.bookview);
        assertTrue(reader.layoutCore.onLongPress(page.getWidth() / 2, page.getHeight() / 3));
        idle();
        String selected = reader.layoutCore.getHighlightContent(-1, 0);
        findText(a.getWindow().getDecorView(), APP.getString(R.string.highlight_note)).performClick();
        idle();
        ui.idea.IdeaDialog dialog = (ui.idea.IdeaDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.editText.setText("写得真好");
        dialog.submitIdea();
        idle();
        assertEquals(1, reader.bookHelper.getHighLights().size());
        assertEquals(selected, reader.bookHelper.getHighLights().get(0).summary);
        assertEquals("写得真好", reader.bookHelper.getHighLights().get(0).remark);
    }

    /** a long press at this height of the page, the selection menu's note, the words written, only for me when asked, submitted */
    static ui.idea.IdeaDialog note(Activity_BookBrowser_TXT a, int y, String words, boolean onlyForMe) {
        View page = a.getWindow().getDecorView().findViewById(R.id.bookview);
        assertTrue(a.mFragment.layoutCore.onLongPress(page.getWidth() / 2, y));
        idle();
        findText(a.getWindow().getDecorView(), APP.getString(R.string.highlight_note)).performClick();
        idle();
        ui.idea.IdeaDialog dialog = (ui.idea.IdeaDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (onlyForMe) dialog.permissionLayout.performClick();
        dialog.editText.setText(words);
        dialog.submitIdea();
        idle();
        return dialog;
    }

    @Test
    public void storeBookNotesAfterOneLeftAtTheLoginAreKeptOnTheirSelectionsListedAndOpenTheirMenus() throws Exception {
        readingserver.ReadingBackEnd.start();
        try {
            org.robolectric.shadows.ShadowStatFs.registerStats(APP.getAppContext().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
            String path = com.torbedor.iReader.app.PATH.getBookPath("山河故人.txt");
            org.json.JSONObject info = new org.json.JSONObject().put("Type", 1).put("FileName", "山河故人.txt").put("FileId", 10001)
                    .put("DownloadUrl", com.torbedor.iReader.app.URL.URL_BASE_API + "book/download?bookId=10001");
            app.bookdownload.DownloadCommandDispatcher.dispatcher.dispatch(new org.json.JSONObject().put("Data", new org.json.JSONObject()
                    .put("DownloadInfo", info).put("Charging", new org.json.JSONObject().put("Price", "0"))), false, false);
            for (long end = System.currentTimeMillis() + 20000; (download.DownloadManager.getInstance().hasTask(path)
                    || DBAdapter.getInstance().queryBook(path).mDownStatus != 0) && System.currentTimeMillis() < end; Thread.sleep(50)) idle();
            Activity_BookBrowser_TXT a = open(path);
            BookBrowserFragment reader = a.mFragment;
            int h = a.getWindow().getDecorView().findViewById(R.id.bookview).getHeight();

            // a store book's note is public at first: the reader, not signed in, is asked to log in, declines and closes the note
            ui.idea.IdeaDialog left = note(a, h / 4, "没写完的想法", false);
            a.getAlertDialogController().getDialog().findViewById(R.id.btn_cancel).performClick();
            left.findViewById(R.id.iv_idea_close).performClick();
            a.getAlertDialogController().getDialog().findViewById(R.id.btn_ok).performClick();
            idle();
            assertFalse(left.isShowing());
            assertEquals(1, reader.bookHelper.getHighLights().size());

            note(a, h / 2, "第二处想法", true);
            note(a, h * 3 / 4, "第三处想法", true);
            assertEquals(3, reader.bookHelper.getHighLights().size());
            assertNull(reader.bookHelper.getHighLights().get(0).remark);

            ListView notes = panelList(a, R.string.read_idea, com.torbedor.iReader.read.ui.chap.NotesAdapter.class);
            // the highlight whose words were left is listed too (its menu can write them)
            assertEquals(3, notes.getAdapter().getCount());
            String[] remarks = {null, "第二处想法", "第三处想法"};
            for (int i = 0; i < 3; i++) {
                assertEquals(remarks[i], ((com.torbedor.iReader.JNI.runtime.BookHighLight) notes.getAdapter().getItem(i)).remark);
                notes.getOnItemLongClickListener().onItemLongClick(notes, notes.getChildAt(i), i, i);
                assertTrue(reader.catalogWindow.dialog.isShowing());
                // each row of the menu shows its word on its row's background
                idle();
                ListView menu = reader.catalogWindow.listDialogHelper.listView;
                int[] words = {R.string.notes_rename, R.string.notes_delete, R.string.notes_clear};
                for (int r = 0; r < 3; r++) {
                    View row = menu.getChildAt(r).findViewById(R.id.rl_root);
                    android.widget.TextView word = menu.getChildAt(r).findViewById(R.id.tv_content);
                    assertEquals(APP.getString(words[r]), word.getText().toString());
                    android.graphics.Rect inRow = new android.graphics.Rect(), inWord = new android.graphics.Rect();
                    row.getGlobalVisibleRect(inRow);
                    word.getGlobalVisibleRect(inWord);
                    assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(row) && com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(word) && inRow.contains(inWord));
                }
                reader.catalogWindow.dialog.dismiss();
            }
            notes.getOnItemLongClickListener().onItemLongClick(notes, notes.getChildAt(0), 0, 0);
            reader.catalogWindow.listDialogHelper.listView.performItemClick(null, 0, 3);
            ui.idea.IdeaDialog words = (ui.idea.IdeaDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            words.editText.setText("补上的想法");
            words.submitIdea();
            idle();
            assertEquals("补上的想法", reader.bookHelper.getHighLights().get(0).remark);
        } finally {
            readingserver.ReadingBackEnd.stop();
        }
    }

    @Test
    public void tappingAHighlightOpensItsMenuAndDeleteRemovesIt() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        View page = a.getWindow().getDecorView().findViewById(R.id.bookview);
        int x = page.getWidth() / 2, y = page.getHeight() / 3;
        assertTrue(reader.layoutCore.onLongPress(x, y));
        idle();
        findText(a.getWindow().getDecorView(), APP.getString(R.string.highlight_line)).performClick();
        idle();
        assertEquals(1, reader.bookHelper.getHighLights().size());
        assertEquals(1, reader.layoutCore.highlights.size());

        tap(page, x, y);
        View delete = findText(a.getWindow().getDecorView(), APP.getString(R.string.highlight_delete));
        assertNotNull(delete);
        delete.performClick();
        idle();
        assertEquals(0, reader.bookHelper.getHighLights().size());
        assertEquals(0, reader.layoutCore.highlights.size());
    }

    /** in a book opened again with a note, a highlight's idea list whose highlight row is gone lists the chapter's ideas as its count does */
    @Test
    public void theIdeaListOfAHighlightWithNoRowOpens() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        note(a, a.getWindow().getDecorView().findViewById(R.id.bookview).getHeight() / 3, "写得真好", false);
        long id = a.mFragment.bookHelper.getHighLights().get(0).id;
        controller.pause().stop().destroy();
        a = open(book.getAbsolutePath());
        a.mFragment.showIdeaPanel(new android.graphics.Rect(100, 300, 200, 340), true, 1, (int) id + 1, 1);
        idle();
        assertNotNull(find(a.getWindow().getDecorView(), com.torbedor.iReader.ui.window.WindowIdea.class));
    }

    /** the closed reader leaves the in-app broadcasts */
    @Test
    public void theClosedReaderNoLongerHearsTheFreeAdBroadcast() throws Exception {
        BookBrowserFragment reader = open(book.getAbsolutePath()).mFragment;
        java.lang.reflect.Field receivers = com.torbedor.iReader.idea.ActionManager.class.getDeclaredField("sReceivers");
        receivers.setAccessible(true);
        controller.pause().stop().destroy();
        for (Object[] r : (java.util.List<Object[]>) receivers.get(null)) assertNotEquals(reader.freeAdReceiver, r[0]);
    }

    /** a page idea written in a chapter whose ideas were not read yet is counted once */
    @Test
    public void aPageIdeaInAChapterNotReadYetIsCountedOnce() {
        BookBrowserFragment reader = open(book.getAbsolutePath()).mFragment;
        idea.model.UniqueNote note = new idea.model.UniqueNote();
        note.bookId = reader.bookHelper.getBookItem().mID;
        note.chapterId = 3;
        note.percent = 0.5f;
        note.unique = "0.5_idea";
        note.remark = "第三章的想法";
        reader.ideaManager.addIdea(note);
        assertEquals(1, reader.ideaManager.getPageIdeaCount(3, 0, 1));
    }

    @Test
    public void anUnreadableFileShowsTheEnginesOpenErrorAndCloses() throws Exception {
        File binary = new File(book.getParent(), "坏书.txt");
        try (FileOutputStream o = new FileOutputStream(binary)) { o.write(new byte[]{'a', 0, 1, 2, 'b'}); }
        Activity_BookBrowser_TXT a = open(binary.getAbsolutePath());
        assertTrue(a.isFinishing());
        assertFalse(a.mFragment.layoutCore.isBookOpened());
        assertEquals(APP.getString(R.string.tip_openbook_fail), ShadowToast.getTextOfLatestToast());
        assertNull(DBAdapter.getInstance().queryBook(binary.getAbsolutePath()));
    }

    @Test
    public void fontWindowOpensTheFontListAndTheChosenFontIsUsedOnReturn() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        reader.showReadMenu();
        idle();
        menuItem(a, 1).performClick();
        idle();
        a.getWindow().getDecorView().findViewById(R.id.goto_font_textview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(com.torbedor.iReader.fileDownload.UI.ActivityAllFont.class.getName(), started.intent.getComponent().getClassName());
        // the font list stores the chosen family as it does when a font is applied
        new com.torbedor.iReader.read.Config.ConfigChanger().fontFamilyTo("方正书宋", 0);
        shadowOf(a).receiveResult(started.intent, android.app.Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("方正书宋", reader.layoutCore.fontFamily);
    }

    @Test
    public void fontWindowThemeAndStyleChangeThePage() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        reader.showReadMenu();
        idle();
        menuItem(a, 1).performClick();
        idle();
        com.torbedor.iReader.ui.window.WindowReadFont window = find(a.getWindow().getDecorView(), com.torbedor.iReader.ui.window.WindowReadFont.class);
        View theme = window.themeContainer.getChildAt(2);
        int background = reader.layoutCore.bgColor;
        theme.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(((theme.StyleItem) theme.getTag()).key, ConfigMgr.getInstance().getReadConfig().mUseTheme);
        assertNotEquals(background, reader.layoutCore.bgColor);
        View style = window.styleContainer.getChildAt(1);
        style.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(((theme.StyleItem) style.getTag()).key, ConfigMgr.getInstance().getReadConfig().mUseStyle);
        assertTrue(style.isSelected());
    }

    @Test
    public void fontWindowVerticalButtonLaysTheBookOutVerticallyAndAStyleTurnsItBack() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        BookBrowserFragment reader = a.mFragment;
        reader.showReadMenu();
        idle();
        menuItem(a, 1).performClick();
        idle();
        com.torbedor.iReader.ui.window.WindowReadFont window = find(a.getWindow().getDecorView(), com.torbedor.iReader.ui.window.WindowReadFont.class);
        window.verticalLayoutButton.performClick();
        window.verticalLayoutButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(reader.bookHelper.isVerticalLayout());
        assertTrue(reader.layoutCore.vertical);
        // a built-in style lays the book out horizontally again, where auto-scroll runs
        window.styleContainer.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(reader.bookHelper.isVerticalLayout());
        assertFalse(reader.layoutCore.vertical);
        a.getWindow().getDecorView().findViewWithTag("AUTO").performClick();
        idle();
        assertTrue(reader.layoutCore.mIsAutoScrolling);
    }

    @Test
    public void moreSettingsInTheMenuOpensTheReaderSettings() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        a.mFragment.showReadMenu();
        idle();
        menuItem(a, 1).performClick();
        idle();
        a.getWindow().getDecorView().findViewWithTag("SETTING").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(com.torbedor.iReader.setting.ui.ActivityReaderSetting.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("setting_local_book", false));
    }

    /** New local books (id 0) opened one after another as the app opens a book and left with the back key each ask for the shelf, and 确定 keeps every one */
    @Test
    public void eachNewLocalBookLeftAsksForTheShelfAndLeavesTheOthersThere() throws Exception {
        String[] names = {"甲.txt", "乙.txt", "丙.txt"};
        for (String name : names) {
            File local = new File(book.getParent(), name);
            java.nio.file.Files.copy(book.toPath(), local.toPath());
            assertTrue(BookItemOpener.openBook(local.getAbsolutePath(), 0, -1, false, false, false));
            controller = Robolectric.buildActivity(Activity_BookBrowser_TXT.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            idle();
            Activity_BookBrowser_TXT a = controller.get();
            key(a, KeyEvent.KEYCODE_BACK);
            android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(name, ask != null && ask.isShowing());
            assertNotNull(findText(ask.getWindow().getDecorView(), APP.getString(R.string.tip_add_to_bookshelf)));
            com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(ask.findViewById(R.id.btn_ok));
            assertFalse(ask.isShowing());
            assertTrue(a.isFinishing());
            controller.pause().stop().destroy();
        }
        for (String name : names) {
            assertNotNull(name, DBAdapter.getInstance().queryBook(new File(book.getParent(), name).getAbsolutePath()));
        }
    }

    @Test
    public void turningThePhoneKeepsOneReaderPage() {
        open(book.getAbsolutePath());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();
        Activity_BookBrowser_TXT a = controller.get();
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
        assertTrue(a.mFragment.isAdded());
    }

    @Test
    public void searchKeyboardsActionWithoutAKeyKeepsThePanel() {
        Activity_BookBrowser_TXT a = open(book.getAbsolutePath());
        key(a, KeyEvent.KEYCODE_SEARCH);
        WindowReadSearch search = find(a.getWindow().getDecorView(), WindowReadSearch.class);
        search.searchEdit.onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_UNSPECIFIED);
        idle();
        assertNotNull(find(a.getWindow().getDecorView(), WindowReadSearch.class));
    }
}
