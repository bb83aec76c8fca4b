package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tasks.FeatureTask;
import tasks.ReadTask;

/**
 * task.db: reading time waiting for upload (readtask: one row per day, user, book, type and
 * source), the running daily totals (record) and the features used per day (feature).
 */
public class TaskDatabase extends SQLiteOpenHelper {

    /** The features that are counted. */
    public static final String[] FEATURES = {"read", "listen", "search", "note", "share", "download"};

    private static TaskDatabase sInstance;

    private TaskDatabase() {
        super(APP.getAppContext(), "task.db", null, 1);
    }

    public static synchronized TaskDatabase getInstance() {
        if (sInstance == null) sInstance = new TaskDatabase();
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String key = "date text, user text, bookId text, type text, source text, duration integer";
        db.execSQL("create table readtask (" + key + ", durationKey text, primary key (date, user, bookId, type, source))");
        db.execSQL("create table record (" + key + ", primary key (date, user, bookId, type, source))");
        db.execSQL("create table feature (date text, name text, value integer, primary key (date, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static final String KEY_WHERE = "date = ? and user = ? and bookId = ? and type = ? and source = ?";

    private static String[] key(ReadTask t) {
        return new String[]{t.date, t.userName, t.bookId, t.type, t.source};
    }

    private static ContentValues values(ReadTask t) {
        ContentValues v = new ContentValues();
        v.put("date", t.date);
        v.put("user", t.userName);
        v.put("bookId", t.bookId);
        v.put("type", t.type);
        v.put("source", t.source);
        v.put("duration", t.duration);
        return v;
    }

    /** The seconds stored for the task's day, user, book, type and source; 0 if none. */
    public synchronized int queryDuration(ReadTask t) {
        Cursor c = getReadableDatabase().query("readtask", new String[]{"duration"}, KEY_WHERE, key(t), null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Stores the task's seconds, replacing what was stored for its key. */
    public synchronized void insertReadTask(ReadTask t) {
        ContentValues v = values(t);
        v.put("durationKey", t.durationKey);
        getWritableDatabase().insertWithOnConflict("readtask", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Adds the task's seconds to the day's total of its key. */
    public synchronized void updateDailyRecord(ReadTask t) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("record", new String[]{"duration"}, KEY_WHERE, key(t), null, null, null);
        int old;
        try {
            old = c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
        ContentValues v = values(t);
        v.put("duration", old + t.duration);
        db.insertWithOnConflict("record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertRecord(ReadTask t) {
        updateDailyRecord(t);
    }

    public synchronized void insertFeatureTask(FeatureTask f) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < f.size(); i++) {
            ContentValues v = new ContentValues();
            v.put("date", f.date);
            v.put("name", f.names[i]);
            v.put("value", f.values[i]);
            db.insertWithOnConflict("feature", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public synchronized List<ReadTask> queryReadTasks(String userName) {
        List<ReadTask> list = new ArrayList<ReadTask>();
        Cursor c = getReadableDatabase().query("readtask", null, "user = ?", new String[]{userName}, null, null, "date");
        try {
            while (c.moveToNext()) {
                ReadTask t = new ReadTask(new java.util.Date(), userName, c.getString(2), c.getString(3), c.getString(4), c.getInt(5));
                t.date = c.getString(0);
                t.setDurationKey(c.getString(6));
                list.add(t);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Rows of (date, name, value). */
    public synchronized List<String[]> queryFeatures() {
        List<String[]> list = new ArrayList<String[]>();
        Cursor c = getReadableDatabase().query("feature", null, null, null, null, null, "date");
        try {
            while (c.moveToNext()) list.add(new String[]{c.getString(0), c.getString(1), String.valueOf(c.getInt(2))});
        } finally {
            c.close();
        }
        return list;
    }

    /** Drops the daily totals of the days before this one (yyyy-MM-dd). */
    public synchronized void clearByDate(String date) {
        getWritableDatabase().delete("record", "date < ?", new String[]{date});
    }

    /** Drops the reading time and features that the uploaded JSON (see TaskUtil.buildJson) held. */
    public synchronized void clearUploaded(String json, String userName) {
        try {
            JSONObject root = new JSONObject(json);
            SQLiteDatabase db = getWritableDatabase();
            JSONArray reads = root.optJSONArray("reads");
            for (int i = 0; reads != null && i < reads.length(); i++) {
                JSONObject r = reads.getJSONObject(i);
                db.delete("readtask", KEY_WHERE + " and duration = ?", new String[]{r.getString("date"), userName,
                        r.getString("bookId"), r.getString("type"), r.getString("source"), String.valueOf(r.getInt("duration"))});
            }
            JSONArray features = root.optJSONArray("features");
            for (int i = 0; features != null && i < features.length(); i++) {
                JSONObject f = features.getJSONObject(i);
                db.delete("feature", "date = ? and name = ?", new String[]{f.getString("date"), f.getString("name")});
            }
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
    }
}
