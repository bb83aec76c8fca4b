/*
 * Holds one anchor or room entry as public fields with matching getters and setters, and carries a
 * list item type for a multi-item list. Identity rests only on rid and uid: equals and hashCode
 * both read just those two fields, so equal entries always hash alike. The itemType value decides
 * which of the four ITEM_* rows an entry becomes. It is Serializable, so every field type it holds
 * must also be Serializable for the whole entry to be written out.
 */
package com.ixvavel.sixninexiu.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One anchor or room entry. Two entries count as the same when rid and uid match, whatever the
 * other fields hold. getItemType comes from MultiItemEntity and returns itemType unchanged.
 */
public class AnchorInfo implements Serializable, MultiItemEntity {

	/**
	 * Fixed at 1 so that Java serialization does not derive an id from the class shape; adding a
	 * field alone does not make older serialized forms unreadable.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * The four ITEM_* values 0 to 3 are the row kinds that itemType is expected to hold. They are
	 * distinct, so a multi-item adapter can map each to its own layout.
	 */
	public static final int ITEM_ATTENTION = 0;//关注主播
	public static final int ITEM_NO_BROADCASTING = 1;//主播未开播
	public static final int ITEM_GUESS_YOU_LIKE_IT = 2;//猜你喜欢
	public static final int ITEM_GUESS_YOU_LIKE_IT_TEXT = 3;//猜你喜欢—底部文字

	/**
	 * First of the two identity keys; changing it changes both equals and hashCode.
	 */
	public String rid;

	/**
	 * Second identity key, held as a String here, so it is compared by text and not by number.
	 */
	public String uid;

	public String nickname;

	public String ownernickname;

	public String headimage;

	public String image;

	public String phonehallposter;

	/**
	 * Kept as a String, unlike fans and fanscount, so any arithmetic on it needs parsing first.
	 */
	public String usercount;//房间人数

	/**
	 * Starts at 0 unless the payload or a setter supplies another value.
	 */
	public int card_type = 0;

	public int isplay;//0未开播 1直播中

	public int isfollow;//是否关注

	public int creditLevel;

	public int roomType;

	public int recommend;

	public String province;

	public long credit;

	public int status;
	public int sort;
	public String opentime;
	public long timeLength;
	public long hotValue;
	public int label;
	public String publicnotice;
	public String headframe;//头像框地址

	public int fanscount;

	public String city;

	public String familyBadge;

	public int is_friend;

	public int follow_num;

	public int guardcount;

	public int dynamiccount;

	public String groupnick;

	/**
	 * Read and written through getTagId and setTagId, and printed as tagId by toString.
	 */
	public int tagImgId;//标签图片id

	public List<TaskBadge> taskBadge;//任务徽章列表

	/**
	 * No setter exists, so callers assign this public field directly. Left unset it stays 0, which
	 * equals ITEM_ATTENTION, so a fresh entry renders as that row kind.
	 */
	public int itemType;//item类型
	/**
	 * Separate from is_black below: each has its own getter and setter, and writing one leaves the
	 * other unchanged. Only is_black appears in toString.
	 */
	public int isBlack = 0;//黑名单标识

	public String accountid;//用户id

	public int tag;

	public int photocount; // 相册数

	public String headimage120;// 头像120

	public String mobilelivetitle;
	public String slogan;
	public int winnum;
	public String mobileliveimg;
	public int is_black;// 是否加入了黑名单

	public int remindStatus;
	public String addtime;
	public List<GuardEntity> guardList;
	public String video_flow;//播放地址
	public String video_domain;//域名
	public String pktype;
	public int dan;
	public String identity;//身份
	public int is_love;
	public long fans;//主播粉丝数
	public long score;
	public int rank;//排名
	public boolean isShowAd;
	public List<HomeTagInfo.DataBean> dataBeanList;
	public List<AdvertiseInfo> advertiseInfo;
	public int gradeStar;
	public int grade;
	public int isTop;
	public String school_name;
	public String remark_name;
	public SubLabelsAnchor subTag;//主播对应的子标签
	public List<SubscribeAnchorInfo> subscribeAnchorInfoList;
	public String gameTag;
	public TodayHost todayHost;
	public int count;
	public String usertag;
	/**
	 * Defaults to -1, unlike itemType, which defaults to 0; the two fields are independent.
	 */
	public int type = -1;

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getCard_type() {
		return card_type;
	}

	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public long getCredit() {
		return credit;
	}

	public void setCredit(long credit) {
		this.credit = credit;
	}

