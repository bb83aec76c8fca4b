/*
 * Holds the integer codes for room and chat message types as public static final constants,
 * grouped by feature. The class has no methods or state. Because the values are compile-time
 * constants, Java copies them into each class that uses them, so changing a value means
 * recompiling those classes too.
 */
package com.ixvavel.sixninexiu.common.util;

/**
 * No two constants here share a value, so a new code has to use an unused number if it must be
 * told apart from the others.
 */
public class MessageUtil {
    //聊天相关

    public static final int MESSAGE_ENTER_ROOM = 1;

    /**
     * MESSAGE_ENTER_ROOM through MESSAGE_PRIVATE_CHAT take 1 to 4, and several codes further down
     * are built on these small numbers.
     */
    public static final int MESSAGE_LEAVE_ROOM = 2;

    public static final int MESSAGE_PUBLIC_CHAT = 3;

    public static final int MESSAGE_PRIVATE_CHAT = 4;
    /**
     * 贵族相关
     */
    public static final int MESSAGE_UPDATE_DELUXEROOM = 50;
    /**
     * 50, 56 and 59 are spread out, with the numbers between them taken by other groups or left
     * unused.
     */
    public static final int MESSAGE_MOVE_AUDIENCE = 56;
    public static final int PUBLIC_SETTING = 59;
    //------------------------------------------------------------------------------------管理员

    public static final int MESSAGE_BAN_SPEAK_REQUEST = 5;
    //请求封言

    public static final int MESSAGE_RESTORE_SPEAK_REQUEST = 6;
    //请求解封言

    public static final int MESSAGE_BAN_SPEAK = 16;
    //服务器推送用户封言消息

    public static final int MESSAGE_RESTORE_SPEAK = 17;
    //服务器推送用户解封言消息

    public static final int MESSAGE_CANCEL_MANAGER = 15;
    //删除管理员

    public static final int MESSAGE_SET_MANAGER = 14;//添加管理员

    /**
     * 48 and 49 follow the mic codes 45 to 47 in value but are grouped with the admin codes.
     */
    public static final int MESSAGE_MUTE = 48; //禁言

    public static final int MESSAGE_CLEANMIC = 49; //抱麦
    //------------------------------------------------------------------------------------上麦下麦

    public static final int MESSAGE_TOMIC = 45;
    //上麦下麦

    public static final int MESSAGE_OUTMIC = 47;
    //上下麦

    public static final int MESSAGE_INTOMIC = 46;
    //上下麦
    //------------------------------------------------------------------------------------飞屏
    public static final int MESSAGE_SEND_FLYWORD = 13;

    /**
     * 12 and 13 sit just below 14 and 15, which belong to the admin group.
     */
    public static final int MESSAGE_SEND_LOUDSPEAKER = 12;
    //广播消息
    //------------------------------------------------------------------------------------消息

    public static final int MESSAGE_PUBLIC_SYSTEM = 34;


    /**
     * 34 and 35 make a public and private pair, the same split as chat codes 3 and 4.
     */
    public static final int MESSAGE_PRIVATE_SYSTEM = 35;
    //点赞


    public static final int MESSAGE_HEART = 7;

    public static final int MESSAGE_AWARD = 9;


    public static final int MESSAGE_LEVEL_UP = 10;

    public static final int MESSAGE_SEND_LOVER = 11;
    //------------------------------------------------------------------------------------送礼物
    public static final int MESSAGE_SEND_GIFT = 8;

    /**
     * 26 is next to 25, which is used by MESSAGE_RUN_WAY in another group.
     */
    public static final int MESSAGE_GOLD_EGG = 26;


    public static final int MESSAGE_BONUSES = 42;
    /**
     * 21 is declared inside this block but is labelled by the point-song divider below it.
     */
    public static final int MESSAGE_ORDER_SONG = 21;
    //------------------------------------------------------------------------------------点歌

    public static final int MESSAGE_PK = 38;
    //------------------------------------------------------------------------------------pk

    public static final int MESSAGE_USER_EXIST = 20;

    public static final int MESSAGE_KICK_USER = 18;

    public static final int MESSAGE_RUN_WAY = 25;

    public static final int MESSAGE_WORLD_CUP = 22;
    public static final int MESSAGE_SEAT = 23;
    /**
     * 4001 is 4 * 1000 + 1, the same shape as MESSAGE_PUBLIC_CHAT_RESPONSE, where 3 becomes 3001.
     */
    public static final int MESSAGE_PRIVATE_RESPONSE = 4001;
    /**
     * 1001 is 1000 plus the enter-room code 1; MESSAGE_LEAVE_ROOM_NOTIFY follows the same pattern
     * with 1002.
     */
    public static final int MESSAGE_ENTER_ROOM_NOTIFY = 1001;

    /**
     * 1100 and MESSAGE_LEAVE_ROOM_ROBOT at 1101 form their own pair above the 1000 block.
     */
    public static final int MESSAGE_ENTER_ROOM_ROBOT = 1100;

