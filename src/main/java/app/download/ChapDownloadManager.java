/*
 * Manages whole-book chapter pack downloads, keyed by book name. addTask fetches the book's pack
 * info as JSON; parseHeader fills the EbkDownloadInfo with end chapter, URL and count, then
 * startTask downloads a pack beginning at currentChapId into a cache file. Each finished
 * PackDownloadTask unzips its chapters into the chapter directory and moves currentChapId past
 * chapters that need no download. It then either starts the next pack or ends the task and tells
 * the listener. taskMap holds tasks in progress and blocks duplicates, and pendingList gains the
 * book name after each pack.
 */
package app.download;

import download.ChapDownloadQueue;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import book.ChapFileChecker;
import download.EbkDownloadInfo;
import download.EbkProgressListener;
import download.DownloadTask;
import app.http.HttpRequest;
import app.http.HttpEventListener;

import org.json.JSONObject;

import com.cherry.entertainment.R;

/**
 * 章节整包下载管理
 */
public class ChapDownloadManager {
    /**
     * The info request of the latest addTask; cancelTask stops it.
     */
    public HttpRequest httpTask;
    /**
     * Only one pack download is held at a time; startTask replaces it for each following pack.
     */
    public PackDownloadTask currentTask;
    /**
     * Book name to task info, in insertion order. createTaskInfo adds entries; cancelTask and a
     * failed parseHeader remove them.
     */
    public LinkedHashMap<String, EbkDownloadInfo> taskMap = new LinkedHashMap<>();
    /**
     * Receives the book name once per finished pack, so a book with several packs appears several
     * times.
     */
    public ArrayList<String> pendingList = new ArrayList<>();
    public EbkProgressListener listener;
    public static volatile ChapDownloadManager instance;

