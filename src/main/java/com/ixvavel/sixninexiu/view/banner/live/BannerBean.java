package com.ixvavel.sixninexiu.view.banner.live;

/**
 * A banner of the room's banner strip by its type (1 to 4); type 3 counts down time seconds
 * under its content text.
 */
public class BannerBean implements IBanner {

    public int type;
    public long time;
    public String content;

    public BannerBean(int type, long time) {
        this.type = type;
        this.time = time;
    }

    @Override
    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
