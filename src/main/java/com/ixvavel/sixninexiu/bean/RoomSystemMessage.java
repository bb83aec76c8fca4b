package com.ixvavel.sixninexiu.bean;

/** A system notice of the room (its title, and a link: a page, or "/rid" for a room). */
public class RoomSystemMessage {

    public int id;
    public String title;
    public String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
