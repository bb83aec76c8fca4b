/*
 * Parses a JSON text with Gson into a response made of a code, a message and a data block. The
 * data block holds a room's own rank entry and a list of rank entries. objectFromData is the entry
 * point, and the nested static classes give Gson the shapes to build the data block. Their Java
 * field names must match the JSON keys exactly, because Gson maps fields by name. All parsed
 * values are then exposed as public fields and plain accessors with no validation.
 */
package com.ixvavel.sixninexiu.bean;

import com.google.gson.Gson;

import java.util.ArrayList;

public class HourListBean {

    public int code;
    public DataBean data;
    public String message;

    /**
     * Creates a new Gson for each call and returns null on any exception. Malformed JSON, or a
     * value Gson cannot convert to a field's type, therefore yields null for the whole response
     * rather than a partly filled object, and callers must null-check the result.
     */
    public static HourListBean objectFromData(String str) {

        try {
            // Keys missing from the JSON leave their fields at defaults. For example, a body with
            // no data key gives data == null and code 0, which reads the same as an explicit code
            // of 0.
            return new Gson().fromJson(str, HourListBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        public int s;
        /**
         * room_rank_info and rank_list keep their underscores because Gson matches them to JSON
         * keys by field name. Renaming them without a serialized-name annotation leaves them null
         * after parsing.
         */
        public RoomRankInfoBean room_rank_info;
        public ArrayList<RankListBean> rank_list;

        public int getS() {
            return s;
        }

        public void setS(int s) {
            this.s = s;
        }

        public RoomRankInfoBean getRoom_rank_info() {
            return room_rank_info;
        }

        public void setRoom_rank_info(RoomRankInfoBean room_rank_info) {
            this.room_rank_info = room_rank_info;
        }

        public ArrayList<RankListBean> getRank_list() {
            return rank_list;
        }

        public void setRank_list(ArrayList<RankListBean> rank_list) {
            this.rank_list = rank_list;
        }

        /**
         * Declares rid as int and status as String, while RankListBean declares rid as String and
         * status as int. The two types are therefore not interchangeable, and copying a value from
         * one to the other needs a conversion.
         */
        public static class RoomRankInfoBean {

            public int rid;
            public String score;
            public String rank;
            public String status;
            public String anchor_headimage;
            public String anchor_nickname;

            public int getRid() {
                return rid;
            }

            public void setRid(int rid) {
                this.rid = rid;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getAnchor_headimage() {
                return anchor_headimage;
            }

            public void setAnchor_headimage(String anchor_headimage) {
                this.anchor_headimage = anchor_headimage;
            }

            public String getAnchor_nickname() {
                return anchor_nickname;
            }

            public void setAnchor_nickname(String anchor_nickname) {
                this.anchor_nickname = anchor_nickname;
            }
        }

        /**
         * Gson builds a new instance for each list element. score and rank are Strings, so sorting
         * them as text puts "10" before "9" unless they are parsed to numbers first.
         */
        public static class RankListBean {

            public String rid;
            public String score;
            public String rank;
            /**
             * A JSON status that cannot be read as a number makes Gson throw, and objectFromData
             * turns that into a null result for the entire response.
             */
            public int status;
            public String anchor_headimage;
            public String anchor_nickname;

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getAnchor_headimage() {
                return anchor_headimage;
            }

            public void setAnchor_headimage(String anchor_headimage) {
                this.anchor_headimage = anchor_headimage;
            }

            public String getAnchor_nickname() {
                return anchor_nickname;
            }

            public void setAnchor_nickname(String anchor_nickname) {
                this.anchor_nickname = anchor_nickname;
            }
        }
    }
}
