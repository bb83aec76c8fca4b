package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.tools.FILE;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file downloads that put books on the shelf, by file path. A record whose book file is gone
 * (the book was deleted) is dropped by checkBookAndDeleteRecord.
 */
public class FileDownloadManager {

    public static FileDownloadManager instance;
    public final ConcurrentHashMap<String, String> records = new ConcurrentHashMap<>();
    /** the plug-in and font downloads under way, by the file they write */
    public final ConcurrentHashMap<String, FileDownload> tasks = new ConcurrentHashMap<>();

    public static synchronized FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    /**
     * The key under which the time a recommended book was put on the shelf is kept.
     */
    public static String getRecommendSpKey(int type, int bookId) {
        return "recommend_time_" + type + "_" + bookId;
    }

    public FileDownload getTask(String filePath) {
        return filePath == null ? null : tasks.get(filePath);
    }

    /**
     * A recommended book that is opened is read like any other: its download record and the time
     * it was recommended go.
     */
    public void removeRecommedDb(String bookPath, int type, int bookId) {
        if (bookPath != null) {
            records.remove(bookPath);
        }
        prefs.PreferenceManager2.getInstance().remove(getRecommendSpKey(type, bookId));
    }

    public void checkBookAndDeleteRecord() {
        for (Iterator<Map.Entry<String, String>> it = records.entrySet().iterator(); it.hasNext(); ) {
            if (!FILE.isExist(it.next().getKey())) {
                it.remove();
            }
        }
    }
}
