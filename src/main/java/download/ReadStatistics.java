package download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

import pack.PackAcceptListener;
import pack.PackResult;

/**
 * The downloads of serialized books (bookType 1): a download command's file comes into the
 * book's own folder through the DownloadCenter, which tells how it ended.
 */
public class ReadStatistics {

    public static ReadStatistics instance;

    public static synchronized ReadStatistics getInstance() {
        if (instance == null) {
            instance = new ReadStatistics();
        }
        return instance;
    }

    /** A store command (Data.DownloadInfo: FileId, FileName, DownloadUrl) for a serialized book. */
    public void handleCommand(JSONObject command) {
        try {
            JSONObject info = command.getJSONObject("Data").getJSONObject("DownloadInfo");
            final int bookId = info.getInt("FileId");
            String path = PATH.getSerializedEpubBookDir(bookId) + Util.getLegalFileName(info.getString("FileName"));
            new java.io.File(path).getParentFile().mkdirs();
            DownloadTask task = new DownloadTask(bookId, info.getString("DownloadUrl"), path);
            task.mDownloadInfo.taskKey = path;
            DownloadCenter.getInstance().submit(task, new PackAcceptListener() {
                @Override
                public void onResult(PackResult result, boolean success, Object data) {
                    if (!success) {
                        APP.showToast(result.msg);
                    }
                }
            });
        } catch (Exception e) {
            APP.showToast(e.getMessage());
        }
    }
}
