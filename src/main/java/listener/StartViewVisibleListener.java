package listener;

/**
 * Told each time the cover has been drawn (state 1).
 */
public interface StartViewVisibleListener {

    void onStateChanged(int state);
}
