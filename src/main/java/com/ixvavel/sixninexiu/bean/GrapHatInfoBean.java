/*
 * Holds one snapshot of a room game's state as plain mutable fields: three parallel groups for the
 * up, down and whole-room top entries, a red and blue score pair with a result code, an svga
 * string, and three MicBean-based results. Every field is public and also has a getter and setter
 * that read or write it directly with no checks, so both paths see the same value. Nothing is
 * computed here. toString is the only method that does more than pass a value through, and it
 * touches every field.
 */
package com.ixvavel.sixninexiu.bean;

public class GrapHatInfoBean {
    public int gameStatus;
    /**
     * The upMax, downMax and max groups each repeat the same six fields: uid, nickname, head
     * image, mic number, grade and hat level. Code that reads one group field by field can be
     * reused for another group by switching the prefix, with the one spelling exception noted on
     * maxHeadimage.
     */
    public int upMaxUid;  //上行人uid
    public String upMaxNickname; //上行人昵称
    public String upMaxHeadImage; //上行人头像
    public int upMaxMicNum; //上行麦位
    public int upMaxHatGrade; //上行人评分
    public int upMaxHatLevel; //上行人帽子等级
    public int downMaxUid; //下行uid
    public String downMaxNickname; //下行人昵称
    public String downMaxHeadImage; //下行人头像
    public int downMaxMicNum;  //下行麦位
    public int downMaxHatGrade;  //下行人评分
    public int downMaxHatLevel;   //下行人帽子等级
    public int maxUid;       //全场人气uid
    public String maxNickname;      //全场人气昵称
    /**
     * Spelled with a lower-case i, unlike upMaxHeadImage and downMaxHeadImage, and its getter and
     * setter keep that spelling. Code that builds names by swapping the up or down prefix for max
     * will not reach this field.
     */
    public String maxHeadimage;    //全场人气头像
    public int maxMicNum;    //全场人气麦位
    public int maxHatGrade;  //全场人气评分
    public int maxHatLevel;   //全场人气帽子等级
    /**
     * updateTime and overTime are long, while every other numeric field in this class is int. The
     * class sets no unit for them; it only stores and returns the values.
     */
    public long updateTime;
    public String topic;     //房间topic话题
    public long overTime;

    public int redScore; //红队分数
    public int blueScore; //蓝队分数
    public int pkResult; //比赛结果
    public String svga;  //结束svga
    /**
     * Null until set. HeartResultBean groups eight MicBean slots, so reading one slot goes through
     * two references, and either may be null.
     */
    public HeartResultBean heartResult; //麦位的结果
    /**
     * mvpInfo and clownInfo share the MicBean type with the heartResult slots but are separate
     * references. Nothing in this class links them to any slot or checks that they match one.
     */
    public MicBean mvpInfo;
    public MicBean clownInfo;



    public int getGameStatus() {
        return gameStatus;
    }

    public int getUpMaxUid() {
        return upMaxUid;
    }

    public String getUpMaxNickname() {
        return upMaxNickname;
    }

    public String getUpMaxHeadImage() {
        return upMaxHeadImage;
    }

    public int getUpMaxMicNum() {
        return upMaxMicNum;
    }

    public int getUpMaxHatGrade() {
        return upMaxHatGrade;
    }

    public int getUpMaxHatLevel() {
        return upMaxHatLevel;
    }

    public int getDownMaxUid() {
        return downMaxUid;
    }

    public String getDownMaxNickname() {
        return downMaxNickname;
    }

    public String getDownMaxHeadImage() {
        return downMaxHeadImage;
    }

    public int getDownMaxMicNum() {
        return downMaxMicNum;
    }

    public int getDownMaxHatGrade() {
        return downMaxHatGrade;
    }

    public int getDownMaxHatLevel() {
        return downMaxHatLevel;
    }

    public int getMaxUid() {
        return maxUid;
    }

    public String getMaxNickname() {
        return maxNickname;
    }

    public String getMaxHeadimage() {
        return maxHeadimage;
    }

    public int getMaxMicNum() {
        return maxMicNum;
    }

    public int getMaxHatGrade() {
        return maxHatGrade;
    }

