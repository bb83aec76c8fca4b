package app.voice.download;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.List;

import task.DownloadTask;

/**
 * The list of audio chapter downloads, kept as JSON in <root>/voice/tasks.json.
 */
public class DownloadTaskStore {

    public static DownloadTaskStore instance;

    public static synchronized DownloadTaskStore getInstance() {
        if (instance == null) {
            instance = new DownloadTaskStore();
        }
        return instance;
    }

    public String getPath() {
        return PATH.getRootDir() + "voice/tasks.json";
    }

    /** The saved tasks (a new list each time); none when nothing is saved. */
    public synchronized ArrayList<DownloadTask> getTasks() {
        String json = FILE.read(getPath());
        List<DownloadTask> tasks = json == null ? null : JSON.parseArray(json, DownloadTask.class);
        return tasks == null ? new ArrayList<DownloadTask>() : new ArrayList<>(tasks);
    }

    public synchronized void saveTasks(ArrayList<DownloadTask> tasks) {
        FILE.createDirWithFile(getPath());
        FILE.writeFile(JSON.toJSONString(tasks).getBytes(), getPath());
    }
}
