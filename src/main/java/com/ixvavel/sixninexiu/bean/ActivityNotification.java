package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * An activity notice of the message centre, kept in the notice database.
 */
public class ActivityNotification implements Serializable {

    public String title;
    public String body;
    public String imageUrl;
    public String url;
    public String time;
    public String clicked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }
}
