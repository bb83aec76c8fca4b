package app.server;

import com.torbedor.iReader.app.URL;

/**
 * The back end's web address: pages under it open inside the reader's web view, and the open
 * book's resources (its audio) are read from it by their path in the book.
 */
public class UrlBuilder {
    public static UrlBuilder sInstance;

    public static synchronized UrlBuilder getInstance() {
        if (sInstance == null) {
            sInstance = new UrlBuilder();
        }
        return sInstance;
    }

    public String source = "";
    public int type;

    /** The book (its online id, or its file name) whose resources are read from now on. */
    public void setSource(String source, int type) {
        this.source = source == null ? "" : source;
        this.type = type;
    }

    public String getBaseUrl() {
        return URL.URL_BASE_PHP.toLowerCase();
    }
}
