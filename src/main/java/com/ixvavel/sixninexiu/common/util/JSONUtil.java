/*
 * Turns org.json arrays and objects from server responses into the app's bean objects for anchors,
 * cards, ads, families, deluxe-room users and star/rich rankings. Most list parsers share one
 * pattern: a null list is replaced by a new empty list and returned without reading the array,
 * while a non-null list is cleared, or kept in the add and NotClear variants, and then gets one
 * bean per array element. Fields are read with opt getters, so a missing key gives an empty string
 * or zero instead of an error. getJSONObject on an element or on a nested object throws
 * JSONException, which callers must handle. parseAnchorFollowArray instead merges follow data into
 * beans already in a list, matching them by uid.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.CARDInfo;
import com.ixvavel.sixninexiu.bean.DeluxeRoomAnchorInfo;
import com.ixvavel.sixninexiu.bean.FamilyHallInfo;
import com.ixvavel.sixninexiu.bean.StarRichInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; every result is written into the list or object the
 * caller passes in.
 */
public class JSONUtil {
	
	/************************************************
	 * 主播列表解析
	 **********************************************/
	public static List<AnchorInfo> parseAnchorArrayNotClear(
			List<AnchorInfo> anchInfoList, JSONArray authorArray)
			throws JSONException {
		// Existing entries are kept and new anchors are appended, so calling it once per page
		// grows the list; a null list still comes back as a new empty list with authorArray
		// unread.
		if (anchInfoList == null) {
			anchInfoList = new ArrayList<AnchorInfo>();
		} else {
			// Each element must be a JSON object, or getJSONObject throws, and any anchors added
			// before that point stay in the list.
			for (int i = 0; i < authorArray.length(); i++) {
				JSONObject jo = authorArray.getJSONObject(i);
				AnchorInfo ai = new AnchorInfo();
				ai.setRid(jo.optString("rid"));
				ai.setUid(jo.optString("uid"));
				ai.setNickname(jo.optString("nickname"));
				ai.setOwnernickname(jo.optString("ownernickname"));
				
				ai.setUsercount(jo.optString("usercount"));
				ai.setHeadimage(jo.optString("headimage"));
				ai.setImage(jo.optString("image"));
				ai.setPhonehallposter(jo.optString("phonehallposter"));
				// The server's status goes into setIsplay here, whereas parseFamilyAnchorArray
				// stores it through setStatus.
				ai.setIsplay(jo.optInt("status"));
				// throws if the "level" object is missing
				jo.getJSONObject("level");
				anchInfoList.add(ai);
			}
		}
		return anchInfoList;
	}

	public static List<AnchorInfo> parseFamilyAnchorArray(
			List<AnchorInfo> anchInfoList, JSONArray authorArray)
			throws JSONException {
		// Only a non-null list is filled; a null list returns a new empty list and the array is
		// not read.
		if (anchInfoList == null) {
			anchInfoList = new ArrayList<AnchorInfo>();
		} else {
			// Clearing first makes the list mirror exactly this array; an exception midway leaves
			// it partly filled.
			anchInfoList.clear();
			for (int i = 0; i < authorArray.length(); i++) {
				JSONObject jo = authorArray.getJSONObject(i);
				AnchorInfo ai = new AnchorInfo();
				ai.setRid(jo.optString("rid"));
				ai.setUid(jo.optString("uid"));
				ai.setNickname(jo.optString("nickname"));
				ai.setUsercount(jo.optString("usercount"));
				ai.setHeadimage(jo.optString("headimage"));
				ai.setImage(jo.optString("image"));
				ai.setPhonehallposter(jo.optString("phonehallposter"));
				// Status is read as a string and then parsed, so a missing or non-numeric status
				// makes Integer.parseInt throw NumberFormatException, which is not a JSONException
				// and is not declared.
				ai.setStatus(Integer.parseInt(jo.optString("status")) );
				anchInfoList.add(ai);
			}
		}
		return anchInfoList;
	}
	
	/************************************************
	 * 家族主播列表解析
	 **********************************************/
	public static void addFamilyAnchorArray(List<AnchorInfo> anchInfoList,
			JSONArray authorArray) throws JSONException {
		// Appends to the caller's list and returns nothing; with a null list the call does
		// nothing, so the caller must hold a non-null list to see results.
		if (anchInfoList != null) {
			for (int i = 0; i < authorArray.length(); i++) {
				JSONObject jo = authorArray.getJSONObject(i);
				AnchorInfo ai = new AnchorInfo();
				ai.setRid(jo.optString("rid"));
				ai.setUid(jo.optString("uid"));
				ai.setNickname(jo.optString("nickname"));
				ai.setUsercount(jo.optString("usercount"));
				ai.setHeadimage(jo.optString("headimage"));
				ai.setImage(jo.optString("image"));
				ai.setPhonehallposter(jo.optString("phonehallposter"));
				ai.setIsplay(jo.optInt("status"));
				anchInfoList.add(ai);
			}
		}
	}

