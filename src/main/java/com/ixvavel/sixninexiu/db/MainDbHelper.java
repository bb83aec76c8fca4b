/*
 * Defines the schema of the local user, gift and anchor database and creates or migrates it. Every
 * column name is a public constant, so other code can build queries and ContentValues from the
 * same strings used here. SQLiteOpenHelper opens the file lazily and calls onCreate for a new file
 * or onUpgrade when the stored version is below DB_VERSION. A database older than version 12 loses
 * all three tables and is rebuilt empty. A version 12 database keeps its rows and gains the user
 * columns added later.
 */
package com.ixvavel.sixninexiu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvavel.sixninexiu.common.util.NSLog;

/**
 * 当前用户的信息以及礼物数据库
 */
public class MainDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "nineshow.db";
    /**
     * Raising this makes the next open call onUpgrade with the stored version. Lowering it reaches
     * SQLiteOpenHelper's default onDowngrade, which throws.
     */
    public static final int DB_VERSION = 13;

    public static final String TABLE_USER_NAME = "userinfo";
    public static final String TABLE_GIFT_NAME = "gift";
    public static final String TABLE_ANCHOR_NAME = "anchor";

    public static final String KEY_ID = "_id";

    public static final String FIELD_USER_USERNAME = "uname";
    /**
     * The user row's id is the shared autoincrement _id column, not the uid column.
     */
    public static final String FIELD_USER_ID = KEY_ID;
    public static final String FIELD_USER_UID = "uid";
    public static final String FIELD_USER_ACCOUNTID = "accountid";
    public static final String FIELD_USER_NICKNAME = "nickname";
    public static final String FIELD_USER_SEX = "sex";
    public static final String FIELD_USER_AVATAR_IMG = "avatar";
    public static final String FIELD_USER_MONEY = "money";
    public static final String FIELD_USER_TOKENCOIN = "tokencoin";
    public static final String FIELD_USER_VIPID = "vipId";
    public static final String FIELD_USER_VIPLEVEL = "viplevel";
    public static final String FIELD_USER_CARID = "carId";
    /**
     * The table column is literally named by this value, so queries must go through the constant.
     */
    public static final String FIELD_USER_OPENID = "ipenid";
    public static final String FIELD_USER_THIRD = "third";
    public static final String FIELD_USER_WEALTHLEVEL = "wealthlevel";
    public static final String FIELD_USER_PHONE = "phone";
    public static final String FIELD_USER_STEALTHSTATE = "stealthState";
    public static final String FIELD_USER_IS_ANCHOR = "is_anchor";
    public static final String FIELD_USER_STEALTHDUETIME = "stealthDueTime";
    public static final String FIELD_USER_RID = "rid";

    public static final String FIELD_GIFT_GID = "gid";
    public static final String FIELD_GIFT_ISSHOW = "isshow";
    public static final String FIELD_GIFT_NAME = "name";
    public static final String FIELD_GIFT_RESOURCE = "resource";
    public static final String FIELD_GIFT_POSITION = "position";
    public static final String FIELD_GIFT_PRICE = "price";
    public static final String FIELD_GIFT_PROFIT = "profit";
    public static final String FIELD_GIFT_QUANTITY = "quantity";
    public static final String FIELD_GIFT_RESTYPE = "restype";
    public static final String FIELD_GIFT_TAB = "tab";
    public static final String FIELD_GIFT_TARGET = "target";
    public static final String FIELD_GIFT_TYPE = "type";
    public static final String FIELD_GIFT_USEMEANS = "usemeans";
    public static final String FIELD_GIFT_X = "x";
    public static final String FIELD_GIFT_Y = "y";
    /**
     * Stored as "groups"; "group" alone is an SQL keyword and would need quoting as a column name.
     */
    public static final String FIELD_GIFT_GROUP = "groups";

    /**
     * The data and data1 columns exist only in the user table.
     */
    public static final String FIELD_USER_DATA = "data";
    public static final String FIELD_USER_DATA1 = "data1";

    /**
     * Uses the same "uid" string as FIELD_USER_UID but refers to the anchor table's column.
     */
    public static final String FIELD_ANCHOR_UID = "uid";
    public static final String FIELD_ANCHOR_NICKNAME = "nickname";
    public static final String FIELD_ANCHOR_WEALTH = "wealth";
    public static final String FIELD_ANCHOR_USERTYPE = "usertype";
    public static final String FIELD_ANCHOR_AVATAR = "avatar";
    public static final String FIELD_ANCHOR_VIPTYPE = "viptype";
    public static final String FIELD_ANCHOR_PLATFORM = "platform";
    public static final String FIELD_ANCHOR_CREDIT = "credit";
    public static final String FIELD_ANCHOR_DETAIL = "detail";
    public static final String FIELD_ANCHOR_USERNUM = "usernum";
    public static final String FIELD_ANCHOR_ROOMID = "roomid";
    public static final String FIELD_ANCHOR_ROOMTAG = "roomtag";
    public static final String FIELD_ANCHOR_IMPRESS = "impress";
    public static final String FIELD_ANCHOR_AUDICE = "audice";
    public static final String FIELD_ANCHOR_TOTAL = "total";
    public static final String FIELD_ANCHOR_ISPLAY = "isplay";
    public static final String FIELD_ANCHOR_HOSTIMAGE = "hostimage";
    public static final String FIELD_ANCHOR_HOSTATTID = "hostattid";

    public MainDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * IF NOT EXISTS turns each statement into a no-op for a table already present, so calling this
     * after the upgrade branch cannot fail on existing tables. Almost every column is text,
     * including money, price and quantity, so numeric values come back as strings.
     */
    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GIFT_NAME + "( " + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + FIELD_GIFT_GID + " text," + FIELD_GIFT_ISSHOW
                + " text," + FIELD_GIFT_NAME + " text," + FIELD_GIFT_RESOURCE + " text," + FIELD_GIFT_POSITION
                + " text," + FIELD_GIFT_PRICE + " text," + FIELD_GIFT_PROFIT + " text," + FIELD_GIFT_QUANTITY + " text,"
                + FIELD_GIFT_RESTYPE + " text," + FIELD_GIFT_TAB + " text," + FIELD_GIFT_TARGET + " text," + FIELD_GIFT_TYPE
                + " text," + FIELD_GIFT_USEMEANS + " text," + FIELD_GIFT_X + " text," + FIELD_GIFT_Y + " text," + FIELD_GIFT_GROUP
                + " integer)");

        // The last five columns here are the same five that updateUserInfoDB appends. A fresh
        // install and a version-12 upgrade therefore end with the same column set.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER_NAME + "( " + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + FIELD_USER_UID + " text," + FIELD_USER_USERNAME + " text,"
                + FIELD_USER_ACCOUNTID + " text," + FIELD_USER_NICKNAME + " text," + FIELD_USER_SEX + " text,"
                + FIELD_USER_AVATAR_IMG + " text," + FIELD_USER_MONEY + " text," + FIELD_USER_TOKENCOIN + " text,"
                + FIELD_USER_VIPID + " text," + FIELD_USER_VIPLEVEL + " text," + FIELD_USER_CARID + " text," + FIELD_USER_OPENID
                + " text," + FIELD_USER_THIRD + " text," + FIELD_USER_DATA + " text," + FIELD_USER_DATA1 + " text,"
                + FIELD_USER_WEALTHLEVEL + " INTEGER" + "," + FIELD_USER_PHONE + " text" + "," + FIELD_USER_STEALTHSTATE
                + " INTEGER" + "," + FIELD_USER_IS_ANCHOR + " INTEGER" + "," + FIELD_USER_STEALTHDUETIME + " text" + ","
                + FIELD_USER_RID + " text)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ANCHOR_NAME + "( " + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + FIELD_ANCHOR_UID + " text," + FIELD_ANCHOR_NICKNAME + " text,"
                + FIELD_ANCHOR_WEALTH + " text," + FIELD_ANCHOR_USERTYPE + " text," + FIELD_ANCHOR_AVATAR + " text,"
                + FIELD_ANCHOR_VIPTYPE + " text," + FIELD_ANCHOR_PLATFORM + " integer," + FIELD_ANCHOR_CREDIT + " text,"
                + FIELD_ANCHOR_DETAIL + " text," + FIELD_ANCHOR_USERNUM + " text," + FIELD_ANCHOR_ROOMID + " text,"
                + FIELD_ANCHOR_ROOMTAG + " text," + FIELD_ANCHOR_IMPRESS + " text," + FIELD_ANCHOR_AUDICE + " text,"
                + FIELD_ANCHOR_TOTAL + " text," + FIELD_ANCHOR_ISPLAY + " text," +
                FIELD_ANCHOR_HOSTIMAGE + " text," + FIELD_ANCHOR_HOSTATTID + " text)");
    }

    /**
     * Drops all three tables with every cached row; createTable must follow or later queries fail
     * on missing tables.
     */
    private void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GIFT_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANCHOR_NAME);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        createTable(db);
        NSLog.e("DB onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NSLog.e("DB onUpgrade");
        // The two checks are exclusive, so exactly one path runs. For example, a stored version of
        // 11 is wiped and recreated, while 12 is altered in place. A version of 13 never reaches
        // this method.
        if (oldVersion < 12) {
            dropTable(db);
            createTable(db);
        }
        if (oldVersion == 12) {
            NSLog.e("DB onUpgrade oldVersion == 12");
            updateUserInfoDB(db);
        }
    }

    /**
     * Each statement appends one column to the user table, keeping existing rows. Those rows get 0
     * for stealthState and is_anchor and null for phone, stealthDueTime and rid. Running this on a
     * table that already has these columns fails with a duplicate-column error.
     */
    private void updateUserInfoDB(SQLiteDatabase db) {
        db.execSQL("alter table " + TABLE_USER_NAME + " add " + FIELD_USER_PHONE + " text ");
        db.execSQL("alter table " + TABLE_USER_NAME + " add " + FIELD_USER_STEALTHSTATE + " INTEGER DEFAULT 0 ");
        db.execSQL("alter table " + TABLE_USER_NAME + " add " + FIELD_USER_IS_ANCHOR + " INTEGER DEFAULT 0 ");
        db.execSQL("alter table " + TABLE_USER_NAME + " add " + FIELD_USER_STEALTHDUETIME + " text ");
        db.execSQL("alter table " + TABLE_USER_NAME + " add " + FIELD_USER_RID + " text ");
    }

}
