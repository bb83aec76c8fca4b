package reader;

/**
 * Whether the reader's fee presenter is alive; it is cleared when the presenter ends.
 */
public class ReaderFlags {
    public static boolean enabled;
}
