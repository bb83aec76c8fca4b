package readtime;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The shelf header's reading-time switch (setting "shelf_readtime_switch", off unless set). While
 * it is off, a full pull of the header refreshes the weekly reading minutes.
 */
public class ReadTimeSwitch {

    public static boolean isOn() {
        return SPHelper.getInstance().getBoolean("shelf_readtime_switch", false);
    }
}
