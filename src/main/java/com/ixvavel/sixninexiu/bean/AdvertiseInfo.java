/*
 * Holds one focus item's data: a String id, a numeric rid and start and end times, several int
 * classification fields, and text and URL fields for title, description, pictures and links. The
 * class only stores and returns these values; no method validates a time range, orders items by
 * focus_order or chooses between the normal and big picture URLs.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AdvertiseInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes Java reject instances serialized under the
     * current value.
     */
    public static final long serialVersionUID = 1L;
    
    /**
     * The id is a String while focus_rid is a long, so the two identifiers are not interchangeable
     * without conversion.
     */
    public String id;                        // 'id'
    public long focus_rid;                  // focus的rid
    /**
     * Start and end times are longs that default to 0 when unset; no code here checks that
     * focus_stime is not after focus_etime.
     */
    public long focus_stime;                // focus的开始时间
    public long focus_etime;                // focus的结束时间
    /**
     * These five int fields default to 0 when never assigned, so 0 cannot be told apart from a
     * missing value.
     */
    public int focus_kind;                  // focus的分类
    public int focus_status;                // focus的状态
    public int focus_position;              // focus的位置
    public int focus_order;                 // focus的rank
    public int focus_type;                  // focus的类型
    public String focus_title;              // focus的标题
    public String focus_desc;               // focus的描述
    public String focus_pic_url;            // focus的图片的url
    public String focus_link_url;           // focus的链接的url
    public String focus_thumb_url;          // focus的thumb的url
    public String filter;                   // focus的filter
    /**
     * focus_pic_url_big and focus_link_url_f are stored independently of focus_pic_url and
     * focus_link_url; neither falls back to the other when null.
     */
    public String focus_pic_url_big;
    public String focus_link_url_f;

    /**
     * Getters return the stored field directly, and since the fields are public, callers can also
     * bypass the setters entirely.
     */
    public String getFilter() {
        return filter;
    }

    public String getFocus_desc() {
        return focus_desc;
    }

    public long getFocus_etime() {
        return focus_etime;
    }

    public int getFocus_kind() {
        return focus_kind;
    }

    public String getFocus_link_url() {
        return focus_link_url;
    }

    public String getFocus_link_url_f() {
        return focus_link_url_f;
    }

    public int getFocus_order() {
        return focus_order;
    }

    public String getFocus_pic_url() {
        return focus_pic_url;
    }

    public String getFocus_pic_url_big() {
        return focus_pic_url_big;
    }

    public int getFocus_position() {
        return focus_position;
    }

    public long getFocus_rid() {
        return focus_rid;
    }

    public int getFocus_status() {
        return focus_status;
    }

    public long getFocus_stime() {
        return focus_stime;
    }

    public String getFocus_thumb_url() {
        return focus_thumb_url;
    }

    public String getFocus_title() {
        return focus_title;
    }

    public int getFocus_type() {
        return focus_type;
    }

    public String getId() {
        return id;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setFocus_desc(String focus_desc) {
        this.focus_desc = focus_desc;
    }

    public void setFocus_etime(long focus_etime) {
        this.focus_etime = focus_etime;
    }

    public void setFocus_kind(int focus_kind) {
        this.focus_kind = focus_kind;
    }

    public void setFocus_link_url(String focus_link_url) {
        this.focus_link_url = focus_link_url;
    }

    public void setFocus_link_url_f(String focus_link_url_f) {
        this.focus_link_url_f = focus_link_url_f;
    }

    public void setFocus_order(int focus_order) {
        this.focus_order = focus_order;
    }

    public void setFocus_pic_url(String focus_pic_url) {
        this.focus_pic_url = focus_pic_url;
    }

    public void setFocus_pic_url_big(String focus_pic_url_big) {
        this.focus_pic_url_big = focus_pic_url_big;
    }

    public void setFocus_position(int focus_position) {
        this.focus_position = focus_position;
    }

    public void setFocus_rid(long focus_rid) {
        this.focus_rid = focus_rid;
    }

    public void setFocus_status(int focus_status) {
        this.focus_status = focus_status;
    }

    public void setFocus_stime(long focus_stime) {
        this.focus_stime = focus_stime;
    }

    public void setFocus_thumb_url(String focus_thumb_url) {
        this.focus_thumb_url = focus_thumb_url;
    }

    public void setFocus_title(String focus_title) {
        this.focus_title = focus_title;
    }

    public void setFocus_type(int focus_type) {
        this.focus_type = focus_type;
    }

    public void setId(String id) {
        this.id = id;
    }


}
