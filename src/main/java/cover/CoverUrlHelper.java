package cover;

import com.torbedor.iReader.app.URL;

/**
 * Where a book's cover is fetched from.
 */
public class CoverUrlHelper {

    public static String getCoverUrl(int type, int bookId) {
        return URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookId + "&type=" + type);
    }
}
