package com.torbedor.iReader.JNI;

import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.Book_Property;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the reading SDK's native layout engine (libreader's "core"): a plain-text engine
 * written for this project. It opens plain-text books (a serial book's .zyepub file holds its
 * chapters as text too), finds the chapters in the text, lays each
 * chapter out in pages from the page geometry and font size it is given, and answers positions,
 * chapter names and progress from that layout. Nothing is drawn; {@link
 * com.torbedor.iReader.JNI.runtime.LayoutCore} adds the reader's events on top.
 * A position is "chapterIndex,charOffsetInChapter".
 */
public class core {

    /** Chapter headings: 第N章/节/回/卷..., Chapter N, and the usual front and back matter. */
    public static final Pattern HEADING = Pattern.compile(
            "^[ \\t\\u3000]*((第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回卷部集篇][^\\n]{0,30})"
                    + "|((Chapter|CHAPTER)[ \\t]+[0-9IVXLCivxlc]+[^\\n]{0,40})|序章|序言|楔子|前言|后记|尾声)[ \\t\\u3000]*$",
            Pattern.MULTILINE);

    public static final int ERROR_FILE_MISSING = 1;
    public static final int ERROR_NOT_TEXT = 3;
    public static final int ERROR_NOT_SUPPORTED = 4;

    public String bookPath;
    public String bookText;
    public ArrayList<ChapterItem> chapters = new ArrayList<>();
    /** per chapter: page start offsets (the last page ends at the chapter end) */
    public ArrayList<int[]> pageStarts = new ArrayList<>();
    public boolean opened;
    public ZLError openError;
    public ZLError lastError;
    public Book_Property bookInfo;

    public int chapIndex;
    public int pageIndex;

    // page geometry, in pixels
    public int surfaceWidth;
    public int surfaceHeight;
    public int fontSize = 48;
    public float lineSpace = 0.5f;
    public float sectSpace = 0.5f;
    public int marginLeft, marginTop, marginRight, marginBottom;
    public int paddingLeft = 40, paddingTop = 60, paddingRight = 40, paddingBottom = 60;
    public int infobarHeight;
    public boolean traditional;
    public int highlightStart = -1, highlightEnd = -1, highlightChap = -1;

    public static String createPosition(int chapIndex, int offset, boolean chapterEnd) {
        if (chapIndex < 0) {
            return null;
        }
        return chapIndex + "," + (chapterEnd ? -1 : Math.max(offset, 0));
    }

    public static int getPositionChapIndex(String position) {
        int[] p = parse(position);
        return p == null ? 0 : p[0];
    }

    public static int[] parse(String position) {
        if (position == null) {
            return null;
        }
        String[] parts = position.trim().split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** mode 1 turns simplified characters into traditional ones, 0 the other way (common pairs only). */
    public static String convertStrFanJian(String text, int mode) {
        if (text == null) {
            return null;
        }
        String from = mode == 1 ? JIAN : FAN;
        String to = mode == 1 ? FAN : JIAN;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int k = from.indexOf(c);
            sb.append(k >= 0 ? to.charAt(k) : c);
        }
        return sb.toString();
    }

    public static final String JIAN = "这个们来时说为国会对经发后里么还过没样让书读页章节着与实现进开关长门问间听见";
    public static final String FAN = "這個們來時說為國會對經發後裡麼還過沒樣讓書讀頁章節著與實現進開關長門問間聽見";

    /** a chapter file passes when its stored CRC32 trailer (8 hex digits) matches its content */
    public static boolean checkEbk3ChapCRC(String path) {
        try {
            return checkEbk3ChapCRC(readAll(new File(path)));
        } catch (IOException e) {
            return false;
        }
    }

