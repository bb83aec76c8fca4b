package fee;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import app.download.ChapDownloadManager;

/**
 * The state of buying chapters from the reader: whether the pay window is up and whether an
 * order is under way (the reader then neither asks to keep the book nor leaves it).
 */
public class ChapterPayManager {

    public static ChapterPayManager instance;
    public boolean showing;
    public boolean orderInProgress;

    public static synchronized ChapterPayManager getInstance() {
        if (instance == null) {
            instance = new ChapterPayManager();
        }
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isOrderInProgress() {
        return orderInProgress;
    }

    /**
     * A chapter range to buy and download (from the store's batch download): a free range downloads
     * at once, a priced one is ordered at payUrl first and downloads when the order is accepted.
     */
    public void addPayChapter(final int bookId, String price, final int startChapter, final int endChapter, String payUrl, String downloadUrl, final String bookPath) {
        if (price == null || price.equals("0") || payUrl == null || payUrl.length() == 0) {
            ChapDownloadManager.getInstance().addTask(bookId, startChapter, bookPath, endChapter);
            return;
        }
        orderInProgress = true;
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event == 0 || event == 5) {
                    orderInProgress = false;
                    JSONObject answer = null;
                    try {
                        answer = data == null ? null : new JSONObject(data.toString());
                    } catch (Exception ignored) {
                    }
                    if (answer != null && answer.optInt("code", -1) == 0) {
                        ChapDownloadManager.getInstance().addTask(bookId, startChapter, bookPath, endChapter);
                    } else {
                        APP.showToast(answer == null ? "" : answer.optString("msg"));
                    }
                }
            }
        });
        request.get(payUrl + (payUrl.contains("?") ? "&" : "?") + "bookId=" + bookId + "&startChapter=" + startChapter + "&endChapter=" + endChapter);
    }
}
