/*
 * Describes one participant in a 3V3 match: identity (uid, nickname, head image, level), room
 * details (rid, roomId, roomName, roomtype), stream and mic fields (streamId, mictoken, os,
 * domain), a result value and a total price. Instances sit inside the nested teamList of
 * MBLive3V3DataBean. All fields are public, and the accessors neither convert nor validate.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLive3V3ListBean {
    /**
     * Domain is held by reference and the getter returns that same object, so changes made through
     * it are seen by every holder.
     */
    public Domain domain;

    public String headimage;

    public int level;

    public String mictoken;

    public String nickname;

    public String os;

    /**
     * result is a plain int, and this class checks no fixed set of values for it.
     */
    public int result;

    /**
     * uid, rid and roomId are Strings here, although LiveCar keeps uid as a long, so comparing ids
     * across these beans needs a conversion.
     */
    public String rid;

    public String roomId;

    public String roomName;

    public String roomtype;

    public String streamId;

    public String uid;

    /**
     * totalPrice is a long, like the red and blue totals in MBLive3V3DataBean.
     */
    public long totalPrice;

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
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

    public String getMictoken() {
        return mictoken;
    }

    public void setMictoken(String mictoken) {
        this.mictoken = mictoken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }
}
