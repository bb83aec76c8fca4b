package com.torbedor.iReader.JNI.runtime;

import android.os.Handler;

import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;

import app.magazine.BookBrowserCallback;
import idea.IdeaManager;

/**
 * Stand-in for the native engine's draw callback (the selection and highlight painter). It keeps
 * what the engine would paint over the page (the bookmarks, the selection colour) and, when a
 * selection is made, sends the reader message 2000 with the selection's corners.
 */
public class HighLighter {

    public enum SelectMode {
        line
    }

    public Handler handler;
    public LayoutCore core;
    public ArrayList<BookMark> bookMarks = new ArrayList<>();
    public IdeaManager ideaManager;
    public BookBrowserCallback insertAdListener;
    public boolean vertical;
    public int selectColor;
    public int width;
    public int height;
    public boolean pictureShown;

    public HighLighter(Handler handler) {
        this.handler = handler;
    }

    public void setCore(LayoutCore core) {
        this.core = core;
    }

    public void setBookMarks(ArrayList<BookMark> marks) {
        bookMarks = marks == null ? new ArrayList<BookMark>() : marks;
    }

    public ArrayList<BookMark> getBookMarks() {
        return bookMarks;
    }

    /** whether a bookmark lies on the current page */
    public boolean currPageIsHasBookMark() {
        if (core == null) {
            return false;
        }
        for (BookMark mark : bookMarks) {
            if (core.isPositionInCurPage(mark.mPositon)) {
                return true;
            }
        }
        return false;
    }

    public void setIdeaManager(IdeaManager manager) {
        ideaManager = manager;
    }

    public void setInsertAdListener(BookBrowserCallback listener) {
        insertAdListener = listener;
    }

    public void setIsVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setCurrentWidth(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setSelectColor(int color) {
        selectColor = color;
    }

    /** called by the engine when a selection is made */
    public void onSelect(LayoutCore core, int x, int y) {
        pictureShown = true;
        if (handler != null) {
            handler.obtainMessage(2000, core.selectionPoints(x, y)).sendToTarget();
        }
    }

    public void clearPicture() {
        pictureShown = false;
        if (core != null) {
            core.exitHighlight();
        }
    }

    public void recycle() {
        clearPicture();
        bookMarks = new ArrayList<>();
    }
}
