package cloudbook;

import model.BaseItem;

/**
 * A book the reader bought, as the cloud shelf lists it: when it was bought, the chapter read
 * last, where its file is (or will be) on this device and how far its download is.
 */
public class CloudBook extends BaseItem {
    public int bookId;
    public String bookName;
    public String author;
    public int type;
    public int chapter;
    public long buyTime;
    public int downloadStatus;
    public String filePath;

    public String getBookName() {
        return bookName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
