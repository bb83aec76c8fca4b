/*
 * Holds one room's settings and the viewer's state in it, such as live-stream addresses, share
 * text, sign-in, guard, voice-mic and treasure-box data, as one Serializable object. Every field
 * is public, so code can read or write it directly or through the plain getters and setters, which
 * only return or assign and never validate. Two nested types carry the box-prize entries and the
 * connection data. Identity rests on rid alone: equals and hashCode ignore every other field. One
 * static flag sits beside the instance fields and is shared by all instances.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * ROOM内信息，类似房间配置
 */

public class RoomInfo implements Serializable {

    /**
     * Java serialization checks this value when reading a stream back, so changing it makes
     * streams written with the old value fail to load.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Java serialization writes every non-static, non-transient field below, nested objects and
     * list elements included. A non-null field whose runtime type is not Serializable makes
     * writing fail with NotSerializableException.
     */
    public boolean    is_block;
    public boolean is_kicked;
    public boolean isbanspeek;//是否已经被禁言
    public boolean isfollow;//是否关注主播
    public int uid;
    public String nickname;
    public String credit;
    public String headimage;
    public String city;
    public String province;
    public int    signStatus;//标识今天签到状态  2：没有签到， 非2：已经签到
    public int  usercount;//观众人数
    public int  is_anchor;
    /**
     * -1 is the value until something assigns this field, so readers can tell "never set" apart
     * from an assigned uid.
     */
    public int  artistuid=-1;//当次直播的主播uid 主播模式时显示
    public int  lovenum;//爱心数量，热度值
    public int  creditlevel;// 贡献等级
    /**
     * Each listed value is a distinct power of two, so if flags are combined a value such as 6
     * holds 2 and 4, and one flag can be tested with (tag & 4) != 0.
     */
    public int  tag;//房间的主播标签，十进制：1-进房提醒,2-等级验证,4-性别验证,8-帐号验证
    public String inrid;//验证用
    public String roomtoken;
    public int rid;//房间id
    public String hellocontent;//进入房间文字
    public String publicnotice;//当前滚动公告
    public int isRecharge;//是否能充值
    public int fans_count;
    public long wealth;//主播财富
    public String anchorWealth;//主播财富值
    public int sendType;//使用的礼物分销类型
    public String phonehallposter;//手机封面
    public String fbadge;//徽章
    public int isBlack;//判断是否黑名单
    public String headframe;//头像框
    public List<ActivityInformation> activity;//活动信息
    public String activity_version;
    public String activity_status;
    public String accountid;
    public String video_domain;//直播地址
    public String video_port;//直播地址
    public String liveup_domain;//推流地址
    /**
     * This field is separate from video_line further down. Each has its own getter and setter
     * (getVideoline/setVideoline versus getVideo_line/setVideo_line), and writing one leaves the
     * other unchanged.
     */
    public String videoline;
    public String m_s;//视频播放品质 1标清 2高清 3满屏 4电音
    public String mobileliveimg;//手机直播封面
    public String mobilelivetitle;//手机直播标题
    /**
     * A String, not a number: "0" is kept until assigned, and comparisons need equals rather than
     * ==.
     */
    public String airdrop = "0";//空投红包
    public String shareUrl;
    public String shareImage;
    public String shareContent;
    public String shareTitle;
    public ShareInfo share;
    /**
     * Starts at 0 and can change later through setStatus, unlike most fields, which only get a
     * setter for loading.
     */
    public int status = 0;//房间类型
    public int box_start;// 是否有宝箱标识
    public String video_line;//视频线路
    public int thestarnum;//本场开播星数
    public String opentime;//开播时间
    public int userCampStatus;// 控制观众滑动切换阵营  1为屏蔽滑动切换，0为允许
    public int roomType = 0;//区分 游戏房间0、直播间1

    public String game12ip;
    public String game12port;

