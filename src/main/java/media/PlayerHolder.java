package media;

import android.media.MediaPlayer;

/**
 * The one media player the reader plays a book's audio with.
 */
public class PlayerHolder {

    private static PlayerHolder sInstance;

    public MediaPlayer mediaPlayer;

    public static synchronized PlayerHolder getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerHolder();
        }
        return sInstance;
    }

    public synchronized MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    public synchronized boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** Ends what is playing; the player is kept for the next audio. */
    public synchronized void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }
}
