/*
 * Records one participant's outcome after a PK: identity, win or loss, black-house status, running
 * success and failure counts, and the failures removed by MVP or per-game rules. PKResult holds a
 * list of these. Several fields overlap PKAnchorInfo with different types, so values copied
 * between the two need conversion.
 */
package com.ixvavel.sixninexiu.bean;

public class PKAnchorResult {
    public long uid;       // 用户uid
    /**
     * Text here, while PKAnchorInfo.bonus is an int; e.g. "15" must go through Integer.parseInt to
     * become 15 there.
     */
    public String bonus;       // 积分奖励
    public String headimage;       // 用户头像
    public String nickname;        // 用户昵称
    public int result;     // 输赢
    /**
     * An int here but a String in PKData, so the same flag is compared as a number in one bean and
     * as text in the other.
     */
    public int is_bhouse;      // 是否在黑屋
    public int failnum;        // 失败次数
    public int succnum;        // 成功次数
    public long rid;         // 用户房间rid
    /**
     * A long, while failnum and succnum are int, so mixing them in arithmetic widens to long; e.g.
     * failnum 5 minus mvpFailNum 2 gives the long 3.
     */
    public long mvpFailNum;        // MVP通过单次惩罚消除的失败次数
    public long gameFailNum;       // 此次消除的单局失败
    public String totalprice;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getIs_bhouse() {
        return is_bhouse;
    }

    public void setIs_bhouse(int is_bhouse) {
        this.is_bhouse = is_bhouse;
    }

    public int getFailnum() {
        return failnum;
    }

    public void setFailnum(int failnum) {
        this.failnum = failnum;
    }

    public int getSuccnum() {
        return succnum;
    }

    public void setSuccnum(int succnum) {
        this.succnum = succnum;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getMvpFailNum() {
        return mvpFailNum;
    }

    public void setMvpFailNum(long mvpFailNum) {
        this.mvpFailNum = mvpFailNum;
    }

    public long getGameFailNum() {
        return gameFailNum;
    }

    public void setGameFailNum(long gameFailNum) {
        this.gameFailNum = gameFailNum;
    }

    /**
     * Leaves out bonus, mvpFailNum and gameFailNum, so output built from it shows neither the
     * reward nor the cleared failures.
     */
    @Override
    public String toString() {
        return "PKAnchorResult{" +
                "uid=" + uid +
                ", headimage='" + headimage + '\'' +
                ", nickname='" + nickname + '\'' +
                ", result=" + result +
                ", is_bhouse=" + is_bhouse +
                ", failnum=" + failnum +
                ", succnum=" + succnum +
                ", rid=" + rid +
                ", totalprice='" + totalprice + '\'' +
                '}';
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }
}
