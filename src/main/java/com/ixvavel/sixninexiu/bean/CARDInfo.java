package com.ixvavel.sixninexiu.bean;

/**
 * A card shown in the room.
 */
public class CARDInfo {

    public long id;
    public long rid;
    public String name;
    public long addtime;
    public String content;
    public String time;

    public void setId(long id) {
        this.id = id;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
