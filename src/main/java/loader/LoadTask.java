package loader;

import android.os.Environment;
import android.os.Handler;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * Puts the books found on the device's storage (txt and epub files, three folders deep) on the
 * shelf, off the main thread. When done the shelf is told to reload (message 124) and to close
 * its progress dialog (207); cancel stops the walk.
 */
public class LoadTask extends Thread {

    public static final int DEPTH = 3;

    public Handler handler;
    public boolean scan;
    public volatile boolean cancelled;
    public int added;

    public LoadTask(Handler handler, boolean scanSdCard) {
        this.handler = handler;
        this.scan = scanSdCard;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (scan) {
            walk(Environment.getExternalStorageDirectory(), DEPTH);
        }
        if (!cancelled && handler != null) {
            handler.sendEmptyMessage(124);
            handler.sendEmptyMessage(207);
        }
    }

    private void walk(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length && !cancelled; i++) {
            File file = files[i];
            if (file.isDirectory() && depth > 1) {
                walk(file, depth - 1);
            } else if (isBook(file.getName()) && DBAdapter.getInstance().queryBook(file.getPath()) == null) {
                BookItem book = new BookItem(file.getPath());
                book.mName = FILE.getNameNoPostfix(file.getPath());
                DBAdapter.getInstance().insertBook(book);
                added++;
            }
        }
    }

    private static boolean isBook(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".txt") || lower.endsWith(".epub");
    }
}
