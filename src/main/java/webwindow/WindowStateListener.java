package webwindow;

/**
 * Told when a web window's state changes: 1 shown, 2 half-transparent backdrop, 3 transparent
 * backdrop, 4 closed.
 */
public interface WindowStateListener {
    void onStateChanged(int state);
}
