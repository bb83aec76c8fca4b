package com.ixvavel.sixninexiu.common.util;

import android.os.Environment;

import com.ixvavel.sixninexiu.R;

/**
 * Addresses of the room requests, the level tables and the face pictures of the live SDK.
 */
public class Constants {

	public static final String ADVERTISE_FILE_PATH = Environment.getExternalStorageDirectory() + "/nslive/advertise/";

	public static final String LIVE_NEW_SEND_GIFT = "https://api.liveroom.example/gift/sendGift";
	public static final String LIVE_USER_GIFT = "https://api.liveroom.example/gift/getUserGift";
	public static final String LIVE_SEND_FLYWORD = "https://api.liveroom.example/room/sendFlyWord";
	public static final String LIVE_SEND_LOUDSPEAKER = "https://api.liveroom.example/room/sendLoudSpeaker";
	public static final String HTTP_GET_GUARD = "https://api.liveroom.example/ucenter/my/myGuard";
	public static final String HTTP_GET_USRER_CARS = "https://api.liveroom.example/ucenter/my/myCars";

	/** Wealth a user needs for each level: level n (from 1) starts at USER_LEVEL_WEALTH[n - 1]. */
	public static final long[] USER_LEVEL_WEALTH = {0, 500, 1500, 3000, 6000, 12000, 25000, 50000,
			70000, 90000, 120000, 150000, 300000, 600000, 1200000, 3000000};
	/** From this level on a user entering a room is greeted as rich. */
	public static final int RICH_LEVEL = 10;

	/** Credit an anchor needs for each level, counted the same way. */
	public static final long[] HOST_LEVEL_CREDIT = {0, 2000, 10000, 30000, 80000, 160000, 300000, 500000,
			800000, 1200000, 2000000, 3500000, 6000000, 10000000, 20000000, 50000000};

	public static final int LOVE_LEVEL_MAX = 10;

	public static final String[] DAN_NAMES = {"青铜", "白银", "黄金", "铂金", "钻石", "王者"};

	/** The cupid game's eleven spirits by nid (1 to 11); 11 (雅典娜) makes every bet win. */
	public static final String[] CUPID_GOD_NAMES = {"宙斯", "阿波罗", "维纳斯", "赫拉", "丘比特", "波塞冬", "赫尔墨斯", "哈迪斯",
			"阿尔忒弥斯", "狄俄尼索斯", "雅典娜"};

	/** The hall's province tabs, in order. */
	public static final String[] PROVINCES = {"北京", "上海", "天津", "重庆", "河北", "山西", "辽宁", "吉林", "黑龙江",
			"江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "海南", "四川", "贵州", "云南",
			"陕西", "甘肃", "青海", "内蒙古", "广西", "西藏", "宁夏", "新疆", "香港", "澳门", "台湾"};

	public static final String FIRST_CHARGE_BADGE_ID = "20200604001";

	public static final String ZODIAC_ROOM_ID = "9";

	/** Faces everyone can use, 20 to a page; their tokens are the first items of R.array.live_face_list. */
	public static final Integer[] liveFaceCommonListRes = {R.drawable.ns_face_1, R.drawable.ns_face_2,
			R.drawable.ns_face_3, R.drawable.ns_face_4};
	/** VIP faces, 21 to a page; their tokens follow the common ones. */
	public static final Integer[] liveFaceVipListRes = {R.drawable.ns_face_vip_1, R.drawable.ns_face_vip_2};
	/** All faces: the common ones, then the VIP ones. */
	public static final Integer[] liveFaceListRes = {R.drawable.ns_face_1, R.drawable.ns_face_2,
			R.drawable.ns_face_3, R.drawable.ns_face_4, R.drawable.ns_face_vip_1, R.drawable.ns_face_vip_2};
}
