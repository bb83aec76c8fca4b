package com.torbedor.iReader.bookshelf.ui;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;

import java.util.ArrayList;
import java.util.Map;

import app.bookshelf.BookShelfDataManager;
import app.bookshelf.cover.BookShelfManager;
import book.BookHolder;

/**
 * Moves the selected books into an existing folder, off the main thread, the way a new folder is
 * filled; folders left empty go, and the callback runs on the main thread afterwards.
 */
public class LoadFolderTask implements Runnable {

    public BookShelfFragment fragment;
    public String folderName;
    public BookImageView folderView;
    public Runnable callback;

    public LoadFolderTask(BookShelfFragment fragment, String folderName, BookImageView folderView, Runnable callback) {
        this.fragment = fragment;
        this.folderName = folderName;
        this.folderView = folderView;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<String> oldFolders = new ArrayList<>();
        int order = 1000000;
        for (Map.Entry<Long, BookHolder> entry : BookShelfManager.getInstance().getBookMap().entrySet()) {
            String oldName = DBAdapter.getInstance().queryShelfItemClassById(entry.getKey());
            if (!DBAdapter.isFolderTypeBookShelf(oldName) && !oldFolders.contains(oldName) && !oldName.equals(folderName)) {
                oldFolders.add(oldName);
            }
            if (entry.getValue() != null) {
                entry.getValue().folderType = folderName;
            }
            DBAdapter.getInstance().updateBookClass(entry.getKey(), folderName);
            DBAdapter.getInstance().updateShelfItemAll(entry.getKey(), folderName, order++, -1, 3);
        }
        DBAdapter.getInstance().deleteFolderIfIsEmpty(oldFolders);
        BookShelfDataManager.getInstance().reload();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }
}
