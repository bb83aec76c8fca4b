package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import com.torbedor.iReader.DB.DBAdapter;

import java.util.ArrayList;

import adapter.ShelfItem;
import app.bookshelf.BookShelfDataManager;
import book.BookHolder;
import listener.ChangeListener;

/**
 * The shelf's book grid under the pull-down header. Dropping a dragged item on another moves it
 * there: the shelf order of every item is written again and the change listener is told.
 */
public class ViewGridBookShelf extends AbsViewGridBookShelf {

    public interface FolderCloseListener {
        void onClose();
    }

    public interface OnLayoutDoneListener {
        void onLayoutDone();
    }

    public BookShelfFragment fragment;
    public ViewShelfHeadParent headParent;
    public FolderCloseListener folderCloseListener;
    public OnLayoutDoneListener layoutDoneListener;
    public ChangeListener changeListener;
    public boolean isAnimationLocked;
    public boolean isEditing;
    public int topOffset;
    public int topPadding;

    public ViewGridBookShelf(Context context) {
        super(context, 0);
    }

    public void setFragment(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    public void setHeadParent(ViewShelfHeadParent headParent) {
        this.headParent = headParent;
    }

    public void setFolderCloseListener(FolderCloseListener listener) {
        folderCloseListener = listener;
    }

    public void setOnLayoutDoneListener(OnLayoutDoneListener listener) {
        layoutDoneListener = listener;
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
        setEditMode(editing);
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int offset) {
        topOffset = offset;
    }

    public int getTopPadding() {
        return topPadding;
    }

    /**
     * The grid starts below the header by this many pixels.
     */
    public void setTopPadding(int padding) {
        topPadding = padding;
        setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
    }

    public int getHeadOffset() {
        return headParent == null ? 0 : -headParent.getScrollY();
    }

    /**
     * True while the first row is in place, so a tab tap may pull to refresh instead of scrolling.
     */
    public boolean isBelowThreshold() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    public void reset() {
        stopDrag();
        dragPosition = -1;
        setSelection(0);
    }

    public void refreshTheme() {
        invalidateViews();
    }

    public void refreshLayout() {
        requestLayout();
        invalidateViews();
    }

    public void scrollToChild(int position, int offset) {
        smoothScrollToPositionFromTop(getFirstVisiblePosition() + position, offset);
    }

    /**
     * The folder view that shows the given folder, if it is on screen.
     */
    public BookImageView findFolderView(String folderName) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BookImageView && ((BookImageView) child).isFolder
                    && folderName != null && folderName.equals(((BookImageView) child).getFolderName())) {
                return (BookImageView) child;
            }
        }
        return null;
    }

    /**
     * A book dragged out of a folder lands on the shelf: it leaves its folder.
     */
    public void onDragFinished(BookHolder holder, BookDragView dragView) {
        DBAdapter.getInstance().updateShelfItemAll(holder.id, "", DBAdapter.getInstance().queryFirstOrder() - 1, -1,
                DBAdapter.SHELF_TYPE_BOOK);
        holder.folderType = "";
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (layoutDoneListener != null) {
            layoutDoneListener.onLayoutDone();
        }
    }

    @Override
    public void onDrop(int from, int to) {
        ListAdapter adapter = getAdapter();
        int ads = adapter == null ? 0 : adapter.getCount() - BookShelfDataManager.getInstance().getCount();
        BookShelfDataManager data = BookShelfDataManager.getInstance();
        ArrayList<BookShelfDataManager.Item> order = new ArrayList<>();
        for (int i = 0; i < data.getCount(); i++) {
            order.add(data.getItem(i));
        }
        if (from - ads < 0 || to - ads < 0 || from - ads >= order.size() || to - ads >= order.size()) {
            return;
        }
        order.add(to - ads, order.remove(from - ads));
        for (int i = 0; i < order.size(); i++) {
            ShelfItem item = order.get(i).shelfItem;
            if (item.type == ShelfItem.TYPE_BOOK) {
                DBAdapter.getInstance().updateShelfOrderById(item.id, i);
            } else {
                DBAdapter.getInstance().updateShelfOrderByClass(item.folderName, i);
            }
        }
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * The long press's drag is over: the shelf stays in edit mode, where taps select books.
     */
    @Override
    protected void onDragEnd() {
        if (fragment != null) {
            fragment.switchEditMode(BookShelfFragment.ShelfMode.Edit_Normal, null, null);
        }
    }
}
