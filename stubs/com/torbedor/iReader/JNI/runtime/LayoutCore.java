package com.torbedor.iReader.JNI.runtime;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIGLRender;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.Class.TwoPointF;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the native reader engine's Java face (LayoutCore over libreader): the plain-text
 * engine of {@link core} plus page turning, touch and key handling, selection, stored highlights
 * and the engine's messages to the reader. The messages go through APP's handler as the native
 * callbacks do: 90001 book opened, 90002 open failed, 90016 chapter opened, 90023 a tap on the
 * middle of the page (menu), 90037 page changed (arg1 1 at a chapter end), 90038 turn finished,
 * 90009 and 90056 a serial chapter that is not there (askForSerialChap), 200003 the next page
 * while auto scrolling, 200007 a tap while auto scrolling (its window).
 * Nothing is drawn on the GL surface.
 */
public class LayoutCore extends core {

    public static final int MSG_BOOK_OPEN = 90001;
    public static final int MSG_BOOK_OPEN_FAIL = 90002;
    public static final int MSG_CHAP_OPEN = 90016;
    public static final int MSG_TOUCH_AREA = 90023;
    public static final int MSG_PAGE_CHANGE = 90037;
    public static final int MSG_TURN_END = 90038;
    public static final int MSG_HTML_LINK = 90026;
    public static final int MSG_NEED_DOWN_CHAP = 90009;
    public static final int MSG_NEED_DRM_TOKEN = 90056;

    public JNIGLRender render;
    public JNIEventCallback eventCallback;
    public JNITokenLoader tokenLoader;
    public HighLighter drawCallback;
    public boolean mIsAutoScrolling;
    public boolean autoScrollSuspended;
    public int effectMode;
    public int scrollMode;
    public int scrollSpeed = 50;
    public int bgColor = Color.WHITE;
    public String bgImgPath;
    public boolean useBgImg;
    public int fontColor = Color.BLACK;
    public String fontFamily;
    public String fontEnFamily;
    public int defFontSize;
    public int infobarFontSize;
    public int middleRidge;
    public int enableFlag;
    public boolean vertical;
    public boolean fineBook;
    public boolean systemFont = true;
    public boolean adMode;
    public boolean bgDivide = true;
    public boolean serialFullProgress;
    public boolean catalogOver;
    public boolean catalogUpdated;
    public int netMaxChapterIndex;
    public float powerLevel = 1f;
    public RectF ideaRect;
    public boolean lowMemory;
    public boolean forceFullscreenBg;
    public float imageBorder;
    public String searchKeyword;
    public boolean closed;
    /** stored highlights: id, type, chapter, start, end */
    public ArrayList<long[]> highlights = new ArrayList<>();
    /** the current selection: chapter, start, end, or -1 */
    public int selChap = -1, selStart = -1, selEnd = -1;
    public int highlightParagraph = -1;
    /** the catalog an online book hands in, chapter names by index */
    public ArrayList<String> catalog = new ArrayList<>();

    public LayoutCore(JNIGLRender render) {
        this.render = render;
    }

    /** the catalog of an online book being fetched: its id and version */
    public int catalogId;
    public int catalogVersion;

    public void addCatalogStart(int id, int version) {
        catalogId = id;
        catalogVersion = version;
        catalog.clear();
        catalogOver = false;
    }

    /** the time this engine's info bar shows */
    public String infoTime;

    public void setInformationTimeParam(String time) {
        infoTime = time;
    }

    public void setEventCallback(JNIEventCallback callback) {
        eventCallback = callback;
    }

    public void setTokenLoader(JNITokenLoader loader) {
        tokenLoader = loader;
    }

    public void setCoreDrawCallback(HighLighter callback) {
        drawCallback = callback;
        if (callback != null) {
            callback.setCore(this);
        }
    }

