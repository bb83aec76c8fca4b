/*
 * Pairs a user uid with a custom level image link, exposed through accessors under the name
 * levelUrl.
 */
package com.ixvavel.sixninexiu.bean;

public class UserCustomLevel {
    public long uid;//用户uid
    public String mobileLevelUrl;//自定义等级图片链接

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * getLevelUrl and setLevelUrl read and write mobileLevelUrl; toString also labels it levelUrl.
     */
    public String getLevelUrl() {
        return mobileLevelUrl;
    }

    public void setLevelUrl(String levelUrl) {
        this.mobileLevelUrl = levelUrl;
    }

    @Override
    public String toString() {
        return "UserCustomLevel{" +
                "uid=" + uid +
                ", levelUrl='" + mobileLevelUrl + '\'' +
                '}';
    }
}
