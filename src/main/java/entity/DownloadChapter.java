package entity;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.tools.FILE;

/**
 * A chapter of a book in the download lists: free, bought or to be bought (its price), its size,
 * and whether its file is on disk.
 */
public class DownloadChapter extends DownloadData {

    public String bookId;
    public int chapterId;
    public String chapterName;
    public boolean free;
    public boolean bought;
    public int price;
    public long fileSize;

    @Override
    public String getBookId() {
        return bookId;
    }

    /** one-based */
    @Override
    public int getChapterId() {
        return chapterId;
    }

    @Override
    public int getType() {
        return 0;
    }

    public boolean isDownloaded() {
        try {
            return FILE.isExist(PATH.getChapPathName(Integer.parseInt(bookId), chapterId - 1));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
