package book;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.tools.FILE;

import app.reading.fee.FeeOrderPresenter;

/**
 * A serial EPUB of the store (.zyepub): type 24. Each chapter is a file of its own under the
 * book's folder; a chapter without its file must be downloaded (and may need to be bought).
 */
public class EpubReadBook extends SerializedBook {

    public EpubReadBook(String file) {
        super(file);
    }

    @Override
    public int getBookType() {
        return 24;
    }

    /** the author has finished the book */
    public boolean isBookOver() {
        return bookItem.mBookOverStatus == 1;
    }

    /** the chapter's file (zero-based, as the serial download keeps it) is here */
    public boolean isChapterReady(int chapter) {
        return FILE.isExist(PATH.getSerializedEpubChapPathName(bookItem.mBookID, chapter));
    }

    public boolean isChapterMissing(int chapter) {
        return !isChapterReady(chapter);
    }

    public boolean needsDownload(int chapter) {
        return isChapterMissing(chapter);
    }

    public boolean needDownloadChap(int chapter) {
        return isChapterMissing(chapter);
    }

    /** a missing chapter whose cached order (book id and chapter number) asks a price must be bought first */
    public boolean isChapterFeeLocked(int chapter) {
        ReadOrder order = FeeOrderPresenter.feeOrders.get(String.valueOf(bookItem.mBookID) + (chapter + 1));
        return isChapterMissing(chapter) && order != null && order.chargingInfo != null && order.chargingInfo.price > 0;
    }
}
