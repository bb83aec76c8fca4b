package router;

import android.net.Uri;

/**
 * The URIs a host app opens the reading SDK's main screen with (see IreaderApi):
 * ireader://now/read?bookId=..&enterType=.. opens a book, ireader://now/tab?tab=..&enterType=..
 * a tab of the main page (0 shelf, 1 store), ireader://now/channel?key=.. a store channel and
 * ireader://now/detail?bookId=.. a book's details.
 */
public class JumpUriBuilder {

    public static final String SCHEME = "ireader";
    public static final String HOST = "now";
    public static final String PATH_READ = "/read";
    public static final String PATH_TAB = "/tab";
    public static final String PATH_CHANNEL = "/channel";
    public static final String PATH_DETAIL = "/detail";
    public static final String PARAM_BOOK_ID = "bookId";
    public static final String PARAM_ENTER_TYPE = "enterType";
    public static final String PARAM_TAB = "tab";
    public static final String PARAM_KEY = "key";

    private static Uri.Builder base(String path, int enterType) {
        return new Uri.Builder().scheme(SCHEME).authority(HOST).path(path)
                .appendQueryParameter(PARAM_ENTER_TYPE, String.valueOf(enterType));
    }

    public static Uri getNowReadUri(String bookId, int enterType) {
        return base(PATH_READ, enterType).appendQueryParameter(PARAM_BOOK_ID, bookId).build();
    }

    public static Uri getNowTabUri(int enterType, int tab) {
        return base(PATH_TAB, enterType).appendQueryParameter(PARAM_TAB, String.valueOf(tab)).build();
    }

    public static Uri getNowChannelUri(int enterType, String channelKey) {
        return base(PATH_CHANNEL, enterType).appendQueryParameter(PARAM_KEY, channelKey).build();
    }

    public static Uri getNowDetailUri(String bookId, int enterType) {
        return base(PATH_DETAIL, enterType).appendQueryParameter(PARAM_BOOK_ID, bookId).build();
    }
}