	/************************************************
	 * CARD信息列表解析
	 **********************************************/
	public static List<CARDInfo> parseCARDInfoArray(List<CARDInfo> authorList,
			JSONArray authorArray) throws JSONException {
		// Ids and addtime are read with optLong, so absent keys give 0, while time stays a string.
		if (authorList == null) {
			authorList = new ArrayList<CARDInfo>();
		} else {
			authorList.clear();
			for (int i = 0; i < authorArray.length(); i++) {
				JSONObject jo = authorArray.getJSONObject(i);
				CARDInfo bi = new CARDInfo();
				if (jo != null) {
					bi.setId(jo.optLong("id"));
					bi.setRid(jo.optLong("rid"));
					bi.setName(jo.optString("name"));
					bi.setAddtime(jo.optLong("addtime"));
					bi.setContent(jo.optString("content"));
					bi.setTime(jo.optString("time"));
				}
				// A bean is added for every element, so when no exception occurs the list size
				// equals the array length.
				authorList.add(bi);
			}
		}
		return authorList;
	}

	/************************************************
	 * 广告列表解析
	 **********************************************/
	public static List<AdvertiseInfo> parseAdvertiseArray(
			List<AdvertiseInfo> authorList, JSONArray authorArray)
			throws JSONException {
		// Keeps only the id, title, link URL and picture URL of each ad, all as strings.
		if (authorList == null) {
			authorList = new ArrayList<AdvertiseInfo>();
		} else {
			authorList.clear();
			for (int i = 0; i < authorArray.length(); i++) {
				JSONObject jo = authorArray.getJSONObject(i);
				AdvertiseInfo ai = new AdvertiseInfo();
				ai.setId(jo.optString("id"));
				ai.setFocus_title(jo.optString("focus_title"));
				ai.setFocus_link_url(jo.optString("focus_link_url"));
				ai.setFocus_pic_url(jo.optString("focus_pic_url"));
				authorList.add(ai);
			}

		}
		return authorList;
	}

	/************************************************
	 * 关注信息
	 ***********************************************/
	public static List<DeluxeRoomAnchorInfo> parseAnchorFollowArray(
			List<DeluxeRoomAnchorInfo> anchorList, JSONArray authorArray) throws JSONException {

		// anchorList has no null check: it must be non-null, and each bean in it must have a
		// non-null uid, because getUid().equals(uid) is called on every one.
		for (int i = 0; i < authorArray.length(); i++) {
			JSONObject jo = authorArray.getJSONObject(i);
			String uid = jo.optString("uid");
			String isfollow = jo.optString("status");
			// is_love defaults to 0 when absent, and status is kept as the raw string passed to
			// setIsfollow.
			int is_love = jo.optInt("is_love");

			// Every anchor with a matching uid is updated, not only the first, and array entries
			// with no match are ignored; 20 entries against 50 anchors cost 1000 comparisons.
			for (int j = 0; j < anchorList.size(); j++) {
				DeluxeRoomAnchorInfo anchor = anchorList.get(j);
				if (anchor.getUid().equals(uid)) {
					anchor.setIsfollow(isfollow);
					anchor.setIs_love(is_love);
				}
			}
		}
		return anchorList;
	}
	/************************************************
	 * 家族信息解析
	 **********************************************/
	public static FamilyHallInfo parseFamilyHallInfo(FamilyHallInfo familyHallInfo, JSONObject familyObject) {
		// A null input returns a new, empty FamilyHallInfo; only an existing object is overwritten
		// in place.
		if (familyHallInfo == null) {
			familyHallInfo = new FamilyHallInfo();
		} else {
			familyHallInfo.setFid(familyObject.optString("fid"));
			// The owner id is read from "fuid" here, while addFamilyArray and parseFamilyArray
			// read "uid".
			familyHallInfo.setUid(familyObject.optString("fuid"));
			familyHallInfo.setFname(familyObject.optString("fname"));
			familyHallInfo.setFbackground(familyObject.optString("fbackground"));
			familyHallInfo.setFbadge(familyObject.optString("fbadge"));
			familyHallInfo.setFnotic(familyObject.optString("fnotic"));
			familyHallInfo.setMembernum(familyObject.optInt("membernum"));
			familyHallInfo.setAnchornum(familyObject.optInt("anchornum"));
			familyHallInfo.setNickname(familyObject.optString("nickname"));
			familyHallInfo.setAddtime(familyObject.optString("addtime"));
		}
		return familyHallInfo;
	}

