package player;

import com.torbedor.iReader.voice.entity.ChapterBean;

import system.PlayerStateListener;

/**
 * A player listener that ignores every event; subclasses take the ones they need.
 */
public class PlayerListenerBase implements PlayerStateListener {

    @Override
    public void onPlayerStateChanged(ChapterBean bean, String message, int state) {
    }

    @Override
    public void onMediaError(int reason, int albumId, Exception e) {
    }

    @Override
    public void cancel(int album, int chapter) {
    }
}
