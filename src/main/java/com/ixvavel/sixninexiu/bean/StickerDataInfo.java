package com.ixvavel.sixninexiu.bean;

/**
 * The sticker a PK's loser gets.
 */
public class StickerDataInfo {

    public String status;
    public String endTime;
    public String stickerId;

    public String getStatus() {
        return status;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStickerId() {
        return stickerId;
    }
}
