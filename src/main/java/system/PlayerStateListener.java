package system;

import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * Told what the audio player does: a state change of the chapter playing (3 playing, 0 stopped,
 * 4 finished), a media error, a cancelled chapter.
 */
public interface PlayerStateListener {

    void onPlayerStateChanged(ChapterBean bean, String message, int state);

    void onMediaError(int reason, int albumId, Exception e);

    void cancel(int album, int chapter);
}
