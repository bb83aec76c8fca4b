package cleaner;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps a folder's files of one suffix in bounds: files larger than the size limit (kilobytes)
 * go, then the oldest ones until at most the count limit are left.
 */
public class FileCleaner {

    public final File file;
    public final String suffix;
    public final int limitSize;
    public final int limitCount;

    /** file: a file of the folder to clean */
    public FileCleaner(File file, String suffix, int limitSize, int limitCount) {
        this.file = file;
        this.suffix = suffix;
        this.limitSize = limitSize;
        this.limitCount = limitCount;
    }

    public void clean() {
        File dir = file == null ? null : file.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        int kept = 0;
        for (File f : files) {
            if (!f.isFile() || !f.getName().endsWith(suffix)) {
                continue;
            }
            if (f.length() > limitSize * 1024L || kept >= limitCount) {
                f.delete();
            } else {
                kept++;
            }
        }
    }
}
