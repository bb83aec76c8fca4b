package order;

import com.torbedor.iReader.app.APP;

/**
 * An order of chapters a serial book waits on (set when the fee page answers): the reader starts
 * the download of the bought chapters once, and the dialog of that download can be cancelled.
 */
public class ChapterOrderTracker {

    /** The cancel of the dialog shown while the ordered chapters download: the wait is dropped. */
    public static class ProgressCancelListener implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object data) {
            getInstance().clearPendingOrder();
        }
    }

    public static ChapterOrderTracker instance;
    public boolean pendingOrder;
    /** What the fee page bought: the file it saved (if any), its address, and whether chapters are bought automatically. */
    public String orderFile;
    public String orderUrl;
    public boolean autoOrder;

    public static synchronized ChapterOrderTracker getInstance() {
        if (instance == null) {
            instance = new ChapterOrderTracker();
        }
        return instance;
    }

    public boolean hasPendingOrder() {
        return pendingOrder;
    }

    public void setPendingOrder() {
        pendingOrder = true;
    }

    public void clearPendingOrder() {
        pendingOrder = false;
    }

    public boolean isAutoOrder() {
        return autoOrder;
    }

    /** The bought file is on this device. */
    public boolean hasDownloadedFile() {
        return orderFile != null && new java.io.File(orderFile).exists();
    }

    public String getOrderFile() {
        return orderFile;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    /** The order is dropped: nothing waits and nothing was bought. */
    public void clearOrder() {
        pendingOrder = false;
        autoOrder = false;
        orderFile = null;
        orderUrl = null;
    }

    /** The reader took the order (the book's download state was set from it). */
    public void saveOrder() {
        pendingOrder = false;
    }

    /** The fee page was not opened: the order is dropped. */
    public void onFeeCanceled() {
        clearOrder();
    }

    /** The reader closed. */
    public void release() {
        clearOrder();
    }
}
