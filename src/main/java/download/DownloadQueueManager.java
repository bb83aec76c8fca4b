package download;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.util.LinkedList;

/**
 * The books (booklist row ids) opened in the reader while they are still being put on the
 * device, in order: the first one is ready once its file is whole on the device.
 */
public class DownloadQueueManager {

    public static DownloadQueueManager instance;
    public final LinkedList<Long> tasks = new LinkedList<>();

    public static synchronized DownloadQueueManager getInstance() {
        if (instance == null) {
            instance = new DownloadQueueManager();
        }
        return instance;
    }

    public synchronized void addTask(long bookItemId) {
        if (!tasks.contains(bookItemId)) {
            tasks.add(bookItemId);
        }
    }

    public synchronized boolean hasTask() {
        return !tasks.isEmpty();
    }

    /** the first book's row is there and its file is on the device */
    public synchronized boolean isQueueReady() {
        if (tasks.isEmpty()) {
            return true;
        }
        BookItem book = DBAdapter.getInstance().queryBook(tasks.getFirst());
        return book != null && FILE.isExist(book.mFile);
    }

    public synchronized void removeCurrent() {
        if (!tasks.isEmpty()) {
            tasks.removeFirst();
        }
    }

    public synchronized void clear() {
        tasks.clear();
    }
}
