package launch;

/**
 * Who opened the login page (the "LauncherBy" extra): Person, the user's own tap.
 */
public enum LauncherSource {
    Person
}
