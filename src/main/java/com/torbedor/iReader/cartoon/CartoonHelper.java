package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.DB.SPHelper;

import app.bookdownload.DownloadCommandDispatcher;

/**
 * The comic reader's settings (kept in SPHelper: double-tap zoom, turning with the sensor, the
 * prompt before reading over the mobile network, the comic switches) and the state a comic
 * download hands to the reader that opens it.
 */
public class CartoonHelper {

    public static final String KEY_DOUBLE_CLICK_ZOOM = "cartoon_double_click_zoom";
    public static final String KEY_SENSOR = "cartoon_sensor";
    public static final String KEY_NETWORK_PROMPT = "cartoon_network_prompt";
    public static final String KEY_SWITCH = "cartoon_switch";
    public static final String KEY_OPTION = "cartoon_option";
    public static final String KEY_DEFAULT = "cartoon_default";

    public static boolean consumeFee;
    public static boolean openFromDownload;
    public static DownloadCommandDispatcher commandDispatcher;

    public static boolean isDoubleClickZoom() {
        return SPHelper.getInstance().getBoolean(KEY_DOUBLE_CLICK_ZOOM, true);
    }

    public static void setDoubleClickZoom(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_DOUBLE_CLICK_ZOOM, enable);
    }

    public static boolean isSensorEnable() {
        return SPHelper.getInstance().getBoolean(KEY_SENSOR, false);
    }

    public static void setSensorEnable(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_SENSOR, enable);
    }

    public static boolean isNetworkPromptEnable() {
        return SPHelper.getInstance().getBoolean(KEY_NETWORK_PROMPT, true);
    }

    public static void setNetworkPrompt(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_NETWORK_PROMPT, enable);
    }

    public static void setCartoonSwitch(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_SWITCH, enable);
    }

    public static void setCartoonOption(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_OPTION, enable);
    }

    public static void setCartoonDefault(boolean enable) {
        SPHelper.getInstance().setBoolean(KEY_DEFAULT, enable);
    }

    public static void setConsumeFee(boolean consume) {
        consumeFee = consume;
    }

    public static void setOpenFromDownload(boolean fromDownload) {
        openFromDownload = fromDownload;
    }

    /** where the comic channel's download commands go while its selection page shows */
    public static void setCommandDispatcher(DownloadCommandDispatcher dispatcher) {
        commandDispatcher = dispatcher;
    }
}
