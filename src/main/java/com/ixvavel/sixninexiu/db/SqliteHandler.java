package com.ixvavel.sixninexiu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The place database of the city pickers (city.db), filled on first use from assets/city.txt
 * (one "province:place,place,..." line per province): the provinces, and the places of each, the
 * districts of a municipality or the cities of a province.
 */
public class SqliteHandler extends SQLiteOpenHelper {

    public Context context;

    public SqliteHandler(Context context) {
        super(context, "city.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE area (province TEXT NOT NULL, name TEXT NOT NULL)");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("city.txt"),
                StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.split(":");
                for (String name : parts[1].split(",")) {
                    ContentValues row = new ContentValues();
                    row.put("province", parts[0]);
                    row.put("name", name);
                    db.insert("area", null, row);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("city.txt", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<String> queryProvince() {
        return names("SELECT province FROM area GROUP BY province ORDER BY MIN(rowid)", new String[0]);
    }

    /** The districts of a municipality (or the places of any province). */
    public ArrayList<String> queryCity(String province) {
        return names("SELECT name FROM area WHERE province = ? ORDER BY rowid", new String[]{province});
    }

    /** The cities of a province. */
    public ArrayList<String> queryTown(String province) {
        return queryCity(province);
    }

    private ArrayList<String> names(String sql, String[] args) {
        ArrayList<String> names = new ArrayList<String>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
