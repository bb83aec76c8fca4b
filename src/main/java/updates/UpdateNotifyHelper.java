package updates;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Whether the reader is told of a serial book's new chapters, by the book's key.
 */
public class UpdateNotifyHelper {

    public static final String KEY = "update_notify_";

    public static void setNotify(String bookKey, boolean on) {
        SPHelper.getInstance().setBoolean(KEY + bookKey, on);
    }
}
