package browser;

/**
 * Told when a popup over the page opens, changes and closes.
 */
public interface MagazineListener {
    void onOpened();

    void onChanged();

    void onClosed();
}
