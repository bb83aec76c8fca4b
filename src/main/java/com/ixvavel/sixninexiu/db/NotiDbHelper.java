/*
 * Keeps per-user notification records in their own SQLite file with three tables: system, activity
 * and anchor notices. Each row is stamped with the uid of NsApp.mUserBase when written, and every
 * read, delete and update filters on that uid. Every method returns early, or returns an empty
 * list, when no user is set. Reads rebuild beans from the current user's rows and add the unread
 * ones to NsApp counters. Deletes and updates find rows by title (or anchor uid) plus time. The
 * system table is only created and dropped here.
 */
package com.ixvavel.sixninexiu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.AnchorNotification;

import java.util.ArrayList;
import java.util.List;

public class NotiDbHelper extends SQLiteOpenHelper
{
	public static final String DB_NAME = "notification.db";
	public static final int DB_VERSION = 12;
	public static final String TABLE_ANCHOR_NAME = "notianchor";
	public static final String TABLE_SYSTEM_NAME = "notisystem";
	public static final String TABLE_ACTIVITY_NAME = "notiactivity";

	public static final String FIELD_ANCHOR_KEYID = "_id";
	public static final String FIELD_ANCHOR_UID = "uid";
	public static final String FIELD_ANCHOR_NICKNAME = "nickname";
	public static final String FIELD_ANCHOR_WEALTH = "wealth";
	public static final String FIELD_ANCHOR_AVATAR = "avatar";
	public static final String FIELD_ANCHOR_ROOMID = "roomid";
	public static final String FIELD_ANCHOR_ROOMTAG = "roomtag";
	public static final String FIELD_ANCHOR_AUDICE = "audice";
	public static final String FIELD_ANCHOR_STATUS = "status";
	public static final String FIELD_ANCHOR_HOSTIMAGE = "hostimage";
	public static final String FIELD_ANCHOR_TIME = "time";
	/**
	 * Clicked state is stored as the text "true" or "false", not as an integer flag.
	 */
	public static final String FIELD_ANCHOR_CLICKED = "clicked";
	public static final String FIELD_ANCHOR_USERID = "userid";

	public static final String FIELD_SYSTEM_KEYID = "_id";
	public static final String FIELD_SYSTEM_URL = "url";
	public static final String FIELD_SYSTEM_TITLE = "title";
	public static final String FIELD_SYSTEM_CONTENT = "content";
	public static final String FIELD_SYSTEM_TIME = "time";
	public static final String FIELD_SYSTEM_CLICKED = "clicked";
	public static final String FIELD_SYSTEM_USERID = "userid";

