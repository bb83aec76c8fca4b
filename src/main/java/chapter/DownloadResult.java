package chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * What one order of chapter downloads came to: the chapters now on disk and those that failed.
 */
public class DownloadResult {

    public int type;
    public int albumId;
    public final List<Integer> downloaded = new ArrayList<>();
    public final List<Integer> failed = new ArrayList<>();

    public boolean isSuccess() {
        return failed.isEmpty();
    }
}
