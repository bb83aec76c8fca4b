package listener;

/**
 * Told of the state of the cover's move animation: 1 started, 2 ended.
 */
public interface TransAnimationListener {

    void onStateChanged(int state);
}
