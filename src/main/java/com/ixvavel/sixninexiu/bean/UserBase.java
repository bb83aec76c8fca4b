/*
 * Holds one user's profile, account, wallet, level, badge and room-state values, mostly as public
 * fields with matching getters and setters, so callers can read or write a value either way. Two
 * accessors do more than pass a value through: getNickname falls back to username when nickname is
 * empty, and setBadge reorders the incoming list in place before storing it. copyUserBase builds a
 * fresh object from a fixed subset of another object's fields and routes badges through setBadge.
 * toString prints a subset of the fields and masks the credential-like ones.
 */
package com.ixvavel.sixninexiu.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so every non-null object this record points
 * to must itself be Serializable. That includes the badge, gift and task lists, their elements and
 * mSignDataNew; otherwise writing the object throws NotSerializableException.
 */
public class UserBase implements Serializable {
    /**
     * Zero until set, by direct field access, setUid or the two-argument constructor.
     */
    public long uid = 0l;
    /**
     * Starts as an empty string rather than null, so getNickname on a fresh object returns ""
     * instead of null unless username is later set to null.
     */
    public String username = "";
    public String accountid;
    public String avatarUrl120;
    public String applytime;//主播申请时间
    public List<BadgeNewBean> badgeNew;//新徽章
    public String city;
    /**
     * The current, source and destination dan, grade and star values are independent fields. No
     * method here derives one from another or checks their ranges.
     */
    public int dan;//当前龙力
    public int dstDan;//目标龙力
    public int srcDan;//源龙力
    public int dstGradeStar;//目标龙力星级
    public int srcGradeStar;//源龙力星级
    public int dstGrade;//目标龙力等级
    public int srcGrade;//源龙力等级
    public int grade;//当前龙力等级
    public int gradeStar;//当前龙力星级
    public int loverCard;
    public int loveLevel;
    public int isLove;
    public int guardId;
    public String familyBadge;
    public List<ZodiacGiftInfo> gifts;
    public int guardLevel;
    public String identity;
    /**
     * Defaults to -1 rather than 0, so a check for 0 does not match an object whose isCert was
     * never assigned.
     */
    public int isCert = -1;

    public String imei;
    public String sex;
    public String token;
    /**
     * Both balances are long and start at 0; nothing here guards against negative values or
     * overflow when they are set.
     */
    public long money = 0l;
    public long tokencoin = 0l;
    public int vipId;
    public int viplevel;
    public int carId;
    public String carName;
    public String province;
    public int wealthlevel = 0;
    public long wealth;
    public int managerLevel;
    public int weight;
    public String credit;
    public long totalprice;
    public int star;
    public int os;
    public String password;
    public String openId;
    public String third;
    /**
     * Defaults to -1 like isCert, so an unset object is distinguishable from one holding 0 or 1.
     */
    public int is_anchor = -1;
    /**
     * Starts empty, not null, so string operations on rid work on a fresh object.
     */
    public String rid = "";
    public long nextlevelvalues;
    public int stealthCard;
    public int stealthState;
    /**
     * Plain long with no unit conversion in this class; it is stored and printed exactly as set.
     */
    public long stealthDueTime = 0l;
    public int isBanSpeak;
    public String fbadge;
    public int unRead;
    public boolean isRobot = false;
    /**
     * Starts at 1 rather than 0, so a fresh object already has a nonzero next-score value.
     */
    public int nextScore = 1;
    /**
     * dt_ticket, im_token and remark_name all start as empty strings, not null.
     */
    public String dt_ticket = "";
    public String im_token = "";
    public String remark_name = "";
    /**
     * Starts at 2, not 0, so an object that never receives a value reports 2 through
     * getFamily_module.
     */
    public int family_module = 2;
    public List<TaskBadge> taskBadge;
    /**
     * A separate field from followNum further down. getFollownum and getFollowNum read different
     * fields, and setting one leaves the other unchanged.
     */
    public long follownum;//关注总数
    public String nickname = "";
    /**
     * headimage, headimage120 and avatarUrl120 are three independent fields with their own
     * accessors. copyUserBase copies only avatarUrl120.
     */
    public String headimage = ""; //小头像
    public long score;
    public long fansnum;
    public String phone = "";
    public boolean isAudienceVisiable;