    /** the same check on a chapter file's bytes already read */
    public static boolean checkEbk3ChapCRC(byte[] data) {
        if (data.length < 8) {
            return false;
        }
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data, 0, data.length - 8);
        String trailer = new String(data, data.length - 8, 8, java.nio.charset.StandardCharsets.US_ASCII);
        return String.format("%08x", crc.getValue()).equalsIgnoreCase(trailer);
    }

    /**
     * A downloaded chapter (its text with the CRC32 trailer) joins the end of the book's file. A
     * chapter whose trailer does not match, or a book that is not there, is refused: err holds why.
     */
    public static boolean appendChapFile(String bookPath, String chapPath, int bookId, ZLError err) {
        if (!new File(bookPath).isFile()) {
            err.code = ERROR_FILE_MISSING;
            err.msg = "book not found: " + bookPath;
            return false;
        }
        if (!checkEbk3ChapCRC(chapPath)) {
            err.code = ERROR_NOT_TEXT;
            err.msg = "chapter " + chapPath + " of book " + bookId + " fails its CRC";
            return false;
        }
        try {
            byte[] data = readAll(new File(chapPath));
            appendBytes(bookPath, data, data.length - 8);
            return true;
        } catch (IOException e) {
            err.code = ERROR_FILE_MISSING;
            err.msg = e.toString();
            return false;
        }
    }

    /** an EPUB chapter file joins the book as it came */
    public static boolean appendEpubFile(String bookPath, String chapPath) {
        try {
            byte[] data = readAll(new File(chapPath));
            appendBytes(bookPath, data, data.length);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void appendBytes(String path, byte[] data, int length) throws IOException {
        java.io.FileOutputStream out = new java.io.FileOutputStream(path, true);
        try {
            out.write(data, 0, length);
        } finally {
            out.close();
        }
    }

    /** a public resource file names its version in its first line as "version=N" */
    public static int getSerialEpubPubResVersion(String path) {
        try {
            String text = decode(readAll(new File(path)));
            Matcher m = Pattern.compile("version=(\\d+)").matcher(text);
            return m.find() ? Integer.parseInt(m.group(1)) : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    public static float sPowerLevel = 1f;
    public static String sMemTime;
    public static long sPhoneTime;
    public static int sMinMoveDistance = 8;

    public static void setInformationPowerStatic(float level) {
        sPowerLevel = level;
    }

    /** the server's time for the DRM check; 0 when it is a time (seconds), -1 when not */
    public static int setMemTime(String time) {
        try {
            Long.parseLong(time.trim());
            sMemTime = time.trim();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** the time the page's info bar shows */
    public static String sInfoTime;

    public static void setInformationTimeStatic(String time) {
        sInfoTime = time;
    }

    public static void setMinMoveDistance(int distance) {
        sMinMoveDistance = distance;
    }

    /** the phone's time for the DRM check (seconds); 0 when taken, -1 for no time */
    public static int setPhoneCurtTime(long time) {
        if (time <= 0) {
            return -1;
        }
        sPhoneTime = time;
        return 0;
    }

    public static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** BOM first, then strict UTF-8, then GB18030 (a superset of GBK). */
    public static String decode(byte[] data) throws CharacterCodingException {
        if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF) {
            return new String(data, 3, data.length - 3, Charset.forName("UTF-8"));
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE) {
            return new String(data, 2, data.length - 2, Charset.forName("UTF-16LE"));
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF) {
            return new String(data, 2, data.length - 2, Charset.forName("UTF-16BE"));
        }
        try {
            return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            return Charset.forName("GB18030").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
        }
    }

    /** Loads and splits a book. Returns 0, or the error code that getOpenError() then holds. */
    public int load(String path) {
        opened = false;
        bookPath = path;
        chapters.clear();
        pageStarts.clear();
        chapIndex = 0;
        pageIndex = 0;
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return fail(ERROR_FILE_MISSING, "file not found: " + path);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        if (ext.length() > 0 && !ext.equals("txt") && !ext.equals("zyepub")) {
            return fail(ERROR_NOT_SUPPORTED, "format not supported by the text engine: " + ext);
        }
        String text;
        try {
            text = decode(readAll(file));
        } catch (IOException e) {
            return fail(ERROR_NOT_TEXT, "not a text file: " + e);
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == 0 || (c < 0x20 && c != '\n' && c != '\r' && c != '\t' && c != '\f')) {
                return fail(ERROR_NOT_TEXT, "binary content at " + i);
            }
        }
        bookText = text.replace("\r\n", "\n").replace('\r', '\n');
        String title = dot < 0 ? name : name.substring(0, dot);
        splitChapters(title);
        bookInfo = new Book_Property();
        bookInfo.mTitle = title;
        bookInfo.mBookType = 1;
        opened = true;
        openError = null;
        relayout();
        return 0;
    }

    public int fail(int code, String msg) {
        openError = new ZLError();
        openError.code = code;
        openError.msg = msg;
        lastError = openError;
        return code;
    }

    public void splitChapters(String title) {
        Matcher m = HEADING.matcher(bookText);
        ArrayList<int[]> heads = new ArrayList<>();
        while (m.find()) {
            heads.add(new int[]{m.start(), m.end()});
        }
        if (heads.isEmpty() || bookText.substring(0, heads.get(0)[0]).trim().length() > 0) {
            heads.add(0, new int[]{0, -1});
        }
        for (int i = 0; i < heads.size(); i++) {
            int start = heads.get(i)[0];
            int end = i + 1 < heads.size() ? heads.get(i + 1)[0] : bookText.length();
            String chapName = heads.get(i)[1] < 0 ? title : bookText.substring(start, heads.get(i)[1]).trim();
            ChapterItem item = new ChapterItem();
            item.mId = i;
            item.mName = chapName;
            item.mLevel = 0;
            item.mStart = start;
            item.mEnd = end;
            chapters.add(item);
        }
    }

    public String chapterText(int chap) {
        ChapterItem c = chapters.get(chap);
        return bookText.substring(c.mStart, c.mEnd);
    }

    public static float charWidth(char c, int fontSize) {
        return c < 0x2E80 ? fontSize * 0.55f : fontSize;
    }

    public int contentWidth() {
        int w = surfaceWidth > 0 ? surfaceWidth : 1080;
        return Math.max(w - marginLeft - marginRight - paddingLeft - paddingRight, fontSize * 2);
    }

    public int linesPerPage() {
        int h = surfaceHeight > 0 ? surfaceHeight : 1920;
        int usable = h - marginTop - marginBottom - paddingTop - paddingBottom - infobarHeight;
        int lineH = Math.max(1, Math.round(fontSize * (1 + lineSpace)));
        return Math.max(1, usable / lineH);
    }

    /** Wraps every chapter into lines and groups the lines into pages. */
    public void relayout() {
        pageStarts.clear();
        if (!opened) {
            return;
        }
        int width = contentWidth();
        int lines = linesPerPage();
        for (int c = 0; c < chapters.size(); c++) {
            String t = chapterText(c);
            ArrayList<Integer> starts = new ArrayList<>();
            starts.add(0);
            int lineCount = 0;
            float x = 0;
            for (int i = 0; i < t.length(); i++) {
                char ch = t.charAt(i);
                if (ch == '\n') {
                    lineCount++;
                    x = 0;
                    if (lineCount >= lines && i + 1 < t.length()) {
                        starts.add(i + 1);
                        lineCount = 0;
                    }
                    continue;
                }
                float cw = charWidth(ch, fontSize);
                if (x + cw > width) {
                    lineCount++;
                    x = 0;
                    if (lineCount >= lines) {
                        starts.add(i);
                        lineCount = 0;
                    }
                }
                x += cw;
            }
            int[] arr = new int[starts.size()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = starts.get(i);
            }
            pageStarts.add(arr);
        }
        if (chapIndex >= chapters.size()) {
            chapIndex = Math.max(0, chapters.size() - 1);
        }
        if (!pageStarts.isEmpty() && pageIndex >= pageStarts.get(chapIndex).length) {
            pageIndex = pageStarts.get(chapIndex).length - 1;
        }
    }

    public int pageCountOf(int chap) {
        return chap >= 0 && chap < pageStarts.size() ? pageStarts.get(chap).length : 0;
    }

    public int pageStart(int chap, int page) {
        return pageStarts.get(chap)[page];
    }

    public int pageEnd(int chap, int page) {
        int[] s = pageStarts.get(chap);
        return page + 1 < s.length ? s[page + 1] : chapterText(chap).length();
    }

    public int pageOf(int chap, int offset) {
        int[] s = pageStarts.get(chap);
        int p = 0;
        while (p + 1 < s.length && s[p + 1] <= offset) {
            p++;
        }
        return p;
    }

    public Book_Property getBookInfo() {
        return bookInfo;
    }

    public int getBookPageCount() {
        int n = 0;
        for (int c = 0; c < pageStarts.size(); c++) {
            n += pageStarts.get(c).length;
        }
        return n;
    }

    /** the page's index in the whole book */
    public int getPageIndexCur() {
        if (!opened || pageStarts.isEmpty()) {
            return -1;
        }
        int n = 0;
        for (int c = 0; c < chapIndex; c++) {
            n += pageStarts.get(c).length;
        }
        return n + pageIndex;
    }

    public ChapterItem getCatalogItemByIndex(int index) {
        return opened && index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }

    public Object getCatalogItemCur() {
        return opened && chapIndex < chapters.size() ? chapters.get(chapIndex) : null;
    }

    public String getChapterNameCur() {
        return opened && chapIndex < chapters.size() ? chapters.get(chapIndex).mName : null;
    }

    public String getChapterNameByPageIndex(int bookPage) {
        if (!opened || bookPage < 0) {
            return null;
        }
        for (int c = 0; c < pageStarts.size(); c++) {
            if (bookPage < pageStarts.get(c).length) {
                return chapters.get(c).mName;
            }
            bookPage -= pageStarts.get(c).length;
        }
        return null;
    }

    public int[] locatePercent(float percent) {
        if (!opened || bookText.length() == 0) {
            return new int[]{0, 0};
        }
        int abs = (int) (Math.max(0f, Math.min(1f, percent)) * bookText.length());
        for (int c = 0; c < chapters.size(); c++) {
            if (abs < chapters.get(c).mEnd || c == chapters.size() - 1) {
                return new int[]{c, Math.min(abs - chapters.get(c).mStart, Math.max(0, chapters.get(c).mEnd - chapters.get(c).mStart - 1))};
            }
        }
        return new int[]{0, 0};
    }

    public String getChapterNameByPercent(float percent) {
        return opened ? chapters.get(locatePercent(percent)[0]).mName : null;
    }

    /** the share of the book's characters before the current page */
    public float getPositionPercent() {
        if (!opened || bookText.length() == 0) {
            return 0f;
        }
        return (chapters.get(chapIndex).mStart + pageStart(chapIndex, pageIndex)) / (float) bookText.length();
    }

    public boolean isDividePageFinished() {
        return opened && pageStarts.size() == chapters.size();
    }

    public boolean isTempChapterCur() {
        return false;
    }

    /** Patch items are the engine's inserted pages (ads, fee pages); a plain-text book has none. */
    public boolean reloadChapterPatchItem(boolean all) {
        return opened;
    }

    public void clearHighlightItems() {
        highlightChap = -1;
        highlightStart = highlightEnd = -1;
    }
}
