package browser;

/**
 * Told when a popup over the page opens, changes and closes.
 */
public interface PopupListener {
    void onOpened();

    void onChanged();

    void onClosed();
}
