package com.torbedor.iReader.cloud3.vo;

import model.BaseItem;

/**
 * An audio album the reader bought, as the cloud shelf lists it; assetsTime is in seconds.
 */
public class Album extends BaseItem {
    public int id;
    public int type;
    public String name;
    public String author;
    public long assetsTime;

    public String getBookName() {
        return name;
    }

    public String getBookId() {
        return String.valueOf(id);
    }
}
