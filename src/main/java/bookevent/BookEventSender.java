package bookevent;

import book.BookHolder;
import download.DownloadManager;

public class BookEventSender {

    public void submitTask(BookHolder holder) {
        BookUpdateTask task = new BookUpdateTask(holder);
        // The task is queued before start is called with the same holder key.
        DownloadManager.getInstance().addTask(task);
        DownloadManager.getInstance().start(holder.getKey());
    }
}