	public int getCreditLevel() {
		return creditLevel;
	}

	public void setCreditLevel(int creditLevel) {
		this.creditLevel = creditLevel;
	}

	public int getDan() {
		return dan;
	}

	public void setDan(int dan) {
		this.dan = dan;
	}

	public int getDynamiccount() {
		return dynamiccount;
	}

	public void setDynamiccount(int dynamiccount) {
		this.dynamiccount = dynamiccount;
	}

	public String getFamilyBadge() {
		return familyBadge;
	}

	public void setFamilyBadge(String familyBadge) {
		this.familyBadge = familyBadge;
	}

	public long getFans() {
		return fans;
	}

	public void setFans(long fans) {
		this.fans = fans;
	}

	public int getFanscount() {
		return fanscount;
	}

	public void setFanscount(int fanscount) {
		this.fanscount = fanscount;
	}

	public int getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(int follow_num) {
		this.follow_num = follow_num;
	}

	public String getGroupnick() {
		return groupnick;
	}

	public void setGroupnick(String groupnick) {
		this.groupnick = groupnick;
	}

	public List<GuardEntity> getGuardList() {
		return guardList;
	}

	public void setGuardList(List<GuardEntity> guardList) {
		this.guardList = guardList;
	}

	public int getGuardcount() {
		return guardcount;
	}

	public void setGuardcount(int guardcount) {
		this.guardcount = guardcount;
	}

	public String getHeadframe() {
		return headframe;
	}

