package download;

/**
 * A book's chapter packs: one more pack is in (finished false), or all of them are (true).
 */
public interface EbkProgressListener {

    void onEventProgress(EbkDownloadInfo info, boolean finished);
}
