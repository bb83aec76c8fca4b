/*
 * The outcome of a PK: two flags, a shared bonus, one PKAnchorResult per participant, the MVP's
 * id, sticker data and a punishment id. toString shows only is_pk, isMic and pkresult.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

public class PKResult {
    public int is_pk;
    public int isMic;
    public String bonus;
    public List<PKAnchorResult> pkresult;
    /**
     * Text, while each PKAnchorResult.uid is a long, so finding the MVP in pkresult needs
     * conversion; e.g. "1001" matches uid 1001 only after Long.parseLong.
     */
    public String mvpuid;      // mvp的uid
    public StickerDataInfo sticker_data;
    /**
     * Explicitly 0, the same as Java's default for long, so an unset punishment id reads 0.
     */
    public long failPunishId = 0;

    public int getIs_pk() {
        return is_pk;
    }

    public void setIs_pk(int is_pk) {
        this.is_pk = is_pk;
    }

    public List<PKAnchorResult> getPkresult() {
        return pkresult;
    }

    public void setPkresult(List<PKAnchorResult> pkresult) {
        this.pkresult = pkresult;
    }

    public int getIsMic() {
        return isMic;
    }

    public void setIsMic(int isMic) {
        this.isMic = isMic;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getMvpuid() {
        return mvpuid;
    }

    public void setMvpuid(String mvpuid) {
        this.mvpuid = mvpuid;
    }

    public StickerDataInfo getSticker_data() {
        return sticker_data;
    }

    public void setSticker_data(StickerDataInfo sticker_data) {
        this.sticker_data = sticker_data;
    }

    public long getFailPunishId() {
        return failPunishId;
    }

    public void setFailPunishId(long failPunishId) {
        this.failPunishId = failPunishId;
    }

    @Override
    public String toString() {
        return "PKResult{" +
                "is_pk=" + is_pk +
                ", isMic=" + isMic +
                ", pkresult=" + pkresult +
                '}';
    }
}
