package entity;

import com.torbedor.iReader.batch.model.DownloadData;

/**
 * A book (a comic) in the download lists: its chapters downloaded and their size.
 */
public class DownloadBook extends DownloadData {

    public String bookId;
    public String bookName;
    public String subtitle;
    public int chapterCount;
    public long fileSize;

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public int getChapterId() {
        return 0;
    }

    @Override
    public int getType() {
        return 28;
    }
}
