/*
 * Holds one notification about an anchor as thirteen String fields and one int field. A custom
 * equals compares most of the String fields but not all of them. There is no serialVersionUID, so
 * the serialization id is computed from the class shape.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.Objects;

public class AnchorNotification implements Serializable {

    public String audice;

    public String avatar;

    public String body;

    public String clicked;

    public String hostimage;

    public String name;

    public String roomid;

    public String roomtag;

    public String status;

    public String time;

    public String title;

    public String uid;

    public String wealth;

    /**
     * The only numeric field here; every other value, including status and time, is kept as text.
     */
    public int room_type;

    public String getAudice() {
        return audice;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBody() {
        return body;
    }

    public String getClicked() {
        return clicked;
    }

    public String getHostimage() {
        return hostimage;
    }

    public String getName() {
        return name;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getRoomtag() {
        return roomtag;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getWealth() {
        return wealth;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setAudice(String audice) {
        this.audice = audice;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    public void setHostimage(String hostimage) {
        this.hostimage = hostimage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setRoomtag(String roomtag) {
        this.roomtag = roomtag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    /**
     * Uses Objects.equals for each field, so matching nulls count as equal. body, title and
     * room_type are not compared. For example, two notifications that differ only in title are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match, so subclass instances never equal an AnchorNotification.
        if (AnchorNotification.class != obj.getClass()) {
            return false;
        }
        AnchorNotification object = (AnchorNotification) obj;
        return Objects.equals(object.getClicked(), clicked)
                && Objects.equals(object.getAudice(), audice)
                && Objects.equals(object.getTime(), time)
                && Objects.equals(object.getAvatar(), avatar)
                && Objects.equals(object.getHostimage(), hostimage)
                && Objects.equals(object.getName(), name)
                && Objects.equals(object.getRoomid(), roomid)
                && Objects.equals(object.getRoomtag(), roomtag)
                && Objects.equals(object.getStatus(), status)
                && Objects.equals(object.getUid(), uid)
                && Objects.equals(object.getWealth(), wealth);
    }
}
