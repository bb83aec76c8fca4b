package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.bookshelf.cover.FolderGridAdapter;
import listener.DragListener;
import listener.FolderSelectListener;
import listener.OnBookLongClickListener;
import shelf.OnShelfItemClickListener;

/**
 * One page of the open folder: the grid of that folder's books. Taps and long presses go to the
 * shelf's listeners as page 1; dropping a book on another moves it there.
 */
public class ViewGridFolder extends AbsViewGridBookShelf {

    public String folderName;
    public BookShelfFragment host;
    public FolderSelectListener itemListener;
    public IDefaultFooterListener folderNameListener;
    public DragListener dragListener;

    public ViewGridFolder(Context context) {
        super(context, 1);
    }

    public ViewGridFolder(Context context, AttributeSet attrs) {
        this(context);
        setNumColumns(3);
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String name) {
        folderName = name;
    }

    public void setHost(BookShelfFragment fragment) {
        host = fragment;
    }

    public void attachFragment(BookShelfFragment fragment) {
        setHost(fragment);
    }

    public void setEventListener(OnShelfItemClickListener listener) {
        setOnBookClickListener(listener);
    }

    public void setActionListener(OnBookLongClickListener listener) {
        setOnBookLongClickListener(listener);
    }

    public void setItemListener(FolderSelectListener listener) {
        itemListener = listener;
    }

    public void setFolderNameListener(IDefaultFooterListener listener) {
        folderNameListener = listener;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void reset() {
        stopDrag();
        setSelection(0);
    }

    /**
     * The folder's content changed (state 2: a folder was removed); its books are shown again.
     */
    public void notifyState(int state) {
        if (itemListener != null) {
            itemListener.onFolderSelected(folderName);
        }
    }

    @Override
    public FolderGridAdapter getAdapter() {
        return (FolderGridAdapter) super.getAdapter();
    }

    @Override
    public void onDrop(int from, int to) {
        if (getAdapter() != null) {
            getAdapter().move(from, to);
        }
    }
}