    public boolean isPlayer = false;
    public String inRid;
    public int is_old_user;
    public String mLoginCoinKey;//签到相关
    public SignDataNew mSignDataNew;
    /**
     * Defaults to 1 rather than 0.
     */
    public int hasBuyOneAr = 1;
    public int inVoiceLive;
    public int livetime;
    public int is_friend;//1 是好友
    public String headimage120 = "";
    public int taskStatus;//任务完成情况
    public int isCharge;//是否充值
    /**
     * Distinct from fansnum above. setFansNum writes this field even though its parameter is named
     * fansnum.
     */
    public long fansNum;        //粉丝总数
    public long followNum;        //关注总数
    public int memberType;
    public int loginNum;//当天登陆次数
    public int task_num;//任务完成总数
    public int rank_num;

    public String headframe;
    public String pictureDueTime;
    public int pictureState;

    public String memberTitle;

    public boolean isEditedPwd;
    public boolean isFirstLogin;

    /**
     * Leaves every field at its declared default; copyUserBase starts from such an object before
     * copying selected fields.
     */
    public UserBase() {
    }

    /**
     * Sets only uid and nickname; username stays "", so getNickname returns "" when nickname is
     * passed as null or empty.
     */
    public UserBase(long uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    public boolean isEditedPwd() {
        return isEditedPwd;
    }

    public void setEditedPwd(boolean editedPwd) {
        isEditedPwd = editedPwd;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean mFirstLogin) {
        isFirstLogin = mFirstLogin;
    }

    public String getFamilyBadge() {
        return familyBadge;
    }

    public void setFamilyBadge(String familyBadge) {
        this.familyBadge = familyBadge;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public List<ZodiacGiftInfo> getGifts() {
        return gifts;
    }

    public void setGifts(List<ZodiacGiftInfo> gifts) {
        this.gifts = gifts;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIsCert() {
        return isCert;
    }

    public void setIsCert(int isCert) {
        this.isCert = isCert;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }


    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }


    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }

    public void setWealthlevel(int wealthlevel) {
        this.wealthlevel = wealthlevel;
    }

    public long getWealth() {
        return wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public int getManagerLevel() {
        return managerLevel;
    }

    public void setManagerLevel(int managerLevel) {
        this.managerLevel = managerLevel;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public long getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(long totalprice) {
        this.totalprice = totalprice;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. For example, nickname "" with username
     * "abc" returns "abc". The field itself is not changed, so the nickname field and this getter
     * can disagree.
     */
    public String getNickname() {
        if (TextUtils.isEmpty(nickname)) {
            return username;
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }


    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }


    public long getNextlevelvalues() {
        return nextlevelvalues;
    }

    public void setNextlevelvalues(long nextlevelvalues) {
        this.nextlevelvalues = nextlevelvalues;
    }


    public int getStealthState() {
        return stealthState;
    }

    public void setStealthState(int stealthState) {
        this.stealthState = stealthState;
    }
    public int getStealthCard() {
        return stealthCard;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    public long getStealthDueTime() {
        return stealthDueTime;
    }

    public void setStealthDueTime(long stealthDueTime) {
        this.stealthDueTime = stealthDueTime;
    }

    public int getIsBanSpeak() {
        return isBanSpeak;
    }

    public void setIsBanSpeak(int isBanSpeak) {
        this.isBanSpeak = isBanSpeak;
    }


    public String getFbadge() {
        return fbadge;
    }

    public void setFbadge(String fbadge) {
        this.fbadge = fbadge;
    }



    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }


    /**
     * Reads is_black, which is declared further down; in Java a field's position in the class does
     * not affect access from methods.
     */
    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public long getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(long tokencoin) {
        this.tokencoin = tokencoin;
    }


    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    /**
     * Instance field declared among the methods; it starts at 0 like the other int fields.
     */
    public int is_black;

    public void setDt_ticket(String dt_ticket) {
        this.dt_ticket = dt_ticket;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public int getNextScore() {
        return nextScore;
    }

    public void setNextScore(int nextScore) {
        this.nextScore = nextScore;
    }

    /**
     * fid is declared further down and starts null.
     */
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public List<BadgeNewBean> getBadgeNew() {
        return badgeNew;
    }

    public void setBadgeNew(List<BadgeNewBean> badgeNew) {
        this.badgeNew = badgeNew;
    }

    /**
     * badgeTitle is declared further down and starts null.
     */
    public String getBadgeTitle() {
        return badgeTitle;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public String getDt_ticket() {
        return dt_ticket;
    }

    /**
     * 获取龙力等级
     */
    public int getDan() {
        return dan;
    }

    /**
     * 设置龙力等级
     */
    public void setDan(int dan) {
        this.dan = dan;
    }

    /**
     * 获取目标龙力等级
     */
    public int getDstDan() {
        return dstDan;
    }

    /**
     * 设置目标龙力等级
     */
    public void setDstDan(int dstDan) {
        this.dstDan = dstDan;
    }

    public int getSrcDan() {
        return srcDan;
    }

    public void setSrcDan(int srcDan) {
        this.srcDan = srcDan;
    }

    /**
     * 获取目标星级
     */
    public int getDstGradeStar() {
        return dstGradeStar;
    }

    /**
     * 设置目标星级
     */
    public void setDstGradeStar(int dstGradeStar) {
        this.dstGradeStar = dstGradeStar;
    }

    /**
     * 获取起始星级
     */
    public int getSrcGradeStar() {
        return srcGradeStar;
    }

    /**
     * 设置起始星级
     */
    public void setSrcGradeStar(int srcGradeStar) {
        this.srcGradeStar = srcGradeStar;
    }

    /**
     * 设置目标等级
     */
    public void setDstGrade(int dstGrade) {
        this.dstGrade = dstGrade;
    }

    /**
     * 获取目标等级
     */
    public int getDstGrade() {
        return dstGrade;
    }

    /**
     * 设置原始等级
     */
    public void setSrcGrade(int srcGrade) {
        this.srcGrade = srcGrade;
    }

    /**
     * 获取原始等级
     */
    public int getSrcGrade() {
        return srcGrade;
    }

    /**
     * 设置当前等级
     */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * 获取当前等级
     */
    public int getGrade() {
        return grade;
    }

    /**
     * 设置当前星级
     */
    public void setGradeStar(int gradeStar) {
        this.gradeStar = gradeStar;
    }

    /**
     * 获取当前星级
     */
    public int getGradeStar() {
        return gradeStar;
    }

    public int getFamily_module() {
        return family_module;
    }

    public void setFamily_module(int family_module) {
        this.family_module = family_module;
    }

    public List<TaskBadge> getTaskBadge() {
        return taskBadge;
    }

    public void setTaskBadge(List<TaskBadge> taskBadge) {
        this.taskBadge = taskBadge;
    }

    public long getFollownum() {
        return follownum;
    }

    public void setFollownum(long follownum) {
        this.follownum = follownum;
    }

    public long getFansnum() {
        return fansnum;
    }

    public void setFansnum(long fansnum) {
        this.fansnum = fansnum;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String fid;


    /**
     * multiple is a boxed Double, so this returns null until set, and unboxing that null into a
     * double throws NullPointerException.
     */
    public Double getMultiple() {
        return multiple;
    }

    public void setMultiple(Double multiple) {
        this.multiple = multiple;
    }

    public String badgeTitle;
    public Double multiple;
    public List<Badge> badge;

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    public String getInRid() {
        return inRid;
    }

    public void setInRid(String inRid) {
        this.inRid = inRid;
    }

    /**
     * show_gift_ident is declared just below and starts at 0.
     */
    public int getShow_gift_ident() {
        return show_gift_ident;
    }

    public void setShow_gift_ident(int show_gift_ident) {
        this.show_gift_ident = show_gift_ident;
    }

    public int show_gift_ident;

    public boolean isAudienceVisiable() {
        return isAudienceVisiable;
    }

    public void setAudienceVisiable(boolean audienceVisiable) {
        isAudienceVisiable = audienceVisiable;
    }

    public int getIs_old_user() {
        return is_old_user;
    }

    public void setIs_old_user(int is_old_user) {
        this.is_old_user = is_old_user;
    }

    /**
     * is_olduser is a separate field from is_old_user; each has its own getter and setter, and
     * neither updates the other.
     */
    public int getIs_olduser() {
        return is_olduser;
    }

    public void setIs_olduser(int is_olduser) {
        this.is_olduser = is_olduser;
    }

    public int getLivetime() {
        return livetime;
    }

    public void setLivetime(int livetime) {
        this.livetime = livetime;
    }

    public int is_olduser;//	是否是老用户，1是，0否

    public String getmLoginCoinKey() {
        return mLoginCoinKey;
    }

    public void setmLoginCoinKey(String mLoginCoinKey) {
        this.mLoginCoinKey = mLoginCoinKey;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by this object.
     */
    public SignDataNew getmSignDataNew() {
        return mSignDataNew;
    }

    public void setmSignDataNew(SignDataNew mSignDataNew) {
        this.mSignDataNew = mSignDataNew;
    }

    public int getHasBuyOneAr() {
        return hasBuyOneAr;
    }

    public void setHasBuyOneAr(int hasBuyOneAr) {
        this.hasBuyOneAr = hasBuyOneAr;
    }

    public int getInVoiceLive() {
        return inVoiceLive;
    }

    public void setInVoiceLive(int inVoiceLive) {
        this.inVoiceLive = inVoiceLive;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public String getAvatarUrl120() {
        return avatarUrl120;
    }

    public void setAvatarUrl120(String avatarUrl120) {
        this.avatarUrl120 = avatarUrl120;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public int getGuardId() {
        return guardId;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public long getFansNum() {
        return fansNum;
    }

    /**
     * Writes fansNum; fansnum stays as it was.
     */
    public void setFansNum(long fansnum) {
        this.fansNum = fansnum;
    }

    public long getFollowNum() {
        return followNum;
    }

    /**
     * Writes followNum; follownum stays as it was.
     */
    public void setFollowNum(long follownum) {
        this.followNum = follownum;
    }

    public int getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }

    public int getTask_num() {
        return task_num;
    }

    public void setTask_num(int task_num) {
        this.task_num = task_num;
    }

    public int getRank_num() {
        return rank_num;
    }

    public void setRank_num(int rank_num) {
        this.rank_num = rank_num;
    }

    public String getHeadframe() {
        return headframe;
    }

    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    public String getPictureDueTime() {
        return pictureDueTime;
    }

    public void setPictureDueTime(String pictureDueTime) {
        this.pictureDueTime = pictureDueTime;
    }

    public int getPictureState() {
        return pictureState;
    }

    public void setPictureState(int pictureState) {
        this.pictureState = pictureState;
    }


    /**
     * Returns the list as setBadge left it, with the first matching badge moved to the front. A
     * direct assignment to the public badge field bypasses that reordering.
     */
    public List<Badge> getBadge() {
        return badge;
    }

    /**
     * 将第一个 id 在列表中的徽章移到最前面
     */
    public void setBadge(List<Badge> badge) {
        // A null list skips the scan and is stored as null.
        if (badge != null) {
            // The ids are joined into one comma-separated string, and a match is a substring test
            // on it, so any id appearing anywhere inside this text counts.
            String filters = "201611154,201611153,201611152,20191127000,20191127001,20191127002,20191127003,20191127004,20191127005,20191127006,20191127007,20191127008,20181022002,20181022001,20181022003,20181101001,20181130004,20181130005,20181130006,20181130007,20200604001,20201015001,20201015002,20201015003,20201015004";
            // -1 marks that no badge matched, so the list is left in its original order.
            int index = -1;
            for (int i = 0; i < badge.size(); i++) {
                Badge ba = badge.get(i);
                // String.contains throws NullPointerException on a null argument, so every id
                // examined before the first match must be non-null. The break keeps only the first
                // match.
                if (filters.contains(ba.getId())) {
                    index = i;
                    break;
                }
            }
            // Removing and then inserting at 0 shifts the earlier elements right by one. For
            // example, [A, B, C] where only B matches becomes [B, A, C]. The list must support
            // remove and add, or an UnsupportedOperationException is thrown.
            if (index != -1) {
                Badge ba = badge.remove(index);
                badge.add(0, ba);
            }
        }
        // Stores the caller's own list object, so the caller sees the reordering and later changes
        // to that list show through getBadge.
        this.badge = badge;
    }

    /**
     * 主播给台主的相互送礼权限 1 台主 0主播
     */
    public int isManageHost;

    /**
     * Shares its name with the isManageHost field, which Java allows. It returns the int value,
     * not a boolean.
     */
    public int isManageHost() {
        return isManageHost;
    }

    public void setManageHost(int manageHost) {
        isManageHost = manageHost;
    }


    public int getLoverCard() {
        return loverCard;
    }

    public void setLoverCard(int loverCard) {
        this.loverCard = loverCard;
    }

    public String getMemberTitle() {
        return memberTitle;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    /**
     * The srcLove fields are declared further down and are only stored and returned here.
     */
    public int getSrcLoveLevel() {
        return srcLoveLevel;
    }

    public void setSrcLoveLevel(int srcLoveLevel) {
        this.srcLoveLevel = srcLoveLevel;
    }

    public String getSrcLoveTitle() {
        return srcLoveTitle;
    }

    public void setSrcLoveTitle(String srcLoveTitle) {
        this.srcLoveTitle = srcLoveTitle;
    }

    public int getSrcLoveBadge() {
        return srcLoveBadge;
    }

    public void setSrcLoveBadge(int srcLoveBadge) {
        this.srcLoveBadge = srcLoveBadge;
    }

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public int getIsLove() {
        return isLove;
    }

    public void setIsLove(int isLove) {
        this.isLove = isLove;
    }

    public int getLoveLevel() {
        return loveLevel;
    }

    public void setLoveLevel(int loveLevel) {
        this.loveLevel = loveLevel;
    }

    /**
     * Nothing in this class derives these from loveLevel or isLove; each is set only through its
     * own setter or by direct assignment.
     */
    public int srcLoveLevel;
    public String srcLoveTitle;
    public int srcLoveBadge;


    /**
     * isVipSeat is declared just below and starts at 0.
     */
    public int getIsVipSeat() {
        return isVipSeat;
    }

    public void setIsVipSeat(int isVipSeat) {
        this.isVipSeat = isVipSeat;
    }

    public int isVipSeat;

    /**
     * isOneBag is declared just below and starts at 0.
     */
    public int getIsOneBag() {
        return isOneBag;
    }

    public void setIsOneBag(int isOneBag) {
        this.isOneBag = isOneBag;
    }

    public int isOneBag;

    /**
     * Reads only the argument and never this object. A null argument throws NullPointerException
     * at the first getter. Fields not copied keep their defaults in the new object, for example
     * username "", token null and is_anchor -1.
     */
    public UserBase copyUserBase(UserBase userBase){
        UserBase mUserBase = new UserBase();
        mUserBase.setUid(userBase.getUid());
        mUserBase.setAccountid(userBase.getAccountid());
        // Goes through getNickname, so when the source nickname is empty, the source username is
        // stored as the copy's nickname.
        mUserBase.setNickname(userBase.getNickname());
        mUserBase.setAvatarUrl120(userBase.getAvatarUrl120());
        mUserBase.setMoney(userBase.getMoney());
        mUserBase.setTokencoin(userBase.getTokencoin());
        mUserBase.setVipId(userBase.getVipId());
        mUserBase.setViplevel(userBase.getViplevel());
        mUserBase.setCarId(userBase.getCarId());
        mUserBase.setWealth(userBase.getWealth());
        mUserBase.setOs(userBase.getOs());
        mUserBase.setManagerLevel(userBase.getManagerLevel());
        mUserBase.setWeight(userBase.getWeight());
        mUserBase.setCredit(userBase.getCredit());
        mUserBase.setMemberTitle(userBase.getMemberTitle());
        mUserBase.setLoverCard(userBase.getLoverCard());

        // Copies the list reference, not the elements, so both objects share one task badge list.
        mUserBase.setTaskBadge(userBase.getTaskBadge());
        // Passes the source's own list to setBadge, which reorders it in place. A source list [A,
        // B] that was assigned directly, with only B matching, becomes [B, A] in both objects.
        mUserBase.setBadge(userBase.badge);
        // fid is copied as the same String reference; no other identity fields such as username or
        // rid are carried over.
        mUserBase.setFid(userBase.getFid());
        return mUserBase;
    }

    /**
     * Prints a fixed subset of fields; for example, none of the dan, grade or star values, the
     * follower counts or headimage appear.
     */
    @Override
    public String toString() {
        // Output shows token, password, imei and mLoginCoinKey only as masked placeholders.
        final StringBuilder sb = new StringBuilder("UserBase{");
        // Prints the raw nickname field, not getNickname, so an empty nickname shows as empty even
        // when username is set.
        sb.append("uid=").append(uid);
        sb.append(", username='").append(username).append('\'');
        sb.append(", accountid='").append(accountid).append('\'');
        sb.append(", nickname='").append(nickname).append('\'');
        // The mask keeps null visible: a set value prints as '***' and an unset one as 'null', so
        // presence can be seen without the content.
        sb.append(", imei='").append(imei != null ? "***" : null).append('\'');
        sb.append(", mLoginCoinKey='").append(mLoginCoinKey != null ? "***" : null).append('\'');
        sb.append(", sex='").append(sex).append('\'');
        sb.append(", avatarUrl120='").append(avatarUrl120).append('\'');
        sb.append(", token='").append(token != null ? "***" : null).append('\'');
        sb.append(", money=").append(money);
        sb.append(", tokencoin=").append(tokencoin);
        sb.append(", vipId=").append(vipId);
        sb.append(", viplevel=").append(viplevel);
        sb.append(", stealthCard=").append(stealthCard);
        sb.append(", carId=").append(carId);
        sb.append(", carName='").append(carName).append('\'');
        sb.append(", province='").append(province).append('\'');
        sb.append(", city='").append(city).append('\'');
        sb.append(", wealthlevel=").append(wealthlevel);
        sb.append(", wealth=").append(wealth);
        sb.append(", managerLevel=").append(managerLevel);
        sb.append(", weight=").append(weight);
        sb.append(", credit='").append(credit).append('\'');
        sb.append(", totalprice=").append(totalprice);
        sb.append(", star=").append(star);
        sb.append(", os=").append(os);
        sb.append(", password='").append(password != null ? "***" : null).append('\'');
        sb.append(", openId='").append(openId).append('\'');
        sb.append(", third='").append(third).append('\'');
        sb.append(", gifts=").append(gifts);
        sb.append(", is_anchor=").append(is_anchor);
        sb.append(", rid='").append(rid).append('\'');
        sb.append(", nextlevelvalues=").append(nextlevelvalues);
        sb.append(", stealthState=").append(stealthState);
        sb.append(", stealthDueTime=").append(stealthDueTime);
        sb.append(", isBanSpeak=").append(isBanSpeak);
        sb.append(", fbadge='").append(fbadge).append('\'');
        sb.append(", unRead=").append(unRead);
        sb.append(", is_black=").append(is_black);
        sb.append(", memberType=").append(memberType);
        sb.append(", familyBadge='").append(familyBadge).append('\'');
        sb.append(", headimage120='").append(headimage120).append('\'');
        sb.append(", phone='").append(phone).append('\'');
        // The boolean is wrapped in quotes like the string fields.
        sb.append(", isRobot='").append(isRobot).append('\'');
        sb.append(", memberTitle='").append(memberTitle).append('\'');
        sb.append(", loverCard='").append(loverCard).append('\'');
        sb.append(", fid='").append(fid).append('\'');
        sb.append(", isAudienceVisiable=").append(isAudienceVisiable);
        // A non-null list is printed through its own toString with no "taskBadge=" label; only a
        // null list prints the label followed by null.
        if (taskBadge!=null){
            sb.append(", ").append(taskBadge.toString());
        }else {
            sb.append(", taskBadge=").append(taskBadge);
        }
        // Same as taskBadge: a non-null badge list is printed without a label.
        if (badge!=null){
            sb.append(", ").append(badge.toString());
        }else {
            sb.append(", badge=").append(badge);
        }

        sb.append('}');
        return sb.toString();
    }


}
