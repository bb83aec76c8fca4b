package app.bookdownload;

import org.json.JSONObject;

/**
 * Hands download commands (the store's and the download queue's) to the one BookDownloadHandler,
 * and keeps when download progress was last told to a web page.
 */
public class DownloadCommandDispatcher {

    public static final DownloadCommandDispatcher dispatcher = new DownloadCommandDispatcher();
    public static long lastNotifyTime;
    public final BookDownloadHandler handler = new BookDownloadHandler();

    public void dispatch(JSONObject command, boolean haveOpenModel, boolean isRedownload) {
        handler.downloadBook(command, haveOpenModel, isRedownload);
    }
}
