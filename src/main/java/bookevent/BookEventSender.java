package bookevent;

import book.BookHolder;
import download.DownloadManager;

public class BookEventSender {

    public void submitTask(BookHolder holder) {
        BookUpdateEvent event = new BookUpdateEvent(holder);
        // The event is queued before start is called with the same holder key.
        DownloadManager.getInstance().addTask(event);
        DownloadManager.getInstance().start(holder.getKey());
    }
}
