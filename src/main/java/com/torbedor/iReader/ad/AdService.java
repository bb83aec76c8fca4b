/*
 * Runs background tasks through a TaskManager: when the service is created it builds the manager,
 * initialises it with the application context and runs its tasks once. Later start commands either
 * change one named task's interval or run the tasks again. Binding is refused, because any bind
 * attempt throws.
 */
package com.torbedor.iReader.ad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import task.TaskManager;

public class AdService extends Service {

    public TaskManager taskManager;

    @Override
    public IBinder onBind(Intent arg0) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        taskManager = new TaskManager();
        taskManager.init(getApplicationContext());
        taskManager.runTasks(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {
            String a = intent.getAction();
            if (a != null && a.equals("action_updatetasktime")) {

                if (null != taskManager) {
                    String name = intent.getStringExtra("name");
                    // When the "interval" extra is missing, the default is 2 * 24 * 60 = 2880
                    // minutes, which is two days.
                    int minutes = intent.getIntExtra("interval", 2 * 24 * 60);
                    taskManager.updateTime(getApplicationContext(), name, minutes);
                }

            } else if (a != null && a.equals("action_tasktrigger")) {
                if (null != taskManager) {
                    taskManager.runTasks(getApplicationContext());
                }
            }
        } else {
            if (null != taskManager) {
                taskManager.runTasks(getApplicationContext());
            }
        }

        return Service.START_STICKY;
    }

}
