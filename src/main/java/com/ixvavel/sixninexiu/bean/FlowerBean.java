/*
 * A response holding a result code, a message and a list of DataBean entries. Each entry carries a
 * gid, a name and several int counters. Both levels implement Serializable, so the whole object
 * can be written with Java serialization.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FlowerBean implements Serializable {

    public int code;
    public String message;
    /**
     * Holds DataBean items, which also implement Serializable. Java serialization of this object
     * would throw NotSerializableException if they did not.
     */
    public List<DataBean> data;
    public static final long serialVersionUID = 1L;


    /**
     * Prints data through List.toString, which calls DataBean.toString on each entry, so the
     * output nests each entry's fields.
     */
    @Override
    public String toString() {
        return "FlowerBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every field except name is an int, so numeric fields read as 0 when absent.
     */
    public static class DataBean implements Serializable {

        public int gid;
        public String name;
        public int have;
        public int send;
        /**
         * remaintime, lengthtime and remain are stored as given; no relation between them is
         * computed or checked here.
         */
        public int remaintime;
        public int lengthtime;
        public int remain;

        /**
         * Lists all seven fields in declaration order, with only name quoted.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "gid=" + gid +
                    ", name='" + name + '\'' +
                    ", have=" + have +
                    ", send=" + send +
                    ", remaintime=" + remaintime +
                    ", lengthtime=" + lengthtime +
                    ", remain=" + remain +
                    '}';
        }

        public int getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public int getHave() {
            return have;
        }

        public int getSend() {
            return send;
        }

        public int getRemaintime() {
            return remaintime;
        }

        public int getLengthtime() {
            return lengthtime;
        }

        public int getRemain() {
            return remain;
        }

        /**
         * Setters store values without range checks, so negative numbers are kept as they are.
         */
        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setHave(int have) {
            this.have = have;
        }

        public void setSend(int send) {
            this.send = send;
        }

        public void setRemaintime(int remaintime) {
            this.remaintime = remaintime;
        }

        public void setLengthtime(int lengthtime) {
            this.lengthtime = lengthtime;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }
    }
}
