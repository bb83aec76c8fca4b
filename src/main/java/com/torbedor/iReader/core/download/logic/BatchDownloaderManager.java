package com.torbedor.iReader.core.download.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.voice.download.DownloadMigrator;
import chapter.ChapterDownloader;
import task.DownloadTask;

/**
 * The audio chapters' downloads as the pages see them: whether a chapter is on disk or on its
 * way, listeners for a chapter file, and stopping them all (when the reader logs out).
 */
public class BatchDownloaderManager {

    /** A download of a chapter file moved on (progress, end or error). */
    public interface DownloadListener {
        void onDownloadChanged(DownloadTask task);
    }

    public static BatchDownloaderManager instance;
    public final Map<String, List<DownloadListener>> listeners = new HashMap<>();

    public static synchronized BatchDownloaderManager instance() {
        if (instance == null) {
            instance = new BatchDownloaderManager();
        }
        return instance;
    }

    /** The task files of the app before version 710 move into the task list before any download is looked at. */
    public BatchDownloaderManager() {
        DownloadMigrator.getInstance().getFileManager(26).migrateLegacy();
    }

    public boolean isDownloaded(int bookId, int chapterId, int type) {
        try {
            return DownloadMigrator.getInstance().getFileManager(type).checkTaskDownloaded(bookId, chapterId);
        } catch (Exception e) {
            return false;
        }
    }

    /** The chapter is being downloaded or waits for its turn. */
    public boolean isTaskExist(int bookId, int chapterId, int type) {
        return ChapterDownloader.getInstance().isRunning(DownloadTask.key(type, bookId, chapterId));
    }

    public void stopAllDownloads() {
        ChapterDownloader.getInstance().pauseAll();
    }

    public synchronized void addListener(String localPath, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(localPath);
        if (list == null) {
            listeners.put(localPath, list = new ArrayList<>());
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(String localPath, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(localPath);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(localPath);
            }
        }
    }

    public void notifyChanged(DownloadTask task) {
        List<DownloadListener> list;
        synchronized (this) {
            list = listeners.get(task.filePath);
            list = list == null ? null : new ArrayList<>(list);
        }
        if (list != null) {
            for (DownloadListener listener : list) {
                listener.onDownloadChanged(task);
            }
        }
    }
}
