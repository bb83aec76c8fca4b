package com.torbedor.iReader.read.Config;

/** App-wide settings of the reading SDK: night mode, skin, animation, pushes, shelf folder. */
public class Config_General extends ConfigBase {

    public boolean mEnableNight = false;
    public boolean mDisableAnimation = false;
    public boolean mEnablePush = true;
    public boolean mEnableCommunityTip = true;
    /** The reader theme in use before night mode, so day mode can return to it. */
    public String mReaderSkin = "";
    /** The shelf folder new books go into; "" is the shelf itself. */
    public String mBookShlefCurrClass = "";

    public void changeNight(boolean night) {
        mEnableNight = night;
        save("mEnableNight");
    }

    public void changeReadStyleRec(String theme) {
        mReaderSkin = theme;
        save("mReaderSkin");
    }

    public void disableAnimation(boolean disable) {
        mDisableAnimation = disable;
        save("mDisableAnimation");
    }

    public void enablePush(boolean enable) {
        mEnablePush = enable;
        save("mEnablePush");
    }

    public void enableCommunityTip(boolean enable) {
        mEnableCommunityTip = enable;
        save("mEnableCommunityTip");
    }
}
