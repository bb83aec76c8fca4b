/*
 * Keeps the signed-in user's profile and the gift catalogue in SQLite through MainDbHelper,
 * sharing one writable database that the constructor opens. The userinfo table is kept as a
 * single-row record: both saveUserBase overloads delete every row before inserting, getUserBase,
 * getUserName and getUserPassword read only the first row, and updateUserBase rewrites all rows.
 * Most fields pass through Utils.stringEncode on the way in and Utils.stringDecode on the way out,
 * so a column written one way must be read back the matching way. Gift rows carry a group number
 * and are read back as lists keyed by that number.
 */
package com.ixvavel.sixninexiu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDataBase {

	/**
	 * Opened once in the constructor and used by every method until close.
	 */
	public SQLiteDatabase db;

	public MainDbHelper helper;

	public static UserDataBase instance;

	/**
	 * Creates the shared instance lazily; once it exists, the context passed on later calls is not
	 * used.
	 */
	public static UserDataBase getInstance(Context context) {
		if (instance == null) {
			instance = new UserDataBase(context);
		}
		return instance;
	}

	public UserDataBase(Context context) {
		helper = new MainDbHelper(context);
		db = helper.getWritableDatabase();
	}

	public void close() {
		SQLiteDatabase db = this.db;
		if (db != null)
			db.close();
		SQLiteOpenHelper helper = this.helper;
		if (helper != null)
			helper.close();
		// Clearing the static reference makes the next getInstance build a new helper and database
		// rather than return this closed one.
		instance = null;
	}

	public void saveUserBase(UserBase user, String data, String openId,
			String third) {
		Log.e("poi", "poi");
		if (user == null) {
			return;
		}
		Log.e("po", "po");

		// Deleting first leaves at most one user row, which the first-row reads rely on.
		db.delete("userinfo", null, null);
		ContentValues cv = new ContentValues();
		cv.put("uid", Utils.stringEncode("" + user.getUid()));
		cv.put("uname", Utils.stringEncode(user.getUsername()));
		cv.put("accountid", Utils.stringEncode(user.getAccountid()));
		// nickname, wealthlevel, stealthState and is_anchor are stored as given, without
		// stringEncode, and getUserBase reads them back without decoding.
		cv.put("nickname", user.getNickname());
		cv.put("sex", Utils.stringEncode(user.getSex()));
		cv.put("avatar", Utils.stringEncode(user.getAvatarUrl120()));
		cv.put("money", Utils.stringEncode("" + user.getMoney()));
		cv.put("tokencoin", Utils.stringEncode("" + user.getTokencoin()));
		cv.put("vipId", Utils.stringEncode("" + user.getVipId()));
		cv.put("viplevel", Utils.stringEncode("" + user.getViplevel()));
		cv.put("carId", Utils.stringEncode("" + user.getCarId()));
		cv.put("wealthlevel", user.getWealthlevel());

		// This overload takes the data column value from the caller, while the three-argument
		// overload below takes it from user.getPassword().
		cv.put("data", Utils.stringEncode(data));
		cv.put("data1", Utils.stringEncode(user.getToken()));
		cv.put("ipenid", Utils.stringEncode(openId));
		cv.put("third", Utils.stringEncode(third));
		cv.put("phone", Utils.stringEncode(user.getPhone()));
		cv.put("rid", Utils.stringEncode(user.getRid()));
		cv.put("stealthDueTime",
				Utils.stringEncode("" + user.getStealthDueTime()));
		cv.put("stealthState", user.getStealthState());
		cv.put("is_anchor", user.getIs_anchor());
		db.insert("userinfo", "_id", cv);
	}
	
	
	/**
	 * Same as the four-argument overload, except that the data column comes from the user object.
	 */
	public void saveUserBase(UserBase user, String openId, String third) {
		Log.e("poi", "poi");
		if (user == null) {
			return;
		}
		Log.e("po", "po");

		db.delete("userinfo", null, null);
		ContentValues cv = new ContentValues();
		cv.put("uid", Utils.stringEncode("" + user.getUid()));
		cv.put("uname", Utils.stringEncode(user.getUsername()));
		cv.put("accountid", Utils.stringEncode(user.getAccountid()));
		cv.put("nickname", user.getNickname());
		cv.put("sex", Utils.stringEncode(user.getSex()));
		cv.put("avatar", Utils.stringEncode(user.getAvatarUrl120()));
		cv.put("money", Utils.stringEncode("" + user.getMoney()));
		cv.put("tokencoin", Utils.stringEncode("" + user.getTokencoin()));
		cv.put("vipId", Utils.stringEncode("" + user.getVipId()));
		cv.put("viplevel", Utils.stringEncode("" + user.getViplevel()));
		cv.put("carId", Utils.stringEncode("" + user.getCarId()));
		cv.put("wealthlevel", user.getWealthlevel());

		cv.put("data", Utils.stringEncode(user.getPassword()));
		cv.put("data1", Utils.stringEncode(user.getToken()));
		cv.put("ipenid", Utils.stringEncode(openId));
		cv.put("third", Utils.stringEncode(third));
		cv.put("phone", Utils.stringEncode(user.getPhone()));
		cv.put("rid", Utils.stringEncode(user.getRid()));
		cv.put("stealthDueTime",
				Utils.stringEncode("" + user.getStealthDueTime()));
		cv.put("stealthState", user.getStealthState());
		cv.put("is_anchor", user.getIs_anchor());
		db.insert("userinfo", "_id", cv);
	}

	public void updateUserBase(UserBase user) {
		ContentValues cv = getUpdateContentValues(user);
		// A null where clause updates every row in userinfo, which under the single-row rule means
		// the current user's row.
		db.update("userinfo", cv, null, null);
	}

	public void deleteUserBase() {
		db.delete("userinfo", null, null);
	}

	/**
	 * Returns the decoded data column of the first row, or an empty string when the table is
	 * empty.
	 */
	public String getUserPassword() {
		String data = "";
		Cursor cursor = null;
		cursor = db.rawQuery("select data from userinfo", null);
		while (cursor.moveToNext()) {
			data = Utils.stringDecode(cursor.getString(0));
			break;
		}
		cursor.close();
		return data;
	}

	/**
	 * Builds the same columns as saveUserBase but leaves out is_anchor, so an update keeps that
	 * column as it was; openId and third come from the user object rather than from parameters.
	 */
	public ContentValues getUpdateContentValues(UserBase user) {
		ContentValues cv = new ContentValues();
		cv.put("uid", Utils.stringEncode("" + user.getUid()));
		cv.put("uname", Utils.stringEncode(user.getUsername()));
		cv.put("accountid", Utils.stringEncode(user.getAccountid()));
		cv.put("nickname", user.getNickname());
		cv.put("sex", Utils.stringEncode(user.getSex()));
		cv.put("avatar", Utils.stringEncode(user.getAvatarUrl120()));
		cv.put("money", Utils.stringEncode("" + user.getMoney()));
		cv.put("tokencoin", Utils.stringEncode("" + user.getTokencoin()));
		cv.put("vipId", Utils.stringEncode("" + user.getVipId()));
		cv.put("viplevel", Utils.stringEncode("" + user.getViplevel()));
		cv.put("carId", Utils.stringEncode("" + user.getCarId()));
		cv.put("wealthlevel", user.getWealthlevel());

		cv.put("data", Utils.stringEncode(user.getPassword()));
		cv.put("data1", Utils.stringEncode(user.getToken()));
		cv.put("ipenid", Utils.stringEncode(user.getOpenId()));
		cv.put("third", Utils.stringEncode(user.getThird()));
		cv.put("phone", Utils.stringEncode(user.getPhone()));
		cv.put("rid", Utils.stringEncode(user.getRid()));
		cv.put("stealthDueTime",
				Utils.stringEncode("" + user.getStealthDueTime()));
		cv.put("stealthState", user.getStealthState());
		return cv;
	}

	public UserBase getUserBase() {
		UserBase user = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from userinfo", null);
			// Only the first row becomes a UserBase because of the break below; an empty table
			// returns null.
			while (cursor.moveToNext()) {
				user = new UserBase();
				// Numeric fields were saved as encoded text, so each is decoded and then parsed; a
				// value that does not parse throws and drops into the catch.
				user.setUid(Long.parseLong(Utils.stringDecode(cursor
						.getString(cursor.getColumnIndex("uid")))));
				user.setUsername(Utils.stringDecode(cursor.getString(cursor
						.getColumnIndex("uname"))));
				user.setAccountid(Utils.stringDecode(cursor.getString(cursor
						.getColumnIndex("accountid"))));
				user.setNickname((cursor.getString(cursor
						.getColumnIndex("nickname"))));
				int wealthlevel = cursor
						.getInt(cursor.getColumnIndex("wealthlevel"));

				user.setSex(Utils.stringDecode(cursor.getString(cursor
						.getColumnIndex("sex"))));
				user.setAvatarUrl120(Utils.stringDecode(cursor.getString(cursor
						.getColumnIndex("avatar"))));
				user.setWealthlevel(wealthlevel);
				user.setMoney(Long.parseLong(Utils.stringDecode(cursor
						.getString(cursor.getColumnIndex("money")))));
				user.setTokencoin(Long.parseLong(Utils.stringDecode(cursor
						.getString(cursor.getColumnIndex("tokencoin")))));
				user.setVipId(Integer.parseInt(Utils.stringDecode(cursor
						.getString(cursor.getColumnIndex("vipId")))));
				user.setViplevel(Integer.parseInt(Utils.stringDecode(cursor
						.getString(cursor.getColumnIndex("viplevel")))));
				user.setCarId(Integer.parseInt(Utils.stringDecode(cursor
						.getString(cursor.getColumnIndex("carId")))));
				user.setToken(Utils.stringDecode(cursor.getString(cursor
						.getColumnIndex("data1"))));
				user.setPassword(Utils.stringDecode(cursor.getString(cursor
						.getColumnIndex("data"))));
				user.setOpenId(Utils.stringDecode(cursor.getString(cursor
						.getColumnIndex("ipenid"))));

				user.setThird(Utils.stringDecode(cursor.getString(cursor
						.getColumnIndex("third"))));
				user.setPhone(Utils.stringDecode(cursor.getString(cursor
						.getColumnIndex("phone"))));
				user.setRid(Utils.stringDecode(cursor.getString(cursor
						.getColumnIndex("rid"))));
				user.setStealthState(cursor.getInt(cursor
						.getColumnIndex("stealthState")));
				user.setIs_anchor(cursor.getInt(cursor
						.getColumnIndex("is_anchor")));
				String stealthDueTime = Utils.stringDecode(cursor.getString(cursor
						.getColumnIndex("stealthDueTime")));
				// An empty stored value skips parsing and leaves stealthDueTime unset on the new
				// object.
				if(!TextUtils.isEmpty(stealthDueTime)){
					user.setStealthDueTime(Long.parseLong(stealthDueTime));
				}
				break;
			}
		} catch (Exception e) {
			// a failed read returns whatever was read so far
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return user;
	}

	/**
	 * Like getUserPassword, returns the decoded uname of the first row, or an empty string when
	 * there is none.
	 */
	public String getUserName() {
		String user = "";
		Cursor cursor = null;
		cursor = db.rawQuery("select uname from userinfo", null);
		while (cursor.moveToNext()) {
			user = Utils.stringDecode(cursor.getString(0));
			break;
		}
		cursor.close();
		return user;
	}

	public void deleteGiftAll() {
		db.delete("gift", null, null);
	}

	/**
	 * Stores one gift with its group number passed in separately; the insert is skipped when db is
	 * null.
	 */
	public void saveGiftInfo(GiftInfo giftInfo, int groups) {
		ContentValues cv = new ContentValues();
		cv.put("gid", Utils.stringEncode("" + giftInfo.getGid()));
		cv.put("isshow", Utils.stringEncode("" + giftInfo.getIsshow()));
		cv.put("name", Utils.stringEncode("" + giftInfo.getName()));
		cv.put("position", Utils.stringEncode("" + giftInfo.getPosition()));
		cv.put("price", Utils.stringEncode("" + giftInfo.getPrice()));
		cv.put("profit", Utils.stringEncode("" + giftInfo.getProfit()));
		cv.put("quantity", Utils.stringEncode("" + giftInfo.getQuantity()));
		cv.put("restype", Utils.stringEncode("" + giftInfo.getRestype()));
		cv.put("tab", Utils.stringEncode("" + giftInfo.getTab()));
		cv.put("target", Utils.stringEncode("" + giftInfo.getTarget()));
		cv.put("type", Utils.stringEncode("" + giftInfo.getType()));
		cv.put("usemeans", Utils.stringEncode("" + giftInfo.getUsemeans()));
		cv.put("x", Utils.stringEncode("" + giftInfo.getX()));
		cv.put("y", Utils.stringEncode("" + giftInfo.getY()));
		cv.put("groups", groups);
		cv.put("resource", Utils.stringEncode("" + giftInfo.getResource()));
		if (db != null) {
			db.insert("gift", "_id", cv);
		}
	}

	/**
	 * Inserts every gift in the map inside one transaction, and writes each map key into the
	 * groups column of that key's gifts.
	 */
	public void saveGiftInfo2(HashMap<Integer, List<GiftInfo>> giftInfosMap) {
		String sql = "insert into gift(gid,isshow,name,position,price,profit,quantity,restype,tab,target,type,usemeans,x,y,groups,resource) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// The statement is compiled once and all 16 parameters are rebound for each gift, so no
		// value carries over from the previous gift.
		SQLiteStatement statement = db.compileStatement(sql);

		db.beginTransaction(); // 手动设置开始事务
		for (Integer in : giftInfosMap.keySet()) {
			List<GiftInfo> giftInfos = giftInfosMap.get(in);
			for (GiftInfo giftInfo : giftInfos) {
				statement.bindString(1,
						Utils.stringEncode("" + giftInfo.getGid()));
				statement.bindString(2,
						Utils.stringEncode("" + giftInfo.getIsshow()));
				statement.bindString(3,
						Utils.stringEncode("" + giftInfo.getName()));
				statement.bindString(4,
						Utils.stringEncode("" + giftInfo.getPosition()));
				statement.bindString(5,
						Utils.stringEncode("" + giftInfo.getPrice()));
				statement.bindString(6,
						Utils.stringEncode("" + giftInfo.getProfit()));
				statement.bindString(7,
						Utils.stringEncode("" + giftInfo.getQuantity()));
				statement.bindString(8,
						Utils.stringEncode("" + giftInfo.getRestype()));
				statement.bindString(9,
						Utils.stringEncode("" + giftInfo.getTab()));
				statement.bindString(10,
						Utils.stringEncode("" + giftInfo.getTarget()));
				statement.bindString(11,
						Utils.stringEncode("" + giftInfo.getType()));
				statement.bindString(12,
						Utils.stringEncode("" + giftInfo.getUsemeans()));
				statement.bindString(13,
						Utils.stringEncode("" + giftInfo.getX()));
				statement.bindString(14,
						Utils.stringEncode("" + giftInfo.getY()));
				statement.bindLong(15, in);
				statement.bindString(16,
						Utils.stringEncode("" + giftInfo.getResource()));
				statement.executeInsert();
			}
		}
		db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction(); // 处理完成
		statement.close();
	}

	public Map<Integer, List<GiftInfo>> getGiftInfoMap() {
		// Ordering by groups puts the rows of one group next to each other, which the grouping
		// loop below depends on.
		String select_all_sql = "select * from gift order by groups";
		Cursor cursor = db.rawQuery(select_all_sql, null);
		Map<Integer, List<GiftInfo>> resultList = new HashMap<Integer, List<GiftInfo>>();
		List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
		// Group number of the list being filled; it starts at 0, so the first row with a non-zero
		// group opens a new list without storing the empty one.
		int falg = 0;
		while (cursor.moveToNext()) {
			int tag = cursor.getInt(cursor.getColumnIndex("groups"));
			// Example with groups 1, 1, 2: the first row switches falg from 0 to 1 and stores
			// nothing, the third row stores the first two gifts under 1 and starts a new list, and
			// after the loop the third gift is stored under 2.
			if (falg != tag) {
				if (!giftInfos.isEmpty()) {
					resultList.put(falg, giftInfos);
				}
				falg = tag;
				giftInfos = new ArrayList<GiftInfo>();
			}

			GiftInfo giftInfo = new GiftInfo();
			// The tab field takes the group number, and the stored tab column is not read back.
			giftInfo.setTab(tag);
			giftInfo.setGid(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("gid")))));
			giftInfo.setIsshow(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("isshow")))));
			giftInfo.setName(Utils.stringDecode(cursor.getString(cursor
					.getColumnIndex("name"))));
			giftInfo.setPosition(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("position")))));
			giftInfo.setPrice(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("price")))));
			giftInfo.setProfit(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("profit")))));
			giftInfo.setQuantity(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("quantity")))));
			giftInfo.setRestype(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("restype")))));
			giftInfo.setTarget(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("target")))));
			giftInfo.setType(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("type")))));
			giftInfo.setUsemeans(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("usemeans")))));
			giftInfo.setX(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("x")))));
			giftInfo.setY(Integer.parseInt(Utils.stringDecode(cursor
					.getString(cursor.getColumnIndex("y")))));
			giftInfo.setResource(Utils.stringDecode(cursor.getString(cursor
					.getColumnIndex("resource"))));
			giftInfos.add(giftInfo);
		}
		// Stores the last group, which the loop itself never stores; with no rows this puts an
		// empty list under key 0.
		resultList.put(falg, giftInfos);
		cursor.close();
		return resultList;
	}
}