    public int price = 0;
    public int needLocation = 0;//是否加入显示距离
    public String g_ip;//房间服务器ip
    public String video_flow;//视频线路 0流量 1wifi
    /**
     * A String starting at "-1", so an unset id is the text "-1", not null. Compare it with
     * equals.
     */
    public String turntableId="-1";//转盘id
    public long hotprice = 0 ;//全站个人热度值
    public RedPacket redbag;//房间内红包数据
    public int blackHouse;//出现小黑屋广播内容  0未启用 1启用
    public PKBlackHouse bhouse;//pk小黑屋房间ID
    public int firstSign;// 1 为第一场开播
    public List<BoxPrizeBean> box_prize;//宝箱奖励
    public String g_port;
    public int guardId;//是否显示守护标识  1不显示，非1显示
    public int guardLevel;//守护等级
    public int inVoiceLive;//1 是语音房  否则非语音房
    public int loveLevel;//成员爱心等级
    public long score;// 守护积分
    /**
     * There is a getter but no setter, so code outside can change this only through the public
     * field.
     */
    public ConnectDataBean connectData;
    public VoiceData audoData;
    public VoiceMicInfo voiceMicInfo;  //用户语音麦数据
    public int voiceStar;             // 语音房 麦上用户标识 1 麦下用户 非1麦上用户
    public String voiceKey;
    /**
     * Defaults to 2, not 0, so an instance that never gets this field reports the second listed
     * mode.
     */
    public int showType = 2;//1为视频 2为摇色子 3为转弹珠 4为转大转盘
    public String tagName;//对应标签名称
    public String roomId;
    public String streamId;//流id
    public int signed;//==1 当日已签到
    /**
     * A static field: one value is shared by every RoomInfo in the process. It is outside Java
     * serialization, Gson skips static fields by default, and equals, hashCode and toString ignore
     * it, so it must be set in code.
     */
    public static boolean isCompere;//是否是投屏主播


    /**
     * Getters return the field as stored. For lists and nested objects that is the same reference,
     * so a caller who changes the returned object changes this RoomInfo too.
     */
    public int getRoomType() {
        return roomType;
    }

