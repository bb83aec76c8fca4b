package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of folders in the move-to-folder panel; a tap picks the folder.
 */
public class ViewGridMoveToFolder extends GridView {

    public ViewGridMoveToFolder(Context context) {
        super(context);
    }

    public ViewGridMoveToFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
