package download;

/**
 * One book's chapter-pack download: the chapters from startChapId (one-based) up to endChapId,
 * where it is (currentChapId), where the packs come from, and how many chapters were unpacked.
 */
public class EbkDownloadInfo {
    public int bookId;
    /** the book's file, which names the task */
    public String bookName;
    public int startChapId;
    public int endChapId;
    public int currentChapId;
    public String downloadUrl;
    public int downloadCount;
    public int unzipCount;
}
