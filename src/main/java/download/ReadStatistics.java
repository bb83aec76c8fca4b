package download;

import data.TokenSource;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import java.util.HashMap;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;

import check.BookCheck;

import pack.PackAcceptListener;
import pack.PackResult;
import task.DownloadTaskListener;

/**
 * The downloads of serialized books (bookType 1): a download command's file comes into the
 * book's own folder through the DownloadCenter, which tells how it ended. It also orders single
 * chapters (from the reader's balance); a good order is pending for the reader to take up.
 */
public class ReadStatistics {

    public static final String URL_ORDER = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Order.Pack&bid=";

    /** Cancelling the progress dialog stops the order under way. */
    public static class LoadCancelListener implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object obj) {
            getInstance().cancel();
        }
    }

    public static ReadStatistics instance;
    public HttpRequest pending;
    public boolean pendingReport;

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

    public boolean isPendingReport() {
        return pendingReport;
    }

    public void setPendingReport(boolean pendingReport) {
        this.pendingReport = pendingReport;
    }

    public void cancel() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    public void orderChapter(String bookId, int chapter, PackAcceptListener listener, boolean autoOrder) {
        orderChapter(Integer.parseInt(bookId), chapter, listener, autoOrder);
    }

    /**
     * Buys the chapter (one-based) and, when the order was entered, takes its file; the listener
     * (may be null) then hears whether the order was entered.
     */
    public void orderChapter(final int bookId, final int chapter, final PackAcceptListener listener, boolean autoOrder) {
        order(URL_ORDER + bookId + "&cid=" + chapter, bookId, chapter, chapter, new PackAcceptListener() {
            @Override
            public void onResult(final PackResult result, final boolean entered, final Object answer) {
                if (!entered) {
                    if (listener != null) {
                        listener.onResult(result, false, answer);
                    }
                    return;
                }
                ChapterDownloader.getInstance().downloadChapter(bookId, chapter - 1, new DownloadTaskListener() {
                    @Override
                    public void onFinish(DownloadTask task, boolean success, Object data) {
                        if (listener != null) {
                            listener.onResult(result, true, answer);
                        }
                    }
                }, false);
            }
        }, true);
    }

    /** The cancel of the dialog shown while a pack is bought: the order is dropped. */
    public static class CancelCallback implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object obj) {
            getInstance().cancel();
        }
    }

    /** whether reads are counted now (the shelf turns it off) */
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The book (and chapter, when known) read now is counted. */
    public void record(String bookId, String chapterId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bid", bookId);
        params.put("cid", chapterId == null ? "" : chapterId);
        BEvent.event("read_chapter", params);
    }

    /** Buys the chapters start to end of the pack (type 1: chapters). */
    public void orderChapterPack(int type, String url, ChapPackFeeInfo fee, int start, int end) {
        orderPack(url, fee.bookId, start, end, null);
    }

    /** Buys the pack the fee page offered (from, source: where the buy started, counted with it). */
    public void submit(int type, String url, ChapPackFeeInfo fee, String from, String source) {
        orderPack(url, fee.bookId, fee.startIndex, fee.endIndex, null);
    }

    /** The chapter's token is fetched (with its order when fetchOrder); listener learns whether it came. */
    public void requestToken(int bookId, int chapter, PackAcceptListener listener, boolean fetchOrder) {
        DownloadCenter.getInstance().request(new TokenSource(bookId, chapter, fetchOrder), listener);
    }

    /**
     * Downloads the book's chapters from fee.startIndex (one-based) on: url answers the pack header,
     * whose downUrl hands a pack of the chapters from startChapID (the free and the bought ones; the
     * pack that ends them holds "end"). Each chapter is kept as its serial chapter file and progress
     * hears of it; listener hears when the header or a pack does not come.
     */
    public void startDownload(int type, String url, final ChapPackFeeInfo fee, final PackAcceptListener listener,
                              final DownloadCallbacks.ProgressListener progress) {
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event != 0 && event != 5) {
                    return;
                }
                try {
                    JSONObject answer = new JSONObject(String.valueOf(data));
                    JSONObject body = answer.getInt("code") == 0 && event == 5 ? answer.getJSONObject("body") : null;
                    if (body != null) {
                        downloadPack(body.getString("downUrl"), body.getInt("maxChapId"), fee, fee.startIndex, listener, progress);
                        return;
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }
                packFailed(fee, listener);
            }
        });
        request.get(url);
    }

    /** The pack from chapter (one-based) on, past the chapters already kept; then the next, until the chapters end. */
    void downloadPack(final String downUrl, final int maxChapId, final ChapPackFeeInfo fee, int chapter,
                      final PackAcceptListener listener, final DownloadCallbacks.ProgressListener progress) {
        while (chapter <= maxChapId && FILE.isExist(PATH.getSerializedEpubChapPathName(fee.bookId, chapter - 1))) {
            chapter++;
        }
        if (chapter > maxChapId) {
            packProgress(progress, new ArrayList<Integer>(), true, fee.startIndex, maxChapId);
            return;
        }
        final String path = PATH.getCacheDir() + fee.bookId + ".pack";
        FILE.delete(path);
        DownloadTask task = new DownloadTask(fee.bookId, URL.appendURLParam(downUrl + "&startChapID=" + chapter), path);
        task.mDownloadInfo.taskKey = BookCheck.getChapterDownloadKey(String.valueOf(fee.bookId));
        DownloadCenter.getInstance().submit(task, new PackAcceptListener() {
            @Override
            public void onResult(PackResult result, boolean success, Object data) {
                ArrayList<Integer> kept = new ArrayList<Integer>();
                boolean end = false;
                ZipInputStream zip = null;
                OutputStream out = null;
                try {
                    zip = new ZipInputStream(new FileInputStream(path));
                    byte[] buffer = new byte[8192];
                    for (ZipEntry entry; success && (entry = zip.getNextEntry()) != null; ) {
                        String name = entry.getName();
                        if (name.equals("end")) {
                            end = true;
                            continue;
                        }
                        int id = Integer.parseInt(name.substring(name.indexOf('_') + 1, name.indexOf(".cap")));
                        out = new FileOutputStream(FILE.createDirWithFile(PATH.getSerializedEpubChapPathName(fee.bookId, id - 1)));
                        for (int n; (n = zip.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                        kept.add(id);
                    }
                    zip.close();
                } catch (Exception e) {
                    LOG.e(e);
                    success = false;
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                    try {
                        if (zip != null) {
                            zip.close();
                        }
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                FILE.delete(path);
                if (!success) {
                    packFailed(fee, listener);
                    return;
                }
                end |= kept.isEmpty();
                packProgress(progress, kept, end, fee.startIndex, maxChapId);
                if (!end) {
                    downloadPack(downUrl, maxChapId, fee, kept.get(kept.size() - 1) + 1, listener, progress);
                }
            }
        });
    }

    /** On the main thread: each chapter kept is told to progress, and the end of the download when done. */
    private static void packProgress(final DownloadCallbacks.ProgressListener progress, final ArrayList<Integer> kept,
                                     final boolean done, final int start, final int maxChapId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int last = start - 1;
                for (int id : kept) {
                    last = id;
                    progress.onEventProgress(new DownloadCallbacks.DownloadEvent((id - start + 1) * 100 / (maxChapId - start + 1), 1, id), false);
                }
                if (done) {
                    progress.onEventProgress(new DownloadCallbacks.DownloadEvent(100, 4, last), true);
                }
            }
        });
    }

    /** On the main thread: listener hears that the pack did not come. */
    private static void packFailed(final ChapPackFeeInfo fee, final PackAcceptListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PackResult result = new PackResult();
                result.code = -1;
                result.bookId = fee.bookId;
                result.startChapter = fee.startIndex;
                listener.onResult(result, false, null);
            }
        });
    }

    /** The reader menu's download: the chapters come as startDownload takes them. */
    public void acceptPack(int type, String url, ChapPackFeeInfo fee, PackAcceptListener listener, DownloadCallbacks.ProgressListener progress) {
        startDownload(type, url, fee, listener, progress);
    }

    /** Orders chapters start to end of the book (url: the fee page's order address, else Order.Pack). */
    public void orderPack(String url, final int bookId, final int start, final int end, final PackAcceptListener listener) {
        String base = url == null || url.length() == 0 ? URL_ORDER + bookId : url + "&bid=" + bookId;
        order(base + "&start=" + start + "&end=" + end, bookId, start, end, listener, false);
    }

    /** Sends one order; a single chapter's entered order is reported with the next statistics. */
    private void order(String url, final int bookId, final int start, final int end, final PackAcceptListener listener,
                       final boolean report) {
        cancel();
        final Handler main = new Handler(Looper.getMainLooper());
        final HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, final Object data) {
                if (event != 0 && event != 5) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pending == request) {
                            pending = null;
                        }
                        JSONObject answer;
                        try {
                            answer = new JSONObject(String.valueOf(data));
                        } catch (Exception e) {
                            answer = new JSONObject();
                        }
                        PackResult result = new PackResult();
                        result.code = answer.optInt("code", -1);
                        result.msg = answer.optString("msg");
                        result.bookId = bookId;
                        result.startChapter = start;
                        result.endChapter = end;
                        if (report && result.code == 0) {
                            pendingReport = true;
                        }
                        if (listener != null) {
                            listener.onResult(result, result.code == 0, answer);
                        }
                    }
                });
            }
        });
        pending = request;
        request.get(URL.appendURLParam(url));
    }
}
