/*
 * Holds the room rules sent as one Serializable bundle: chat phrases, custom top-bar user levels,
 * system-message rules, pay type and several feature switches. Every field is public and paired
 * with a plain getter and setter, so callers can read it either way.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 房间规则
 */
public class RoomSystemMsgResult implements Serializable {
    /**
     * Must stay the same value that getSerialVersionUID returns.
     */
    public static final long serialVersionUID = 1L;
    public List<String> chatWord;//聊天词条
    public String oneArAnchorImg;
    public List<UserCustomLevel> topUserLevel;//顶部用户等级自定义信息
    public List<RoomSystemMessage> priv;//系统消息规则
    /**
     * These int switches start at 0, so an instance that never gets them has the feature turned
     * off or the ratio at zero.
     */
    public int show_audo_tag = 0;
    public int gdt_ad_ratio = 0;
    public int show_game_sdk = 0;
    public PayTypeBean payType;
    public boolean doupic;
    public int show_guide_tag;// 是否显示在线玩家和礼物专辑
    public KwLibBin faceTrack;
    public int showwwj;
    public YearCelebrationImgBean yearCelebration;  //周年列表角标

    public YearCelebrationImgBean getYearCelebration() {
        return yearCelebration;
    }

    public void setYearCelebration(YearCelebrationImgBean yearCelebration) {
        this.yearCelebration = yearCelebration;
    }

    public int getShow_game_sdk() {
        return show_game_sdk;
    }

    public void setShow_game_sdk(int show_game_sdk) {
        this.show_game_sdk = show_game_sdk;
    }

    public int getShow_audo_tag() {
        return show_audo_tag;
    }

    public void setShow_audo_tag(int show_audo_tag) {
        this.show_audo_tag = show_audo_tag;
    }

    public boolean isDoupic() {
        return doupic;
    }

    public void setDoupic(boolean doupic) {
        this.doupic = doupic;
    }

    public PayTypeBean getPayType() {
        return payType;
    }

    public void setPayType(PayTypeBean payType) {
        this.payType = payType;
    }

    public List<UserCustomLevel> getTopUserLevel() {
        return topUserLevel;
    }

    public void setTopUserLevel(List<UserCustomLevel> topUserLevel) {
        this.topUserLevel = topUserLevel;
    }

    public List<String> getChatWord() {
        return chatWord;
    }

    public void setChatWord(List<String> chatWord) {
        this.chatWord = chatWord;
    }

    public int getShowwwj() {
        return showwwj;
    }

    public void setShowwwj(int showwwj) {
        this.showwwj = showwwj;
    }

    public List<RoomSystemMessage> getPriv() {
        return priv;
    }

    public void setPriv(List<RoomSystemMessage> priv) {
        this.priv = priv;
    }

    public String getOneArAnchorImg() {
        return oneArAnchorImg;
    }

    public void setOneArAnchorImg(String oneArAnchorImg) {
        this.oneArAnchorImg = oneArAnchorImg;
    }

    public KwLibBin getFaceTrack() {
        return faceTrack;
    }

    public void setFaceTrack(KwLibBin faceTrack) {
        this.faceTrack = faceTrack;
    }

    public int getShow_guide_tag() {
        return show_guide_tag;
    }

    public void setShow_guide_tag(int show_guide_tag) {
        this.show_guide_tag = show_guide_tag;
    }

    public int getGdt_ad_ratio() {
        return gdt_ad_ratio;
    }

    public void setGdt_ad_ratio(int gdt_ad_ratio) {
        this.gdt_ad_ratio = gdt_ad_ratio;
    }

    /**
     * Returns the literal 1L, not the field, so changing serialVersionUID alone leaves this method
     * returning the old value.
     */
    public static long getSerialVersionUID() {
        return 1L;
    }
}
