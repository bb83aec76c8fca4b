package com.ixvavel.sixninexiu.bean;

/**
 * A voice room (lianmai) message and the user's own mic state.
 */
public class ConnectVoiceInfo {

    public static int myRequsetStatus;
    public static int myRequsetLianMaiNumber;
    public static int myMicVoiceStutus;
    public static int currentOptMicNum;
    public static int isRepeatConnect;
    public static boolean isHostMicUser;
    public static String agoia_token;
    public int type;
    public int actRes;
    public int actType;
    public int dstuid;
    public long dstMoney;
    public String content;
    public long srcuid;
    public String srcNickname;
    public int srcMicNum;
    public int srcNewMicNum;
    public long rid;
    public String topic;
    public int overTime;
    public int gameStatus;
    public GrapHatInfoBean grapHatInfo;
    public HeartResultBean heartResult;
    public int pkResult;
}
