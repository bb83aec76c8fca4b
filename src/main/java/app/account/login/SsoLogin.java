package app.account.login;

/**
 * Stand-in for the single sign-on service (a sign-in service this build does not reach): a login
 * handed to it finds no signed-in account to take over, so nothing changes, and a listener hears
 * that no sign-on happened.
 */
public class SsoLogin {

    public static void handleLogin() {
    }

    public void start() {
    }

    public void startWithListener(SsoListener listener) {
        if (listener != null) {
            listener.onSsoResult(false);
        }
    }
}
