/*
 * Models a response with a numeric code, a message and a data payload. The payload holds one
 * anchor's data record and a ranked list of anchors. All classes are static nested types that
 * implement Serializable, because Java serialization fails with NotSerializableException on any
 * field whose object type is not serializable. Every level exposes public fields plus plain
 * getters and setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class AnchorPKlevel implements Serializable {

    /**
     * code and message sit beside data with no check between them, so callers read code and data
     * independently.
     */
    public int code;
    public String message;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the single anchorData record with the anchorRank list.
     */
    public static class DataBean implements Serializable {

        public AnchorDataBean anchorData;
        /**
         * A list of ranked entries. Not the same as AnchorDataBean.anchorRank, which is a single
         * int.
         */
        public List<AnchorRankBean> anchorRank;

        public AnchorDataBean getAnchorData() {
            return anchorData;
        }

        public void setAnchorData(AnchorDataBean anchorData) {
            this.anchorData = anchorData;
        }

        public List<AnchorRankBean> getAnchorRank() {
            return anchorRank;
        }

        public void setAnchorRank(List<AnchorRankBean> anchorRank) {
            this.anchorRank = anchorRank;
        }

        /**
         * Pairs a nested AnchorDanBean with counters and a status code.
         */
        public static class AnchorDataBean implements Serializable {

            public AnchorDanBean anchorDan;
            public int anchorMax;
            /**
             * An int position, unlike the list of the same name one level up.
             */
            public int anchorRank;
            /**
             * Kept as a String, while the other counters here are ints, so it needs parsing before
             * arithmetic.
             */
            public String anchorSuccTotal;
            public int status;

            public AnchorDanBean getAnchorDan() {
                return anchorDan;
            }

            public void setAnchorDan(AnchorDanBean anchorDan) {
                this.anchorDan = anchorDan;
            }

            public int getAnchorMax() {
                return anchorMax;
            }

            public void setAnchorMax(int anchorMax) {
                this.anchorMax = anchorMax;
            }

            public int getAnchorRank() {
                return anchorRank;
            }

            public void setAnchorRank(int anchorRank) {
                this.anchorRank = anchorRank;
            }

            public String getAnchorSuccTotal() {
                return anchorSuccTotal;
            }

            public void setAnchorSuccTotal(String anchorSuccTotal) {
                this.anchorSuccTotal = anchorSuccTotal;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Holds seven int fields. Nothing here ties min, max and points together, so no
             * ordering between them is enforced by this class.
             */
            public static class AnchorDanBean implements Serializable {

                public int dan;
                public int grade;
                public int level;
                /**
                 * max and min are plain ints with no range checks; any bounds come from the
                 * payload alone.
                 */
                public int max;
                public int min;
                public int points;
                public int star;

                public int getDan() {
                    return dan;
                }

                public void setDan(int dan) {
                    this.dan = dan;
                }

                public int getGrade() {
                    return grade;
                }

                public void setGrade(int grade) {
                    this.grade = grade;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public int getMax() {
                    return max;
                }

                public void setMax(int max) {
                    this.max = max;
                }

                public int getMin() {
                    return min;
                }

                public void setMin(int min) {
                    this.min = min;
                }

                public int getPoints() {
                    return points;
                }

                public void setPoints(int points) {
                    this.points = points;
                }

                public int getStar() {
                    return star;
                }

                public void setStar(int star) {
                    this.star = star;
                }
            }
        }

        /**
         * One ranked anchor with display fields and rank attributes.
         */
        public static class AnchorRankBean implements Serializable {

            /**
             * Kept as a String, so sorting by it sorts as text unless it is parsed first.
             */
            public String cost;
            public int dan;
            public int grade;
            public String headimage;
            public int level;
            public String nickname;
            public String rid;
            public int star;
            /**
             * An int here, while AnchorInfo keeps uid as a String, so matching the two needs a
             * conversion.
             */
            public int uid;

            public String getCost() {
                return cost;
            }

            public void setCost(String cost) {
                this.cost = cost;
            }

            public int getDan() {
                return dan;
            }

            public void setDan(int dan) {
                this.dan = dan;
            }

            public int getGrade() {
                return grade;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public String getHeadimage() {
                return headimage;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }
        }
    }
}
