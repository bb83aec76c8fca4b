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
}
