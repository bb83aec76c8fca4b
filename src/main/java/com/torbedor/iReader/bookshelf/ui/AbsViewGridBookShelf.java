package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import listener.OnBookLongClickListener;
import shelf.OnShelfItemClickListener;

/**
 * A grid of BookImageViews (the shelf or an open folder). A tap goes to the click listener, a
 * long press to the long-click listener; in drag mode the pressed item follows the finger as
 * dragImage and onDrop is told where it was let go.
 */
public abstract class AbsViewGridBookShelf extends GridView {

    public boolean isEditMode;
    public boolean isDragMode;
    public int selectedPosition = -1;
    public int dragPosition = -1;
    public BookDragView dragImage;
    public OnShelfItemClickListener clickListener;
    public OnBookLongClickListener longClickListener;
    public int page;

    public AbsViewGridBookShelf(Context context, int page) {
        super(context);
        this.page = page;
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null && dragImage == null) {
                    clickListener.onItemClick(view, AbsViewGridBookShelf.this.page);
                }
            }
        });
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (longClickListener == null || !(view instanceof BookImageView)) {
                    return false;
                }
                if (isEditMode) {
                    longClickListener.onSecondaryLongClick((BookImageView) view, AbsViewGridBookShelf.this.page);
                } else {
                    longClickListener.onLongClick((BookImageView) view, AbsViewGridBookShelf.this.page);
                }
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setOnBookClickListener(OnShelfItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnBookLongClickListener(OnBookLongClickListener listener) {
        longClickListener = listener;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        invalidateViews();
    }

    /**
     * Lifts the item at position: a picture of it follows the finger until it is let go.
     */
    public void startDrag(View view, int position) {
        if (!(getParent() instanceof ViewGroup) || view.getWidth() == 0) {
            return;
        }
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        stopDrag();
        dragPosition = position;
        dragImage = new BookDragView(getContext(), picture);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
        ((ViewGroup) getParent()).addView(dragImage, params);
        dragImage.setX(getLeft() + view.getLeft());
        dragImage.setY(getTop() + view.getTop());
        view.setVisibility(INVISIBLE);
    }

    public void stopDrag() {
        if (dragImage != null && dragImage.getParent() instanceof ViewGroup) {
            ((ViewGroup) dragImage.getParent()).removeView(dragImage);
        }
        dragImage = null;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragImage == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragImage.setX(getLeft() + ev.getX() - dragImage.getWidth() / 2f);
                dragImage.setY(getTop() + ev.getY() - dragImage.getHeight() / 2f);
                return true;
            case MotionEvent.ACTION_UP:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragPosition;
                stopDrag();
                if (target != INVALID_POSITION && target != from) {
                    onDrop(from, target);
                }
                dragPosition = -1;
                onDragEnd();
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                dragPosition = -1;
                return true;
            default:
                return true;
        }
    }

    /**
     * The item at from was dropped on the item at to.
     */
    public abstract void onDrop(int from, int to);

    /**
     * The finger that lifted the item is up.
     */
    protected void onDragEnd() {
    }
}
