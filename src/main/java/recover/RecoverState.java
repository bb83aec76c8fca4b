package recover;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.ui.ActivityBase;

import app.bookshelf.BookShelfDataManager;
import book.BookHolder;

/**
 * Whether the shelf is coming back after the reader it opened was lost (2) or not (1). The book
 * being read is kept under "state_recover_key_id" when the reader opens.
 */
public class RecoverState {

    public static final int STATE_NORMAL = 1;
    public static final int STATE_RECOVERING = 2;

    public static int state = STATE_NORMAL;

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
    }

    /**
     * The shelf book that was being read, or null when it is no longer on the shelf.
     */
    public static BookHolder recoverPendingBook(ActivityBase activity) {
        long id = SPHelperTemp.getInstance().getLong("state_recover_key_id", -1L);
        BookShelfDataManager data = BookShelfDataManager.getInstance();
        for (int i = 0; i < data.getCount(); i++) {
            BookShelfDataManager.Item item = data.getItem(i);
            if (item.book != null && item.book.id == id) {
                return item.book;
            }
        }
        return null;
    }
}
