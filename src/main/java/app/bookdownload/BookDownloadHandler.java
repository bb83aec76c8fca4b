/*
 * Turns JSON download commands into actions on the device: opening a book that is already on disk,
 * queuing a whole-file or single-chapter download, adding a record to the bookshelf database, or
 * reporting status to a web page. downloadBook, downloadBookOnly and downloadBookWithOptions each
 * parse the same Data, DownloadInfo, Charging and bookCatalog layout, then branch on the
 * DownloadInfo Type, the catalog type and the state of the local file. Whole-file downloads first
 * go through tryOpenExistingBook, which may end the request by showing showRedownloadDialog or by
 * calling addBookToShelf. Results reach other screens as messages from sendDownloadStatus.
 * Progress reports to a web view are throttled through a static timestamp held on
 * DownloadCommandDispatcher.
 */
package app.bookdownload;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import cartoon.BookTypeUtil;

import book.BookBase;
import book.ChapFileChecker;

import com.cherry.entertainment.R;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import taskmanager.DownloadTaskManager;

import org.json.JSONArray;
import org.json.JSONObject;

import task.DownloadTask;

import download.ReadStatistics;
import download.DownloadCenter;

import util.StorageUtil;
import util.StringUtil;

import util.BitmapUtil;

import chapter.ChapUrlResolver;

import app.bookshelf.cover.BookShelfManager;

import check.BookCheck;

import cache.BookCacheManager;
import download.ChapDownloadQueue;
import download.DownloadManager;
import fee.ChapterPayManager;

import bookqueue.PurchaseManager;
import bookqueue.DownloadQueueManager;

/**
 * Has no fields, so each method works only from its arguments and the app-wide singletons it
 * calls; any instance behaves the same.
 */
public class BookDownloadHandler {

    /**
     * Both checks are needed: opt returns null for a missing key, and optInt coerces its value, so
     * a string "1" also counts. A value of 2, a value of 0 or a missing key each gives false.
     */
    public static boolean isNoToast(JSONObject downloadInfo) {
        return downloadInfo != null && downloadInfo.opt("NoToast") != null && downloadInfo.optInt("NoToast") == 1;
    }

