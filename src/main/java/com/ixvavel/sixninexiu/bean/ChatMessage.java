package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One frame of the room's chat socket, {"msghead":{"msgid",...},"msgbody":{...}}, read by
 * parseJson. The body's keys fill the fields of the same name; the sender's keys of a chat line
 * (srcuid, srcnickname, srcVipId, ..., and the "src" user block) fill the user fields this
 * message inherits, so a message can stand for its sender in the audience lists.
 */
public class ChatMessage extends UserBase {

    public static final long serialVersionUID = 1L;

    public int msgId;
    public String type;
    public int code;
    public String content;
    /** When the message arrived (or was made here), "HH:mm". */
    public String time = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    public long dstuid;
    @SerializedName(value = "dstusername", alternate = {"dstnickname"})
    public String dstusername = "";
    public int dstlevel;
    public String dstcredit;
    public long dstmoney;
    public long dsttokencoin;
    /** -1 when the message carries no level; srcwealth gives it then. */
    public int srclevel = -1;
    public Double srcwealth = -1.0;
    public String srcidentity;
    public String intoRoomIdentity;
    public String welcome;
    public int gid;
    public String giftName;
    public int giftCount;
    public long giftPrice;
    public long price;
    public int number;
    public int seconds;
    public int roomType;
    public String isplay;
    public int roomcount;
    public String activityUrl;
    public int awardCount;
    public String awardGiftName;
    public List<GiftInfo> eggRewardList;
    public int emojiId = -1;
    public int emotionId = -1;
    public int emotionType;
    public int emotionResult;
    public String gameName;
    public String game_id;
    public int isGroup;
    public int issvg;
    public int less;
    public String micIndex;
    public String micStatus;
    public int on_off;
    public String pkid;
    public PKResult pkresult;
    @SerializedName("pkData")
    public PKData mPkData;
    public int playTime = -1;
    public String redbag_key;
    public int redbag_count;
    public int redbag_downtime;
    public int redbag_status;
    public int resType;
    public String resource;
    public int sendType;
    public String specialId;
    public String streamerId;
    public int streamerNum;
    public int subType;
    public List<UserBase> updateUsers;
    public ConnectVoiceInfo voiceLianMaiInfo;
    public int win_beishu;
    public int win_num;
    public long win_price;
    // -- keys the room reads (added for the mobile room) --
    public long hotprice;
    public int natureType;
    public String starKey;
    public int m3v3Type;
    public int m3v3Time;
    public int m3v3Status;
    public int m3v3ResultType;
    public MBLive3V3DataBean mbLive3V3DataBean;
    public MBLive3V3StageBean mBLive3V3StageBean;
    public MBLive3V3ResultBean mBLive3V3ResultBean;
    public int attCount;
    public int id;
    public int activity_type;
    public int curGeneration;
    public int openType;
    public int totalGeneration;
    public String posterbg;
    public String posterurl;
    public long anchoruseCardDownTime;
    public int card_type;
    public VoiceData audoData;
    public MbLiveScoreDataBean scoreBean;
    public int roomheader;
    public String video_flow;
    public String video_linedown;
    public String video_line;
    public long anchorRid;
    public int is_pk;
    public int timer_num;
    public long pkPriceAnchorUid;
    public String pkPrice;
    public UserRewardBean userReward;
    public int saveType;
    public String saveRid;
    public PKBlackHouse bhouse;
    /** The whole msgbody, for the keys no field names. */
    public transient JSONObject jsonObj;

