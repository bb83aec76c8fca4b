package popwindow;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import config.SysInitRequest;

/**
 * Holds the sys init request a window's action is waiting for, until the window closes; the windows
 * open over the reader by their action (4: a web window), the JSON callback their pages answer
 * through, and the chapter loader a window waits on.
 */
public class WindowActionManager {

    public static WindowActionManager instance;
    public SysInitRequest sysInitRequest;

    public static synchronized WindowActionManager getInstance() {
        if (instance == null) {
            instance = new WindowActionManager();
        }
        return instance;
    }

    public void setSysInitRequest(SysInitRequest sysInitRequest) {
        this.sysInitRequest = sysInitRequest;
    }

    public ArrayMap<Integer, View> windows = new ArrayMap<>();
    public JsonCallbackListener jsonCallback;
    public ChapterLoader chapterLoader;

    public void register(int action, View window) {
        windows.put(action, window);
    }

    /** the window of the action is gone (key names the one that had it) */
    public void unregister(int action, String key) {
        windows.remove(action);
    }

    /** Action 4 closes the window: it leaves the screen and its registration. */
    public void performAction(int action, View window) {
        if (action == 4 && window != null) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            if (windows.get(action) == window) {
                windows.remove(action);
            }
        }
    }

    public void setJsonCallback(JsonCallbackListener callback) {
        jsonCallback = callback;
    }

    public void setChapterLoader(ChapterLoader loader) {
        chapterLoader = loader;
    }
}