    /**
     * haveOpenModel lets an existing file or bookshelf record be opened instead of downloaded;
     * isRedownload skips the existing-file shortcut in tryOpenExistingBook. Any JSON or runtime
     * exception ends the whole request and is only logged.
     */
    public void downloadBook(JSONObject obj, boolean haveOpenModel, boolean isRedownload) {
        try {
            JSONObject data = obj.getJSONObject("Data");
            DownloadManager dm = DownloadManager.getInstance();
            // Clears a pause on the download manager before anything else, so tasks created below
            // are not held back by an earlier pause.
            dm.setPaused(false);

            JSONObject downloadInfo = data.getJSONObject("DownloadInfo");
            JSONObject charging = data.getJSONObject("Charging");
            int type = downloadInfo.getInt("Type");
            JSONObject bookCatalog = data.optJSONObject("bookCatalog");
            int bcaType = 0;//书籍大类目
            String bcaTypeName = "";
            int bcaTypeId = 0;
            int bcaOrderId = 0;
            int bookType = 0;

            boolean isNoToast = isNoToast(downloadInfo);
            if (bookCatalog != null) {
                // Writes the no-toast flag into the caller's catalog object itself. That object is
                // later stored in jb and handed to the dialog, so the flag travels with it.
                bookCatalog.put("notToast", isNoToast);
                bookType = bookCatalog.optInt("bookType");
            }
            // When the catalog's bookType is 1, Types 2 and 5 are handed whole to ReadStatistics
            // and nothing else here runs. Other Types with bookType 1 go on through the normal
            // path.
            if (bookCatalog != null && bookType == 1) {
                if (type == 2 || type == 5) {
                    ReadStatistics.getInstance().handleCommand(obj);
                    return;
                }
            }
            if (bookCatalog != null) {
                JSONObject data2 = bookCatalog.optJSONObject("data");
                bcaType = bookCatalog.optInt("type");
                if (data2 != null) {
                    bcaTypeName = data2.optString("genreName");
                    bcaTypeId = data2.optInt("genreId");
                    bcaOrderId = data2.optInt("orderId");
                }
            }
            int version = downloadInfo.optInt("Version");
            boolean getDrmAuth = downloadInfo.optBoolean("getDrmAuth", true);
            String url;
            String fileName = downloadInfo.getString("FileName");
            // The local path comes from the sanitized FileName, so two commands that reduce to the
            // same legal name share one file and one download task key.
            String filePathName = PATH.getBookPath(Util.getLegalFileName(fileName));
            int fileId = downloadInfo.getInt("FileId");
            int startChapterId = -1;
            String downloadUrl = downloadInfo.getString("DownloadUrl");
            if (type == 2) {
                if (downloadInfo.has("ChapterId")) {
                    // Turns ChapterId into the zero-based index used by the chapter queue, so
                    // ChapterId 5 becomes 4. Without a ChapterId, or for any Type other than 2,
                    // the value stays -1.
                    startChapterId = downloadInfo.getInt("ChapterId") - 1;
                }
            }

            // Only the exact string "0" means free. Any other text, such as "0.00", selects
            // OrderUrl as the fee URL. A missing Price or OrderUrl throws and ends the request in
            // the catch.
            if (!charging.getString("Price").equals("0")) {
                url = charging.getString("OrderUrl");
            } else {
                url = "";
            }

            // Catalog type 2 never reaches the file-download path. It either batches chapter tasks
            // or opens the book by chapter position, and it always returns from inside this block.
            if (bcaType == 2) {
                if (!haveOpenModel) {
                    // When the command is not in open mode, a static flag is set so the book
                    // detail view refreshes later.
                    PluginRely.mRefreshBookDetail = true;
                }

                if (data.has("batchData")) {
                    JSONObject batchData = data.getJSONObject("batchData");
                    JSONArray chaptersJSon = batchData.getJSONArray("batchChapters");
                    boolean toManager = batchData.optBoolean("toManager", true);
                    int count = chaptersJSon.length();
                    // An empty batchChapters array skips the batch and falls through to the
                    // single-position open below. It does not return.
                    if (count > 0) {
                        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
                        for (int i = 0; i < count; i++) {
                            JSONObject dataJson = chaptersJSon.getJSONObject(i);
                            int chapterID = dataJson.getInt("id");
                            String chapDownloadUrl = dataJson.getString("downloadURL");
                            String ID = String.valueOf(fileId);
                            // appendURLParam is applied to each chapter URL before the task is
                            // created, so every task in the batch carries the same appended
                            // parameters.
                            chapDownloadUrl = URL.appendURLParam(chapDownloadUrl);
                            DownloadTask task = DownloadTaskManager.getInstance().createTask(ID, chapterID, "", chapDownloadUrl);
                            // Only the first chapter in the batch is marked to start at once; the
                            // rest are added without that flag.
                            if (i == 0) {
                                task.setStartNow(true);
                            }
                            tasks.add(task);
                        }
                        String ID = String.valueOf(fileId);
                        // All tasks are registered together under the file id as a string. Message
                        // 603 is then sent so listeners can react to the new batch.
                        DownloadTaskManager.getInstance().addTasks(ID, tasks);

                        APP.showToast(R.string.response_download_task_added);
                        APP.sendEmptyMessage(603);

                        if (toManager) {
                            BookTypeUtil.openBookPage(ID, "", 1);
                        }
                        // startChapterId is -1 here unless Type was 2 and carried a ChapterId, so
                        // for other Types the chapter opener gets -1.
                        BookTypeUtil.openChapter(fileId + "", startChapterId, 1);
                        return;
                    }
                }

                int position = 1;
                if (downloadInfo.has("ChapterId")) {
                    // Unlike startChapterId, position keeps the one-based ChapterId and defaults
                    // to 1. For example, ChapterId 5 opens position 5, not 4.
                    position = downloadInfo.optInt("ChapterId", 1);
                }

                if (haveOpenModel) {
                    // In open mode, a bookshelf record wins: its saved read position is parsed
                    // into two ints and the book opens there. If there is no record, the code
                    // falls through to the chapter file check.
                    BookItem book = DBAdapter.getInstance().queryBookID(fileId);
                    if (book != null) {
                        int[] ids = BookTypeUtil.parsePosition(book.mReadPosition);
                        BookTypeUtil.openBookAt(fileId, ids[0], ids[1]);
                        return;
                    }
                } else {
                    String feetype = charging.optString("FeeType");
                    int feeunit = downloadInfo.optInt("FeeUnit");
                    // Both conditions must hold: FeeType must be anything but "0", and FeeUnit
                    // must be exactly 10. A missing FeeUnit reads as 0 and so never sets the
                    // consume-fee flag.
                    if (!feetype.equals("0") && feeunit == 10) {
                        CartoonHelper.setConsumeFee(true);
                    }
                }
                //章节文件已存在时直接打开
                String unPath = PATH.getPaintPath(String.valueOf(fileId), String.valueOf(position));
                // The file checked is keyed by the file id and the one-based position. If it
                // exists, the book opens at that position with no download.
                if (FILE.isExist(unPath)) {
                    BookTypeUtil.openBookAt(fileId, position, 1);
                    return;
                } else {

                    //是否是新接收到的书籍
                    if (data != null && data.optBoolean("isNewReceiveFromBookstore", false)) {

                        BookTypeUtil.openChapter(fileId + "", position, 1);
                    } else {
                        CartoonHelper.setOpenFromDownload(true);
                        BookTypeUtil.openBookAt(fileId, position, 1);
                    }

                    return;
                }
            }

            // A path already known to the manager never starts a second task. A completed task is
            // dropped from the manager, and the tip toast shows in both cases.
            if (dm.isDownloading(filePathName)) {
                if (dm.isComplete(filePathName)) {
                    dm.removeTask(filePathName);
                }
                APP.showToast(APP.getAppContext().getResources().getString(R.string.book_download_complete_tip));
            } else {
                // A book file with an open-fail marker next to it is deleted along with its cache,
                // unless the device type is -1. This lets the code below download it again as if
                // it were missing.
                if (FILE.isExist(filePathName) && FILE.isExist(PATH.getBookNameCheckOpenFail(filePathName)) && Device.getDeviceType() != -1) {
                    FILE.delete(PATH.getBookCachePathNamePostfix(filePathName));
                    FILE.delete(filePathName);
                }

                // In open mode an existing file opens at startChapterId, which stays -1 for
                // non-chapter Types. This happens only if APP.canBookOpen allows it and the book
                // is registered as current.
                if (haveOpenModel && FILE.isExist(filePathName)) {

                    if (!APP.canBookOpen(filePathName)) return;

                    APP.setCurrBook(filePathName, 3);
                    ChapDownloadQueue.openChapterFile(filePathName, startChapterId, true);
                } else {
                    // Storage checks come before any task is created, so a missing card or low
                    // space leaves only a toast and no task.
                    if (!StorageUtil.isSdcardAvailable()) {
                        APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
                        return;
                    }

                    if (!StorageUtil.hasEnoughSpace()) {
                        APP.showToast(APP.getAppContext().getResources().getString(R.string.storage_not_min_freeSpcae));
                        return;
                    }
                    if (type == 1) {

                        // jb gathers everything showRedownloadDialog and addBookToShelf need
                        // later, because the dialog callback gets only this object back as its
                        // payload.
                        JSONObject jb = new JSONObject();
                        jb.put("bookId", fileId);
                        jb.put("filePathName", filePathName);
                        jb.put("feeURL", url);
                        jb.put("downloadURL", downloadUrl);
                        jb.put("Version", version);
                        jb.put("getDrmAuth", getDrmAuth);
                        jb.put("bookCatalog", bookCatalog);
                        jb.put("bookName", downloadInfo.optString("FileName"));
                        // A true result means the request was already handled by a dialog or a
                        // bookshelf insert, so no download task is created.
                        if (tryOpenExistingBook(isRedownload, fileId, jb)) return;

                        // On a redownload of an existing file, the request stops here unless the
                        // layout core reports the file as a trial epub. A null property lets the
                        // download go ahead.
                        if (FILE.isExist(filePathName) && isRedownload) {
                            Book_Property bookProperty = LayoutCore.getFileBookProperty(filePathName);
                            //不是试读epub书籍时直接return;
                            if (bookProperty != null && !bookProperty.isZYEpubTrail()) {
                                return;
                            }
                        }

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("getDRMAuth", getDrmAuth);
                        params.put("bookVersion", version);
                        params.put("resourceName", bcaTypeName);
                        params.put("resourceId", bcaTypeId);
                        params.put("resourceType", bcaType);
                        params.put("resourceVersion", bcaOrderId);
                        // The no-toast choice is passed to the download manager as a task
                        // parameter, so the queue does not announce this task.
                        if (isNoToast) {
                            params.put("notShowToast", true);   // 下载书时，不进行下载队列的任务提示
                        }
                        // createTask returns the key the manager uses for the task. The opening
                        // tip shows only when that key is neither running nor waiting afterward.
                        String key = DownloadManager.getInstance().createTask(fileId, filePathName, 0, url, downloadUrl, params);
                        if (!(dm.isTaskRunning(key) || dm.isTaskWaiting(key))) {
                            DownloadManager.showOpeningTip(APP.getAppContext().getResources().getString(R.string.opening_tip), filePathName);
                        }
                        HashMap<String, String> map;
                        map = new HashMap<>();
                        map.put("bid", fileId + "");
                        map.put("cag", "0");
                        map.put("cid", "0");
                        // Analytics event "down" with chapter 0. The whole-file path uses cag "0"
                        // and the chapter path below uses "1".
                        BEvent.event("down", map);
                    } else if (type == 2) {
                        // The cache limit is updated before the chapter checks, so it applies even
                        // when the chapter is then opened instead of queued.
                        if (charging.has("NextCacheMaxNum")) {
                            BookCacheManager.getInstance().setNextCacheMaxNum(charging.getInt("NextCacheMaxNum"));
                        }

                        // When ChapFileChecker reports true for this chapter index, the chapter
                        // goes through the queue. When it reports false, the local chapter file is
                        // opened straight away.
                        if (ChapFileChecker.hasChapFile(filePathName, startChapterId)) {
                            String chapPath = PATH.getChapPathName(fileId, startChapterId);
                            // A chapter already in the queue is not added twice; the user gets the
                            // tip toast instead.
                            if (ChapDownloadQueue.getInstance().isChapterQueued(chapPath)) {
                                LOG.I("ireader2", "do_download chap return");
                                APP.showToast(R.string.book_download_complete_tip);
                            } else {
                                // A purchased book gets an empty fee URL, so the queued chapter
                                // carries no order step.
                                if (PurchaseManager.getInstance().isPurchased(fileId)) {
                                    url = "";
                                }

                                ChapDownloadQueue.showTip(APP.getAppContext().getResources().getString(R.string.opening_tip), chapPath);
                                ChapDownloadQueue.getInstance().enqueueChapter(fileId, startChapterId, filePathName, url, downloadUrl);

                                HashMap<String, String> map = new HashMap<>();
                                map.put("bid", fileId + "");
                                map.put("cid", startChapterId + "");
                                map.put("cag", "1");
                                BEvent.event("down", map);
                            }

                        } else {
                            // Registering the current book before openChapterFile follows the same
                            // order as the open-mode branch above. The false argument differs from
                            // the true passed there.
                            if (!APP.canBookOpen(filePathName)) return;

                            APP.setCurrBook(filePathName, 3);
                            ChapDownloadQueue.openChapterFile(filePathName, startChapterId, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure or runtime error in the steps above ends the request here, with
            // only a log entry and no toast or status message.
            LOG.e(e);
            LOG.E("json", "download error");
        }
    }

    /**
     * Every command goes to the dispatcher with open mode off and redownload on. If "commands" is
     * missing, the null array throws at the loop check and only the log entry results. A failing
     * entry stops the ones after it.
     */
    public void downloadAllCommands(JSONObject obj) {
        try {
            JSONArray downloadArray = obj.optJSONArray("commands");
            for (int i = 0; i < downloadArray.length(); i++) {
                JSONObject excuteObject = downloadArray.optJSONObject(i);
                DownloadCommandDispatcher.dispatcher.dispatch(excuteObject, false, true);
            }
        } catch (Exception e) {
            LOG.e(e);
            LOG.E("json", "download error");
        }
    }

    /**
     * Returns true when the range was handed to ReadStatistics or to the pay-chapter manager, and
     * false on any exception.
     */
    public boolean downloadChapterRange(JSONObject obj) {
        try {
            JSONObject data = obj.getJSONObject("Data");
            JSONObject chapterInfo;
            // Here bookCatalog is read as a string and parsed, while downloadBook reads it as an
            // object. An empty value skips the bookType check.
            String bookCatalog = data.optString("bookCatalog");
            if (!StringUtil.isEmpty(bookCatalog)) {
                chapterInfo = new JSONObject(bookCatalog);
                int bookType = chapterInfo.optInt("bookType");
                if (bookType == 1) {
                    ReadStatistics.getInstance().handleCommand(obj);
                    return true;
                }
            }
            int startChapter = data.getInt("StartIndex");
            int endChapter = data.getInt("EndIndex");
            String price = data.getString("Price");
            int bookID = data.getInt("BookId");
            String fileName = data.getString("FileName");
            String downloadUrl = data.getString("DownloadURL");
            String payUrl = data.getString("PayURL");
            String bookPathName = PATH.getBookPath(Util.getLegalFileName(fileName));

            // Unlike the whole-book path, this deletes on the open-fail marker alone, without
            // checking that the book file exists.
            if (FILE.isExist(PATH.getBookNameCheckOpenFail(bookPathName)) && Device.getDeviceType() != -1) {
                FILE.delete(PATH.getBookCachePathNamePostfix(bookPathName));
                FILE.delete(bookPathName);
            }

            // The download URL is rebuilt with the book id before it is stored, so the pay-chapter
            // manager gets the final URL together with the start and end indexes.
            downloadUrl = ChapUrlResolver.getInstance().buildUrl(downloadUrl, bookID);
            ChapterPayManager.getInstance().addPayChapter(bookID, price, startChapter, endChapter, payUrl, downloadUrl, bookPathName);

            return true;

        } catch (Exception e) {
            LOG.e(e);
        }
        return false;
    }

    /**
     * Opens an existing local book when possible, otherwise downloads; redownload is always off.
     */
    public void openOrDownloadBook(JSONObject obj) {
        downloadBook(obj, true, false);
    }

    /**
     * Whole-file download that never shows the redownload flow for a file already on disk: an
     * existing file is opened directly. It has no catalog-type-2 branch, no no-toast parameter,
     * and it prints exceptions instead of logging them.
     */
    public void downloadBookOnly(JSONObject obj) {
        try {
            JSONObject data = obj.getJSONObject("Data");
            DownloadManager dm = DownloadManager.getInstance();
            dm.setPaused(false);

            JSONObject downloadInfo = data.getJSONObject("DownloadInfo");
            JSONObject charging = data.getJSONObject("Charging");
            int type = downloadInfo.getInt("Type");
            JSONObject bookCatalog = data.optJSONObject("bookCatalog");
            int bcaType = 0;//书籍大类目
            String bcaTypeName = "";
            int bcaTypeId = 0;
            int bcaOrderId = 0;
            int bookType;
            if (bookCatalog != null) {
                bookType = bookCatalog.optInt("bookType");
                // Only Type 5 is handed to ReadStatistics here; Type 2 with bookType 1 goes on
                // down the normal download path.
                if (bookType == 1) {
                    if (type == 5) {
                        ReadStatistics.getInstance().handleCommand(obj);
                        return;
                    }
                }
                JSONObject data2 = bookCatalog.optJSONObject("data");
                bcaType = bookCatalog.optInt("type");
                if (data2 != null) {
                    bcaTypeName = data2.optString("genreName");
                    bcaTypeId = data2.optInt("genreId");
                    bcaOrderId = data2.optInt("orderId");
                }
            }

            int version = downloadInfo.optInt("Version");
            boolean getDrmAuth = downloadInfo.optBoolean("getDrmAuth", true);
            String url;
            String fileName = downloadInfo.getString("FileName");
            String filePathName = PATH.getBookPath(Util.getLegalFileName(fileName));
            int fileId = downloadInfo.getInt("FileId");
            String downloadUrl = downloadInfo.getString("DownloadUrl");
            if (type == 2 && downloadInfo.has("ChapterId")) {
                downloadInfo.getInt("ChapterId");
            }

            if (!charging.getString("Price").equals("0")) {
                url = charging.getString("OrderUrl");
            } else {
                url = "";
            }

            // A completed task for this path is removed, and the method then returns with no
            // toast. A path that is still downloading but not complete falls through to the checks
            // below.
            if (dm.isDownloading(filePathName) && dm.isComplete(filePathName)) {
                dm.removeTask(filePathName);
                return;
            }

            // With the file already on disk the book opens whole through
            // ChapDownloadQueue.openBook, not at a chapter.
            if (FILE.isExist(filePathName)) {
                if (!APP.canBookOpen(filePathName)) return;

                APP.setCurrBook(filePathName, 3);
                ChapDownloadQueue.openBook(filePathName);

                return;

            }

            if (!StorageUtil.isSdcardAvailable()) {
                APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
                return;
            }

            if (!StorageUtil.hasEnoughSpace()) {
                APP.showToast(APP.getAppContext().getResources().getString(R.string.storage_not_min_freeSpcae));
                return;
            }

            JSONObject jb = new JSONObject();
            jb.put("bookId", fileId);
            jb.put("filePathName", filePathName);
            jb.put("feeURL", url);
            jb.put("downloadURL", downloadUrl);
            jb.put("Version", version);
            jb.put("getDrmAuth", getDrmAuth);
            jb.put("bookCatalog", bookCatalog);
            jb.put("bookName", downloadInfo.optString("FileName"));
            // Redownload is fixed to false, so an existing record or serialized copy can still
            // lead to the dialog or a bookshelf insert instead of a new task.
            if (tryOpenExistingBook(false, fileId, jb)) return;

            HashMap<String, Object> params = new HashMap<>();
            params.put("getDRMAuth", getDrmAuth);
            params.put("bookVersion", version);
            params.put("resourceName", bcaTypeName);
            params.put("resourceId", bcaTypeId);
            params.put("resourceType", bcaType);
            params.put("resourceVersion", bcaOrderId);
            String key = DownloadManager.getInstance().createTask(fileId, filePathName, 0, url, downloadUrl, params);
            if (!(dm.isTaskRunning(key) || dm.isTaskWaiting(key))) {
                DownloadManager.showOpeningTip(APP.getAppContext().getResources().getString(R.string.opening_tip), filePathName);
            }
            HashMap<String, String> map;
            map = new HashMap<>();
            map.put("bid", fileId + "");
            map.put("cag", "0");
            map.put("cid", "0");
            BEvent.event("down", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty queue causes an immediate download with no open and no redownload. A non-empty
     * queue receives the command.
     */
    public void downloadOrEnqueue(JSONObject obj) {
        if (DownloadQueueManager.getInstance().isQueueEmpty()) {
            downloadBook(obj, false, false);
        } else {
            DownloadQueueManager.getInstance().enqueue(obj);
        }
    }

    /**
     * Saves only the first number of the stored read position. With no record, or an empty
     * position string, 0 is saved, together with BookName or "" if absent.
     */
    public void saveReadPosition(JSONObject obj) {
        try {
            String bookId = obj.getString("BookId");
            String bookName = obj.optString("BookName", "");
            int readPosition = 0;
            BookItem book = BookTypeUtil.findBook(bookId);
            if (book != null) {
                if (!StringUtil.isEmpty(book.mReadPosition)) {
                    readPosition = BookTypeUtil.parsePosition(book.mReadPosition)[0];
                }
            }

            BookTypeUtil.updateReadPosition(bookId, readPosition, bookName);
        } catch (Exception e) {
            LOG.e(e);
            LOG.E("json", "download error");
        }
    }

    /**
     * Reads Charging and BookId from the top level of obj, not from Data, and opens the book page
     * with that order URL in mode 0.
     */
    public void orderBook(JSONObject obj) {
        try {
            JSONObject charging = obj.getJSONObject("Charging");
            String url = charging.getString("OrderUrl");
            String bookId = obj.getString("BookId");
            BookTypeUtil.openBookPage(bookId, url, 0);
        } catch (Exception e) {
            LOG.e(e);
            LOG.E("json", "download error");
        }
    }

    /**
     * isRegisterDownloadListener clears any task for the path first and bypasses the
     * already-downloading check, so the same file can be started again. Failures on storage checks
     * and the add-to-shelf paths report through sendDownloadStatus.
     */
    public void downloadBookWithOptions(JSONObject obj, boolean haveOpenModel, boolean isRedownload, boolean isRegisterDownloadListener) {
        try {
            DownloadManager dm = DownloadManager.getInstance();
            dm.setPaused(false);

            JSONObject data = obj.getJSONObject("Data");
            JSONObject downloadInfo = data.getJSONObject("DownloadInfo");
            JSONObject charging = data.getJSONObject("Charging");
            int type = downloadInfo.getInt("Type");
            JSONObject bookCatalog = data.optJSONObject("bookCatalog");
            int bcaType = 0;//书籍大类目
            String bcaTypeName = "";
            int bcaTypeId = 0;
            int bcaOrderId = 0;
            int bookType = 0;

            boolean isNoToast = isNoToast(downloadInfo);
            if (bookCatalog != null) {
                bookCatalog.put("notToast", isNoToast);
                bookType = bookCatalog.optInt("bookType");
            }
            if (bookCatalog != null && bookType == 1) {
                if (type == 2 || type == 5) {
                    ReadStatistics.getInstance().handleCommand(obj);
                    return;
                }
            }
            if (bookCatalog != null) {
                JSONObject data2 = bookCatalog.optJSONObject("data");
                bcaType = bookCatalog.optInt("type");
                if (data2 != null) {
                    bcaTypeName = data2.optString("genreName");
                    bcaTypeId = data2.optInt("genreId");
                    bcaOrderId = data2.optInt("orderId");
                }
            }
            int version = downloadInfo.optInt("Version");
            boolean getDrmAuth = downloadInfo.optBoolean("getDrmAuth", true);
            String url;
            String fileName = downloadInfo.getString("FileName");
            String filePathName = PATH.getBookPath(Util.getLegalFileName(fileName));
            int fileId = downloadInfo.getInt("FileId");
            int startChapterId = -1;
            String downloadUrl = downloadInfo.getString("DownloadUrl");
            if (type == 2) {
                if (downloadInfo.has("ChapterId")) {
                    startChapterId = downloadInfo.getInt("ChapterId") - 1;
                }
            }

            if (!charging.getString("Price").equals("0")) {
                url = charging.getString("OrderUrl");
            } else {
                url = "";
            }

            if (bcaType == 2) {
                boolean onlineBookSynCLoud = false;
                BookItem book = DBAdapter.getInstance().queryBookID(fileId);
                String bookName = FILE.getNameNoPostfix(downloadInfo.getString("FileName"));
                // A cloud-sync catalog forces the add path even when the book is already in the
                // database, and it suppresses the toast and status message there.
                if (bookCatalog != null && bookCatalog.optBoolean("isCloudSync")) {
                    onlineBookSynCLoud = true;
                }

                final int fchapterId = startChapterId;
                if (book == null || onlineBookSynCLoud) {// 不在书架中的往书架加
                    final int ffileId = fileId;
                    final String fbookName = bookName;
                    final boolean fonlineBookSynCLoud = onlineBookSynCLoud;
                    // The open is posted to the application handler instead of run inline, so it
                    // runs later on that handler's thread. obj can be read inside because it is
                    // effectively final.
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            BookTypeUtil.openDownloadedBook(ffileId + "", fchapterId, 1, fbookName, 0, fonlineBookSynCLoud, obj.optString("alreBexPathTmp"));
                            if (!fonlineBookSynCLoud) {
                                APP.showToast(fbookName + APP.getString(R.string.add_bookshelf_succ));
                                sendDownloadStatus(ffileId, true);
                            }
                        }
                    });

                } else {
                    // A book already on the shelf asks before replacing it. Only event 11 deletes
                    // the record by id, reopens the chapter and reports success; any other choice
                    // sends no status.
                    APP.showDialog(APP.getString(R.string.re_download), APP.getString(R.string.redown_exist_book), new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int eventId, Object Obj) {
                            if (eventId == 11) {
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DBAdapter.getInstance().deleteBookByBookId(fileId);
                                        BookTypeUtil.openChapter(fileId + "", fchapterId, 1);
                                        APP.showToast(bookName + APP.getString(R.string.add_bookshelf_succ));
                                        sendDownloadStatus(fileId, true);
                                    }
                                });
                            }
                        }
                    }, "");
                }

                return;
            }

            if (isRegisterDownloadListener) {
                // Clearing the old task for this path first means the check below cannot find it
                // still downloading.
                dm.clearTask(filePathName);
            }

            // This branch reports success with the tip toast, because a task for the path is
            // already known.
            if (dm.isDownloading(filePathName) && !isRegisterDownloadListener) {
                if (dm.isComplete(filePathName)) {
                    dm.removeTask(filePathName);
                }
                APP.showToast(APP.getAppContext().getResources().getString(R.string.book_download_complete_tip));
                sendDownloadStatus(fileId, true);
            } else {
                // Same open-fail cleanup as in downloadBook: the file and its cache are deleted
                // only when both the file and its marker exist and the device type is not -1.
                if (FILE.isExist(filePathName) && FILE.isExist(PATH.getBookNameCheckOpenFail(filePathName)) && Device.getDeviceType() != -1) {
                    FILE.delete(PATH.getBookCachePathNamePostfix(filePathName));
                    FILE.delete(filePathName);
                }

                if (haveOpenModel && FILE.isExist(filePathName)) {

                    if (!APP.canBookOpen(filePathName)) return;

                    APP.setCurrBook(filePathName, 3);
                    ChapDownloadQueue.openChapterFile(filePathName, startChapterId, true);
                } else {
                    if (!StorageUtil.isSdcardAvailable()) {
                        APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
                        sendDownloadStatus(fileId, false);
                        return;
                    }

                    if (!StorageUtil.hasEnoughSpace()) {
                        APP.showToast(APP.getAppContext().getResources().getString(R.string.storage_not_min_freeSpcae));
                        sendDownloadStatus(fileId, false);
                        return;
                    }
                    if (type == 1) {

                        JSONObject jb = new JSONObject();
                        jb.put("bookId", fileId);
                        jb.put("filePathName", filePathName);
                        jb.put("feeURL", url);
                        jb.put("downloadURL", downloadUrl);
                        jb.put("Version", version);
                        jb.put("getDrmAuth", getDrmAuth);
                        jb.put("bookCatalog", bookCatalog);
                        jb.put("bookName", downloadInfo.optString("FileName"));
                        // Passes the caller's add-to-shelf-only flag into jb, so
                        // tryOpenExistingBook and the dialog callback can insert a record instead
                        // of downloading.
                        jb.put("jsonClientAddToBookshelfOnly", obj.optBoolean("jsonClientAddToBookshelfOnly", false));   // 传入该标示，表示只是加入书架
                        if (tryOpenExistingBook(isRedownload, fileId, jb)) return;

                        if (FILE.isExist(filePathName) && isRedownload) {
                            Book_Property bookProperty = LayoutCore.getFileBookProperty(filePathName);
                            //不是试读epub书籍时直接return;
                            if (bookProperty != null && !bookProperty.isZYEpubTrail()) {
                                return;
                            }
                        }

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("getDRMAuth", getDrmAuth);
                        params.put("bookVersion", version);
                        params.put("resourceName", bcaTypeName);
                        params.put("resourceId", bcaTypeId);
                        params.put("resourceType", bcaType);
                        params.put("resourceVersion", bcaOrderId);
                        if (isNoToast) {
                            params.put("notShowToast", true);   // 下载书时，不进行下载队列的任务提示
                        }
                        // Device type 3 is passed as a flag to startTask, along with the
                        // redownload flag and any alreBexPathTmp value. That value is an empty
                        // string when the key is absent.
                        boolean is370 = (Device.getDeviceType() == 3);
                        // Unlike the other download methods, this calls startTask instead of
                        // createTask and shows no opening tip.
                        DownloadManager.getInstance().startTask(fileId, filePathName, 0, downloadUrl, is370, params, isRedownload, obj.optString("alreBexPathTmp"));
                        HashMap<String, String> map;
                        map = new HashMap<>();
                        map.put("bid", fileId + "");
                        map.put("cag", "0");
                        map.put("cid", "0");
                        BEvent.event("down", map);
                    }
                }
            }
        } catch (Exception e) {
            LOG.e(e);
            LOG.E("json", "download error");
        }

    }

