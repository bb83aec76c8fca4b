/*
 * Holds the reply to opening a box: a status code and message at the top, and a DataBean with the
 * remaining count and the list of prizes. Unlike several beans in this package, it declares code
 * and message itself instead of extending BaseResultInfo. The nested classes follow the sample in
 * the comment key for key. Filled from that sample, an instance holds code 200, remain 0 and a
 * prizelist with a single entry.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class OpenBoxResult implements Serializable {


    /**
     * code : 200
     * message : 开宝箱成功
     * data : {"prizelist":[{"gid":2,"giftname":"心心","num":1,"gifttype":1}],"remain":0}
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
     * Static nested, so it can exist without an enclosing OpenBoxResult. remain is an int, so an
     * unset count reads 0, the same as the sample's value.
     */
    public static class DataBean implements Serializable {
        /**
         * prizelist : [{"gid":2,"giftname":"心心","num":1,"gifttype":1}]
         * remain : 0
         */

        public int remain;
        /**
         * Null until assigned; filled from the sample, it holds one PrizelistBean with gid 2, num
         * 1 and gifttype 1.
         */
        public List<PrizelistBean> prizelist;

        public int getRemain() {
            return remain;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public List<PrizelistBean> getPrizelist() {
            return prizelist;
        }

        public void setPrizelist(List<PrizelistBean> prizelist) {
            this.prizelist = prizelist;
        }

        /**
         * Has the same gid, giftname, num and gifttype fields as PkPrizeEntity, but lacks its
         * active and exp fields.
         */
        public static class PrizelistBean implements Serializable {
            /**
             * gid : 2
             * giftname : 心心
             * num : 1
             * gifttype : 1
             */

            public int gid;
            public String giftname;
            public int num;
            public int gifttype;

            public int getGid() {
                return gid;
            }

            public void setGid(int gid) {
                this.gid = gid;
            }

            public String getGiftname() {
                return giftname;
            }

            public void setGiftname(String giftname) {
                this.giftname = giftname;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getGifttype() {
                return gifttype;
            }

            public void setGifttype(int gifttype) {
                this.gifttype = gifttype;
            }
        }
    }
}
