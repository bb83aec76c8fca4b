package popwindow;

/**
 * Told when a shelf window has been hidden.
 */
public interface WindowListener {

    void onHidden();
}
