package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Backs up, or restores, the app's data in a folder: the database (as iReader.db) and the general
 * and reading settings (as iReader.cfg). A restore then has the page reload the settings (message
 * 2004) and apply night mode (910037). Runs on a thread of its own; the outcome is a toast.
 */
public class BackupTask extends Thread {

    public static final String DB_FILE = "iReader.db";
    public static final String CONFIG_FILE = "iReader.cfg";
    public static final String[] SETTINGS = {"GeneralSetting", "ReadSetting"};

    public final boolean backup;
    public final String dir;
    public final String tag;

    public BackupTask(boolean backup, String dir, String tag) {
        super("backup-" + tag);
        this.backup = backup;
        this.dir = dir;
        this.tag = tag;
    }

    @Override
    public void run() {
        boolean ok;
        try {
            if (backup) {
                backup();
            } else {
                restore();
            }
            ok = true;
        } catch (Exception e) {
            LOG.e(e);
            ok = false;
        } finally {
            ConfigMgr.getInstance().mBakDBBookOpening = false;
        }
        if (ok && !backup) {
            APP.sendEmptyMessage(2004);
            APP.sendEmptyMessage(910037);
        }
        APP.showToast(backup ? (ok ? R.string.backup_succ : R.string.backup_fail) : (ok ? R.string.restore_succ : R.string.restore_fail));
    }

    void backup() throws Exception {
        new File(dir).mkdirs();
        synchronized (DBAdapter.getInstance()) {
            String database = DBAdapter.getInstance().getPath();
            DBAdapter.getInstance().close();
            copy(database, dir + DB_FILE);
        }
        JSONObject all = new JSONObject();
        for (String name : SETTINGS) {
            JSONObject values = new JSONObject();
            for (Map.Entry<String, ?> e : prefs(name).getAll().entrySet()) {
                values.put(e.getKey(), e.getValue());
            }
            all.put(name, values);
        }
        if (!FILE.writeFile(all.toString().getBytes("UTF-8"), dir + CONFIG_FILE)) {
            throw new IllegalStateException("cannot write " + dir + CONFIG_FILE);
        }
    }

    void restore() throws Exception {
        File saved = new File(dir, DB_FILE);
        if (!saved.exists()) {
            throw new IllegalStateException("no backup in " + dir);
        }
        synchronized (DBAdapter.getInstance()) {
            String database = DBAdapter.getInstance().getPath();
            DBAdapter.getInstance().close();
            copy(saved.getPath(), database);
        }
        if (new File(dir, CONFIG_FILE).exists()) {
            JSONObject all = new JSONObject(FILE.read(dir + CONFIG_FILE));
            for (String name : SETTINGS) {
                JSONObject values = all.optJSONObject(name);
                if (values == null) {
                    continue;
                }
                Map<String, ?> current = prefs(name).getAll();
                SharedPreferences.Editor editor = prefs(name).edit().clear();
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = values.get(key);
                    Object old = current.get(key);
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Number && old instanceof Long) {
                        editor.putLong(key, ((Number) value).longValue());
                    } else if (value instanceof Number && old instanceof Float) {
                        editor.putFloat(key, ((Number) value).floatValue());
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Number) {
                        editor.putFloat(key, ((Number) value).floatValue());
                    } else {
                        editor.putString(key, String.valueOf(value));
                    }
                }
                editor.commit();
            }
        }
    }

    static SharedPreferences prefs(String name) {
        return APP.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void copy(String from, String to) {
        if (!FILE.copy(from, to)) {
            throw new IllegalStateException("cannot copy " + from + " to " + to);
        }
    }
}
