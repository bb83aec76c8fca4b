package com.ixvavel.sixninexiu.view.photowings;

import android.content.Context;

import com.ixvavel.sixninexiu.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/** One page of the photo preview: a zoomable picture from a local path or a URL. */
public class PhotoPreview extends PhotoView {

    public PhotoPreview(Context context) {
        super(context);
    }

    public void loadImage(ImageLoader imageLoader, String path) {
        imageLoader.displayImage(path.startsWith("http") ? path : ImageDownloader.Scheme.FILE.wrap(path), this);
    }
}
