package com.ixvavel.sixninexiu.bean;

public class SubscribeAnchorInfo {

    public String followuid;
    public String nickname;
    public String headimage;
    public String creditlevel;
    public String rid;
    public int roomType;
    public int is_love;
    public String status;
    public String usercount;

    public String getFollowuid() {
        return followuid;
    }

    public void setFollowuid(String followuid) {
        this.followuid = followuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getCreditlevel() {
        return creditlevel;
    }

    public void setCreditlevel(String creditlevel) {
        this.creditlevel = creditlevel;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getIs_love() {
        return is_love;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }
}
