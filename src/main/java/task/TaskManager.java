package task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torbedor.iReader.ad.AdService;

import java.util.Map;

/**
 * The schedule of the ad service's periodic tasks: each named task has an interval (minutes) and
 * the time it last ran, kept in SharedPreferences "ad_tasks". runTasks marks the due tasks as run
 * and sets an alarm that starts the service again ("action_tasktrigger") when the next one is due.
 * The tasks' work belongs to the ad plug-in, which is not loaded.
 */
public class TaskManager {

    public static final String PREF_NAME = "ad_tasks";
    private static final String INTERVAL = "interval_";
    private static final String LAST_RUN = "last_";

    public SharedPreferences prefs;

    public void init(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void updateTime(Context context, String name, int minutes) {
        if (name == null) return;
        prefs.edit().putInt(INTERVAL + name, minutes).apply();
        runTasks(context);
    }

    public void runTasks(Context context) {
        long now = System.currentTimeMillis();
        long next = Long.MAX_VALUE;
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (!e.getKey().startsWith(INTERVAL)) continue;
            String name = e.getKey().substring(INTERVAL.length());
            long interval = ((Integer) e.getValue()) * 60000L;
            long last = prefs.getLong(LAST_RUN + name, 0);
            if (now - last >= interval) {
                editor.putLong(LAST_RUN + name, now);
                last = now;
            }
            next = Math.min(next, last + interval);
        }
        editor.apply();
        if (next != Long.MAX_VALUE) schedule(context, next);
    }

    private void schedule(Context context, long when) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        Intent intent = new Intent(context, AdService.class).setAction("action_tasktrigger");
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC, when, pi);
    }
}