    public String getPublicnotice() {
        return publicnotice;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public List<BoxPrizeBean> getBox_prize() {
        return box_prize;
    }

    public RedPacket getRedbag() {
        return redbag;
    }

    public int getBlackHouse() {
        return blackHouse;
    }

    public PKBlackHouse getBhouse() {
        return bhouse;
    }

    public long getHotprice() {
        return hotprice;
    }

    public ConnectDataBean getConnectData() {
        return connectData;
    }

    public int getSendType() {
        return sendType;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public int getThestarnum() {
        return thestarnum;
    }

    public String getTurntableId() {
        return turntableId;
    }

    public int getNeedLocation() {
        return needLocation;
    }

    public String getOpentime() {
        return opentime;
    }

    public long getWealth() {
        return wealth;
    }

    public String getAnchorWealth() {
        return anchorWealth;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getIsRecharge() {
        return isRecharge;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public ShareInfo getShare() {
        return share;
    }

    public String getShareContent() {
        return shareContent;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTag() {
        return tag;
    }

    public int getFirstSign() {
        return firstSign;
    }

    public int getBox_start() {
        return box_start;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getStreamId() {
        return streamId;
    }

    public int getLoveLevel() {
        return loveLevel;
    }

    public long getScore() {
        return score;
    }

    public int getGuardId() {
        return guardId;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public int getInVoiceLive() {
        return inVoiceLive;
    }

    public String getInrid() {
        return inrid;
    }

    public int getSigned() {
        return signed;
    }

    public int getUserCampStatus() {
        return userCampStatus;
    }

    public int getShowType() {
        return showType;
    }

    public int getRid() {
        return rid;
    }

    public String getHellocontent() {
        return hellocontent;
    }

    public List<ActivityInformation> getActivity() {
        return activity;
    }

    public String getFbadge() {
        return fbadge;
    }

    public String getHeadframe() {
        return headframe;
    }

    public String getHeadimage() {
        return headimage;
    }

    /**
     * Returns -1 until setArtistuid or a direct write assigns the field.
     */
    public int getArtistuid() {
        return artistuid;
    }

    public String getCredit() {
        return credit;
    }

    public String getNickname() {
        return nickname;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public int getUsercount() {
        return usercount;
    }

    public  String getAccountid() {
        return accountid;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public int getLovenum() {
        return lovenum;
    }

    public String getVideo_port() {
        return video_port;
    }

    /**
     * Boolean getters here follow the field names rather than the usual isX pattern: isfollow(),
     * isbanspeek() and is_block() are named after their fields.
     */
    public boolean isfollow() {
        return isfollow;
    }

    public int getUid() {
        return uid;
    }

    public String getVideo_domain() {
        return video_domain;
    }

    public String getLiveup_domain() {
        return liveup_domain;
    }

    public String getVideo_line() {
        return video_line;
    }

    public boolean isbanspeek() {
        return isbanspeek;
    }

    public boolean isIs_kicked() {
        return is_kicked;
    }

    /**
     * is_block() and isIs_block() both return the same is_block field, so either name gives the
     * same result.
     */
    public boolean is_block() {
        return is_block;
    }

    public VoiceData getAudoData() {
        return audoData;
    }

    public String getG_ip() {
        return g_ip;
    }

    public String getG_port() {
        return g_port;
    }

    public String getGame12ip() {
        return game12ip;
    }

    public String getAirdrop() {
        return airdrop;
    }

    public String getGame12port() {
        return game12port;
    }

    public String getActivity_version() {
        return activity_version;
    }

    public String getActivity_status() {
        return activity_status;
    }

    public int getPrice() {
        return price;
    }

    public String getVoiceKey() {
        return voiceKey;
    }

    public VoiceMicInfo getVoiceMicInfo() {
        return voiceMicInfo;
    }

    public int getVoiceStar() {
        return voiceStar;
    }

    /**
     * A static nested class, so instances can be created without a RoomInfo. The three ints are
     * state codes listed in the comment below.
     */
    public static class BoxPrizeBean implements Serializable{
        /**
         * box_status : 2 未直播 3 开启/等待开启 4等待结算  5 寻找不到礼包
         * join_box_status : 0 没有参与过 1已经参与
         * status : 1 等待开启 2 开启
         */

        public int box_status;
        public int join_box_status;
        /**
         * Gson reads and writes this field under the JSON key "status", so renaming statusX leaves
         * the wire format unchanged while the annotation stays. The Java name avoids confusion
         * with RoomInfo's own status.
         */
        @SerializedName("status")
        public int statusX;

        public int getBox_status() {
            return box_status;
        }

        public void setBox_status(int box_status) {
            this.box_status = box_status;
        }

        public int getJoin_box_status() {
            return join_box_status;
        }

        public void setJoin_box_status(int join_box_status) {
            this.join_box_status = join_box_status;
        }

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }
    }

    /**
     * Not static, so each instance holds a hidden reference to its enclosing RoomInfo. Outside
     * RoomInfo it can only be built as outer.new ConnectDataBean(), and Java serialization of it
     * also writes that RoomInfo.
     */
    public class ConnectDataBean implements Serializable{
        public String serverType;
        public String agoraToken;

        public String getServerType() {
            return serverType;
        }

        public String getAgoraToken() {
            return agoraToken;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVideo_domain(String video_domain) {
        this.video_domain = video_domain;
    }

    public void setLiveup_domain(String liveup_domain) {
        this.liveup_domain = liveup_domain;
    }

    public void setBox_start(int box_start) {
        this.box_start = box_start;
    }

    public void setG_ip(String g_ip) {
        this.g_ip = g_ip;
    }

    public void setG_port(String g_port) {
        this.g_port = g_port;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setHellocontent(String hellocontent) {
        this.hellocontent = hellocontent;
    }

    public void setUserCampStatus(int userCampStatus) {
        this.userCampStatus = userCampStatus;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public void setPhonehallposter(String phonehallposter) {
        this.phonehallposter = phonehallposter;
    }

    public void setAudoData(VoiceData audoData) {
        this.audoData = audoData;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up through
     * getBox_prize.
     */
    public void setBox_prize(List<BoxPrizeBean> box_prize) {
        this.box_prize = box_prize;
    }

    public void setIs_kicked(boolean is_kicked) {
        this.is_kicked = is_kicked;
    }

    /**
     * Writes only videoline. setVideo_line below writes the separate video_line field.
     */
    public void setVideoline(String videoline) {
        this.videoline = videoline;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public void setIsRecharge(int isRecharge) {
        this.isRecharge = isRecharge;
    }

    public void setVideo_line(String video_line) {
        this.video_line = video_line;
    }

    public void setVideo_port(String video_port) {
        this.video_port = video_port;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setAirdrop(String airdrop) {
        this.airdrop = airdrop;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setCreditlevel(int creditlevel) {
        this.creditlevel = creditlevel;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setInrid(String inrid) {
        this.inrid = inrid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setActivity_status(String activity_status) {
        this.activity_status = activity_status;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setActivity(List<ActivityInformation> activity) {
        this.activity = activity;
    }

    public void setActivity_version(String activity_version) {
        this.activity_version = activity_version;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public void setThestarnum(int thestarnum) {
        this.thestarnum = thestarnum;
    }

    public void setRoomtoken(String roomtoken) {
        this.roomtoken = roomtoken;
    }

    public void setBlackHouse(int blackHouse) {
        this.blackHouse = blackHouse;
    }

    public void setBhouse(PKBlackHouse bhouse) {
        this.bhouse = bhouse;
    }

    public void setRedbag(RedPacket redbag) {
        this.redbag = redbag;
    }

    public void setLoveLevel(int loveLevel) {
        this.loveLevel = loveLevel;
    }

    public void setLovenum(int lovenum) {
        this.lovenum = lovenum;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setHotprice(long hotprice) {
        this.hotprice = hotprice;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public void setInVoiceLive(int inVoiceLive) {
        this.inVoiceLive = inVoiceLive;
    }

    public void setIs_block(boolean is_block) {
        this.is_block = is_block;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public void setFbadge(String fbadge) {
        this.fbadge = fbadge;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public void setAnchorWealth(String anchorWealth) {
        this.anchorWealth = anchorWealth;
    }

    public void setArtistuid(int artistuid) {
        this.artistuid = artistuid;
    }

    public void setGame12ip(String game12ip) {
        this.game12ip = game12ip;
    }

    public void setGame12port(String game12port) {
        this.game12port = game12port;
    }

    public void setIsbanspeek(boolean isbanspeek) {
        this.isbanspeek = isbanspeek;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public void setFirstSign(int firstSign) {
        this.firstSign = firstSign;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setM_s(String m_s) {
        this.m_s = m_s;
    }

    public void setMobileliveimg(String mobileliveimg) {
        this.mobileliveimg = mobileliveimg;
    }

    public void setMobilelivetitle(String mobilelivetitle) {
        this.mobilelivetitle = mobilelivetitle;
    }

    public void setNeedLocation(int needLocation) {
        this.needLocation = needLocation;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setTurntableId(String turntableId) {
        this.turntableId = turntableId;
    }

    public void setVoiceKey(String voiceKey) {
        this.voiceKey = voiceKey;
    }

    public void setVoiceMicInfo(VoiceMicInfo voiceMicInfo) {
        this.voiceMicInfo = voiceMicInfo;
    }

    public void setVoiceStar(int voiceStar) {
        this.voiceStar = voiceStar;
    }

    public String getVideoline() {
        return videoline;
    }

    public int getFans_count() {
        return fans_count;
    }

    public String getVideo_flow() {
        return video_flow;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public String getMobilelivetitle() {
        return mobilelivetitle;
    }

    public String getM_s() {
        return m_s;
    }

    public boolean isIs_block() {
        return is_block;
    }

    public String getRoomtoken() {
        return roomtoken;
    }


    /**
     * Rooms count as equal when their rid matches, whatever the other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass is never equal to a plain
        // RoomInfo, even with the same rid. This keeps equals symmetric.
        if (obj == null || RoomInfo.class != obj.getClass()) {
            return false;
        }
        RoomInfo com_bean = (RoomInfo) obj;
        // Two instances that never had rid assigned both hold 0 and so are equal. For example, two
        // freshly built objects with different nicknames compare equal and collapse into one entry
        // in a HashSet.
        return rid == com_bean.rid;
    }

    /**
     * Returns rid itself, which matches equals: equal objects share a rid and so share a hash.
     * Rooms 1001 and 1002 get hashes 1001 and 1002.
     */
    @Override
    public int hashCode() {
        return rid;
    }

    @Override
    public String toString() {
        // Lists most fields in a fixed order. String fields appear in single quotes, and null
        // fields print as null. Nested objects and lists print through their own toString.
        // headframe, video_line, turntableId, connectData and the static isCompere are left out,
        // so a new field appears here only if it is added to this chain.
        return "RoomInfo{" +
                "usercount=" + usercount +
                ", lovenum=" + lovenum +
                ", creditlevel=" + creditlevel +
                ", artistuid=" + artistuid +
                ", nickname='" + nickname + '\'' +
                ", headimage='" + headimage + '\'' +
                ", publicnotice='" + publicnotice + '\'' +
                ", phonehallposter='" + phonehallposter + '\'' +
                ", isfollow=" + isfollow +
                ", rid=" + rid +
                ", roomtoken='" + roomtoken + '\'' +
                ", uid=" + uid +
                ", videoline='" + videoline + '\'' +
                ", is_kicked=" + is_kicked +
                ", isbanspeek=" + isbanspeek +
                ", is_block=" + is_block +
                ", credit='" + credit + '\'' +
                ", fans_count=" + fans_count +
                ", g_ip='" + g_ip + '\'' +
                ", tag=" + tag +
                ", audoData=" + audoData +
                ", roomId='" + roomId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", showType=" + showType +
                ", needLocation=" + needLocation +
                ", is_anchor=" + is_anchor +
                ", game12ip='" + game12ip + '\'' +
                ", game12port='" + game12port + '\'' +
                ", hellocontent='" + hellocontent + '\'' +
                ", box_prize=" + box_prize +
                ", airdrop='" + airdrop + '\'' +
                ", isRecharge=" + isRecharge +
                ", opentime='" + opentime + '\'' +
                ", accountid='" + accountid + '\'' +
                ", video_domain='" + video_domain + '\'' +
                ", video_port='" + video_port + '\'' +
                ", mobileliveimg='" + mobileliveimg + '\'' +
                ", mobilelivetitle='" + mobilelivetitle + '\'' +
                ", isBlack=" + isBlack +
                ", status=" + status +
                ", tagName='" + tagName + '\'' +
                ", activity=" + activity +
                ", province='" + province + '\'' +
                ", fbadge='" + fbadge + '\'' +
                ", anchorWealth='" + anchorWealth + '\'' +
                ", activity_version='" + activity_version + '\'' +
                ", activity_status='" + activity_status + '\'' +
                ", wealth=" + wealth +
                ", signStatus=" + signStatus +
                ", sendType=" + sendType +
                ", share=" + share +
                ", voiceMicInfo=" + voiceMicInfo +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareImage='" + shareImage + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", city='" + city + '\'' +
                ", box_start=" + box_start +
                ", thestarnum=" + thestarnum +
                ", userCampStatus=" + userCampStatus +
                ", firstSign=" + firstSign +
                ", m_s='" + m_s + '\'' +
                ", liveup_domain='" + liveup_domain + '\'' +
                ", roomType=" + roomType +
                ", price=" + price +
                ", g_port='" + g_port + '\'' +
                ", hotprice=" + hotprice +
                ", redbag=" + redbag +
                ", blackHouse=" + blackHouse +
                ", bhouse=" + bhouse +
                ", signed=" + signed +
                ", loveLevel=" + loveLevel +
                ", score=" + score +
                ", guardId=" + guardId +
                ", guardLevel=" + guardLevel +
                ", inVoiceLive=" + inVoiceLive +
                ", inrid='" + inrid + '\'' +
                ", video_flow='" + video_flow + '\'' +
                ", voiceStar=" + voiceStar +
                ", voiceKey='" + voiceKey + '\'' +
                '}';
    }

}