    /**
     * -33 is the only negative code in the class.
     */
    public static final int MESSAGE_PUBLIC_CHAT_LOCAL = -33;
    //本地世界聊天

    public static final int MESSAGE_UPDATE_USER_INFO = 24;
    public static final int MESSAGE_STOCK = 36;

    public static final int MESSAGE_SINGLE = 39;
    /**
     * 标准直播：
     */

    public static final int MESSAGE_CHAT_STATUS = 1000;
    /**
     * 1000 to 1002 are consecutive, and the custom codes at the end of the class continue this
     * block from 1006.
     */
    public static final int MESSAGE_LEAVE_ROOM_NOTIFY = 1002;

    public static final int MESSAGE_LOVER_DAY_ROOM_FLYING = 317;
    public static final int MESSAGE_LEAVE_ROOM_ROBOT = 1101;
    public static final int MESSAGE_LOVER_DAY_FLYING = 318;
    /**
     * 19 is not in the 1000s, unlike the other response codes here, which use 3001 and 4001.
     */
    public static final int MESSAGE_ENTER_ROOM_RESPONSE = 19;
    public static final int MESSAGE_TIANLAI_MIC = 62;
    public static final int MESSAGE_NATURE_STAR_RESET = 63;
    /**
     * 61, 62 and 63 are consecutive values, but they are declared out of order.
     */
    public static final int MESSAGE_NATURE_STAR_SEND = 61;
    public static final int MESSAGE_SYCRONIZE = 40;
    public static final int MESSAGE_ACTIVITY = 41;
    public static final int MESSAGE_SHOOT_DARTS = 74;
    public static final int MESSAGE_BIG_SAILING = 78;
    public static final int MESSAGE_ACTIVITY_SATGE_REFERSH = 79;
    public static final int MESSAGE_DARTS_LUCKY_TIME = 86;
    public static final int MESSAGE_CHANGE_ATTENTION = 51;
    public static final int MESSAGE_NATURE_SCORE = 219;
    public static final int MESSAGE_SWITCH_VIDEO_LINE = 57;
    public static final int MESSAGE_PUBLIC_CHAT_RESPONSE = 3001;
    public static final int MESSAGE_IMMORTAL_WATER = 201;
    public static final int MESSAGE_ANCHOR_PK_UP = 80;
    public static final int MESSAGE_USER_PK_UP = 81;
    public static final int MESSAGE_PK_RANK = 82;
    public static final int MESSAGE_LUCK_FOOTBALL = 90;
    public static final int MESSAGE_3V3_RANK = 221;
    public static final int MESSAGE_3V3_RRESULT = 222;
    public static final int MESSAGE_PK_APPLY_STATUS = 92;
    public static final int MESSAGE_ACCEPT_STATUS = 93;
    public static final int MESSAGE_PK_CHECKTIME = 95;
    public static final int MESSAGE_PK_STATIC = 94;
    /**
     * 200 shares the 2xx range with 201, 210, 212, 219, 221 and 222, but it is declared among the
     * codes from 92 to 97.
     */
    public static final int MESSAGE_PK_OVERTIMER = 200;
    public static final int MESSAGE_LOVEFANS_LIVENESS = 99;
    public static final int MESSAGE_PK_UPDATA_ANCHOR_PKSTATIC = 97;
    public static final int MESSAGE_SHOW_ANIMATION_EFFECT = 98;
    // 语音连麦状态更新
    public static final int MESSAGE_VOICE_UPDATA = 210;
    /**
     * 96 fills the gap between MESSAGE_PK_STATIC at 94 and 95 and
     * MESSAGE_PK_UPDATA_ANCHOR_PKSTATIC at 97.
     */
    public static final int MESSAGE_PK_UPDATA_CONTRIBUTIONVALUE = 96;
    //语音连麦同步数据
    public static final int MESSAGE_VOICE_CONNECT = 212;

    public static final int MESSAGE_BAIDU_GAME_STAR = 27;

    public static final int MESSAGE_HOST_ATTA = 31;

    public static final int MESSAGE_USECARD_INTRUSION = 135;

    /*
     * 红包消息
     */
    public static final int MSG_NEW_RED_ENVELOPE = 71;
    /**
     * 有富榜
     */
    public static final int MESSAGE_HOURLIST_RANKING = 402;

    /**
     * 1006 to 1009 continue the 1000 block; 1003 to 1005 are not defined in this class.
     */
    public static final int MESSAGE_ACHIEVE_EFFECT = 1006;
    public static final int MESSAGE_USER_TASK_ACTIVE = 1007;
    //自定义--上传鲜花
    public static final int MESSAGE_FLOWER_SEND = 1008;
    //自定义--显示"鲜花"三个字 (上传鲜花后先显示三个)
    public static final int MESSAGE_FLOWER_CREATE_TIP = 1009;


}
