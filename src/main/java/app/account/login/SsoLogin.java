package app.account.login;

/**
 * Stand-in for the single sign-on service (a sign-in service this build does not reach): a login
 * handed to it finds no signed-in account to take over, so nothing changes.
 */
public class SsoLogin {

    public static void handleLogin() {
    }
}
