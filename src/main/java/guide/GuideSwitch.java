package guide;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Whether the shelf may show its first-run guides (setting "shelf_guide_enabled", on unless set).
 */
public class GuideSwitch {

    public static boolean isEnabled() {
        return SPHelper.getInstance().getBoolean("shelf_guide_enabled", true);
    }
}
