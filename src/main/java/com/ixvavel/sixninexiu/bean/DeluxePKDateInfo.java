package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * The deluxe room's PK state.
 */
public class DeluxePKDateInfo {

    public int pktype;
    public int limit;
    public int on_off;
    public String giftId;
    public List<DeluxePKRankAnchor> rankAnchor;
    public List<DeluxePKRankAnchor> rankLimitAnchor;
    public List<DeluxePKRankFamily> familyRank;
    public List<DeluxePKGrandPkAnchor> grandPkAnchor;
    public List<DeluxePKGrandPkFamily> grandPkFamily;

    public int getPktype() {
        return pktype;
    }

    public int getLimit() {
        return limit;
    }

    public int getOn_off() {
        return on_off;
    }

    public String getGiftId() {
        return giftId;
    }

    public List<DeluxePKRankAnchor> getRankAnchor() {
        return rankAnchor;
    }

    public List<DeluxePKRankAnchor> getRankLimitAnchor() {
        return rankLimitAnchor;
    }

    public List<DeluxePKRankFamily> getFamilyRank() {
        return familyRank;
    }

    public List<DeluxePKGrandPkAnchor> getGrandPkAnchor() {
        return grandPkAnchor;
    }

    public List<DeluxePKGrandPkFamily> getGrandPkFamily() {
        return grandPkFamily;
    }
}
