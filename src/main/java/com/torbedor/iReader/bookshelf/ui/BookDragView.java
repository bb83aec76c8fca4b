package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The floating picture of a book while it is dragged; dropped is set once the drop was handled.
 */
public class BookDragView extends ImageView {

    public boolean dropped;

    public BookDragView(Context context, Bitmap picture) {
        super(context);
        setImageBitmap(picture);
    }
}
