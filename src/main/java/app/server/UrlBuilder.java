package app.server;

import com.torbedor.iReader.app.URL;

/**
 * Where the resources of the open book (its audio, its web pages) are read from: the reading back
 * end's folder for that book, "&lt;base&gt;/?path=&lt;path in the book&gt;".
 */
public class UrlBuilder {

    public static final String URL_BOOK_RES = URL.URL_BASE_API + "book/res/";

    private static UrlBuilder sInstance;

    public String source = "";
    public int type;

    public static synchronized UrlBuilder getInstance() {
        if (sInstance == null) {
            sInstance = new UrlBuilder();
        }
        return sInstance;
    }

    /** The book (its online id, or its file name) whose resources are read from now on. */
    public void setSource(String source, int type) {
        this.source = source == null ? "" : source;
        this.type = type;
    }

    public String getBaseUrl() {
        return URL_BOOK_RES + source;
    }
}
