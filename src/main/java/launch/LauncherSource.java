package launch;

/**
 * Who opened the login page (the "LauncherBy" extra): Person, the user's own tap;
 * JSBindPhone, a page asking for a bound phone; ACCOUNTSAFE, the account safety page; AppLock, the
 * app lock; SwitchUser, switching to another account.
 */
public enum LauncherSource {
    Person,
    JSBindPhone,
    ACCOUNTSAFE,
    AppLock,
    SwitchUser
}
