package version;

/**
 * Whether a newer version of a plug-in is worth offering.
 */
public interface VersionChecker {
    boolean hasUpdate(double serverVersion);
}
