package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/** The room's share page. */
public class ShareInfo implements Serializable {

    public String url;

    public String getUrl() {
        return url;
    }
}