    /**
     * Message.obtain takes a message from the shared pool. Listeners tell success from failure by
     * the what code and read the book id from arg1.
     */
    public static void sendDownloadStatus(int ffileId, boolean isSucc) {
        Message msg = Message.obtain();
        msg.what = isSucc ? 920006 : 920007;
        msg.arg1 = ffileId;
        APP.sendMessage(msg);

    }

    /**
     * Commands whose DownloadInfo FileId string equals currentBookId are skipped. A missing
     * currentBookId reads as "", so every command with a non-empty FileId is dispatched.
     */
    public void downloadCommandsExceptCurrent(JSONObject obj) {
        try {
            String currentBookId;
            JSONArray downloadArray = obj.optJSONArray("commands");
            currentBookId = obj.optString("currentBookId");
            for (int i = 0; i < downloadArray.length(); i++) {
                JSONObject excuteObject = downloadArray.optJSONObject(i);
                // A command without Data or DownloadInfo throws on the chained call. The catch
                // then logs it and the commands after it are not dispatched.
                String mBookId = excuteObject.optJSONObject("Data").optJSONObject("DownloadInfo").optString("FileId");
                if (!currentBookId.equals(mBookId)) {
                    DownloadCommandDispatcher.dispatcher.dispatch(excuteObject, false, true);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
            LOG.E("json", "download error");
        }
    }

    /**
     * Does nothing for book id 0, a blank action, a null web view, or a view with download JS
     * turned off. Each known action becomes one call to the page's download_book_status function;
     * other actions are ignored.
     */
    public void notifyDownloadStatusToWeb(CustomWebView webView, String action, Bundle extras) {
        int id = extras.getInt("bookid", 0);
        if (id == 0) {
            return;
        }
        if (StringUtil.isBlank(action)) {
            return;
        }
        if (webView == null || !webView.isEnableDownloadBookJS()) {
            return;
        }
        if (action.equals("com.torbedor.iReader.download.Cancel")) {
            // 取消
            if (webView != null) {
                webView.loadUrl("javascript:download_book_status(" + id + ",'{\"status\":\"download_cancel\"}')");
            }
        } else if (action.equals("com.torbedor.iReader.download.Wait")) {
            if (webView != null) {
                webView.loadUrl("javascript:download_book_status(" + id + ",'{\"status\":\"download_wait\"}')");
            }
        } else if (action.equals("com.torbedor.iReader.download.Start")) {
            if (webView != null) {
                webView.loadUrl("javascript:download_book_status(" + id + ",'{\"status\":\"download_start\"}')");
            }
        } else if (action.equals("com.torbedor.iReader.download.Pause")) {
            if (webView != null) {
                webView.loadUrl("javascript:download_book_status(" + id + ",'{\"status\":\"download_pause\"}')");
            }
        } else if (action.equals("com.torbedor.iReader.download.Error")) {
            // The null check above already returned for a null view, so the view is non-null here
            // as in the other branches.
            webView.loadUrl("javascript:download_book_status(" + id + ",'{\"status\":\"download_error\"}')");
        } else if (action.equals("com.torbedor.iReader.download.Finish")) {
            if (webView != null) {
                webView.loadUrl("javascript:download_book_status(" + id + ",'{\"status\":\"download_finish\"}')");
            }
        } else if (action.equals("com.torbedor.iReader.download.Change")) {
            // 进度
            float percent = extras.getFloat("percent", 0);
            JSONObject json = new JSONObject();
            try {
                json.put("status", "download_change");
                json.put("data", String.valueOf(percent));
            } catch (Exception e) {
                return;
            }
            long time = SystemClock.uptimeMillis();
            // The timestamp is static and shared by all handlers and views. With lastNotifyTime at
            // 600, an update at 1000 is dropped and one at 1101 is sent; the first update after a
            // send resets the window.
            if (time > DownloadCommandDispatcher.lastNotifyTime + 500L) {// 500毫秒更新一次
                DownloadCommandDispatcher.lastNotifyTime = time;
                if (webView != null) {
                    webView.loadUrl("javascript:download_book_status(" + id + ",'" + json.toString() + "')");
                }
            }
        }
    }


    /**
     * The first form is used only when the fee URL is empty and the current activity is
     * ActivityFee; every other case gets the second form. The dialog returns jb as obj to the
     * listener, so the callback reads only jb's fields.
     */
    private void showRedownloadDialog(final JSONObject jb, final String localPath) {
        String feeURL = jb.optString("feeURL", "");
        if (StringUtil.isEmpty(feeURL) && APP.getCurrActivity() instanceof ActivityFee) {
            APP.showDialog(APP.getString(R.string.download_book), APP.getString(R.string.down_chap2Pack), new IDefaultFooterListener() {
                @Override
                public void onEvent(int eventId, Object obj) {
                    // A missing or non-JSON payload ends the callback with no action or status.
                    if (obj == null || (!(obj instanceof JSONObject))) {
                        return;
                    }
                    JSONObject json = (JSONObject) obj;
                    try {
                        JSONObject bookCatalog = json.optJSONObject("bookCatalog");
                        int bcaType = 0;
                        String bcaTypeName = "";
                        int bcaTypeId = 0;
                        int bcaOrderId = 0;
                        if (bookCatalog != null) {
                            JSONObject data2 = bookCatalog.optJSONObject("data");
                            bcaType = bookCatalog.optInt("type");
                            if (data2 != null) {
                                bcaTypeName = data2.optString("genreName");
                                bcaTypeId = data2.optInt("genreId");
                                bcaOrderId = data2.optInt("orderId");
                            }
                        }
                        String filePathName = json.getString("filePathName");
                        int fileId = json.getInt("bookId");
                        String url = json.getString("feeURL");
                        String downloadUrl = json.getString("downloadURL");
                        int version = json.optInt("Version");
                        boolean getDrmAuth = json.optBoolean("getDrmAuth", true);

                        // Event 1 is handled with no action.
                        if (eventId == 1) {

                        } else if (eventId == 11) {//重新下载

                            // Downloads are paused and the current activity is closed before the
                            // local file, its cache and its database row are deleted.
                            DownloadManager.getInstance().setPaused(true);
                            APP.getCurrActivity().finish();
                            FILE.delete(filePathName);
                            FILE.delete(PATH.getBookCachePathNamePostfix(filePathName));
                            DBAdapter.getInstance().deleteBook(filePathName);
                            String bookName = json.getString("bookName");
                            //组装bookpath
                            bookName = PATH.getBookDir() + Util.getLegalFileName(bookName);

                            HashMap<String, Object> params = new HashMap<>();
                            params.put("getDRMAuth", getDrmAuth);
                            params.put("bookVersion", version);
                            params.put("resourceName", bcaTypeName);
                            params.put("resourceId", bcaTypeId);
                            params.put("resourceType", bcaType);
                            params.put("resourceVersion", bcaOrderId);

                            // Exceptions in either callback are swallowed silently; no status
                            // message is sent for them.
                            DownloadManager.getInstance().createTask(fileId, bookName, 0, url, downloadUrl, params);
                        }
                    } catch (Exception e) {

                    }
                }
            }, jb);
        } else {
            APP.showDialog(APP.getString(R.string.re_download), APP.getString(R.string.redown_exist_book), new IDefaultFooterListener() {
                @Override
                public void onEvent(int eventId, Object obj) {
                    if (obj == null || (!(obj instanceof JSONObject))) {
                        return;
                    }
                    JSONObject json = (JSONObject) obj;
                    try {
                        JSONObject bookCatalog = json.optJSONObject("bookCatalog");
                        int bcaType = 0;
                        String bcaTypeName = "";
                        int bcaTypeId = 0;
                        int bcaOrderId = 0;
                        if (bookCatalog != null) {
                            JSONObject data2 = bookCatalog.optJSONObject("data");
                            bcaType = bookCatalog.optInt("type");
                            if (data2 != null) {
                                bcaTypeName = data2.optString("genreName");
                                bcaTypeId = data2.optInt("genreId");
                                bcaOrderId = data2.optInt("orderId");
                            }
                        }

                        String filePathName = json.getString("filePathName");
                        int fileId = json.getInt("bookId");
                        String url = json.getString("feeURL");
                        String downloadUrl = json.getString("downloadURL");
                        int version = json.optInt("Version");
                        boolean getDrmAuth = json.optBoolean("getDrmAuth", true);

                        if (eventId == 11) {//重新下载

                            // Set by tryOpenExistingBook when a serialized copy exists. That copy
                            // is removed by its stored path instead of through the plain file and
                            // database delete.
                            boolean isSerializedEpubBook = json.optBoolean("isSerializedEpubBook", false);
                            if (isSerializedEpubBook) {
                                BookCheck.removeBookId(fileId);

                                String serializedEpubBookPath = json.optString("serializedEpubBookPath", "");
                                if (!StringUtil.isBlank(serializedEpubBookPath)) {
                                    BookItem serialBookItem = DBAdapter.getInstance().queryBook(serializedEpubBookPath);
                                    // Without a database row only the serialized directory for
                                    // this id is deleted. With a row, BookBase.deleteBook removes
                                    // the book, and the store entry is removed in both cases.
                                    if (serialBookItem == null) {
                                        //数据库中没有时只删除目录
                                        FILE.deleteDirectorySafe(new File(PATH.getSerializedEpubBookDir(fileId)));
                                    } else {
                                        //删除图书
                                        BookBase.deleteBook(serialBookItem);
                                    }
                                    DownloadCenter.getInstance().getStore().removeSerialBook(serializedEpubBookPath);
                                    //如果存在于书架中，删除对应记录
                                    if (serialBookItem != null && BookShelfManager.getInstance().containsBook(Long.valueOf(serialBookItem.mID))) {
                                        BookShelfManager.getInstance().changed = true;
                                        BookShelfManager.getInstance().removeBookById(Long.valueOf(serialBookItem.mID));
                                    }
                                }

                            } else {
                                FILE.delete(filePathName);
                                FILE.delete(PATH.getBookCachePathNamePostfix(filePathName));
                                DBAdapter.getInstance().deleteBook(filePathName);
                            }
                            String bookName = json.getString("bookName");
                            //组装bookpath
                            bookName = PATH.getBookDir() + Util.getLegalFileName(bookName);
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("getDRMAuth", getDrmAuth);
                            params.put("bookVersion", version);
                            params.put("resourceName", bcaTypeName);
                            params.put("resourceId", bcaTypeId);
                            params.put("resourceType", bcaType);
                            params.put("resourceVersion", bcaOrderId);

                            DownloadManager.getInstance().createTask(fileId, bookName, 0, url, downloadUrl, params);
                            // Message 10110 is sent after the new task is created, so listeners
                            // see it only when the redownload went ahead.
                            Message msg = Message.obtain();
                            msg.what = 10110;
                            APP.sendMessage(msg);
                        } else if (!DBAdapter.getInstance().queryBookIDIsExist(fileId)) {// 加入书架
                            BookItem mBook = new BookItem();
                            mBook.mName = FILE.getNameNoPostfix(filePathName);
                            mBook.mBookID = fileId;
                            //如果book文件存在， 加入正文，类型
                            if (FILE.isExist(filePathName)) {
                                mBook.mFile = filePathName;
                                mBook.mType = BitmapUtil.getBookType(filePathName);
                            } else {
                                //book文件不存在时，使用序列化书籍路径
                                mBook.mFile = localPath;
                                // Type 24 marks a record that points at the serialized copy.
                                // tryOpenExistingBook skips the path override for records of this
                                // type.
                                mBook.mType = 24;
                            }
                            // 放入当前书架分类
                            mBook.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                            long lRet = DBAdapter.getInstance().insertBook(mBook);
                            // Success here requires an insert result above 0, while addBookToShelf
                            // accepts 0 as well.
                            sendDownloadStatus(fileId, lRet > 0);
                        } else {
                            // Read from the captured jb, the same object passed as the payload.
                            // For a book already on the shelf, only the add-only request gets a
                            // failure status; the others get none.
                            boolean jsonClientAddToBookshelfOnly = jb.optBoolean("jsonClientAddToBookshelfOnly", false);   // 传入该标示，表示只是加入书架,已经加入书架
                            if (jsonClientAddToBookshelfOnly) {
                                sendDownloadStatus(fileId, false);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }, jb);
        }

    }

    /**
     * Returns true when an existing whole file (unless redownloading), or a serialized copy, was
     * found and handled by a bookshelf insert or the dialog. Returns false for a null jb, a file
     * id of 0 or less, a blank bookName, nothing found, or an exception while filling jb.
     */
    private boolean tryOpenExistingBook(boolean isRedownload, int fileId, JSONObject jb) {
        if (jb != null && fileId > 0) {
            String bookName = jb.optString("bookName");
            if (StringUtil.isBlank(bookName)) {
                return false;
            }

            boolean serialBookExists = false;
            String serialBookPath = "";
            //检查序列化书籍是否存在
            String ext = FILE.getExt(bookName);
            if (!StringUtil.isBlank(ext)) {
                // Only the last occurrence of the extension text in the name is swapped.
                int extIndex = bookName.lastIndexOf(ext);
                // Builds the serialized file name by swapping the extension text for "zyepub". If
                // FILE.getExt gives "epub" for "story.epub", the result is "story.zyepub".
                String tmpBookName = extIndex < 0 ? bookName : bookName.substring(0, extIndex) + "zyepub" + bookName.substring(extIndex + ext.length());
                serialBookPath = PATH.getSerializedEpubBookDir(fileId) + Util.getLegalFileName(tmpBookName);
                // The serialized copy counts as present if the download store knows the path or if
                // the file exists on disk; both are checked below.
                serialBookExists = DownloadCenter.getInstance().getStore().exists(serialBookPath);
            }

            //检查同名图书
            String filePathName = jb.optString("filePathName");
            BookItem bookItem = DBAdapter.getInstance().queryBook(filePathName, String.valueOf(fileId));
            //数据库中记录的路径不同时，使用记录的路径
            if (bookItem != null && bookItem.mType != 24) {
                if (!TextUtils.equals(filePathName, bookItem.mFile)) {
                    filePathName = bookItem.mFile;
                    try {
                        jb.put("filePathName", filePathName);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
            }

            if ((FILE.isExist(filePathName) && !isRedownload) || FILE.isExist(serialBookPath) || serialBookExists) {
                try {
                    boolean jsonClientAddToBookshelfOnly = jb.optBoolean("jsonClientAddToBookshelfOnly", false);   // 传入该标示，表示只是加入书架
                    if (jsonClientAddToBookshelfOnly) {
                        // The shelf record uses the whole file when it exists and this is not a
                        // redownload. Otherwise it uses the serialized path.
                        addBookToShelf(fileId, (FILE.isExist(filePathName) && !isRedownload) ? filePathName : serialBookPath,
                                jb.optString("downloadURL", ""),
                                0);
                    } else {
                        //如果是序列化文章，传入zypath, 标记是序列化文章路径
                        if (FILE.isExist(serialBookPath) || serialBookExists) {
                            // These two keys tell the redownload callback to take the
                            // serialized-removal path.
                            jb.put("serializedEpubBookPath", serialBookPath);
                            jb.put("isSerializedEpubBook", true);
                        }
                        showRedownloadDialog(jb, serialBookPath);
                    }
                    return true;
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }
        return false;
    }

    /**
     * An id already in the database only reports success, with no insert and no toast.
     */
    private void addBookToShelf(int fileId, String filePathName, String downUrl, int downStatus) {
        if (DBAdapter.getInstance().queryBookIDIsExist(fileId)) {
            sendDownloadStatus(fileId, true);
            return;
        }
        BookItem mBook = new BookItem();
        mBook.mName = FILE.getNameNoPostfix(filePathName);
        // Cover path, type and name are all derived from filePathName. Download status and total
        // size start from the given status and 0.
        mBook.mCoverPath = PATH.getCoverPathName(filePathName);
        mBook.mBookID = fileId;
        mBook.mFile = filePathName;
        mBook.mDownUrl = downUrl;
        mBook.mReadTime = System.currentTimeMillis();
        mBook.mType = BitmapUtil.getBookType(filePathName);
        mBook.mDownStatus = downStatus;
        mBook.mDownTotalSize = 0;
        mBook.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
        long lRet = DBAdapter.getInstance().insertBook(mBook);
        // An insert result of 0 or more counts as success and shows the added-to-shelf toast; a
        // negative result sends only the failure status.
        if (lRet >= 0) {
            APP.showToast(FILE.getNameNoPostfix(filePathName) + APP.getString(R.string.add_bookshelf_succ));
            sendDownloadStatus(fileId, true);
        } else {
            sendDownloadStatus(fileId, false);
        }
    }
}