    /**
     * Returns the shared instance, building it when the field is still null.
     */
    public static ChapDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ChapDownloadManager.class) {
                instance = new ChapDownloadManager();
            }
        }
        return instance;
    }

    public synchronized void setListener(EbkProgressListener listener) {
        this.listener = listener;
    }


    /**
     * Refuses a book name already in taskMap with a toast. Otherwise it registers info starting at
     * startChapId and requests the pack info. endChapId is not read: parseHeader takes the end
     * from the server's maxChapId. The progress dialog's cancel drops the task.
     */
    public synchronized void addTask(final int bookId, int startChapId, final String bookName, int endChapId) {

        if (taskMap.containsKey(bookName)) {
            APP.showToast(R.string.ebk_task_already_exist);
            return;
        }

        // Stops any earlier info request and pack download before the new one starts; bookName
        // itself is not in taskMap at this point.
        cancelTask(bookName);

        final EbkDownloadInfo info = createTaskInfo(bookId, bookName, startChapId, 0, 0, "");
        httpTask = new HttpRequest();
        httpTask.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest httpChannel, int msgType, Object msgContent) {
                switch (msgType) {
                    // Message 0 is treated as a timeout: the task is dropped, the dialog hidden
                    // and a timeout toast shown.
                    case 0:
                        cancelTask(info.bookName);
                        APP.hideProgressDialog();
                        APP.showToast(R.string.timeout_error_desc);
                        break;
                    // Message 5 carries the JSON reply as a String.
                    case 5:
                        String jsonStr = (String) msgContent;
                        parseHeader(jsonStr, info);
                        break;
                }
            }
        });

        APP.showProgressDialog(R.string.get_ebk3_info_tips, new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object param) {
                cancelTask(info.bookName);
            }
        }, bookName);

        String preUrl = URL.URL_EBK3_KEY_DOWNLOAD + info.bookId;
        httpTask.get(URL.appendURLParam(preUrl));
    }

    public boolean containsTask(String bookName) {
        return taskMap.containsKey(bookName);
    }

    public boolean isPending(String bookName) {
        return pendingList.contains(bookName);
    }

    /**
     * Stops the info request and the current pack download whichever book they belong to, then
     * removes the name from taskMap; an absent name is ignored by the map.
     */
    public synchronized void cancelTask(String bookName) {
        if (httpTask != null) {
            httpTask.cancel();
        }
        if (currentTask != null) {
            currentTask.cancel();
        }

        taskMap.remove(bookName);

        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    /**
     * Every rejection ends in the catch, which removes the task and shows a failure toast.
     * Rejections include a non-zero code, a missing body (null access) or required field, a start
     * at or past maxChapId, and type 0. Example: startChapId 120 with maxChapId 100 is rejected;
     * startChapId 1 with maxChapId 100 and type 1 starts the download.
     */
    private void parseHeader(String jsonStr, EbkDownloadInfo info) {
        APP.hideProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("code");
            String msg = jsonObject.optString("msg", "");
            JSONObject bodyJson = jsonObject.optJSONObject("body");
            int maxChapId = bodyJson.optInt("maxChapId", 0);
            int type = bodyJson.getInt("type");
            String downUrl = bodyJson.getString("downUrl");
            String assetInfo = bodyJson.getString("assetInfo");
            String fileName = bodyJson.getString("fileName");
            int downCount = bodyJson.optInt("downloadCount", 0);
            info.endChapId = maxChapId;
            info.downloadUrl = downUrl;
            info.downloadCount = downCount;
            if (code == 0) {
                if (info.startChapId >= maxChapId || type == 0) { //暂不支持type==0
                    throw new Exception();
                } else {
                    startTask(info);
                }
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            taskMap.remove(info.bookName);
            APP.showToast(R.string.ebk_task_queue_fail);
        }

    }

    /**
     * Each pack goes to the cache file named after the book id, deleted first, so every pack of a
     * book reuses one path. startChapID tells the server where the pack should begin.
     */
    private void startTask(EbkDownloadInfo info) {

        currentTask = new PackDownloadTask(info);

        String tempPathName = PATH.getCacheDir() + info.bookId + ".pack";
        FILE.delete(tempPathName);
        String url = info.downloadUrl + "&startChapID=" + info.currentChapId;


        currentTask.init(URL.appendURLParam(url), tempPathName, 0, true);
        currentTask.start();

    }

    /**
     * Puts the info into taskMap under bookName at once, replacing any entry with that name;
     * currentChapId begins equal to startId.
     */
    private EbkDownloadInfo createTaskInfo(int bookId, String bookName, int startId, int endId, int bookSize, String downloadUrl) {
        EbkDownloadInfo info = new EbkDownloadInfo();
        info.bookId = bookId;
        info.bookName = bookName;
        info.downloadCount = bookSize;
        info.downloadUrl = downloadUrl;
        info.endChapId = endId;
        info.startChapId = startId;
        info.currentChapId = startId;
        taskMap.put(bookName, info);
        return info;
    }

    /**
     * One pack request of a task; a new instance is made for every pack. cancelled makes onFinish
     * drop the task instead of continuing.
     */
    public class PackDownloadTask extends DownloadTask {

        public EbkDownloadInfo info;

        public PackDownloadTask(EbkDownloadInfo info) {
            this.info = info;
            cancelled = false;
        }

        public boolean cancelled;
        /**
         * Also set by unzipPack when a chapter id reaches endChapId; once true, onFinish ends the
         * chain of packs.
         */
        public boolean lastPack = false;   // 是否整包的最后一个章

        @Override
        public void onStart() {
            // Calls cancelTask for the book, which removes it from taskMap and cancels the current
            // pack download, then shows the start toast.
            super.onStart();
            ChapDownloadManager.getInstance().cancelTask(info.bookName);
            APP.showToast(R.string.ebk_task_start);
        }

        @Override
        public void onFinish() {


            // Chapters are unzipped before the cancelled check, so even a cancelled task keeps
            // what arrived. A failed unzip only deletes the pack file, and a task that is not
            // cancelled still continues.
            boolean success = unzipPack(mDownloadInfo.filePathName, PATH.getChapDir(), info.bookId);
            pendingList.add(info.bookName);
            if (!success) {
                FILE.delete(mDownloadInfo.filePathName);
            }
            if (cancelled) {
                cancelTask(info.bookName);
                return;
            } else {

                //这边需要往后找
                while (info.currentChapId < info.endChapId
                        && !ChapFileChecker.needDownload(info.bookName, info.currentChapId - 1)) {
                    // The loop skips ahead while chapter index currentChapId - 1 needs no
                    // download. Example: currentChapId 50, endChapId 100, chapters 50 to 52 on
                    // disk (indices 49 to 51): it stops at 53, whose index 52 is missing.
                    info.currentChapId++;
                }


                // Another pack starts only when no end marker or final chapter was seen and
                // chapters remain. The listener gets false for each continuation and true once,
                // when the task ends.
                if (!lastPack && info.currentChapId < info.endChapId) {

                    if (ChapDownloadManager.this.listener != null) {
                        ChapDownloadManager.this.listener.onEventProgress(info, false);
                    }
                    startTask(info);
                } else {
                    cancelTask(info.bookName);
                    if (ChapDownloadManager.this.listener != null) {
                        ChapDownloadManager.this.listener.onEventProgress(info, true);
                    }
                }
            }
        }

        @Override
        public void cancel() {
            // The flag is set before the base cancel so an onFinish that still runs drops the
            // task.
            cancelled = true;
            super.cancel();
        }

        /**
         * Writes each .cap entry to the chapter path for its book id and chapter id minus one,
         * since entry ids start at 1 and local indices at 0. An entry named end only sets
         * lastPack. Returns true only when no write failed and at least one entry was processed.
         * maxEndId tracks the highest id seen, to move the task's range afterwards.
         */
        private boolean unzipPack(String zipFilePath, String outPath, int bookId) {
            ZipInputStream zipInput = null;
            InputStream inputStream = null;
            boolean isUzipSuc = true;
            boolean getFiles = false;
            String chapFilePath;
            File chapFile = null;
            ZipEntry zipEntry = null;
            String fileName;
            int maxEndId = info.currentChapId;

            try {
                byte[] buffer = new byte[1024 * 4];
                File zipFile = new File(zipFilePath);
                inputStream = new FileInputStream(zipFile);
                zipInput = new ZipInputStream(inputStream);
                while (isUzipSuc && (zipEntry = zipInput.getNextEntry()) != null) {
                    fileName = zipEntry.getName();
                    if (fileName.equalsIgnoreCase("end")) {
                        // 压缩包内最后一个文件的文件名定为end
                        lastPack = true;
                        continue;
                    }
                    /**
                     * fileName:由bookId_chapId.cap组成。
                     * 因为chapId是从1开始，而内部计数是从0开始，所以这里保存到本地的时候应该-1
                     */
                    if (!outPath.endsWith("/")) {
                        outPath = outPath + File.separator;
                    }

                    // Names follow bookId_chapId.cap, so 12_34.cap gives book 12, chapter 34,
                    // stored as local index 33. A name lacking "_" or ".cap" throws while parsing,
                    // and the outer catch turns that into failure.
                    String[] ids = fileName.split("_");
                    int currentBookId = Integer.parseInt(ids[0]);
                    int currentChapId = Integer.parseInt(ids[1].substring(0, ids[1].indexOf(".cap")));
                    if (!lastPack) {
                        // Reaching endChapId with any entry also marks the last pack.
                        lastPack = currentChapId >= info.endChapId;
                    }
                    if (currentChapId > maxEndId) {
                        maxEndId = currentChapId;
                    }
                    info.unzipCount++;

                    try {
                        // The pre-decrement produces the local index; maxEndId above already holds
                        // the 1-based id.
                        chapFilePath = PATH.getChapPathName(currentBookId, --currentChapId);
                        chapFile = new File(chapFilePath);
                        if (!zipEntry.isDirectory()) {
                            if (!chapFile.exists()) {
                                File parentDir = chapFile.getParentFile();
                                parentDir.mkdirs();
                            }
                            // An existing file is truncated by the output stream and overwritten.
                            chapFile.createNewFile();
                            FileOutputStream fileOutputStream = new FileOutputStream(chapFile);
                            try {
                                int len;
                                while ((len = zipInput.read(buffer, 0, 1024 * 4)) != -1) {
                                    fileOutputStream.write(buffer, 0, len);
                                }
                            } finally {
                                fileOutputStream.close();
                            }
                        } else {
                            if (!chapFile.exists()) {
                                chapFile.mkdirs();
                            }
                        }
                        getFiles = true;
                    } catch (IOException error) {
                        isUzipSuc = false;
                        LOG.e(error);
                        // 出现异常，删除刚刚创建可能出问题的文件
                        if (chapFile != null && chapFile.exists()) {
                            chapFile.delete();
                        }
                    }
                }

                zipInput.close();
                inputStream.close();
            } catch (Exception e) {
                LOG.e(e);
                isUzipSuc = false;
            } finally {
                try {
                    if (zipInput != null) {
                        zipInput.close();
                    }
                } catch (IOException e) {
                    LOG.e(e);
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    LOG.e(e);
                }
            }
            // If no entry id exceeded currentChapId (an empty pack, or only lower ids), endChapId
            // drops to currentChapId and the chain stops. Example: currentChapId 40 with entries
            // up to 59 moves currentChapId to 59.
            if (info.currentChapId == maxEndId) {
                info.endChapId = maxEndId;  // 没有更大的章节时收紧结束章节，否则推进当前章节
            } else {
                info.currentChapId = maxEndId;
            }

            return isUzipSuc && getFiles;
        }
    }

    /** The pack downloads of the book are dropped (type: the kind of task, 1 for chapters). */
    public synchronized void cancelBookTasks(int bookId, int type) {
        // Iterates over a copy because cancelTask removes entries from taskMap during the loop;
        // type plays no part in which tasks are cancelled.
        for (EbkDownloadInfo info : new ArrayList<EbkDownloadInfo>(taskMap.values())) {
            if (info.bookId == bookId) {
                cancelTask(info.bookName);
            }
        }
    }

    /** One chapter of the book is fetched on its own; answers the key of its download. */
    public String startChapterDownload(int bookId, int chapId, int type) {
        // Single chapters go through ChapDownloadQueue, not the pack chain of this class.
        return ChapDownloadQueue.getInstance().download(bookId, chapId, type);
    }
}