	public static final String FIELD_ACTIVITY_KEYID = "_id";
	public static final String FIELD_ACTIVITY_URL = "url";
	public static final String FIELD_ACTIVITY_TITLE = "title";
	public static final String FIELD_ACTIVITY_IMAGE = "image";
	public static final String FIELD_ACTIVITY_TIME = "time";
	public static final String FIELD_ACTIVITY_CLICKED = "clicked";
	public static final String FIELD_ACTIVITY_USERID = "userid";
	public static NotiDbHelper mInstance;
	/**
	 * Lazily creates one shared helper with the first Context passed, and later calls return that
	 * instance whatever Context they give. The check and assignment are not synchronized, and the
	 * public constructor still allows separate instances.
	 */
	public static NotiDbHelper GetInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new NotiDbHelper(context);
		}
		return mInstance;
	}
	public NotiDbHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * No column is unique, so the same title and time can be inserted twice. The delete and update
	 * methods then act on every matching row.
	 */
	private void createTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_SYSTEM_NAME
				+ "( "
				+ FIELD_SYSTEM_KEYID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + FIELD_SYSTEM_URL + " text," + FIELD_SYSTEM_TITLE
				+ " text," + FIELD_SYSTEM_CONTENT + " text," + FIELD_SYSTEM_TIME + " text," + FIELD_SYSTEM_CLICKED + " text," + FIELD_SYSTEM_USERID
				+ " text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_ACTIVITY_NAME
				+ "( "
				+ FIELD_ACTIVITY_KEYID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + FIELD_ACTIVITY_URL + " text," + FIELD_ACTIVITY_TITLE + " text,"
				+ FIELD_ACTIVITY_IMAGE + " text," + FIELD_ACTIVITY_TIME + " text," + FIELD_ACTIVITY_CLICKED + " text," + FIELD_ACTIVITY_USERID + " text)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_ANCHOR_NAME
				+ "( "
				+ FIELD_ANCHOR_KEYID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + FIELD_ANCHOR_UID + " text," + FIELD_ANCHOR_NICKNAME + " text,"
				+ FIELD_ANCHOR_WEALTH + " text," + FIELD_ANCHOR_AVATAR + " text," + FIELD_ANCHOR_ROOMID + " text,"
				+ FIELD_ANCHOR_ROOMTAG + " text," + FIELD_ANCHOR_AUDICE + " text," + FIELD_ANCHOR_STATUS + " text,"
				+ FIELD_ANCHOR_HOSTIMAGE + " text," + FIELD_ANCHOR_TIME + " text," + FIELD_ANCHOR_CLICKED + " text," + FIELD_ANCHOR_USERID + " text)");
	}

	private void dropTable(SQLiteDatabase db)
	{
		// Drops all three tables and every stored notification.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SYSTEM_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVITY_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANCHOR_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createTable(db);
	}

	/**
	 * Any version change, up or down in number, discards every notification and starts with empty
	 * tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		dropTable(db);
		createTable(db);
	}

	/**
	 * Returns the current user's activity notices in cursor order, or an empty list when no user
	 * is set.
	 */
	public List<ActivityNotification> getActivities()
	{
		List<ActivityNotification> activities = new ArrayList<ActivityNotification>();
		if(NsApp.mUserBase == null)
		{
			return activities;
		}
		Log.e("lop",NsApp.mUserBase.getUid()+"");
		// A writable handle is used even for this read, so the file is created or upgraded here if
		// needed.
		SQLiteDatabase db = this.getWritableDatabase();
		// The uid is bound as a string, matching how insertActivityNoti stores it.
		Cursor cursor = db.rawQuery("select * from " + TABLE_ACTIVITY_NAME + " where " +FIELD_ACTIVITY_USERID + " =?",new String[]{String.valueOf(NsApp.mUserBase.getUid())});
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			ActivityNotification bean = new ActivityNotification();
			bean.setImageUrl(cursor.getString(cursor.getColumnIndex(FIELD_ACTIVITY_IMAGE)));
			bean.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_ACTIVITY_TITLE)));
			bean.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_ACTIVITY_URL)));
			bean.setTime(cursor.getString(cursor.getColumnIndex(FIELD_ACTIVITY_TIME)));
			bean.setClicked(cursor.getString(cursor.getColumnIndex(FIELD_ACTIVITY_CLICKED)));
			activities.add(bean);
			if(bean.getClicked().equals("false"))
			{
				// The counter is only ever incremented here, never reset. For example, reading
				// three unread rows twice adds 6.
				NsApp.unreadActivities++;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return activities;
	}

	public List<AnchorNotification> getAnchors()
	{
		List<AnchorNotification> anchors = new ArrayList<AnchorNotification>();
		if(NsApp.mUserBase == null)
		{
			return anchors;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		// Same per-user filter as getActivities, applied to the anchor table.
		Cursor cursor = db.rawQuery("select * from " + TABLE_ANCHOR_NAME + " where " +FIELD_ANCHOR_USERID + " =?",new String[]{String.valueOf(NsApp.mUserBase.getUid())});
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			AnchorNotification bean = new AnchorNotification();
			bean.setUid(cursor.getString(cursor.getColumnIndex(FIELD_ANCHOR_UID)));
			bean.setName(cursor.getString(cursor.getColumnIndex(FIELD_ANCHOR_NICKNAME)));
			bean.setWealth(cursor.getString(cursor.getColumnIndex(FIELD_ANCHOR_WEALTH)));
			bean.setAvatar(cursor.getString(cursor.getColumnIndex(FIELD_ANCHOR_AVATAR)));
			bean.setRoomid(cursor.getString(cursor.getColumnIndex(FIELD_ANCHOR_ROOMID)));
			bean.setRoomtag(cursor.getString(cursor.getColumnIndex(FIELD_ANCHOR_ROOMTAG)));
			bean.setAudice(cursor.getString(cursor.getColumnIndex(FIELD_ANCHOR_AUDICE)));
			bean.setStatus(cursor.getString(cursor.getColumnIndex(FIELD_ANCHOR_STATUS)));
			bean.setHostimage(cursor.getString(cursor.getColumnIndex(FIELD_ANCHOR_HOSTIMAGE)));
			bean.setTime(cursor.getString(cursor.getColumnIndex(FIELD_ANCHOR_TIME)));
			bean.setClicked(cursor.getString(cursor.getColumnIndex(FIELD_ANCHOR_CLICKED)));
			anchors.add(bean);
			if(bean.getClicked().equals("false"))
			{
				// Like unreadActivities, this only grows, so each call adds the current unread
				// count again.
				NsApp.unreadAnchors++;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return anchors;
	}
	
	/**
	 * Stores the notice's own clicked and time values as given. Time should be set because
	 * deleteActivityrNoti and updateActivityrNoti match on it together with the title.
	 */
	public void insertActivityNoti(ActivityNotification notification)
	{
		if(notification == null || NsApp.mUserBase == null)
		{
			return;
		}
		ContentValues values = new ContentValues();
		values.put(FIELD_ACTIVITY_TITLE, notification.getTitle());
		values.put(FIELD_ACTIVITY_CLICKED, notification.getClicked());
		values.put(FIELD_ACTIVITY_IMAGE, notification.getImageUrl());
		values.put(FIELD_ACTIVITY_TIME, notification.getTime());
		values.put(FIELD_ACTIVITY_URL, notification.getUrl());
		values.put(FIELD_ACTIVITY_USERID, String.valueOf(NsApp.mUserBase.getUid()));
		SQLiteDatabase db = this.getWritableDatabase();
		// The returned row id is ignored; a failed insert (-1) is silent.
		db.insert(TABLE_ACTIVITY_NAME, null, values);
	}

	/**
	 * Copies every bean field into its column and tags the row with the current user's uid. Anchor
	 * uid and time together form the lookup key used by the delete and update methods.
	 */
	public void insertAnchorNoti(AnchorNotification notification)
	{
		if(notification == null || NsApp.mUserBase == null)
		{
			return;
		}
		ContentValues values = new ContentValues();
		values.put(FIELD_ANCHOR_UID, notification.getUid());
		values.put(FIELD_ANCHOR_NICKNAME, notification.getName());
		values.put(FIELD_ANCHOR_WEALTH, notification.getWealth());
		values.put(FIELD_ANCHOR_AVATAR, notification.getAvatar());
		values.put(FIELD_ANCHOR_ROOMID, notification.getRoomid());
		values.put(FIELD_ANCHOR_ROOMTAG, notification.getRoomtag());
		values.put(FIELD_ANCHOR_AUDICE, notification.getAudice());
		values.put(FIELD_ANCHOR_STATUS, notification.getStatus());
		values.put(FIELD_ANCHOR_HOSTIMAGE, notification.getHostimage());
		values.put(FIELD_ANCHOR_TIME, notification.getTime());
		values.put(FIELD_ANCHOR_CLICKED, notification.getClicked());
		values.put(FIELD_ANCHOR_USERID, String.valueOf(NsApp.mUserBase.getUid()));
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_ANCHOR_NAME, null, values);
	}
	
	/**
	 * Removes every row of the current user with this title and time, so duplicates go together. A
	 * notice stored under a different user stays.
	 */
	public void deleteActivityrNoti(ActivityNotification notification)
	{
		if(notification == null || NsApp.mUserBase == null)
		{
			return;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_ACTIVITY_NAME, FIELD_ACTIVITY_TITLE + "=? AND " + FIELD_ACTIVITY_TIME + "=? AND " + FIELD_ACTIVITY_USERID +"=?",
				new String[] { notification.getTitle(), notification.getTime(),String.valueOf(NsApp.mUserBase.getUid()) });
	}
	
	/**
	 * Matches on anchor uid plus time rather than title, because anchor rows are keyed by who sent
	 * them.
	 */
	public void deleteeAnchorNoti(AnchorNotification notification)
	{
		if(notification == null || NsApp.mUserBase == null)
		{
			return;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_ANCHOR_NAME, FIELD_ANCHOR_UID + "=? AND " + FIELD_ANCHOR_TIME + "=? AND " + FIELD_ANCHOR_USERID +"=?",
				new String[] { notification.getUid(), notification.getTime(),String.valueOf(NsApp.mUserBase.getUid()) });
	}

	/**
	 * Changes only the clicked column of matching rows; the other stored fields keep their
	 * inserted values.
	 */
	public void updateAnchorNoti(AnchorNotification notification)
	{
		if(notification == null || NsApp.mUserBase == null)
		{
			return;
		}
		ContentValues values = new ContentValues();
		values.put(FIELD_ANCHOR_CLICKED, notification.getClicked());
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_ANCHOR_NAME, values, FIELD_ANCHOR_UID + "=? AND " + FIELD_ANCHOR_TIME + "=? AND " + FIELD_ANCHOR_USERID +"=?",
				new String[] { notification.getUid(), notification.getTime(),String.valueOf(NsApp.mUserBase.getUid()) });
	}

	/**
	 * Activity counterpart of updateAnchorNoti(notification), matching on title plus time.
	 */
	public void updateActivityrNoti(ActivityNotification notification)
	{
		if(notification == null || NsApp.mUserBase == null)
		{
			return;
		}
		ContentValues values = new ContentValues();
		values.put(FIELD_ACTIVITY_CLICKED, notification.getClicked());
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_ACTIVITY_NAME, values, FIELD_ACTIVITY_TITLE + "=? AND " + FIELD_ACTIVITY_TIME + "=? AND " + FIELD_ACTIVITY_USERID +"=?",
				new String[] { notification.getTitle(), notification.getTime(),String.valueOf(NsApp.mUserBase.getUid()) });
	}
	
	/**
	 * Marks all of the current user's anchor notices as read in one update. NsApp.unreadAnchors is
	 * left unchanged, so the caller must adjust it.
	 */
	public void updateAnchorNoti()
	{
		if(NsApp.mUserBase == null)
		{
			return;
		}
		ContentValues values = new ContentValues();
		values.put(FIELD_ANCHOR_CLICKED, "true");
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_ANCHOR_NAME, values, FIELD_ANCHOR_USERID +"=?",
				new String[] { String.valueOf(NsApp.mUserBase.getUid()) });
	}

}
