package listener;

/**
 * Told when the shelf's order or content was changed from the grid.
 */
public interface ChangeListener {

    void onChanged();
}
