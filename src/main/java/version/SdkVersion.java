package version;

/**
 * The reading SDK's version number. This build carries all of the SDK, so it is the newest that
 * its callers look for (680: the audio entry; 630: the themed inflater).
 */
public final class SdkVersion {

    public static final int VERSION = 680;

    private SdkVersion() {
    }

    public static int getVersion() {
        return VERSION;
    }
}
