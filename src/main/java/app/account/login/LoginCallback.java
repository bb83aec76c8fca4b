package app.account.login;

/**
 * The course of one login request: it starts, ends with a result (the server's error code on
 * failure, -1 when the network failed), or is dropped before or after it was sent.
 */
public interface LoginCallback {

    void onStart();

    void onResult(boolean success, int errorCode);

    void onAbort();
}
