package com.ixvavel.sixninexiu.bean;

/**
 * One user of the black list.
 */
public class BlackItem {

    public String uid;
    public String rid;
    public String nickName;
    public String headimage;
    public String phonehallposter;
    public String publicnotice;
    public String usercount;
    public int creditlevel;
    public int isanchor;
    public int status;
    public int room_type;
    public Long timeLength;

    public String getUid() {
        return uid;
    }

    public String getRid() {
        return rid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public String getPublicnotice() {
        return publicnotice;
    }

    public String getUsercount() {
        return usercount;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public int getIsanchor() {
        return isanchor;
    }

    public int getStatus() {
        return status;
    }

    public int getRoom_type() {
        return room_type;
    }

    public Long getTimeLength() {
        return timeLength;
    }
}
