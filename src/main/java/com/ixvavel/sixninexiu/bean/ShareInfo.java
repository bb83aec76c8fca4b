package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/** The room's share page: its link, and the title and text that go with it. */
public class ShareInfo implements Serializable {

    public String url;
    public String title;
    public String content;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