    public int getMaxHatLevel() {
        return maxHatLevel;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTopic() {
        return topic;
    }

    public long getOverTime() {
        return overTime;
    }

    public int getRedScore() {
        return redScore;
    }

    public int getBlueScore() {
        return blueScore;
    }

    public int getPkResult() {
        return pkResult;
    }

    public String getSvga() {
        return svga;
    }


    /**
     * Returns the stored reference, not a copy, so changes made through the returned object show
     * up in this bean.
     */
    public HeartResultBean getHeartResult() {
        return heartResult;
    }

    public MicBean getMvpInfo() {
        return mvpInfo;
    }

    public MicBean getClownInfo() {
        return clownInfo;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setUpMaxUid(int upMaxUid) {
        this.upMaxUid = upMaxUid;
    }

    public void setUpMaxNickname(String upMaxNickname) {
        this.upMaxNickname = upMaxNickname;
    }

    public void setUpMaxHeadImage(String upMaxHeadImage) {
        this.upMaxHeadImage = upMaxHeadImage;
    }

    public void setUpMaxMicNum(int upMaxMicNum) {
        this.upMaxMicNum = upMaxMicNum;
    }

    public void setUpMaxHatGrade(int upMaxHatGrade) {
        this.upMaxHatGrade = upMaxHatGrade;
    }

    public void setUpMaxHatLevel(int upMaxHatLevel) {
        this.upMaxHatLevel = upMaxHatLevel;
    }

    public void setDownMaxUid(int downMaxUid) {
        this.downMaxUid = downMaxUid;
    }

    public void setDownMaxNickname(String downMaxNickname) {
        this.downMaxNickname = downMaxNickname;
    }

    public void setDownMaxHeadImage(String downMaxHeadImage) {
        this.downMaxHeadImage = downMaxHeadImage;
    }

    public void setDownMaxMicNum(int downMaxMicNum) {
        this.downMaxMicNum = downMaxMicNum;
    }

    public void setDownMaxHatGrade(int downMaxHatGrade) {
        this.downMaxHatGrade = downMaxHatGrade;
    }

    public void setDownMaxHatLevel(int downMaxHatLevel) {
        this.downMaxHatLevel = downMaxHatLevel;
    }

    public void setMaxUid(int maxUid) {
        this.maxUid = maxUid;
    }

    public void setMaxNickname(String maxNickname) {
        this.maxNickname = maxNickname;
    }

    public void setMaxHeadimage(String maxHeadimage) {
        this.maxHeadimage = maxHeadimage;
    }

    public void setMaxMicNum(int maxMicNum) {
        this.maxMicNum = maxMicNum;
    }

    public void setMaxHatGrade(int maxHatGrade) {
        this.maxHatGrade = maxHatGrade;
    }

    public void setMaxHatLevel(int maxHatLevel) {
        this.maxHatLevel = maxHatLevel;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public void setRedScore(int redScore) {
        this.redScore = redScore;
    }

    public void setBlueScore(int blueScore) {
        this.blueScore = blueScore;
    }

    public void setPkResult(int pkResult) {
        this.pkResult = pkResult;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }



    public void setHeartResult(HeartResultBean heartResult) {
        this.heartResult = heartResult;
    }

    public void setMvpInfo(MicBean mvpInfo) {
        this.mvpInfo = mvpInfo;
    }

    public void setClownInfo(MicBean clownInfo) {
        this.clownInfo = clownInfo;
    }

    /**
     * Concatenates every field in declaration order. String fields are wrapped in single quotes,
     * so a null nickname prints as 'null' and looks the same as the literal text null. Nested
     * beans print through their own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "GrapHatInfoBean{" +
                "gameStatus=" + gameStatus +
                ", upMaxUid=" + upMaxUid +
                ", upMaxNickname='" + upMaxNickname + '\'' +
                ", upMaxHeadImage='" + upMaxHeadImage + '\'' +
                ", upMaxMicNum=" + upMaxMicNum +
                ", upMaxHatGrade=" + upMaxHatGrade +
                ", upMaxHatLevel=" + upMaxHatLevel +
                ", downMaxUid=" + downMaxUid +
                ", downMaxNickname='" + downMaxNickname + '\'' +
                ", downMaxHeadImage='" + downMaxHeadImage + '\'' +
                ", downMaxMicNum=" + downMaxMicNum +
                ", downMaxHatGrade=" + downMaxHatGrade +
                ", downMaxHatLevel=" + downMaxHatLevel +
                ", maxUid=" + maxUid +
                ", maxNickname='" + maxNickname + '\'' +
                ", maxHeadimage='" + maxHeadimage + '\'' +
                ", maxMicNum=" + maxMicNum +
                ", maxHatGrade=" + maxHatGrade +
                ", maxHatLevel=" + maxHatLevel +
                ", updateTime=" + updateTime +
                ", topic='" + topic + '\'' +
                ", overTime=" + overTime +
                ", redScore=" + redScore +
                ", blueScore=" + blueScore +
                ", pkResult=" + pkResult +
                ", svga='" + svga + '\'' +
                ", heartResult=" + heartResult +
                ", mvpInfo=" + mvpInfo +
                ", clownInfo=" + clownInfo +
                '}';
    }
}
