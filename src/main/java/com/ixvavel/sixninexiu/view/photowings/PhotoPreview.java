package com.ixvavel.sixninexiu.view.photowings;

import android.content.Context;

import com.ixvavel.sixninexiu.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

/** One picture of the preview pager, zoomable; a local path is shown as a file. */
public class PhotoPreview extends PhotoView {

    public PhotoPreview(Context context) {
        super(context);
    }

    public void loadImage(ImageLoader imageLoader, String path) {
        imageLoader.displayImage(path.startsWith("/") ? "file://" + path : path, this);
    }
}