	public void setHeadframe(String headframe) {
		this.headframe = headframe;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getHeadimage120() {
		return headimage120;
	}

	public void setHeadimage120(String headimage120) {
		this.headimage120 = headimage120;
	}

	public long getHotValue() {
		return hotValue;
	}

	public void setHotValue(long hotValue) {
		this.hotValue = hotValue;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getIsBlack() {
		return isBlack;
	}

	public void setIsBlack(int isBlack) {
		this.isBlack = isBlack;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getIs_black() {
		return is_black;
	}

	public void setIs_black(int is_black) {
		this.is_black = is_black;
	}

	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}

	public int getIs_love() {
		return is_love;
	}

	public void setIs_love(int is_love) {
		this.is_love = is_love;
	}

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}

	public int getIsplay() {
		return isplay;
	}

	public void setIsplay(int isplay) {
		this.isplay = isplay;
	}

	@Override
	public int getItemType() {
		return itemType;
	}

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public String getMobileliveimg() {
		return mobileliveimg;
	}

	public void setMobileliveimg(String mobileliveimg) {
		this.mobileliveimg = mobileliveimg;
	}

	public String getMobilelivetitle() {
		return mobilelivetitle;
	}

	public void setMobilelivetitle(String mobilelivetitle) {
		this.mobilelivetitle = mobilelivetitle;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getOwnernickname() {
		return ownernickname;
	}

	public void setOwnernickname(String ownernickname) {
		this.ownernickname = ownernickname;
	}

	public String getPhonehallposter() {
		return phonehallposter;
	}

	public void setPhonehallposter(String phonehallposter) {
		this.phonehallposter = phonehallposter;
	}

	public int getPhotocount() {
		return photocount;
	}

	public void setPhotocount(int photocount) {
		this.photocount = photocount;
	}

	public String getPktype() {
		return pktype;
	}

	public void setPktype(String pktype) {
		this.pktype = pktype;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPublicnotice() {
		return publicnotice;
	}

	public void setPublicnotice(String publicnotice) {
		this.publicnotice = publicnotice;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getRemindStatus() {
		return remindStatus;
	}

	public void setRemindStatus(int remindStatus) {
		this.remindStatus = remindStatus;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public List<TaskBadge> getTaskBadge() {
		return taskBadge;
	}

	public void setTaskBadge(List<TaskBadge> taskBadge) {
		this.taskBadge = taskBadge;
	}

	public long getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(long timeLength) {
		this.timeLength = timeLength;
	}

	/**
	 * Returns type, which is -1 until set, and not the row kind used by getItemType.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsercount() {
		return usercount;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}

	public String getUsertag() {
		return usertag;
	}

	public void setUsertag(String usertag) {
		this.usertag = usertag;
	}

	public String getVideo_domain() {
		return video_domain;
	}

	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}

	public String getVideo_flow() {
		return video_flow;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public int getWinnum() {
		return winnum;
	}

	public void setWinnum(int winnum) {
		this.winnum = winnum;
	}

	public boolean isShowAd() {
		return isShowAd;
	}

	/**
	 * Writes isShowAd; the setter follows the bean name showAd and not the field name.
	 */
	public void setShowAd(boolean showAd) {
		isShowAd = showAd;
	}

	public void setGradeStar(int gradeStar) {
		this.gradeStar = gradeStar;
	}

	public int getGradeStar() {
		return gradeStar;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getGrade() {
		return grade;
	}

	/**
	 * Exposes tagImgId under the shorter name tagId, together with setTagId below.
	 */
	public int getTagId() {
		return tagImgId;
	}

	public void setTagId(int tagId) {
		this.tagImgId = tagId;
	}

	public SubLabelsAnchor getSubTag() {
		return subTag;
	}

	public void setSubTag(SubLabelsAnchor subTag) {
		this.subTag = subTag;
	}

	public String getGameTag() {
		return gameTag;
	}

	public void setGameTag(String gameTag) {
		this.gameTag = gameTag;
	}

	public TodayHost getTodayHost() {
		return todayHost;
	}

	public void setTodayHost(TodayHost todayHost) {
		this.todayHost = todayHost;
	}

	/**
	 * Joins a large subset of the fields into one line and prints null fields as the text null.
	 * Fields such as itemType, card_type, isBlack, headframe, identity and gameTag are not
	 * included.
	 */
	@Override
	public String toString() {
		return "AnchorInfo{" +
				"rid='" + rid + '\'' +
				", uid='" + uid + '\'' +
				", nickname='" + nickname + '\'' +
				", ownernickname='" + ownernickname + '\'' +
				", headimage='" + headimage + '\'' +
				", image='" + image + '\'' +
				", phonehallposter='" + phonehallposter + '\'' +
				", usercount='" + usercount + '\'' +
				", isplay=" + isplay +
				", isfollow=" + isfollow +
				", creditLevel=" + creditLevel +
				", roomType=" + roomType +
				", recommend=" + recommend +
				", province='" + province + '\'' +
				", status=" + status +
				", sort=" + sort +
				", opentime='" + opentime + '\'' +
				", timeLength=" + timeLength +
				", credit=" + credit +
				", hotValue=" + hotValue +
				", label=" + label +
				", publicnotice='" + publicnotice + '\'' +
				", fanscount=" + fanscount +
				", city='" + city + '\'' +
				", familyBadge='" + familyBadge + '\'' +
				", is_friend=" + is_friend +
				", follow_num=" + follow_num +
				", guardcount=" + guardcount +
				", dynamiccount=" + dynamiccount +
				", groupnick='" + groupnick + '\'' +
				", taskBadge=" + taskBadge +
				", accountid='" + accountid + '\'' +
				", tag=" + tag +
				", photocount=" + photocount +
				", headimage120='" + headimage120 + '\'' +
				", mobilelivetitle='" + mobilelivetitle + '\'' +
				", slogan='" + slogan + '\'' +
				", mobileliveimg='" + mobileliveimg + '\'' +
				", is_black=" + is_black +
				", remindStatus=" + remindStatus +
				", addtime='" + addtime + '\'' +
				", guardList=" + guardList +
				", winnum=" + winnum +
				", video_flow='" + video_flow + '\'' +
				", video_domain='" + video_domain + '\'' +
				", pktype='" + pktype + '\'' +
				", dan=" + dan +
				", grade=" + grade +
				", gradeStar=" + gradeStar +
				", fans=" + fans +
				", score=" + score +
				", rank=" + rank +
				", is_love=" + is_love +
				", isTop=" + isTop +
				", school_name=" + school_name +
				", isShowAd=" + isShowAd +
				", tagId=" + tagImgId +
				", subTag=" + subTag +
				'}';
	}

	/**
	 * TextUtils.equals treats two nulls as equal, so two entries that both lack rid and uid
	 * compare equal. The getClass check means a subclass instance never equals a plain AnchorInfo,
	 * even with the same keys.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		AnchorInfo that = (AnchorInfo) obj;
		return TextUtils.equals(rid, that.rid) && TextUtils.equals(uid, that.uid);
	}

	@Override
	public int hashCode() {
		// A null key contributes 0. For example, rid "a" (hash 97) and uid null give 31 * 97 + 0 =
		// 3007. Changing rid or uid while the entry sits in a hash-based set or map leaves it
		// under its old hash, so lookups for it then fail.
		int result = rid != null ? rid.hashCode() : 0;
		result = 31 * result + (uid != null ? uid.hashCode() : 0);
		return result;
	}
}
