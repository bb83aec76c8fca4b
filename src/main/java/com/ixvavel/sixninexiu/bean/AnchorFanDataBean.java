package com.ixvavel.sixninexiu.bean;

/**
 * One fan of an anchor's talent rank.
 */
public class AnchorFanDataBean {

    public String uid;
    public String rid;
    public String nickname;
    public String headimage;
    public String headframe;
    public int rank;
    public boolean isfollow;
    public boolean currentRank;
    public ScoreInfoBean scoreInfo;

    public String getUid() {
        return uid;
    }

    public String getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getHeadframe() {
        return headframe;
    }

    public int getRank() {
        return rank;
    }

    public boolean isIsfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public boolean isCurrentRank() {
        return currentRank;
    }

    public void setCurrentRank(boolean currentRank) {
        this.currentRank = currentRank;
    }

    public ScoreInfoBean getScoreInfo() {
        return scoreInfo;
    }

    public static class ScoreInfoBean {

        public String user_score;
        public String chat_score;
        public String follow_score;
        public String gift_score;
        public String total_score;

        public String getUser_score() {
            return user_score;
        }

        public String getChat_score() {
            return chat_score;
        }

        public String getFollow_score() {
            return follow_score;
        }

        public String getGift_score() {
            return gift_score;
        }

        public String getTotal_score() {
            return total_score;
        }
    }
}
