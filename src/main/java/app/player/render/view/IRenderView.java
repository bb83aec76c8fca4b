package app.player.render.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view that a player draws into (TextureRenderView). It tells its callbacks when its surface is
 * created, changed and destroyed, and measures itself from the video size through MeasureHelper.
 */
public interface IRenderView {

    /** Keeps the video's aspect ratio inside the view (the default). */
    int AR_ASPECT_FIT_PARENT = 0;
    /** Keeps the aspect ratio and covers the whole view. */
    int AR_ASPECT_FILL_PARENT = 1;
    /** Takes the view's size whatever the video's. */
    int AR_MATCH_PARENT = 3;

    View getView();

    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(IRenderCallback callback);

    void removeRenderCallback(IRenderCallback callback);

    interface ISurfaceHolder {

        void bindToPlayer(IMediaPlayer mp);

        IRenderView getRenderView();

        SurfaceHolder getSurfaceHolder();

        Surface openSurface();

        SurfaceTexture getSurfaceTexture();
    }

    interface IRenderCallback {

        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);
    }
}
