// Stand-in for ijkplayer's native player (tv.danmaku.ijk.media.player), which no registry serves
// here. It decodes nothing and shows no picture: it goes through a player's states and callbacks.
// prepareAsync reports prepared, or an I/O error for a local file that does not exist; start
// reports rendering start; a stream (rtmp, flv, m3u8) plays until stopped, any other source
// completes at once, as it has no frames to play.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;

public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;

    @Override
    public void setDataSource(String path) {
        dataSource = path;
        prepared = false;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        handler.post(() -> {
            if (dataSource == null || isMissingFile(dataSource)) {
                if (onErrorListener != null) {
                    onErrorListener.onError(this, MEDIA_ERROR_IO, 0);
                }
                return;
            }
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
    }

    private static boolean isMissingFile(String source) {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return !new File(source).exists();
        }
        return "file".equals(scheme) && (uri.getPath() == null || !new File(uri.getPath()).exists());
    }

    private boolean isStream() {
        String source = dataSource.toLowerCase();
        return source.startsWith("rtmp") || source.contains(".flv") || source.contains(".m3u8");
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        handler.post(() -> {
            if (!playing) {
                return;
            }
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                onInfoListener.onInfo(this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
            }
            if (!isStream()) {
                playing = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(this);
                }
            }
        });
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
        prepared = false;
    }

    @Override
    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onCompletionListener = null;
        onInfoListener = null;
        onErrorListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    /** No frames are decoded, so the picture has no size. */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    /** Nothing is decoded, so a source has no length and playing does not move the position. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(long msec) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
