package listener;

/**
 * Told of the state of the cover's background animation: 1 started, 2 ended.
 */
public interface BgAnimationListener {

    void onStateChanged(int state);
}