    public void post(int what, int arg1, int arg2, Object obj) {
        final Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            APP.sendMessage(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    APP.sendMessage(msg);
                }
            });
        }
    }

    /** The page size comes from the view until the GL surface reports its own. */
    public void takeViewSize() {
        if (surfaceWidth <= 0 && render instanceof View) {
            View v = (View) render;
            int w = v.getWidth(), h = v.getHeight();
            if (w <= 0 || h <= 0) {
                w = v.getResources().getDisplayMetrics().widthPixels;
                h = v.getResources().getDisplayMetrics().heightPixels;
            }
            surfaceWidth = w;
            surfaceHeight = h;
        }
    }

    /** Opens the book and tells the reader, 90001 or 90002. Returns 0 or the open error code. */
    public int openBook(String path, String password) {
        closed = false;
        takeViewSize();
        int code = load(path);
        if (code == 0) {
            // the text itself names no book id; the saved position is restored by onGotoPosition
            post(MSG_BOOK_OPEN, 0, 0, null);
        } else {
            post(MSG_BOOK_OPEN_FAIL, code, 0, openError);
        }
        return code;
    }

    public boolean isBookOpened() {
        return opened && !closed;
    }

    public void close() {
        closed = true;
        opened = false;
        onStopAutoScroll();
    }

    public ZLError getOpenError() {
        return openError;
    }

    public ZLError getLastError() {
        return lastError;
    }

    public Book_Property getBookProperty() {
        return bookInfo;
    }

    /** A plain-text file carries no book properties; the engine reports them for its own formats. */
    public static Book_Property getFileBookProperty(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Book_Property p = new Book_Property();
        String name = new File(path).getName();
        p.mTitle = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        p.mBookType = 1;
        return p;
    }

    /** Appends a downloaded chapter file to the book as its next chapter. */
    public boolean appendChap(String path, int type, ZLError error) {
        try {
            String text = decode(readAll(new File(path))).replace("\r\n", "\n");
            ChapterItem item = new ChapterItem();
            item.mId = chapters.size();
            String first = text.trim();
            int nl = first.indexOf('\n');
            item.mName = nl > 0 ? first.substring(0, nl).trim() : first;
            item.mStart = bookText.length();
            bookText = bookText + (bookText.endsWith("\n") || bookText.isEmpty() ? "" : "\n") + text;
            item.mStart = bookText.length() - text.length();
            item.mEnd = bookText.length();
            chapters.add(item);
            relayout();
            return true;
        } catch (Exception e) {
            if (error != null) {
                error.code = 205;
                error.msg = String.valueOf(e);
                lastError = error;
            }
            return false;
        }
    }

    public void notifyDownLoadChapFinish(boolean success) {
        if (success) {
            relayout();
            pageChanged(false);
        } else if (opened && downChap == chapIndex && isSerialChapMissing(chapIndex)) {
            // the serial chapter asked for did not come (it is not bought): its token is asked for
            post(MSG_NEED_DRM_TOKEN, serialBookId(), chapIndex, null);
        }
        downChap = -1;
    }

    // ---- catalog handed in by online books ----
    public void clearCatalogList() {
        catalog.clear();
        catalogOver = false;
    }

    public void addCatalogItem(String name, int wordCount, int chapIndex, int editVersion, boolean deleted) {
        while (catalog.size() <= chapIndex) {
            catalog.add(null);
        }
        catalog.set(chapIndex, deleted ? null : name);
    }

    public void addCatalogData(int chapIndex, int level, String[] files, int[] words, int[] sizes) {
        while (catalog.size() <= chapIndex) {
            catalog.add(null);
        }
    }

    public void addCatalogOver() {
        catalogOver = true;
    }

    public void setCatalogStatus(boolean over) {
        catalogOver = over;
    }

    public void setCatalogUpdated() {
        catalogUpdated = true;
    }

    public int getCatalogCount() {
        return catalog.isEmpty() ? chapters.size() : catalog.size();
    }

    /** maps a chapter index to its catalog row; the text engine's chapters are the catalog */
    public int getChapterCatalogIndex(int chapIndex) {
        return chapIndex < getCatalogCount() ? chapIndex : -1;
    }

    public boolean isMissingChap(int chapIndex) {
        return chapIndex >= chapters.size() && chapIndex < getCatalogCount();
    }

    // ---- position and paging ----
    public int getChapIndexCur() {
        return opened ? chapIndex : 0;
    }

    public int getChapSubPageIndexCur() {
        return opened ? pageIndex : 0;
    }

    public String getPosition() {
        return opened ? createPosition(chapIndex, pageStart(chapIndex, pageIndex), false) : "";
    }

    public String getPageMinPosition() {
        return getPosition();
    }

    public String getPageMaxPosition() {
        return opened ? createPosition(chapIndex, Math.max(pageEnd(chapIndex, pageIndex) - 1, 0), false) : "";
    }

    public int getPageMinChapterIndex() {
        return getChapIndexCur();
    }

    public int getPageMaxChapterIndex() {
        return getChapIndexCur();
    }

    public float getPageMinPercentInChapter() {
        int len = opened ? chapterText(chapIndex).length() : 0;
        return len == 0 ? 0f : pageStart(chapIndex, pageIndex) / (float) len;
    }

    public float getPageMaxPercentInChapter() {
        int len = opened ? chapterText(chapIndex).length() : 0;
        return len == 0 ? 0f : pageEnd(chapIndex, pageIndex) / (float) len;
    }

    public float getPageStartPercentInBook() {
        return getPositionPercent();
    }

    public String getChapterNameByPosition(String position) {
        int[] p = parse(position);
        if (!opened || p == null || p[0] < 0 || p[0] >= chapters.size()) {
            return null;
        }
        return chapters.get(p[0]).mName;
    }

    public boolean isPositionInCurPage(String position) {
        int[] p = parse(position);
        if (!opened || p == null || p[0] != chapIndex) {
            return false;
        }
        int off = p[1] < 0 ? chapterText(chapIndex).length() : p[1];
        return off >= pageStart(chapIndex, pageIndex) && (off < pageEnd(chapIndex, pageIndex)
                || (pageIndex == pageCountOf(chapIndex) - 1 && off <= pageEnd(chapIndex, pageIndex)));
    }

    /** the current page's text */
    public String getPageContent() {
        if (!opened) {
            return "";
        }
        if (isHtmlFeePageCur()) {
            return feePageText();
        }
        return chapterText(chapIndex).substring(pageStart(chapIndex, pageIndex), pageEnd(chapIndex, pageIndex));
    }

    public boolean hasNextPageThisChap() {
        return opened && pageIndex + 1 < pageCountOf(chapIndex);
    }

    public boolean hasPrevPageThisChap() {
        return opened && pageIndex > 0;
    }

    public boolean hasNextChap() {
        return opened && chapIndex + 1 < chapters.size();
    }

    public boolean hasPrevChap() {
        return opened && chapIndex > 0;
    }

    public boolean hasNextPage() {
        return hasNextPageThisChap() || hasNextChap();
    }

    public boolean hasPrevPage() {
        return hasPrevPageThisChap() || hasPrevChap();
    }

    public void pageChanged(boolean chapterChanged) {
        if (chapterChanged) {
            post(MSG_CHAP_OPEN, chapIndex, 0, null);
        }
        boolean chapterEnd = opened && pageIndex == pageCountOf(chapIndex) - 1;
        post(MSG_PAGE_CHANGE, chapterEnd ? 1 : 0, 0, null);
        post(MSG_TURN_END, 0, 0, null);
    }

    public boolean onGotoChapPage(int chap, int page) {
        if (!opened || chap < 0 || chap >= chapters.size()) {
            return false;
        }
        boolean chapterChanged = chap != chapIndex;
        chapIndex = chap;
        pageIndex = Math.max(0, Math.min(page, pageCountOf(chap) - 1));
        selChap = selStart = selEnd = -1;
        askForSerialChap(chap);
        pageChanged(chapterChanged);
        return true;
    }

    public boolean onNextPage(int width, int height) {
        if (hasNextPageThisChap()) {
            return onGotoChapPage(chapIndex, pageIndex + 1);
        }
        return hasNextChap() && onGotoChapPage(chapIndex + 1, 0);
    }

    public boolean onPrevPage(int width, int height) {
        if (hasPrevPageThisChap()) {
            return onGotoChapPage(chapIndex, pageIndex - 1);
        }
        return hasPrevChap() && onGotoChapPage(chapIndex - 1, pageCountOf(chapIndex - 1) - 1);
    }

    public boolean onNextChap() {
        return hasNextChap() && onGotoChapPage(chapIndex + 1, 0);
    }

    public boolean onPrevChap() {
        return hasPrevChap() && onGotoChapPage(chapIndex - 1, 0);
    }

    public boolean onGotoChap(int chap) {
        return onGotoChapPage(chap, 0);
    }

    /** page index in the whole book */
    public boolean onGotoPage(int bookPage) {
        if (!opened || bookPage < 0) {
            return false;
        }
        for (int c = 0; c < pageStarts.size(); c++) {
            if (bookPage < pageStarts.get(c).length) {
                return onGotoChapPage(c, bookPage);
            }
            bookPage -= pageStarts.get(c).length;
        }
        return false;
    }

    public boolean onGotoPercent(float percent) {
        if (!opened) {
            return false;
        }
        int[] p = locatePercent(percent);
        return onGotoChapPage(p[0], pageOf(p[0], p[1]));
    }

    public boolean onGotoPosition(String position) {
        int[] p = parse(position);
        if (!opened || p == null || p[0] < 0 || p[0] >= chapters.size()) {
            return false;
        }
        int off = p[1] < 0 ? chapterText(p[0]).length() : p[1];
        return onGotoChapPage(p[0], pageOf(p[0], off));
    }

    public boolean isTwoPage() {
        return false;
    }

    public int getcurrentEffectMode() {
        return effectMode;
    }

    /** the type of the engine's inserted page under the cursor; -1: a text page */
    public int getLashAdTypeCur() {
        return -1;
    }

    public boolean isPatchPageCur() {
        return false;
    }


    public boolean isCurtPageSupportWriteIdea() {
        return opened;
    }


    // ---- touch and keys ----
    public boolean onSingleTap(int x, int y) {
        if (!opened) {
            return false;
        }
        if (isHtmlFeePageCur()) {
            return onFeePageTap(x, y);
        }
        if (selChap >= 0) {
            exitHighlight();
            return true;
        }
        if (mIsAutoScrolling) {
            post(MSG_AUTO_SCROLL_MENU, 0, 0, null);
            return true;
        }
        if (onHighlightTap(x, y)) {
            return true;
        }
        int w = surfaceWidth > 0 ? surfaceWidth : 1;
        if (x < w / 3) {
            onPrevPage(0, 0);
        } else if (x > w * 2 / 3) {
            onNextPage(0, 0);
        } else {
            post(MSG_TOUCH_AREA, 1, 0, null);
        }
        return true;
    }

    public boolean onFliping(int x1, int y1, int x2, int y2, float vx, float vy) {
        if (!opened || Math.abs(x2 - x1) < sMinMoveDistance || Math.abs(x2 - x1) < Math.abs(y2 - y1)) {
            return false;
        }
        return x2 < x1 ? onNextPage(0, 0) : onPrevPage(0, 0);
    }

    public boolean onScroll(int x1, int y1, int x2, int y2, float dx, float dy) {
        if (selChap < 0) {
            return false;
        }
        // dragging extends the selection to the character under the finger
        int off = offsetAt(x2, y2);
        if (off >= 0) {
            if (off < selStart) {
                selStart = off;
            } else {
                selEnd = Math.max(selStart + 1, off + 1);
            }
        }
        return true;
    }

    public boolean onTouchEventBeforeGST(int x, int y, int vx, int vy, int action) {
        return false;
    }

    public void onTouchEventAfterGST(int x, int y, int vx, int vy, int action) {
    }

    public boolean onTwoFingerPress(int x1, int y1, int x2, int y2) {
        return false;
    }

    /** Android key codes, down action (0) only: volume down, right, down, page down and space turn forward. */
    public boolean onKey(int keyCode, int action) {
        if (!opened) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_SPACE:
                if (action == KeyEvent.ACTION_DOWN) {
                    onNextPage(0, 0);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    onPrevPage(0, 0);
                }
                return true;
            default:
                return false;
        }
    }

    /** The character offset in the current chapter under a point, by the same layout as the pages. */
    public int offsetAt(int x, int y) {
        if (!opened) {
            return -1;
        }
        String t = chapterText(chapIndex);
        int start = pageStart(chapIndex, pageIndex), end = pageEnd(chapIndex, pageIndex);
        int lineH = Math.max(1, Math.round(fontSize * (1 + lineSpace)));
        int line = Math.max(0, (y - marginTop - paddingTop) / lineH);
        float left = marginLeft + paddingLeft;
        int width = contentWidth();
        int curLine = 0;
        float cx = 0;
        for (int i = start; i < end; i++) {
            char ch = t.charAt(i);
            if (ch == '\n') {
                if (curLine == line) {
                    return i;
                }
                curLine++;
                cx = 0;
                continue;
            }
            float cw = charWidth(ch, fontSize);
            if (cx + cw > width) {
                if (curLine == line) {
                    return i - 1;
                }
                curLine++;
                cx = 0;
            }
            if (curLine == line && x < left + cx + cw) {
                return i;
            }
            cx += cw;
        }
        return end > start ? end - 1 : -1;
    }

    /** A tap on a stored highlight tells the reader its rectangle and id (the reader opens its menu). */
    public boolean onHighlightTap(int x, int y) {
        int off = offsetAt(x, y);
        for (long[] h : highlights) {
            if (off >= 0 && h[2] == chapIndex && off >= h[3] && off < h[4] && eventCallback != null) {
                TwoPointF p = selectionPoints(x, y);
                eventCallback.setHighlightRect((int) p.mPoint1.x, (int) p.mPoint1.y, (int) p.mPoint2.x, (int) p.mPoint2.y);
                eventCallback.onHighLightClick((int) h[0]);
                return true;
            }
        }
        return false;
    }

    /** Selects the sentence (up to punctuation or a line end) under the point and asks for the menu. */
    public boolean onLongPress(int x, int y) {
        int off = offsetAt(x, y);
        if (off < 0) {
            return false;
        }
        String t = chapterText(chapIndex);
        int s = off, e = off;
        String stops = "。！？；.!?;\n";
        while (s > pageStart(chapIndex, pageIndex) && stops.indexOf(t.charAt(s - 1)) < 0) {
            s--;
        }
        while (e < pageEnd(chapIndex, pageIndex) && stops.indexOf(t.charAt(e)) < 0) {
            e++;
        }
        if (e < t.length() && t.charAt(e) != '\n') {
            e++;
        }
        selChap = chapIndex;
        selStart = s;
        selEnd = Math.max(e, s + 1);
        if (drawCallback != null) {
            drawCallback.onSelect(this, x, y);
        }
        return true;
    }

    public void exitHighlight() {
        selChap = selStart = selEnd = -1;
        highlightParagraph = -1;
    }

    /** the selected text (-1: the current selection) */
    public String getHighlightContent(int which, int mode) {
        if (selChap < 0) {
            return null;
        }
        return chapterText(selChap).substring(selStart, Math.min(selEnd, chapterText(selChap).length()));
    }

    /** true: the selection's start, false: its end */
    public String getHighlightPosition(boolean start) {
        if (selChap < 0) {
            return null;
        }
        return createPosition(selChap, start ? selStart : selEnd, false);
    }

    public int getHighlightParagraphChapterIndex() {
        return selChap >= 0 ? selChap : chapIndex;
    }

    /** the paragraph number (counted from 0 in the chapter) of the selection's start */
    public int getHighlightParagraphID() {
        if (selChap < 0) {
            return highlightParagraph;
        }
        String t = chapterText(selChap);
        int n = 0;
        for (int i = 0; i < selStart && i < t.length(); i++) {
            if (t.charAt(i) == '\n') {
                n++;
            }
        }
        return n;
    }

    /** the selection's offset from the start of its paragraph */
    public int getHighlightParagraphSrcOff() {
        if (selChap < 0) {
            return 0;
        }
        int p = chapterText(selChap).lastIndexOf('\n', Math.max(selStart - 1, 0));
        return selStart - (p + 1);
    }

    /** selects the paragraph (counted from 0) of the current chapter */
    public void highlightParagraph(int paragraph) {
        highlightParagraph = paragraph;
        if (!opened || paragraph < 0) {
            return;
        }
        String t = chapterText(chapIndex);
        int start = 0;
        for (int n = 0; n < paragraph; n++) {
            int nl = t.indexOf('\n', start);
            if (nl < 0) {
                return;
            }
            start = nl + 1;
        }
        int end = t.indexOf('\n', start);
        selChap = chapIndex;
        selStart = start;
        selEnd = Math.max(start + 1, end < 0 ? t.length() : end);
    }

    public void addHighlightItem(long id, int type, String positionStart, String positionEnd) {
        int[] s = parse(positionStart), e = parse(positionEnd);
        if (s == null || e == null) {
            return;
        }
        removeHighlight(id);
        highlights.add(new long[]{id, type, s[0], s[1], e[1]});
    }

    public void editHighlightItem(long id, int oldType, int newType) {
        for (long[] h : highlights) {
            if (h[0] == id) {
                h[1] = newType;
            }
        }
    }

    public boolean removeHighlight(long id) {
        for (int i = 0; i < highlights.size(); i++) {
            if (highlights.get(i)[0] == id) {
                highlights.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearHighlightItems() {
        super.clearHighlightItems();
        highlights.clear();
    }

    /** whether the selection's start (0) or end (1) lies in a stored highlight */
    public boolean isHighlightOverlap(int end) {
        if (selChap < 0) {
            return false;
        }
        int off = end == 0 ? selStart : selEnd - 1;
        for (long[] h : highlights) {
            if (h[2] == selChap && off >= h[3] && off < h[4]) {
                return true;
            }
        }
        return false;
    }

    public void enterSearchHighlight(String keyword) {
        searchKeyword = keyword;
    }

    public void exitSearchHighlight() {
        searchKeyword = null;
    }

    // ---- auto scroll ----
    /** the engine asks the reader to turn to the next page (auto scroll) */
    public static final int MSG_AUTO_SCROLL_NEXT = 200003;
    /** a tap while auto scrolling: the reader opens the auto scroll window */
    public static final int MSG_AUTO_SCROLL_MENU = 200007;

    /** Turns a page every scrollSpeed * 300 ms (the speed is stored inverted: 1 is the fastest) until the book ends. */
    public final Runnable autoScrollTick = new Runnable() {
        @Override
        public void run() {
            if (!mIsAutoScrolling) {
                return;
            }
            if (!autoScrollSuspended) {
                if (!hasNextPage()) {
                    onStopAutoScroll();
                    return;
                }
                post(MSG_AUTO_SCROLL_NEXT, 0, 0, null);
            }
            scheduleAutoScroll();
        }
    };

    public final Handler autoScrollHandler = new Handler(Looper.getMainLooper());

    public void scheduleAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollTick);
        autoScrollHandler.postDelayed(autoScrollTick, Math.max(1, scrollSpeed) * 300L);
    }

    public void onTryStartAutoScroll() {
        if (opened) {
            mIsAutoScrolling = true;
            autoScrollSuspended = false;
            scheduleAutoScroll();
        }
    }

    public void onStopAutoScroll() {
        mIsAutoScrolling = false;
        autoScrollSuspended = false;
        autoScrollHandler.removeCallbacks(autoScrollTick);
    }

    public void onSuspendAutoScroll() {
        if (mIsAutoScrolling) {
            autoScrollSuspended = true;
        }
    }

    public void onResumeAutoScroll() {
        autoScrollSuspended = false;
    }

    public void setConfigScrollMode(int mode) {
        scrollMode = mode;
    }

    public void setConfigScrollSpeed(int speed) {
        scrollSpeed = speed;
    }

    // ---- configuration ----
    /** Lays the book out again with the new settings and keeps the reader at the same text. */
    public void applyConfigChange() {
        if (!opened) {
            return;
        }
        int off = pageStart(chapIndex, pageIndex);
        relayout();
        pageIndex = pageOf(chapIndex, off);
        pageChanged(false);
    }

    public void setConfigEffectMode(int mode) {
        effectMode = mode;
    }

    public void setConfigEnableFlag(int flag) {
        enableFlag = flag;
    }

    public void setConfigBg(int color, String imgPath, boolean useImg) {
        bgColor = color;
        bgImgPath = imgPath;
        useBgImg = useImg;
    }

    public void setConfigFontColor(int color) {
        fontColor = color;
    }

    public void setConfigLineSpaceInnerPer(float space) {
    }

    public void setConfigLineSpacePer(float space) {
        lineSpace = space;
    }

    public void setConfigSectSpaceInnerPer(float space) {
    }

    public void setConfigSectSpacePer(float space) {
        sectSpace = space;
    }

    public void setConfigFontFamily(String family) {
        fontFamily = family;
    }

    public void setConfigFontEnFamily(String family) {
        fontEnFamily = family;
    }

    public void setConfigDefFontSize(int size) {
        defFontSize = size;
    }

    public void setConfigFontSize(int size) {
        if (size > 0) {
            fontSize = size;
        }
    }

    public void setConfigInfobarFontSize(int size) {
        infobarFontSize = size;
    }

    public void setConfigActiveImageBorder(float width) {
        imageBorder = width;
    }

    public void setConfigMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public void setConfigPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setConfigMiddleRidge(int width) {
        middleRidge = width;
    }

    public void setConfigLowMemory(boolean low) {
        lowMemory = low;
    }

    public void setConfigInfobarH(int height) {
        infobarHeight = height;
    }

    /** two info bars: the top one and the bottom one */
    public void setConfigInfobarH(int top, int bottom) {
        infobarHeight = top + bottom;
    }

    public void setConfigIsVerticalLayout(boolean vertical) {
        this.vertical = vertical;
    }

    public void setEnableAdMode(boolean enable) {
        adMode = enable;
    }

    public void setEnableBgDivide(boolean enable) {
        bgDivide = enable;
    }

    public void setEnableSerialFullProgress(boolean enable) {
        serialFullProgress = enable;
    }

    public void setFineBook(boolean fine) {
        fineBook = fine;
    }

    public void setForceFullscreenBgContainLayout(boolean force) {
        forceFullscreenBg = force;
    }

    public void setInformationIdeaRectParam(RectF rect) {
        ideaRect = rect;
    }

    public void setInformationPowerParam(float level) {
        powerLevel = level;
    }

    public void setIsMainTextUseSystemFont(boolean system) {
        systemFont = system;
    }

    public void setNetMaxChapterIndex(int index) {
        netMaxChapterIndex = index;
    }

    /** 1: the text is shown in traditional characters */
    public int getLanguageMode() {
        return traditional ? 1 : 0;
    }

    /** the page background as the engine paints it: the theme colour */
    public Bitmap getBgBitmap() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(bgColor);
        return b;
    }

    /** a swatch of the text colour on the page colour */
    public Bitmap getFontBitmap() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(fontColor);
        return b;
    }

    // ---- surface ----
    public void onSurfaceCreate() {
    }

    public void onSurfaceChange(int width, int height) {
        if (width > 0 && height > 0 && (width != surfaceWidth || height != surfaceHeight)) {
            surfaceWidth = width;
            surfaceHeight = height;
            applyConfigChange();
        }
    }

    public void onSurfaceDrawFrame() {
    }

    /** full: the settings changed, so the book is laid out again at the same text */
    public void onRefreshPage(boolean full) {
        if (opened && full) {
            applyConfigChange();
        }
    }

    public void onRefreshInfobar() {
    }

    public void reloadScrollEffect() {
    }

    public void reloadTurnEffect() {
    }

    /** the selection's two corner points, for the highlight menu */
    public TwoPointF selectionPoints(int x, int y) {
        TwoPointF p = new TwoPointF();
        int lineH = Math.max(1, Math.round(fontSize * (1 + lineSpace)));
        p.mPoint1 = new PointF(x, Math.max(0, y - lineH));
        p.mPoint2 = new PointF(x, y + lineH);
        return p;
    }

    /**
     * The text of an html page (tags dropped, one line for each block) that the page layout fits
     * into the given height, or null when none fits.
     */
    public String extractHtmlContentAbove(com.torbedor.iReader.JNI.ui.JNIHtmlItem item, float height) {
        if (item == null || item.htmlData == null) {
            return null;
        }
        String text;
        try {
            text = new String(item.htmlData, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
        text = text.replaceAll("(?s)<(style|script|head)[^>]*>.*?</\\1>", "").replaceAll("\\s*\\n\\s*", "")
                .replaceAll("(?i)</(p|h\\d|div)>|<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").trim();
        int lineH = Math.max(1, Math.round(fontSize * (1 + lineSpace)));
        int lines = (int) (height / lineH);
        int width = contentWidth();
        float x = 0;
        int line = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            float cw = charWidth(ch, fontSize);
            if (ch == '\n' || x + cw > width) {
                line++;
                x = 0;
            }
            if (line >= lines) {
                return i == 0 ? null : text.substring(0, i);
            }
            if (ch != '\n') {
                x += cw;
            }
        }
        return text.isEmpty() ? null : text;
    }

    // ---- the fee page: the html page the reader hands in for a chapter that must be bought ----
    /** the chapter whose fee page was asked for last (-1: none) and the page it got (null: its text shows) */
    public int feeChap = -1;
    public com.torbedor.iReader.JNI.ui.JNIHtmlItem feePage;
    /** the links of the fee page by its visible line (null: no link on that line) */
    public ArrayList<String> feeLinks = new ArrayList<>();

    /** A chapter about to show asks the reader for its fee page; one that it hands in shows instead of the text. */
    public void loadFeePage(int chap) {
        if (chap == feeChap) {
            return;
        }
        feeChap = chap;
        feePage = eventCallback == null ? null : eventCallback.onLoadFeeHtml(chap);
        if (feePage == null) {
            loadChapFile(chap);
        }
    }

    /**
     * A serial book's chapter shows the text of its own file when that has come: "<index>.zepub"
     * beside the book (its CRC32 trailer left out).
     */
    public void loadChapFile(int chap) {
        File file = bookPath == null ? null : new File(new File(bookPath).getParentFile(), chap + ".zepub");
        if (!opened || chap < 0 || chap >= chapters.size() || !bookPath.endsWith(".zyepub") || !file.isFile()) {
            return;
        }
        try {
            byte[] data = readAll(file);
            int length = checkEbk3ChapCRC(data) ? data.length - 8 : data.length;
            String text = decode(java.util.Arrays.copyOf(data, length)).replace("\r\n", "\n");
            ChapterItem item = chapters.get(chap);
            if (text.equals(chapterText(chap))) {
                return;
            }
            int delta = text.length() - (item.mEnd - item.mStart);
            bookText = bookText.substring(0, item.mStart) + text + bookText.substring(item.mEnd);
            item.mEnd += delta;
            for (int i = chap + 1; i < chapters.size(); i++) {
                chapters.get(i).mStart += delta;
                chapters.get(i).mEnd += delta;
            }
            relayout();
        } catch (java.io.IOException e) {
            lastError = new ZLError();
            lastError.code = ERROR_NOT_TEXT;
            lastError.msg = String.valueOf(e);
        }
    }

    /** the serial chapter whose download the engine asked for last (-1: none) */
    public int downChap = -1;

    /** a serial book's chapter with neither its own file nor any text past its title in the book */
    public boolean isSerialChapMissing(int chap) {
        return bookPath.endsWith(".zyepub") && !new File(new File(bookPath).getParentFile(), chap + ".zepub").isFile()
                && chapterText(chap).trim().indexOf('\n') < 0;
    }

    /** a serial book's id: the name of its folder */
    public int serialBookId() {
        try {
            return Integer.parseInt(new File(bookPath).getParentFile().getName());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The chapter the engine goes to asks for its fee page, and shows its file when that has come.
     * A serial chapter that is not there shows the fee page handed in and asks for the chapter's
     * token (90056, bookId and chapter: the reader asks for its order); without a fee page it shows
     * its title and asks for the chapter's download (90009, bookId and the chapter before it: the
     * reader downloads the next one and goes to it). A download that fails leaves the chapter to
     * its token (notifyDownLoadChapFinish).
     */
    public void askForSerialChap(int chap) {
        boolean asked = chap != feeChap;
        loadFeePage(chap);
        if (feePage == null) {
            loadChapFile(chap);
        }
        if (!isSerialChapMissing(chap)) {
            return;
        }
        if (feePage == null) {
            downChap = chap;
            post(MSG_NEED_DOWN_CHAP, serialBookId(), chap - 1, null);
        } else if (asked) {
            post(MSG_NEED_DRM_TOKEN, serialBookId(), chap, null);
        }
    }

    public boolean isHtmlFeePageCur() {
        return opened && feePage != null && feeChap == chapIndex;
    }

    /** The fee pages of the chapters (null: of all) are asked for again; true when the page shown changed. */
    public boolean reloadFeeHtml(int[] chapterIds) {
        if (!opened || feeChap < 0) {
            return false;
        }
        boolean asked = chapterIds == null;
        for (int i = 0; chapterIds != null && i < chapterIds.length; i++) {
            asked |= chapterIds[i] == feeChap;
        }
        if (!asked) {
            return false;
        }
        byte[] before = feePage == null ? null : feePage.htmlData;
        int chap = feeChap;
        feeChap = -1;
        loadFeePage(chap);
        return !java.util.Arrays.equals(before, feePage == null ? null : feePage.htmlData);
    }

    /** The fee page as it shows: one line for each block, what is hidden (display:none) and the tags left out. */
    public String feePageText() {
        feeLinks.clear();
        String html;
        try {
            html = new String(feePage.htmlData, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
        html = html.replaceAll("(?s)<(style|script|head)[^>]*>.*?</\\1>", "")
                .replaceAll("(?s)<(div|span|p|a)[^>]*display:\\s*none[^>]*>.*?</\\1>", "")
                .replaceAll("\\s*\\n\\s*", "")
                .replaceAll("(?i)</(p|h\\d|div)>|<br\\s*/?>", "\n");
        StringBuilder text = new StringBuilder();
        for (String line : html.split("\n")) {
            java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a[^>]*href=\"([^\"]*)\"").matcher(line);
            String shown = line.replaceAll("<[^>]*>", "").trim();
            if (shown.length() > 0) {
                feeLinks.add(link.find() ? link.group(1) : null);
                text.append(shown).append('\n');
            }
        }
        return text.toString();
    }

    /** A tap on a line of the fee page that holds a link hands the link to the reader (90026). */
    public boolean onFeePageTap(int x, int y) {
        feePageText();
        int lineH = Math.max(1, Math.round(fontSize * (1 + lineSpace)));
        int line = (y - marginTop - paddingTop) / lineH;
        if (line >= 0 && line < feeLinks.size() && feeLinks.get(line) != null) {
            com.torbedor.iReader.JNI.ui.JNIMessageStrs link = new com.torbedor.iReader.JNI.ui.JNIMessageStrs();
            link.str1 = feeLinks.get(line);
            post(MSG_HTML_LINK, 0, 0, link);
        }
        return true;
    }
}
