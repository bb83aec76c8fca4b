/*
 * Downloads one chapter package for a book. When the download lands, it either appends the package
 * into the local book file and opens the book, or first fetches the book header when that file is
 * absent. initChapDownload must run before the task starts: it sets the ids, paths and both flags,
 * and deletes any old package file. onFinish and onStart post their work to the application
 * handler, so queue updates and book opening run on that handler's thread. save records the book
 * in the database once per path.
 */
package app.download;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import book.BookBase;
import chapter.ChapUrlResolver;
import download.ChapDownloadQueue;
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
public class ChapDownload extends DownloadTask {
    /**
     * RESULT_OK has the value 0, which is also the HTTP message type that headerDownload's
     * listener routes to onStart's error reporting.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 5;
    public int bookId;
    public int chapId;
    /**
     * When true, appendAndOpen hands the book to ChapDownloadQueue.openBook at chapId; when false,
     * it goes through openLocalBook instead. initChapDownload sets it true and clearAppendMode
     * resets it.
     */
    public boolean appendMode;
    /**
     * Checked by onFinish: when false, the finished package only updates ChapDownloadQueue, and
     * nothing is appended or opened.
     */
    public boolean openAfterFinish;
    public String bookPath;

    public ChapDownload() {
        // The cap file type matches the chapter package files that checkCrc validates.
        enableSwitchCdn(true);
        setFileType("cap");
    }


    /**
     * Merges the package at mDownloadInfo.filePathName into bookPath, then opens the book. When
     * APP.canBookAppend refuses, it only hides the progress dialog and opens nothing.
     */
    private void appendAndOpen() {
        if (!APP.canBookAppend(bookPath)) {
            APP.hideProgressDialog();
            return;
        }

        String postfix = FILE.getExt(bookPath);
        // EPUB books use the EPUB append, whose result is not checked. Every other extension, or
        // none, goes through appendChapFile with failure reporting.
        if (postfix != null && "epub".equalsIgnoreCase(postfix))
            core.appendEpubFile(bookPath, mDownloadInfo.filePathName);
        else {
            ZLError zlError = new ZLError();
            boolean appendSuccess = core.appendChapFile(bookPath, mDownloadInfo.filePathName, bookId, zlError);
            boolean isValid = ChapErrorChecker.shouldReport(bookPath);
            // 埋点 加本错误码检测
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
                map.put("error_msg", "on JalteZo.appendAndOpen::" + zlError.toString());
                map.put("scene_reason", "5");
                StatLogger.log(StatEventType.OPEN_BOOK, map);
            }
        }
        // The book is made current before either open path, whether or not the append succeeded.
        APP.setCurrBook(bookPath, 2);
        if (appendMode) {
            ChapDownloadQueue.openBook(bookPath, chapId, false);
        } else {
            openLocalBook();
        }

    }

    public HttpRequest headerTask;

    /**
     * Fetches the book header straight into bookPath, with the request tagged by chapId. Message 7
     * posts appendAndOpen to the handler thread so the package is merged into the newly written
     * file; message 0 goes to onStart, which reports the package as failed.
     */
    private void headerDownload() {
        String strUrl = URL.appendURLParam(URL.URL_HEADER_DOWNLOAD + bookId);
        headerTask = new HttpRequest();
        headerTask.setTag(String.valueOf(chapId));
        headerTask.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest httpChannel, int msgType, Object msgContent) {
                switch (msgType) {
                    case RESULT_OK:
                        onStart();
                        break;
                    case 7:
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                appendAndOpen();
                            }
                        });
                        break;
                }
            }
        });

        headerTask.downloadFile(strUrl, bookPath);

    }

    /**
     * Used when appendMode is off: builds the book object for bookPath, then signals message
     * 10111.
     */
    private void openLocalBook() {
        BookBase.create(bookPath);
        APP.sendEmptyMessage(10111);
    }


    @Override
    public void cancel() {
        // Cancels the base download first, then stops any header request and appendTask, deleting
        // their temp files and nulling both fields so a second cancel skips them.
        super.cancel();
        if (headerTask != null) {
            headerTask.cancel();
            headerTask.deleteTempFile();
            headerTask = null;
        }
        if (appendTask != null) {
            appendTask.cancel();
            appendTask.deleteTempFile();
            appendTask = null;
        }
    }


    public void clearAppendMode() {
        this.appendMode = false;
    }

    public void clearOpenFlag() {
        this.openAfterFinish = false;
    }


    public HttpRequest appendTask;

    @Override
    public void save() {
        // Does nothing for a null or empty path, or when a record for the path already exists, so
        // repeated saves add no duplicates. Otherwise it inserts type 10 with the name taken from
        // the file name minus its extension.
        if (bookPath == null || bookPath.length() == 0) {
            return;
        }
        BookItem book = DBAdapter.getInstance().queryBook(bookPath);
        if (book != null) {
            return;
        }
        book = new BookItem();
        book.mFile = bookPath;
        book.mName = FILE.getNameNoPostfix(book.mFile);
        book.mCoverPath = PATH.getCoverPathName(book.mFile);
        book.mBookID = bookId;
        book.mType = 10;
        DBAdapter.getInstance().insertBook(book);
    }

    @Override
    public void setURL(String url) {
        // Every URL the base task receives is rewritten by ChapUrlResolver with bookId, so bookId
        // must be assigned before any call here for the rewrite to use it.
        super.setURL(ChapUrlResolver.getInstance().buildUrl(url, bookId));
    }

    /**
     * 初始化章节包下载
     *
     * @param bookId         书id
     * @param chapId         章节id
     * @param url            下载地址
     * @param bookPath       本地路径
     * @param chapPack       章节包本地路径
     */
    public void initChapDownload(int bookId, int chapId, String url, String bookPath, String chapPack) {
        this.bookId = bookId;
        super.init(URL.appendURLParam(url), chapPack, 0, true);
        this.chapId = chapId;
        this.bookPath = bookPath;
        // Both flags start as true, so a finished package is appended and opened through
        // ChapDownloadQueue unless clearOpenFlag or clearAppendMode runs first.
        openAfterFinish = true;
        appendMode = true;
        //先删除
        FILE.delete(chapPack);
    }


    @Override
    public void onFinish() {
        // Runs on the handler thread. A package file that exists is reported as finished, and the
        // queue is notified in every case. Then, if openAfterFinish is set, an existing book file
        // goes to appendAndOpen and a missing one goes to headerDownload first.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (FILE.isExist(mDownloadInfo.filePathName))
                    ChapDownloadQueue.getInstance().onTaskFinish(mDownloadInfo.filePathName);
                ChapDownloadQueue.getInstance().notifyFinish();
                if (!openAfterFinish)
                    return;
                if (bookPath != null && bookPath.length() > 0) {
                    if (FILE.isExist(bookPath)) {
                        appendAndOpen();
                    } else {
                        headerDownload();
                    }
                } else if (FILE.isExist(mDownloadInfo.filePathName)) {
                    // With no bookPath, the package path goes out in message 111, but only when
                    // that file exists.
                    APP.sendMessage(111, mDownloadInfo.filePathName);
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Marks this package as failed in ChapDownloadQueue and sends message 112 with its path,
        // both on the handler thread; headerDownload's message 0 also lands here.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                ChapDownloadQueue.getInstance().onTaskError(mDownloadInfo.filePathName);
                APP.sendMessage(112, mDownloadInfo.filePathName);
            }
        });
    }


    @Override
    public boolean checkCrc(String path) {
        // Validation is delegated to the native core's EBK3 chapter CRC check.
        return core.checkEbk3ChapCRC(path);
    }
}
