package app.magazine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.ui.extension.view.PinchImageView;

/**
 * The picture viewer over the page: a tapped picture of the book (its file) opens full size,
 * two fingers zoom it, a tap or the back key closes it.
 */
public class BookHighlightHelper {

    public Activity activity;
    public FrameLayout parent;
    public Rect from;
    public PinchImageView.onImageViewStateChangeListener listener;
    public PinchImageView imageView;
    public String imagePath;

    public BookHighlightHelper(Activity activity, FrameLayout parent, Rect from, PinchImageView.onImageViewStateChangeListener listener) {
        this.activity = activity;
        this.parent = parent;
        this.from = from;
        this.listener = listener;
    }

    /** shows the picture file; the description is the picture's caption */
    public void show(LayoutCore core, String path, String description, boolean current, boolean share) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null || parent == null) {
            return;
        }
        imagePath = path;
        imageView = new PinchImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setImageBitmap(bitmap);
        imageView.setContentDescription(description);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        parent.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onImageViewShow();
        }
    }

    public boolean isShowing() {
        return imageView != null && imageView.getParent() != null;
    }

    public boolean isReady() {
        return isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            parent.removeView(imageView);
            imageView = null;
            if (listener != null) {
                listener.onImageViewDismiss();
            }
        }
    }

    /** whether the picture is zoomed in */
    public boolean isHighlightActive() {
        return isShowing() && imageView.isZoomed();
    }

    public void clearHighlight() {
        if (isShowing()) {
            imageView.resetZoom();
        }
    }

    public boolean handleKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }

    public boolean touching;

    /** a picture is open: the page's gestures go to it */
    public boolean isSelecting() {
        return isShowing();
    }

    /** the open picture is being moved or zoomed */
    public boolean isDragging() {
        return isShowing() && touching;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    /** a touch of the page while the picture is open moves or zooms it */
    public boolean onTouch(View v, android.view.MotionEvent event) {
        if (!isShowing()) {
            return false;
        }
        touching = true;
        return imageView.onTouchEvent(event);
    }
}
