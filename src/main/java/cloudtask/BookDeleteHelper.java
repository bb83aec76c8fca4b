package cloudtask;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * The cloud shelf's lists as last read from the server are kept in files (one per kind: book,
 * album, presale), so the shelf shows them at once when it opens; a delete makes the kept list out
 * of date, and its file goes.
 */
public class BookDeleteHelper {

    public static BookDeleteHelper instance;

    public static synchronized BookDeleteHelper getInstance() {
        if (instance == null) {
            instance = new BookDeleteHelper();
        }
        return instance;
    }

    public static String getCacheFile(String type) {
        return PATH.getCacheDir() + "cloud_" + type + ".json";
    }

    public void removeBookByPath(String path) {
        FILE.delete(path);
    }
}
