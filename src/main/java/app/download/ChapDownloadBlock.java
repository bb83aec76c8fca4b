/*
 * Downloads a single chapter file and merges it into the book file at bookPath, reporting the
 * outcome to a ChapBlockListener rather than a queue. The constructor fixes URL, paths and ids,
 * and deletes any existing chapter file. When the transfer ends, onFinish appends at once if the
 * book file exists; otherwise it first downloads the header into bookPath and appends on that
 * request's message 7. Both append paths run on the application handler and log failed appends to
 * StatLogger. onStart here calls blockListener.onFail, and headerDownload's message 0 also routes
 * to it.
 */
package app.download;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import download.ChapBlockListener;
import download.DownloadTask;
import event.StatEventType;
import app.http.HttpRequest;
import app.http.HttpEventListener;
import report.ChapErrorChecker;
import stat.StatLogger;


/**
 * 下载一个章节包
 *
 */
public class ChapDownloadBlock extends DownloadTask {

    /**
     * Downloads one chapter for a ChapBlockListener. setBlockListener must be called before start, because
     * start calls blockListener.onStart.
     */
    public int bookId;
    public int chapId;
    public String bookPath;
    public ChapBlockListener blockListener;

    /**
     * The base task is initialised with type 0 and chapPath as its target; the file at chapPath is
     * deleted so each download starts with no file there.
     */
    public ChapDownloadBlock(String url, String bookPath, String chapPath, int bookId, int chapId) {
        super.init(url, chapPath, 0, true);
        this.bookId = bookId;
        this.chapId = chapId;
        this.bookPath = bookPath;
        FILE.delete(chapPath);

    }

    @Override
    public void start() {
        // The listener is told before the base task starts, so blockListener must already be
        // non-null at this point.
        blockListener.onStart();
        super.start();
    }


    public void setBlockListener(ChapBlockListener task) {
        this.blockListener = task;
    }

    /**
     * super.onFinish is not called. Both this branch and the header path below call
     * blockListener.onSuccess after the append.
     */
    @Override
    public void onFinish() {
        // 整包存在时直接把章节追加进去，否则先下载书头
        if (FILE.isExist(bookPath)) {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ZLError zlError = new ZLError();
                    boolean appendSuccess = core.appendChapFile(bookPath, mDownloadInfo.filePathName, bookId, zlError);
                    // onSuccess is called right after the append whatever appendSuccess is; only
                    // the stat report below depends on the result.
                    blockListener.onSuccess();
                    boolean isValid = ChapErrorChecker.shouldReport(bookPath);
                    // Logged only when the checker allows it for this book, the append failed, and
                    // the error code is not 205.
                    if (isValid && !appendSuccess && zlError.code != 205) {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("book_id", bookId + "");
                        map.put("bookPath", bookPath);
                        String chapPath = mDownloadInfo.filePathName;
                        // 存在 .error 文件时上报该文件
                        String errorFilePath = chapPath + ".error";
                        if (FILE.isExist(errorFilePath)) {
                            chapPath = errorFilePath;
                        }
                        map.put("chapPath", chapPath);
                        map.put("scene_reason_code", zlError.code + "");
                        map.put("error_msg", "on JalteZo_Block.onFinish::" + zlError.toString());
                        map.put("scene_reason", "5");
                        StatLogger.log(StatEventType.OPEN_BOOK, map);
                    }
                }
            });

        } else {
            // The header is written to bookPath first; the chapter is appended once that request
            // reports message 7.
            headerDownload();
        }


    }

    public HttpRequest headerTask;

    /**
     * Requests the header for bookId into bookPath, tagged with chapId. Message 7 posts the same
     * append-and-report work as the direct branch of onFinish, differing only in its error_msg
     * text; message 0 calls onStart.
     */
    private void headerDownload() {
        String strUrl = URL.appendURLParam(URL.URL_HEADER_DOWNLOAD + bookId);
        headerTask = new HttpRequest();
        headerTask.setTag(String.valueOf(chapId));
        headerTask.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest httpChannel, int msgType, Object msgContent) {
                switch (msgType) {
                    case 0:
                        onStart();
                        break;
                    case 7:
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ZLError zlError = new ZLError();
                                boolean appendSuccess = core.appendChapFile(bookPath, mDownloadInfo.filePathName, bookId, zlError);
                                blockListener.onSuccess();
                                boolean isValid = ChapErrorChecker.shouldReport(bookPath);
                                if (isValid && !appendSuccess && zlError.code != 205) {
                                    ArrayMap<String, String> map = new ArrayMap<>();
                                    map.put("book_id", bookId + "");
                                    map.put("bookPath", bookPath);
                                    String chapPath = mDownloadInfo.filePathName;
                                    // 存在 .error 文件时上报该文件
                                    String errorFilePath = chapPath + ".error";
                                    if (FILE.isExist(errorFilePath)) {
                                        chapPath = errorFilePath;
                                    }
                                    map.put("chapPath", chapPath);
                                    map.put("scene_reason_code", zlError.code + "");
                                    map.put("error_msg", "on JalteZo_Block.headerDownload::" + zlError.toString());
                                    map.put("scene_reason", "5");
                                    StatLogger.log(StatEventType.OPEN_BOOK, map);
                                }
                            }
                        });

                        break;
                }
            }
        });

        headerTask.downloadFile(strUrl, bookPath);

    }

    @Override
    public void onStart() {
        // In this class every call to onStart ends as blockListener.onFail, including the call
        // from headerDownload's message 0.
        blockListener.onFail();
    }
}
