/*
 * Builds the endpoint URLs for the live audio-room server API by joining baseUrl, "/live/",
 * versionStr and an action name. Each URL comes in two forms. The static final constants are fixed
 * once, when the class initializes, from the starting values. The instance getters rebuild the URL
 * from the current baseUrl and versionStr on every call, so reassigning those public static fields
 * changes what the getters return but leaves the constants as they were. getRequestUrl rewrites a
 * stored URL onto the current versionStr.
 */
package com.ixvavel.sixninexiu.common;

import android.text.TextUtils;

/**
 * api地址类
 */
public class ConstantsVoice {
    /**
     * Created lazily on first call without synchronization, so two threads could each build one;
     * the object holds no instance state, so any copy returns the same URLs.
     */
    public static ConstantsVoice instance;

    public static ConstantsVoice getInstance() {
        if (instance == null) {
            instance = new ConstantsVoice();
        }
        return instance;
    }
    /**
     * Both fields are public and mutable; the constants below capture their values at class
     * initialization, giving for example baseUrl + "/live/audoconnect/sendRequest".
     */
    public static String baseUrl = "https://api.liveroom.example";
    public static String versionStr = "audoconnect";

    /**
     * Evaluated once at class load, so it keeps the original versionStr even if that field is
     * reassigned later.
     */
    public static final String LIVE_AUDIO_ROOM_SEND_REQUEST = baseUrl + "/live/" + versionStr + "/sendRequest";
    public static final String LIVE_AUDIO_ROOM_CANCEL_REQUEST = baseUrl + "/live/" + versionStr + "/cancelRequest";
    public static final String LIVE_AUDIO_ROOM_GET_CONNECT_DATA = baseUrl + "/live/" + versionStr + "/getConnectData";
    public static final String POST_LIVE_AUDIO_ROOM_ACCEPT_REQUEST = baseUrl + "/live/" + versionStr + "/acceptRequestAction";
    public static final String GET_LIVE_AUDIO_ROOM_GET_REQUESTLIST = baseUrl + "/live/" + versionStr + "/getRequestList";
    public static final String POST_LIVE_AUDIO_ROOM_EXIT_CONNECT = baseUrl + "/live/" + versionStr + "/exitConnectAction";
    public static final String POST_LIVE_AUDIO_ROOM_OPEN_QUITE = baseUrl + "/live/" + versionStr + "/openQuietAction";
    public static final String POST_LIVE_AUDIO_ROOM_OPEN_QUITE_RESULT = baseUrl + "/live/" + versionStr + "/openQuietReport";
    public static final String POST_LIVE_AUDIO_ROOM_CLOSE_QUITE = baseUrl + "/live/" + versionStr + "/closeQuietAction";
    public static final String POST_LIVE_AUDIO_ROOM_CLOSE_QUITE_RESULT = baseUrl + "/live/" + versionStr + "/closeQuietReport";
    public static final String POST_LIVE_AUDIO_ROOM_CHANGE_CONNECT = baseUrl + "/live/" + versionStr + "/changeConnect";
    public static final String CLEAN_MIC_SCORE = baseUrl + "/live/" + versionStr + "/cleanUserMicScore";
    public static final String GET_HOST_ROOM_LIST = baseUrl + "/live/" + versionStr + "/getHostRoomList";
    public static final String POST_SET_HOST_LIVE = baseUrl + "/live/" + versionStr + "/setHostLiveAction";
    public static final String POST_SET_HOST_LIVE_REPORT = baseUrl + "/live/" + versionStr + "/setHostLiveReport";
    public static final String POST_SET_LIANMAI_LIVE_REPORT = baseUrl + "/live/" + versionStr + "/acceptRequestReport";
    public static final String POST_LIVE_AUDIO_ROOM_EXIT_NEW_CONNECT = baseUrl + "/live/" + versionStr + "/exitConnectReport";
    /**
     * Has no matching instance getter, so it always uses the versionStr captured at load.
     */
    public static final String POST_LIVE_AUDIO_ROOM_EXITCONNECTKICKOUT = baseUrl + "/live/" + versionStr + "/exitConnectKickout";
    public static final String GET_SET_HEART_LIVE = baseUrl + "/live/" + versionStr + "/setHeartLive";
    public static final String POST_SET_VIP_SEAT = baseUrl + "/live/" + versionStr + "/setVipSeat";
    public static final String GET_GET_VIP_SEAT = baseUrl + "/live/" + versionStr + "/getVipSeat";
    public static final String POST_SPEAK_CALLBACK = baseUrl + "/live/" + versionStr + "/speakCallback";
    public static final String GET_TALK_IMAGES = baseUrl + "/live/" + versionStr + "/getTalkImages";

