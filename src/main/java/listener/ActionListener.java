package listener;

/**
 * The action link of a login form (forgotten password) is tapped.
 */
public interface ActionListener {

    void onAction();
}
