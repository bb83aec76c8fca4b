/*
 * Holds a user and an anchor, each with a nickname and head image, plus a chocolate id and an rid.
 * The nickname getters turn null or empty text into "", while the image getters and toString pass
 * raw values through.
 */
package com.ixvavel.sixninexiu.bean;

import android.text.TextUtils;

public class LoverDayFlyingBean {

    public String user_nickname;
    public String user_headimage;
    public String anchor_nickname;
    public String anchor_headimage;
    public int chocolate_id;
    public int rid;

    public String getAnchor_headimage() {
        return anchor_headimage;
    }

    public String getAnchor_nickname() {
        // TextUtils.isEmpty is true for both null and "", so this getter never returns null; an
        // unset anchor_nickname reads as "".
        if (TextUtils.isEmpty(anchor_nickname)) {
            return "";
        } else {
            return anchor_nickname;
        }
    }

    public int getChocolate_id() {
        return chocolate_id;
    }

    public int getRid() {
        return rid;
    }

    public String getUser_headimage() {
        return user_headimage;
    }

    public String getUser_nickname() {
        // Uses the same guard as the anchor nickname, so callers can append to or measure the
        // result without a null check.
        if (TextUtils.isEmpty(user_nickname)) {
            return "";
        } else {
            return user_nickname;
        }
    }

    public void setAnchor_headimage(String anchor_headimage) {
        this.anchor_headimage = anchor_headimage;
    }

    public void setAnchor_nickname(String anchor_nickname) {
        this.anchor_nickname = anchor_nickname;
    }

    public void setChocolate_id(int chocolate_id) {
        this.chocolate_id = chocolate_id;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setUser_headimage(String user_headimage) {
        this.user_headimage = user_headimage;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    /**
     * Reads the fields directly, not through the getters. For example, with user_nickname null
     * this prints user_nickname='null', even though getUser_nickname would return "".
     */
    @Override
    public String toString() {
        return "LoverDayFlyingBean{" +
                "user_nickname='" + user_nickname + '\'' +
                ", user_headimage='" + user_headimage + '\'' +
                ", anchor_nickname='" + anchor_nickname + '\'' +
                ", anchor_headimage='" + anchor_headimage + '\'' +
                ", chocolate_id=" + chocolate_id +
                ", rid=" + rid +
                '}';
    }
}
