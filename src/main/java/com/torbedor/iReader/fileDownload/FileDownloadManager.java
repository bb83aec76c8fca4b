package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.tools.FILE;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import android.app.Activity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.UI.ActivityPluginBase;
import java.io.File;
import java.util.ArrayList;
import app.http.HttpEventListener;
import app.http.HttpRequest;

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

    /** The listed files by type (fonts: 1 Chinese, 7 English), in list order. */
    public final ConcurrentHashMap<Integer, ArrayList<FileDownloadProperty>> propertys = new ConcurrentHashMap<>();
    /** The running downloads by file path. */
    public final ConcurrentHashMap<String, HttpRequest> downloads = new ConcurrentHashMap<>();

    /** Keeps the type's new list (a file already known keeps its download); returns the kept list. */
    public ArrayList<FileDownloadProperty> setFilePropertys(int type, ArrayList<FileDownloadProperty> list) {
        ArrayList<FileDownloadProperty> kept = new ArrayList<>();
        for (FileDownloadProperty property : list) {
            FileDownloadProperty old = find(property.downloadInfo.filePath);
            kept.add(old != null ? old : property);
        }
        propertys.put(type, kept);
        return kept;
    }

    public ArrayList<FileDownloadProperty> getFilePropertys(int type) {
        ArrayList<FileDownloadProperty> list = propertys.get(type);
        return list == null ? null : new ArrayList<>(list);
    }

    /** The type's files that download by themselves (on Wi-Fi). */
    public ArrayList<FileDownloadProperty> getFileAutoDownloadPropertys(int type) {
        ArrayList<FileDownloadProperty> auto = new ArrayList<>();
        ArrayList<FileDownloadProperty> list = propertys.get(type);
        if (list != null) {
            for (FileDownloadProperty property : list) {
                if (property.autoDownload) {
                    auto.add(property);
                }
            }
        }
        return auto;
    }

    FileDownloadProperty find(String filePath) {
        for (ArrayList<FileDownloadProperty> list : propertys.values()) {
            for (FileDownloadProperty property : list) {
                if (property.downloadInfo.filePath != null && property.downloadInfo.filePath.equals(filePath)) {
                    return property;
                }
            }
        }
        return null;
    }

    /** Stops the file's download and forgets the file. */
    public void removeTask(String filePath) {
        HttpRequest request = downloads.remove(filePath);
        if (request != null) {
            request.cancel();
        }
        for (ArrayList<FileDownloadProperty> list : propertys.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (filePath.equals(list.get(i).downloadInfo.filePath)) {
                    list.remove(i);
                }
            }
        }
    }

    /** A tap on the file: a running download pauses, any other one starts (or goes on). */
    public void changeStatus(String filePath) {
        final FileDownloadProperty property = find(filePath);
        if (property == null) {
            return;
        }
        final DownloadInfo info = property.downloadInfo;
        HttpRequest running = downloads.remove(filePath);
        if (running != null) {
            running.cancel();
            info.downloadStatus = 2;
            notifyStatus(property);
            return;
        }
        final long offset = new File(info.tempFilePath).length();
        HttpRequest request = new HttpRequest();
        if (offset > 0) {
            request.addHeader("Range", "bytes=" + offset + "-");
        }
        request.setListener(new HttpEventListener() {
            long base = offset;

            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                switch (event) {
                    case 10:
                        if (base > 0 && r.responseCode != 206) {
                            new File(info.tempFilePath).delete();
                            base = 0;
                        }
                        info.fileTotalSize = base + r.getContentLength();
                        break;
                    case 8:
                        info.downloadSize = base + ((app.http.DownloadProgress) data).downloadedSize;
                        notifyStatus(property);
                        break;
                    case 7:
                        downloads.remove(info.filePath);
                        info.downloadStatus = new File(info.tempFilePath).renameTo(new File(info.filePath)) ? 4 : -1;
                        notifyStatus(property);
                        break;
                    case 0:
                        if (downloads.remove(info.filePath) != null) {
                            info.downloadStatus = -1;
                            notifyStatus(property);
                        }
                        break;
                }
            }
        });
        FILE.createDirWithFile(info.tempFilePath);
        info.downloadStatus = 1;
        downloads.put(filePath, request);
        notifyStatus(property);
        request.resumeDownload(info.url, info.tempFilePath);
    }

    /** The page of the app's downloads in front shows the file's state. */
    static void notifyStatus(final FileDownloadProperty property) {
        final Activity activity = APP.getCurrActivity();
        if (activity instanceof ActivityPluginBase) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityPluginBase) activity).updateItemStatus(property);
                }
            });
        }
    }
}
