package app.settings;

import android.os.Handler;

import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * Empties a cache folder on a thread of its own and then sends message 900 to the handler.
 */
public class CacheCleaner {

    public static final int MSG_CLEAN_FINISH = 900;

    public final Handler handler;
    public final String dir;

    public CacheCleaner(Handler handler, String dir) {
        this.handler = handler;
        this.dir = dir;
    }

    public void clean() {
        new Thread("cache-clean") {
            @Override
            public void run() {
                File[] files = new File(dir).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            FILE.deleteDirectorySafe(file);
                        } else {
                            file.delete();
                        }
                    }
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_CLEAN_FINISH);
                }
            }
        }.start();
    }
}
