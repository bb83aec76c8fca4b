package com.fenlato.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.player.render.view.IRenderView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The room's player view: an IjkMediaPlayer drawing into a TextureRenderView. setVideoPath opens a
 * new player for the path; start plays it as soon as it is prepared. The listeners set here are
 * handed to every player the view opens.
 */
public class IjkVideoView extends FrameLayout implements IRenderView.IRenderCallback {

    private IMediaPlayer mediaPlayer;
    private final TextureRenderView renderView;
    private IRenderView.ISurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean startWhenPrepared;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new TextureRenderView(context);
        addView(renderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        renderView.addRenderCallback(this);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** Drops the current player and opens a new one for path. */
    public void setVideoPath(String path) {
        release();
        IMediaPlayer player = new IjkMediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            if (startWhenPrepared) {
                mp.start();
            }
        });
        player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        player.setOnErrorListener((mp, what, extra) -> {
            startWhenPrepared = false;
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
        player.setOnCompletionListener(mp -> {
            startWhenPrepared = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        player.setVolume(leftVolume, rightVolume);
        if (surfaceHolder != null) {
            surfaceHolder.bindToPlayer(player);
        }
        player.setDataSource(path);
        player.prepareAsync();
    }

    public void start() {
        startWhenPrepared = true;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /** Stops playback and lets the player go. */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        release();
    }

    public void release() {
        startWhenPrepared = false;
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public IMediaPlayer getIMediaPlayer() {
        return mediaPlayer;
    }

    /** Shows or hides the picture (the player keeps playing). */
    public void setVisibleRenderView(boolean visible) {
        renderView.setVisibility(visible ? VISIBLE : GONE);
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            holder.bindToPlayer(mediaPlayer);
        }
    }

    @Override
    public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
    }
}
