package com.ixvavel.sixninexiu.bean;

/**
 * One bullet comment of a video.
 */
public class DanmuItem {

    public String key;
    public String postContent;
    public String posterAvatarUrl;
    public String posterName;
    public int wealthlevel;
}