	/**
	 * Uses the same field mapping as parseFamilyArray plus "value", appends without clearing, and
	 * does nothing when the list is null.
	 */
	public static void addFamilyArray(List<FamilyHallInfo> list, JSONArray jsonArray) throws JSONException {
		if (list != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				FamilyHallInfo fi = new FamilyHallInfo();
				fi.setFid(jo.optString("fid"));
				fi.setUid(jo.optString("uid"));
				fi.setFname(jo.optString("fname"));
				fi.setFbackground(jo.optString("fbackground"));
				fi.setFbadge(jo.optString("fbadge"));
				fi.setFnotic(jo.optString("fnotic"));
				fi.setMembernum(jo.optInt("membernum"));
				fi.setAnchornum(jo.optInt("anchornum"));
				fi.setValue(jo.optString("value"));
				fi.setNickname(jo.optString("nickname"));
				fi.setAddtime(jo.optString("addtime"));
				list.add(fi);
			}
		}
	}

	/**
	 * Clears and refills the list; it does not read "value", which only addFamilyArray sets.
	 */
	public static List<FamilyHallInfo> parseFamilyArray(List<FamilyHallInfo> anchInfoList, JSONArray authorArray) throws JSONException {
		if (anchInfoList == null) {
			anchInfoList = new ArrayList<FamilyHallInfo>();
		} else {
			anchInfoList.clear();
			for (int i = 0; i < authorArray.length(); i++) {
				JSONObject jo = authorArray.getJSONObject(i);
				FamilyHallInfo ai = new FamilyHallInfo();
				ai.setFid(jo.optString("fid"));
				ai.setUid(jo.optString("uid"));
				ai.setFname(jo.optString("fname"));
				ai.setFbackground(jo.optString("fbackground"));
				ai.setFbadge(jo.optString("fbadge"));
				ai.setFnotic(jo.optString("fnotic"));
				ai.setMembernum(jo.optInt("membernum"));
				ai.setAnchornum(jo.optInt("anchornum"));
				ai.setNickname(jo.optString("nickname"));
				ai.setAddtime(jo.optString("addtime"));
				anchInfoList.add(ai);
			}
		}
		return anchInfoList;
	}

	/**
	 * Each element carries weight and time at its top level and nests the user fields under a
	 * "user" object.
	 */
	public static List<DeluxeRoomAnchorInfo> parseDeluxeRoomAnchorArray(List<DeluxeRoomAnchorInfo> anchInfoList, JSONArray authorArray) throws JSONException {
		if (anchInfoList == null) {
			anchInfoList = new ArrayList<DeluxeRoomAnchorInfo>();
		} else {
			anchInfoList.clear();
			for (int i = 0; i < authorArray.length(); i++) {
				JSONObject jo = authorArray.getJSONObject(i);
				DeluxeRoomAnchorInfo ai = new DeluxeRoomAnchorInfo();
				ai.setWeight(jo.optString("weight"));
				ai.setTime(jo.optString("time"));
				// getJSONObject throws if "user" is missing or not an object, which stops the
				// whole parse with the cleared list only partly refilled.
				JSONObject object = jo.getJSONObject("user");

				if (object != null) {
					ai.setUid(object.optString("uid"));
					ai.setNickname(object.optString("nickname"));
					ai.setAccountid(object.optString("accountid"));
					ai.setIdentity(object.optString("identity"));
					ai.setHeadimage(object.optString("headimage"));
					ai.setMoney(object.optString("money"));
					ai.setTokencoin(object.optString("tokencoin"));
					ai.setWealth(object.optString("wealth"));
					ai.setCredit(object.optString("credit"));
					ai.setVipId(object.optString("vipId"));
					ai.setViplevel(object.optString("viplevel"));
					ai.setVipName(object.optString("vipName"));
					ai.setCarId(object.optString("carId"));
					ai.setCarName(object.optString("carName"));
					ai.setGuardId(object.optString("guardId"));
					ai.setGuardName(object.optString("guardName"));
					ai.setLoverCard(object.optString("loverCard"));
					ai.setStealthCard(object.optString("stealthCard"));
					ai.setManagerlevel(object.optString("managerlevel"));
					ai.setStar(object.optString("star"));
					ai.setBadge(object.optString("badge"));
					ai.setOs(object.optString("os"));
					ai.setVideo_lineup(object.optString("video_lineup"));
					ai.setVideo_linedown(object.optString("video_linedown"));
					ai.setMic(object.optString("mic"));
					ai.setRid(object.optString("rid"));
					ai.setVideo_flow(object.optString("video_flow"));
				}

				anchInfoList.add(ai);
			}
		}
		return anchInfoList;
	}
	/************************************************
	 * 明星榜/富豪榜解析
	 **********************************************/
	public static List<StarRichInfo>  parseStarRichArray(List<StarRichInfo> starRichArray, JSONArray authorArray) throws JSONException {
		// Both ranking lists in ListofLuxuryManager go through this method; uid, totalprice, star
		// and both levels are longs that default to 0.
		if (starRichArray == null) {
			starRichArray = new ArrayList<StarRichInfo>();
		} else {
			starRichArray.clear();
			for (int i = 0; i < authorArray.length(); i++) {
				JSONObject jo = authorArray.getJSONObject(i);
				StarRichInfo ai = new StarRichInfo();
				if (jo != null) {
					ai.setUid(jo.optLong("uid"));
					ai.setTotalprice(jo.optLong("totalprice"));
					ai.setNickname(jo.optString("nickname"));
					ai.setHeadimage(jo.optString("headimage"));
					ai.setWealth(jo.optString("wealth"));
					ai.setCredit_level(jo.optLong("credit_level"));
					ai.setWealth_level(jo.optLong("wealth_level"));
					ai.setStar(jo.optLong("star"));
				}
				starRichArray.add(ai);
			}
		}
		return starRichArray;
	}

}