    /**
     * Reads one frame. A frame that is not JSON leaves the message empty; a body whose values do
     * not fit the fields still gives msgId, the sender and jsonObj.
     */
    public void parseJson(String json) {
        JSONObject root;
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            jsonObj = new JSONObject();
            return;
        }
        JSONObject head = root.optJSONObject("msghead");
        JSONObject body = root.optJSONObject("msgbody");
        jsonObj = body == null ? new JSONObject() : body;
        final ChatMessage self = this;
        try {
            new GsonBuilder().registerTypeAdapter(ChatMessage.class, new InstanceCreator<ChatMessage>() {
                @Override
                public ChatMessage createInstance(Type type) {
                    return self;
                }
            }).create().fromJson(jsonObj.toString(), ChatMessage.class);
        } catch (RuntimeException e) {
            // values of the wrong kind: the fields read below still come through
        }
        if (head != null) {
            msgId = head.optInt("msgid", msgId);
            if (!jsonObj.has("rid") && head.has("rid")) {
                setRid(head.optString("rid"));
            }
        }
        readSender(jsonObj);
        if (!jsonObj.has("time")) {
            time = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        }
    }

    private void readSender(JSONObject body) {
        if (body.has("srcuid")) setUid(body.optLong("srcuid"));
        if (body.has("srcnickname")) setNickname(body.optString("srcnickname"));
        if (body.has("srcVipId")) setVipId(body.optInt("srcVipId"));
        if (body.has("srcGuardId")) setGuardId(body.optInt("srcGuardId"));
        if (body.has("srcGuardLevel")) setGuardLevel(body.optInt("srcGuardLevel"));
        if (body.has("srcLoveLevel")) setLoveLevel(body.optInt("srcLoveLevel"));
        if (body.has("srcDan")) setDan(body.optInt("srcDan"));
        if (body.has("srcGrade")) setGrade(body.optInt("srcGrade"));
        if (body.has("srcGradeStar")) setStar(body.optInt("srcGradeStar"));
        JSONObject src = body.optJSONObject("src");
        JSONObject user = src == null ? null : src.optJSONObject("user");
        if (user == null) {
            return;
        }
        if (user.has("wealth")) srcwealth = user.optDouble("wealth");
        if (user.has("identity")) srcidentity = user.optString("identity");
        if (user.has("managerLevel")) setManagerLevel(user.optInt("managerLevel"));
        if (user.has("accountid")) setAccountid(user.optString("accountid"));
        if (user.has("stealthCard")) setStealthCard(user.optInt("stealthCard"));
        if (user.has("loveBadge")) setSrcLoveBadge(user.optInt("loveBadge"));
        if (user.has("loveTitle")) setSrcLoveTitle(user.optString("loveTitle"));
        if (user.optJSONArray("badge") != null) {
            Type listType = new TypeToken<List<Badge>>() {}.getType();
            List<Badge> badges = new Gson().fromJson(user.optJSONArray("badge").toString(), listType);
            setBadge(badges);
        }
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public long getDstuid() {
        return dstuid;
    }

    public void setDstuid(long dstuid) {
        this.dstuid = dstuid;
    }

    public String getDstusername() {
        return dstusername;
    }

    public int getDstlevel() {
        return dstlevel;
    }

    public String getDstcredit() {
        return dstcredit;
    }

    public long getDstmoney() {
        return dstmoney;
    }

    public long getDsttokencoin() {
        return dsttokencoin;
    }

    public int getSrclevel() {
        return srclevel;
    }

    public void setSrclevel(int srclevel) {
        this.srclevel = srclevel;
    }

    public Double getSrcwealth() {
        return srcwealth;
    }

    public String getSrcidentity() {
        return srcidentity;
    }

    public String getIntoRoomIdentity() {
        return intoRoomIdentity == null ? "" : intoRoomIdentity;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public int getGid() {
        return gid;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public long getGiftPrice() {
        return giftPrice;
    }

    public long getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getIsplay() {
        return isplay;
    }

    public int getRoomcount() {
        return roomcount;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public int getAwardCount() {
        return awardCount;
    }

    public String getAwardGiftName() {
        return awardGiftName;
    }

    public List<GiftInfo> getEggRewardList() {
        return eggRewardList;
    }

    public int getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(int emojiId) {
        this.emojiId = emojiId;
    }

    public int getEmotionId() {
        return emotionId;
    }

    public int getEmotionType() {
        return emotionType;
    }

    public int getEmotionResult() {
        return emotionResult;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGame_id() {
        return game_id;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public int getIssvg() {
        return issvg;
    }

    public int getLess() {
        return less;
    }

    public String getMicIndex() {
        return micIndex;
    }

    public String getMicStatus() {
        return micStatus;
    }

    public int getOn_off() {
        return on_off;
    }

    public String getPkid() {
        return pkid;
    }

    public PKResult getPkresult() {
        return pkresult;
    }

    public PKData getmPkData() {
        return mPkData;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getRedbag_key() {
        return redbag_key;
    }

    public int getRedbag_count() {
        return redbag_count;
    }

    public int getRedbag_downtime() {
        return redbag_downtime;
    }

    public int getRedbag_status() {
        return redbag_status;
    }

    public int getResType() {
        return resType;
    }

    public String getResource() {
        return resource;
    }

    public int getSendType() {
        return sendType;
    }

    public String getSpecialId() {
        return specialId;
    }

    public String getStreamerId() {
        return streamerId;
    }

    public int getStreamerNum() {
        return streamerNum;
    }

    public int getSubType() {
        return subType;
    }

    public List<UserBase> getUpdateUsers() {
        return updateUsers;
    }

    public ConnectVoiceInfo getVoiceLianMaiInfo() {
        return voiceLianMaiInfo;
    }

    public int getWin_beishu() {
        return win_beishu;
    }

    public int getWin_num() {
        return win_num;
    }

    public long getWin_price() {
        return win_price;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public long getHotprice() {
        return hotprice;
    }

    public int getNatureType() {
        return natureType;
    }

    public String getStarKey() {
        return starKey;
    }

    public int getM3v3Type() {
        return m3v3Type;
    }

    public int getM3v3Time() {
        return m3v3Time;
    }

    public int getM3v3Status() {
        return m3v3Status;
    }

    public int getM3v3ResultType() {
        return m3v3ResultType;
    }

    public MBLive3V3DataBean getMbLive3V3DataBean() {
        return mbLive3V3DataBean;
    }

    public MBLive3V3StageBean getmBLive3V3StageBean() {
        return mBLive3V3StageBean;
    }

    public MBLive3V3ResultBean getmBLive3V3ResultBean() {
        return mBLive3V3ResultBean;
    }

    public int getAttCount() {
        return attCount;
    }

    public int getId() {
        return id;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public int getCurGeneration() {
        return curGeneration;
    }

    public int getOpenType() {
        return openType;
    }

    public int getTotalGeneration() {
        return totalGeneration;
    }

    public String getPosterbg() {
        return posterbg;
    }

    public String getPosterurl() {
        return posterurl;
    }

    public long getAnchoruseCardDownTime() {
        return anchoruseCardDownTime;
    }

    public int getCard_type() {
        return card_type;
    }

    public VoiceData getAudoData() {
        return audoData;
    }

    public MbLiveScoreDataBean getScoreBean() {
        return scoreBean;
    }

    public int getRoomheader() {
        return roomheader;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public String getVideo_linedown() {
        return video_linedown;
    }

    public String getVideo_line() {
        return video_line;
    }

    public long getAnchorRid() {
        return anchorRid;
    }

    public int getIs_pk() {
        return is_pk;
    }

    public int getTimer_num() {
        return timer_num;
    }

    public long getPkPriceAnchorUid() {
        return pkPriceAnchorUid;
    }

    public String getPkPrice() {
        return pkPrice;
    }

    public UserRewardBean getUserReward() {
        return userReward;
    }

    public int getSaveType() {
        return saveType;
    }

    public String getSaveRid() {
        return saveRid;
    }

    public PKBlackHouse getBhouse() {
        return bhouse;
    }

    /** The hour rank list of message 402. */
    public org.json.JSONArray getRankingList() {
        return jsonObj == null ? null : jsonObj.optJSONArray("rankingList");
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
