package com.torbedor.iReader.read.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.JNI.runtime.LayoutCore;

/**
 * The frame round a gallery of pictures on the page (the engine tells where it is): while it is
 * shown, touches inside it and two-finger zooms go to it, and the back key closes it.
 */
public class GalleryManager {

    public Activity_BookBrowser_TXT activity;
    public LayoutCore layoutCore;
    public View frame;
    public Rect rect;
    public int type;
    public ScaleGestureDetector scaleDetector;

    public GalleryManager(Activity_BookBrowser_TXT activity, LayoutCore layoutCore) {
        this.activity = activity;
        this.layoutCore = layoutCore;
    }

    /**
     * @param type  1 a single picture, 2 a row of pictures
     * @param index the picture the gallery starts at
     * @param count the pictures in the gallery
     */
    public void showGallery(Rect rect, int type, int index, int count, boolean animate) {
        if (rect == null || activity == null) {
            return;
        }
        this.rect = new Rect(rect);
        this.type = type;
        if (frame == null) {
            frame = new View(activity);
            frame.setBackgroundColor(Color.TRANSPARENT);
            scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            activity.addContentView(frame, lp);
        }
        update();
        if (animate) {
            frame.setAlpha(0f);
            frame.animate().alpha(1f).setDuration(200).start();
        }
    }

    public boolean isShowing() {
        return frame != null && frame.getParent() != null;
    }

    /** the frame follows the gallery's place */
    public void update() {
        if (isShowing() && rect != null) {
            ViewGroup.LayoutParams p = frame.getLayoutParams();
            if (p instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) p).leftMargin = rect.left;
                ((FrameLayout.LayoutParams) p).topMargin = rect.top;
                p.width = rect.width();
                p.height = rect.height();
                frame.setLayoutParams(p);
            }
        }
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        frame = null;
        scaleDetector = null;
        rect = null;
    }

    public ScaleGestureDetector getScaleDetector() {
        return isShowing() ? scaleDetector : null;
    }

    public boolean isTouchInGallery(MotionEvent event) {
        return isShowing() && rect != null && rect.contains((int) event.getX(), (int) event.getY());
    }

    public boolean onGalleryTouch(MotionEvent event) {
        return isShowing() && frame.onTouchEvent(event);
    }

    public boolean handleKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return false;
    }
}