    /**
     * A null or empty input returns "". Any URL that already contains versionStr anywhere is
     * returned unchanged; otherwise the "/live/audoconnect" segment is replaced. For example,
     * after versionStr is set to "v3", ".../live/audoconnect/sendRequest" becomes
     * ".../live/v3/sendRequest". A URL with neither text passes through unchanged.
     */
    public static String getRequestUrl(String orginUrl) {
        if (TextUtils.isEmpty(orginUrl)) return "";
        if (orginUrl.contains(versionStr)) return orginUrl;
        return orginUrl.replace("/live/audoconnect", "/live/" + versionStr);
    }

    /**
     * 排麻
     */
    public String getLiveAudioRoomSendRequest() {
        // Same path as LIVE_AUDIO_ROOM_SEND_REQUEST, but it is recomputed from the current fields
        // on each call; the same applies to each getter below.
        return baseUrl + "/live/" + versionStr + "/sendRequest";
    }

    /**
     * 取消排麻
     */
    public String getLiveAudioRoomCancelRequest() {
        return baseUrl + "/live/" + versionStr + "/cancelRequest";
    }

    /**
     * 获取连麦信息
     */
    public String getLiveAudioRoomGetConnectData() {
        return baseUrl + "/live/" + versionStr + "/getConnectData";
    }

    /**
     * 私信排麻连麦状态接口
     */
    public String getLiveAudioRoomSpeakCallback() {
        // Recomputed counterpart of the POST_SPEAK_CALLBACK constant.
        return baseUrl + "/live/" + versionStr + "/speakCallback";
    }

    /**
     * 同意排麻
     */
    public String getLiveAudioRoomAcceptRequest() {
        return baseUrl + "/live/" + versionStr + "/acceptRequestAction";
    }

    /**
     * 同意排麻后，上报
     */
    public String getLiveAudioRoomAcceptRequestReport() {
        // Recomputed counterpart of POST_SET_LIANMAI_LIVE_REPORT, although that constant's name
        // differs.
        return baseUrl + "/live/" + versionStr + "/acceptRequestReport";
    }

    /**
     * 获取当前麦上人数
     */
    public String getLiveAudioRoomGetRequestList() {
        // Recomputed counterpart of GET_LIVE_AUDIO_ROOM_GET_REQUESTLIST.
        return baseUrl + "/live/" + versionStr + "/getRequestList";
    }

    /**
     * 更换连麦
     */
    public String getLiveAudioRoomChangeConnect() {
        return baseUrl + "/live/" + versionStr + "/changeConnect";
    }

    /**
     * 主播退出当前连麦(下麦)
     */
    public String getLiveAudioRoomExitConnect() {
        return baseUrl + "/live/" + versionStr + "/exitConnectAction";
    }

    /**
     * 上报主播下麦（主播）
     */
    public String getLiveAudioRoomExitConnectReport() {
        // Recomputed counterpart of POST_LIVE_AUDIO_ROOM_EXIT_NEW_CONNECT.
        return baseUrl + "/live/" + versionStr + "/exitConnectReport";
    }

    /**
     * 打开安静模式
     */
    public String getLiveAudioRoomOpenQuite() {
        return baseUrl + "/live/" + versionStr + "/openQuietAction";
    }

