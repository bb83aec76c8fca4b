package bookkey;

import android.text.TextUtils;

/**
 * A book key (the unlock key of a store book) counts when it is set.
 */
public class BookKeyUtil {

    public static boolean isValid(String bookKey) {
        return !TextUtils.isEmpty(bookKey);
    }
}
