package com.torbedor.iReader.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The arrow beside the magazine panel's title: it points down while the panel lists the
 * downloaded issues and right while it lists them all.
 */
public class RotateMagazineImageView extends ImageView {

    public static final long DURATION = 200;

    public RotateMagazineImageView(Context context) {
        super(context);
    }

    public RotateMagazineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rotateToDownloaded() {
        animate().rotation(90).setDuration(DURATION).start();
    }

    public void rotateToAll() {
        animate().rotation(0).setDuration(DURATION).start();
    }
}
