package app.account.login;

/**
 * The outcome of a single sign-on attempt.
 */
public interface SsoListener {

    void onSsoResult(boolean success);
}
