/*
 * Holds one user's profile, wealth, VIP, vehicle, guard, card, management and stream-line values
 * as a flat record, with every value except three stored as a String exactly as given. Each field
 * is public and also has a plain getter and setter that read or write it directly with no checks,
 * conversion or copying, so writing the field and calling the setter have the same effect. No
 * method depends on another and no call order is needed; toString only joins the current values.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * Implementing Serializable with no declared serialVersionUID means the JVM derives the version
 * from the class shape, so adding, removing or retyping a field makes previously serialized copies
 * fail to deserialize.
 */
public class DeluxeRoomAnchorInfo implements Serializable{
    public String uid;
    public String nickname;
    public String accountid;
    public String identity;
    public String headimage;
    /**
     * Numeric-looking values such as money, tokencoin, wealth and credit are kept as text, so
     * comparing or summing them needs parsing first; a null field stays null through every getter.
     */
    public String money;
    public String tokencoin;
    public String wealth;//财富等级
    public String credit;//积分等级
    public String vipId;
    public String viplevel;
    public String vipName;
    public String carId;
    public String carName;
    public String guardId;
    public String guardName;
    public String loverCard;
    public String stealthCard;
    public String managerlevel;//管理等级
    public String star;
    public String badge;    
    public String os;
    public String video_lineup;
    public String video_linedown;
    public String mic;
    public String rid;
    public String weight;
    public String time;
    /**
     * Defaults to false until setVisiable is called; the getter isVisiable and setter setVisiable
     * drop the "is" prefix from the field name, as JavaBean naming does for boolean properties.
     */
    public boolean isVisiable;

    /**
     * Starts as "0" rather than null, so an instance whose follow flag is never set still reports
     * "0" from getIsfollow.
     */
    public String isfollow = "0";

    /**
     * Unlike the string fields, this int defaults to 0 when never set.
     */
    public int is_love;

    public String getAccountid() {
        return accountid;
    }

    public String getBadge() {
        return badge;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarName() {
        return carName;
    }

    public String getCredit() {
        return credit;
    }

    public String getGuardId() {
        return guardId;
    }

    public String getGuardName() {
        return guardName;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getIdentity() {
        return identity;
    }

    public int getIs_love() {
        return is_love;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public String getLoverCard() {
        return loverCard;
    }

    public String getManagerlevel() {
        return managerlevel;
    }

    public String getMic() {
        return mic;
    }

    public String getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOs() {
        return os;
    }

    public String getRid() {
        return rid;
    }

    public String getStar() {
        return star;
    }

    public String getStealthCard() {
        return stealthCard;
    }

    public String getTime() {
        return time;
    }

    public String getTokencoin() {
        return tokencoin;
    }

    public String getUid() {
        return uid;
    }

    /**
     * video_flow is declared near the end of the class, but field order does not affect access, so
     * this getter and setVideo_flow work like the others.
     */
    public String getVideo_flow() {
        return video_flow;
    }

    public String getVideo_linedown() {
        return video_linedown;
    }

    public String getVideo_lineup() {
        return video_lineup;
    }

    public String getVipId() {
        return vipId;
    }

    public String getVipName() {
        return vipName;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getWealth() {
        return wealth;
    }

    public String getWeight() {
        return weight;
    }

    public boolean isVisiable() {
        return isVisiable;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setGuardId(String guardId) {
        this.guardId = guardId;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIs_love(int is_love) {
        this.is_love = is_love;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public void setLoverCard(String loverCard) {
        this.loverCard = loverCard;
    }

    public void setManagerlevel(String managerlevel) {
        this.managerlevel = managerlevel;
    }

    public void setMic(String mic) {
        this.mic = mic;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setStealthCard(String stealthCard) {
        this.stealthCard = stealthCard;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTokencoin(String tokencoin) {
        this.tokencoin = tokencoin;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideo_flow(String video_flow) {
        this.video_flow = video_flow;
    }

    public void setVideo_linedown(String video_linedown) {
        this.video_linedown = video_linedown;
    }

    public void setVideo_lineup(String video_lineup) {
        this.video_lineup = video_lineup;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    /**
     * Writes the boolean field through the property name visiable; passing false restores the
     * default state.
     */
    public void setVisiable(boolean visiable) {
        isVisiable = visiable;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Builds the text by joining values in declaration order, and a null field prints as
        // "null". The output leaves out isfollow, is_love, isVisiable and video_flow, so those
        // four never appear when an instance is logged.
        return "DeluxeRoomAnchorInfo [uid=" + uid + ", nickname=" + nickname + ", accountid=" + accountid
                + ", identity=" + identity + ", headimage=" + headimage + ", money=" + money + ", tokencoin="
                + tokencoin + ", wealth=" + wealth + ", credit=" + credit + ", vipId=" + vipId + ", viplevel="
                + viplevel + ", vipName=" + vipName + ", carId=" + carId + ", carName=" + carName + ", guardId="
                + guardId + ", guardName=" + guardName + ", loverCard=" + loverCard + ", stealthCard=" + stealthCard + ", managerlevel="
                + managerlevel + ", star=" + star + ", badge=" + badge + ", os=" + os + ", video_lineup="
                + video_lineup + ", video_linedown=" + video_linedown + ", mic=" + mic + ", rid=" + rid + ", weight=" + weight
                + ", time=" + time + "]";
    }

    /**
     * Sits after toString yet is an ordinary public instance field, defaulting to null like the
     * other strings.
     */
    public String video_flow;


}
