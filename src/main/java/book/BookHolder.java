package book;

import download.DownloadInfo2;

/**
 * One book on the shelf, as read from the books table. id is the row id; bookId the store's book
 * id (0 for a local file). folderType holds the book's class (the folder it sits in), folderName
 * the folder shown for it.
 */
public class BookHolder {

    public long id;
    public int bookId;
    public String bookKey;
    public String bookName;
    public String bookPath;
    public byte bookType;
    public int coverType;
    public String coverPath;
    public BookState bookState;
    public int stateCode;
    public int timeLong;
    public int fileSize;
    public String date;
    public boolean isLocal;
    public boolean isLocalFormat;
    public boolean isEpubFpFile;
    public DownloadInfo2 downloadInfo;
    public String folderName;
    public String folderType;
    public long shelfOrder;
    public int idType;
    public int linkedBookId;
    public String position;
    public int source;
}
