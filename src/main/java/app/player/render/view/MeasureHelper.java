package app.player.render.view;

import android.view.View;

/**
 * Measures a render view from the video's size, sample aspect ratio, rotation and the aspect mode
 * (IRenderView.AR_*). Without a video size the view takes the size its parent offers.
 */
public class MeasureHelper {

    private final View view;
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;
    private int videoRotationDegree;
    private int aspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;
    private int measuredWidth;
    private int measuredHeight;

    public MeasureHelper(View view) {
        this.view = view;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        this.videoSarNum = videoSarNum;
        this.videoSarDen = videoSarDen;
    }

    public void setVideoRotation(int videoRotationDegree) {
        this.videoRotationDegree = videoRotationDegree;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatio == IRenderView.AR_MATCH_PARENT || videoWidth <= 0 || videoHeight <= 0) {
            measuredWidth = width;
            measuredHeight = height;
            return;
        }
        // The picture's own ratio (a sample ratio widens it). The view itself turns with the
        // video, so after a quarter turn its width lies along the space's height.
        double pictureRatio = (double) videoWidth / videoHeight;
        if (videoSarNum > 0 && videoSarDen > 0) {
            pictureRatio = pictureRatio * videoSarNum / videoSarDen;
        }
        if (videoRotationDegree == 90 || videoRotationDegree == 270) {
            int swap = width;
            width = height;
            height = swap;
        }
        boolean widerThanView = pictureRatio > (double) width / height;
        // Fit keeps the whole picture inside the view, fill covers the view with it.
        if (widerThanView == (aspectRatio != IRenderView.AR_ASPECT_FILL_PARENT)) {
            height = (int) (width / pictureRatio);
        } else {
            width = (int) (height * pictureRatio);
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
