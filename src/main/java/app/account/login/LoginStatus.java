package app.account.login;

/**
 * A login request that may be overtaken by a later one.
 */
public interface LoginStatus {

    boolean isRequestCurrent();

    void markRequestTime();
}
