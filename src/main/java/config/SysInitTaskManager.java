package config;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Start-up tasks queued while the reading pages come up; start runs the queued ones, once each.
 */
public class SysInitTaskManager {

    public static class Task {
        public Activity activity;
        public SysInitTask sysInitTask;
        public String flag;
    }

    public static SysInitTaskManager instance;
    public final ArrayList<Task> tasks = new ArrayList<>();

    public static synchronized SysInitTaskManager getInstance() {
        if (instance == null) {
            instance = new SysInitTaskManager();
        }
        return instance;
    }

    public synchronized void addTask(Activity activity, SysInitTask sysInitTask, String flag) {
        Task task = new Task();
        task.activity = activity;
        task.sysInitTask = sysInitTask;
        task.flag = flag;
        tasks.add(task);
    }

    public void start() {
        ArrayList<Task> run;
        synchronized (this) {
            run = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Task task : run) {
            task.sysInitTask.run(task.activity, task.flag);
        }
    }
}
