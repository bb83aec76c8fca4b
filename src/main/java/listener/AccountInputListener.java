package listener;

/**
 * The two password fields of a form are sent.
 */
public interface AccountInputListener {

    void onInput(String passwordText, String rePasswordText);
}
