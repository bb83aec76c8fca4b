package download;

import data.TokenSource;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import app.http.HttpRequest;
import app.http.HttpEventListener;
import java.util.HashMap;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

import pack.PackAcceptListener;
import pack.PackResult;

/**
 * The downloads of serialized books (bookType 1): a download command's file comes into the
 * book's own folder through the DownloadCenter, which tells how it ended.
 */
public class ReadStatistics {

    public static ReadStatistics instance;

    public static synchronized ReadStatistics getInstance() {
        if (instance == null) {
            instance = new ReadStatistics();
        }
        return instance;
    }

    /** A store command (Data.DownloadInfo: FileId, FileName, DownloadUrl) for a serialized book. */
    public void handleCommand(JSONObject command) {
        try {
            JSONObject info = command.getJSONObject("Data").getJSONObject("DownloadInfo");
            final int bookId = info.getInt("FileId");
            String path = PATH.getSerializedEpubBookDir(bookId) + Util.getLegalFileName(info.getString("FileName"));
            new java.io.File(path).getParentFile().mkdirs();
            DownloadTask task = new DownloadTask(bookId, info.getString("DownloadUrl"), path);
            task.mDownloadInfo.taskKey = path;
            DownloadCenter.getInstance().submit(task, new PackAcceptListener() {
                @Override
                public void onResult(PackResult result, boolean success, Object data) {
                    if (!success) {
                        APP.showToast(result.msg);
                    }
                }
            });
        } catch (Exception e) {
            APP.showToast(e.getMessage());
        }
    }

    /** The cancel of the dialog shown while a chapter's token comes: the downloads waited on are dropped. */
    public static class LoadCancelListener implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object data) {
            DownloadCenter.getInstance().cancelAll();
        }
    }

    /** The cancel of the dialog shown while a chapter is bought: the order is dropped. */
    public static class CancelCallback implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object data) {
            getInstance().cancelOrder();
        }
    }

    /** a read chapter waits to be reported (it was read while the report could not be sent) */
    public boolean pendingReport;
    public HttpRequest orderRequest;

    /** whether reads are counted now (the shelf turns it off) */
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPendingReport() {
        return pendingReport;
    }

    public void setPendingReport(boolean pendingReport) {
        this.pendingReport = pendingReport;
    }

    /** The book (and chapter, when known) read now is counted. */
    public void record(String bookId, String chapterId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bid", bookId);
        params.put("cid", chapterId == null ? "" : chapterId);
        BEvent.event("read_chapter", params);
    }

    public void orderChapter(int bookId, int chapterId, PackAcceptListener listener, boolean auto) {
        orderChapter(String.valueOf(bookId), chapterId, listener, auto);
    }

    /** Buys the chapter (auto: bought by the auto-buy setting); listener learns how it ended. */
    public void orderChapter(String bookId, int chapterId, PackAcceptListener listener, boolean auto) {
        order(URL.URL_PACKORDER + "&bid=" + bookId + "&cid=" + chapterId + "&auto=" + (auto ? 1 : 0),
                parseId(bookId), chapterId, chapterId, listener);
    }

    /** Buys the chapters start to end of the pack (type 1: chapters). */
    public void orderChapterPack(int type, String url, ChapPackFeeInfo fee, int start, int end) {
        order(packUrl(url, fee, start, end), fee.bookId, start, end, null);
    }

    /** Buys the pack the fee page offered, from where the buy started (from, source are counted). */
    public void submit(int type, String url, ChapPackFeeInfo fee, String from, String source) {
        order(packUrl(url, fee, fee.startIndex, fee.endIndex) + "&from=" + from + "&source=" + source, fee.bookId,
                fee.startIndex, fee.endIndex, null);
    }

    /** The chapter's token is fetched (with its order when fetchOrder); listener learns whether it came. */
    public void requestToken(int bookId, int chapter, PackAcceptListener listener, boolean fetchOrder) {
        DownloadCenter.getInstance().request(new TokenSource(bookId, chapter, fetchOrder), listener);
    }

    public void startDownload(int type, String url, ChapPackFeeInfo fee, PackAcceptListener listener, DownloadCallbacks.DownloadListener2 progress) {
        acceptPack(type, url, fee, listener, progress);
    }

    /** The bought pack is taken: its order goes to the back end and listener learns how it ended. */
    public void acceptPack(int type, String url, ChapPackFeeInfo fee, PackAcceptListener listener, DownloadCallbacks.DownloadListener2 progress) {
        order(packUrl(url, fee, fee.startIndex, fee.endIndex), fee.bookId, fee.startIndex, fee.endIndex, listener);
    }

    static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String packUrl(String url, ChapPackFeeInfo fee, int start, int end) {
        return (url == null || url.length() == 0 ? URL.URL_PACKORDER : url) + "&bid=" + fee.bookId + "&start=" + start + "&end=" + end;
    }

    /** Sends an order; the answer ({code, msg}) tells the listener, code 0 being bought. */
    public void order(String url, final int bookId, final int start, final int end, final PackAcceptListener listener) {
        cancelOrder();
        orderRequest = new HttpRequest();
        orderRequest.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int msgType, Object content) {
                if (msgType != 0 && msgType != 5) {
                    return;
                }
                PackResult result = new PackResult();
                result.bookId = bookId;
                result.startChapter = start;
                result.endChapter = end;
                result.code = -1;
                if (msgType == 5) {
                    try {
                        JSONObject json = new JSONObject((String) content);
                        result.code = json.optInt("code", -1);
                        result.msg = json.optString("msg");
                    } catch (Exception e) {
                        result.msg = e.getMessage();
                    }
                }
                if (listener != null) {
                    listener.onResult(result, result.code == 0, null);
                }
            }
        });
        orderRequest.get2(URL.appendURLParam(url));
    }

    public void cancelOrder() {
        if (orderRequest != null) {
            orderRequest.cancel();
            orderRequest = null;
        }
    }
}
