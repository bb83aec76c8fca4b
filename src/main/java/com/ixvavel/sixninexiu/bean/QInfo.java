/*
 * Serializable room-manager record with a title, a numeric level, a duty text and a contact
 * string.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 房管
 *
 */
public class QInfo implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * 房管类型
     */
    public String title;
    /**
     * 禁言天数
     */
    public int level;
    /**
     * 房管职责
     */
    public String comment;
    /**
     * QQ
     */
    public String qq;

    public String getTitle() {
        return title;
    }
    /**
     * The accessors expose the level field under the name limit_level. Field-based serializers
     * therefore read and write "level", while bean-style property access sees "limit_level".
     */
    public int getLimit_level() {
        return level;
    }

    public void setLimit_level(int limit_level) {
        this.level = limit_level;
    }

    public String getComment() {
        return comment;
    }

    public String getQq() {
        return qq;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }




}
