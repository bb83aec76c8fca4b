/*
 * Opens a book by id, choosing between a stored local copy, a club player screen and a network
 * fetch. The two resolve methods fill in an unknown book type from the local database, then
 * delegate to openOrFetchBook. That method sends types 26 and 27 to openClubPlayer and every other
 * type to the stored BookItem or, failing that, to runPluginCommand. runPluginCommand requests a
 * URL and hands the first non-empty cmd from a successful JSON response to the plugin layer;
 * otherwise it reports a failed download status.
 */
package jump;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import com.cherry.entertainment.R;
import app.bookdownload.BookDownloadHandler;
import book.BookItemOpener;
import app.http.HttpRequest;
import app.http.HttpEventListener;
import router.ActivityRouter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书籍跳转的辅助类
 */
public class BookNavigator {

    /**
     * Type value meaning the caller does not know the book's type, so it must be looked up.
     */
    public static final int BOOK_TYPE_NONE = 0;

    /**
     * When the type is BOOK_TYPE_NONE and a stored BookItem is found, its mType replaces the
     * unknown type; otherwise the given type passes through. bookName goes to openOrFetchBook's
     * third parameter, which is used as the request URL only when the book must be fetched.
     */
    public static void openResolvedBook(int bookId, int bookType, String bookName) {
        if (bookType == BOOK_TYPE_NONE) {//未知的bookType 需要先查询数据库
            BookItem item = DBAdapter.getInstance().queryBookID(bookId, bookType);
            if (item != null) {
                openOrFetchBook(bookId, item.mType, bookName);
            } else {
                openOrFetchBook(bookId, bookType, bookName);
            }
        } else {
            openOrFetchBook(bookId, bookType, bookName);
        }
    }

    public static void openBookResolved(int bookId, int bookType, String bookName, boolean isFinished) {
        if (bookType == BOOK_TYPE_NONE) {//未知的bookType 需要先查询数据库
            BookItem item = DBAdapter.getInstance().queryBookID(bookId, bookType);
            // For finished books, a second lookup by id alone runs when the typed lookup found
            // nothing, so a stored copy of any type can still supply mType.
            if (isFinished && item == null) {
                item = DBAdapter.getInstance().queryBookID(bookId);
            }
            if (item != null) {
                openOrFetchBook(bookId, item.mType, bookName);
            } else {
                openOrFetchBook(bookId, bookType, bookName);
            }
        } else {
            openOrFetchBook(bookId, bookType, bookName);
        }
    }

    public static void openOrFetchBook(int bookId, int type, String uri) {
        // Types 26 and 27 skip the local database; with no network (net type -1) a toast is shown,
        // otherwise the club player opens with the type as reqType.
        if (26 == type || 27 == type) {
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.tip_net_error);
            } else {
                openClubPlayer(bookId, type);
            }
        } else {
            // A locally stored item opens without any network check; only a missing item leads to
            // the network check and the remote fetch.
            BookItem item = DBAdapter.getInstance().queryBookID(bookId, type);
            if (item != null) {
                BookItemOpener.open(item);
            } else if (Device.getNetType() == -1) {
                APP.showToast(R.string.tip_net_error);
            } else {
                runPluginCommand(uri, bookId);
            }
        }
    }

    public static void runPluginCommand(String url, final int bookId) {
        HttpRequest task = new HttpRequest();
        task.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest task, int event, Object obj) {
                switch (event) {
                    // Event 0 reports the download as failed for this book.
                    case 0:
                        BookDownloadHandler.sendDownloadStatus(bookId, false);
                        break;
                    // Event 5 carries the response body as a String; a command runs only when code
                    // is "0".
                    case 5:
                        if (obj != null) {
                            try {
                                String body = (String) obj;
                                JSONObject json = new JSONObject(body);
                                String code = json.optString("code");
                                if ("0".equals(code)) {
                                    JSONArray jsonArray = json.getJSONArray("body");
                                    if (jsonArray != null) {
                                        // Stops at the first entry with a non-empty cmd, so at
                                        // most one command runs per response; a missing cmd key
                                        // throws and lands in the catch.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject temp = (JSONObject) jsonArray.get(i);
                                            String cmd = temp.getString("cmd");
                                            if (!TextUtils.isEmpty(cmd)) {
                                                PluginRely.invokeJavascriptActionDoCommend(cmd);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse or cast failure is reported as a failed download, just
                                // as event 0 is.
                                BookDownloadHandler.sendDownloadStatus(bookId, false);
                            }
                        }
                        break;
                }
            }
        });
        // Extra parameters are appended to the URL without signing before the GET is sent; results
        // arrive through the listener above.
        task.get(URL.appendURLParamNoSign(url));
    }


    public static void openClubPlayer(int albumId, int reqType) {
        try {
            String lastClassName = "ClubPlayerFragment";
            String executePlugin = ActivityRouter.getPluginPath("pluginwebdiff_bookstore") + "/" + lastClassName;
            Bundle bundle = new Bundle();
            bundle.putInt("albumId", albumId);
            bundle.putInt("reqType", reqType);
            Activity activity = APP.getCurrActivity();
            // With no current activity, nothing opens and no error is logged.
            if (activity != null) {
                ActivityRouter.open(activity, executePlugin, bundle);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

}
