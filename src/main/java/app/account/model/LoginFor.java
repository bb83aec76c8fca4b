package app.account.model;

/**
 * What the login page is opened for (the "LauncherFor" extra) when it is not a plain sign-in.
 */
public enum LoginFor {
    BIND_PHONE,
    CHANGE_PWD
}
