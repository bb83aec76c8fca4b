/*
 * Stores one entry of a multi-type list, with the row kind in itemType and everything else in
 * public fields that the caller fills in. Two sets of identity fields exist side by side:
 * userName, userId and headImage next to uid, nikename and headimage. Nothing copies values
 * between them, so code reading one set sees nothing written to the other.
 */
package com.ixvavel.sixninexiu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Holds one participant in the voice room. getItemType feeds itemType to the MultiItemEntity hook.
 */
public class MoreVoiceUserInfo implements MultiItemEntity {


    /**
     * Equal to the int default, so an instance made with the no-argument constructor already
     * reports this type.
     */
    public static final int DEFAULT = 0;//正常的数据，不做其他处理
    public int itemType;
    public int streamId;

    public String userName;
    /**
     * Starts as an empty string rather than null, so calls on it do not throw before it is set,
     * unlike uid below.
     */
    public String userId = "";

    public String headImage;
    public boolean isAnchor;
    public int isVoice;
    public int uLevel;

    /**
     * The public field and the isChecked()/setChecked() pair read and write the same flag. Java
     * allows a field and a method to share a name.
     */
    public boolean isChecked = false;


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String uid;
    public String nikename;
    public String headimage;
    public int wealth ;
    /**
     * A String here, so slot codes are compared as text. A null value means the field was never
     * set.
     */
    public String micNum;//0-9自由麦，97锁定麦，98禁止上麦， 99管理
    public int isQuiet;//是否禁麦（自己的）
    public int connectStatus;//连麦状态
    public int reqNum;	//请求连麦的用户数

    public String city;
    public String svgaUrl;
    public int setQuietUid;//通知禁麦的用户ID
    public int isStealth;//0 没有 1有隐身卡
    public int isIdentity;//认证用户

    public int sex;//性别



    public boolean isSvga;
    public int endTime;
    public ChatMessage chatMassage;
    public long myMoney;//点亮星光 剩余星光数量
    public int vipUid;
    public int vipMoney;
    public int isSound;
    public MoreVoiceUserInfo() {
    }

    /**
     * Sets the row kind up front. For example, new MoreVoiceUserInfo(2) makes getItemType return 2
     * until itemType is reassigned.
     */
    public MoreVoiceUserInfo(int itemType) {
        this.itemType = itemType;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public int getWealth() {
        return wealth;
    }

    public void setWealth(int wealth) {
        this.wealth = wealth;
    }

    public String getMicNum() {
        return micNum;
    }

    public void setMicNum(String micNum) {
        this.micNum = micNum;
    }

    public int getIsQuiet() {
        return isQuiet;
    }

    public void setIsQuiet(int isQuiet) {
        this.isQuiet = isQuiet;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public int getSetQuietUid() {
        return setQuietUid;
    }

    public void setSetQuietUid(int setQuietUid) {
        this.setQuietUid = setQuietUid;
    }

    public int getIsStealth() {
        return isStealth;
    }

    public void setIsStealth(int isStealth) {
        this.isStealth = isStealth;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }


    /**
     * Returns the public itemType as it is, so reassigning the field changes the kind reported the
     * next time an adapter asks.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        // Prints only some of the fields: city, setQuietUid, isStealth, isChecked, isSvga,
        // endTime, chatMassage, myMoney, vipUid, vipMoney and isSound are left out. userId is not
        // quoted, so the default empty userId shows as "userId=, headImage=" with nothing after
        // the equals sign.
        return "MoreVoiceUserInfo{" +
                "itemType=" + itemType +
                ", streamId=" + streamId +
                ", userName='" + userName + '\'' +
                ", userId=" + userId +
                ", headImage='" + headImage + '\'' +
                ", isAnchor=" + isAnchor +
                ", isVoice=" + isVoice +
                ", uLevel=" + uLevel +
                ", uid='" + uid + '\'' +
                ", nikename='" + nikename + '\'' +
                ", headimage='" + headimage + '\'' +
                ", wealth=" + wealth +
                ", micNum='" + micNum + '\'' +
                ", isQuiet=" + isQuiet +
                ", connectStatus=" + connectStatus +
                ", reqNum=" + reqNum +
                ", svgaUrl=" + svgaUrl +
                ", isIdentity=" + isIdentity +
                ", sex=" + sex +
                '}';
    }
}
