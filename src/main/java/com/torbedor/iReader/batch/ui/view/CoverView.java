package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that shows a book's cover: a default picture until the cover itself is set (at once or
 * with an animation), and nothing once it is cleared.
 */
public abstract class CoverView extends View {

    public CoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setDefaultCover(Bitmap bitmap);

    public abstract void setCoverBitmap(Bitmap bitmap);

    public abstract void setCoverBitmapAnimated(Bitmap bitmap, boolean animated);

    public abstract void clearCover();
}
