package system;

import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The audio player's state seen by the rest of the app: the chapter playing and who listens.
 */
public class PlayerState {

    public static PlayerState instance;

    public ChapterBean currentChapter;
    /** the player's state: 0 idle, 1 preparing, 2 paused, 3 playing */
    public int state;
    public CopyOnWriteArrayList<PlayerStateListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerState();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    public void addListener(PlayerStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(PlayerStateListener listener) {
        listeners.remove(listener);
    }
}
