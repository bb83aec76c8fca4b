package bookevent;

import com.torbedor.iReader.app.URL;

import book.BookHolder;
import download.DownloadTask;

/**
 * The update of a shelf book from the store: its header (the chapter list of a serialized book)
 * downloaded again into the book's file, queued under the book's key.
 */
public class BookUpdateTask extends DownloadTask {

    public BookUpdateTask(BookHolder holder) {
        super(holder.bookId, URL.appendURLParam(URL.URL_HEADER_DOWNLOAD + holder.bookId), holder.getKey());
    }
}