    /**
     * 上报安静模式（主播）打开
     */
    public String getLiveAudioRoomOpenQuiteReport() {
        return baseUrl + "/live/" + versionStr + "/openQuietReport";
    }

    /**
     * 关闭安静模式
     */
    public String getLiveAudioRoomCloseQuietAction() {
        return baseUrl + "/live/" + versionStr + "/closeQuietAction";
    }

    /**
     * 上报安静模式（主播）关闭
     */
    public String getLiveAudioRoomCloseQuietReport() {
        return baseUrl + "/live/" + versionStr + "/closeQuietReport";
    }

    /**
     * 清除连麦分数
     */
    public String getLiveAudioRoomCleanUserMicScore() {
        return baseUrl + "/live/" + versionStr + "/cleanUserMicScore";
    }

    /**
     * 获取房间主持列表
     */
    public String getLiveAudioRoomGetHostRoomList() {
        return baseUrl + "/live/" + versionStr + "/getHostRoomList";
    }

    /**
     * 设置主持
     */
    public String getLiveAudioRoomSetHostLiveAction() {
        return baseUrl + "/live/" + versionStr + "/setHostLiveAction";
    }

    /**
     * 上报主持
     */
    public String getLiveAudioRoomSetHostLiveReport() {
        return baseUrl + "/live/" + versionStr + "/setHostLiveReport";
    }

    /**
     * 心跳
     */
    public String getLiveAudioRoomSetHeartLive() {
        // Recomputed counterpart of GET_SET_HEART_LIVE.
        return baseUrl + "/live/" + versionStr + "/setHeartLive";
    }

    /**
     * VIP 免麻
     */
    public String getLiveAudioRoomSetVipSeat() {
        return baseUrl + "/live/" + versionStr + "/setVipSeat";
    }

    /**
     * 是否VIP免麻
     */
    public String getLiveAudioRoomGetVipSeat() {
        return baseUrl + "/live/" + versionStr + "/getVipSeat";
    }

    /**
     * 获取发送语音包信息
     */
    public String getLiveAudioRoomGetTalkImages() {
        return baseUrl + "/live/" + versionStr + "/getTalkImages";
    }

    /**
     * 获取房间不安全消息个数
     */
    public static final String URL_HEARTBEAT_RESULT = baseUrl + "/live/" + versionStr + "/getHeartBeatResult";

    /**
     * 获取栏目本小时榜列表（语音聊）
     */
    public static final String URL_VOICE_HOURLIST = baseUrl + "/live/" + versionStr + "/getRoomRank";

    /**
     * 获取语音房间房间排名
     */
    public String getLiveAudioRoomGetVoiceRoomRankRemind() {
        // Builds the same path as the URL_VOICE_HOURLIST_RANKING constant, but it follows later
        // changes to baseUrl and versionStr.
        return baseUrl + "/live/" + versionStr + "/getVoiceRoomRankRemind";
    }

    /**
     * 语音房间排名提醒
     */
    public static final String URL_VOICE_HOURLIST_RANKING = baseUrl + "/live/" + versionStr + "/getVoiceRoomRankRemind";
    /**
     * 进入房间的uv
     */

    public static final String URL_VOICE_HOURLIST_PVUV = baseUrl + "/live/" + versionStr + "/setPvUv";


    public String getLiveAudioRoomGetRoomRank() {
        // Builds the same path as the URL_VOICE_HOURLIST constant, from the current field values.
        return baseUrl + "/live/" + versionStr + "/getRoomRank";
    }


    /**
     * Uses the fixed "audoconnectV2" segment rather than versionStr, so reassigning versionStr
     * never changes this constant.
     */
    public static final String GET_REFERSH_TOKEN = baseUrl + "/live/audoconnectV2/getAgoraToken";

    public String getLiveAudioRoomSetPvUv() {
        // Recomputed counterpart of URL_VOICE_HOURLIST_PVUV.
        return baseUrl + "/live/" + versionStr + "/setPvUv";
    }

}
