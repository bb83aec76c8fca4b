package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * A button of the fee page: its text, its action type (api_command, api_pop, half_h5, full_h5,
 * video_ad) and url, a discount note, and whether it is drawn highlighted.
 */
public class FeeButton {
    public String mName;
    public String mType;
    public String mUrl;
    public String mDesc;
    public boolean isLight;
}
