package nightmode;

import android.app.Activity;

/**
 * After a night-mode switch the page's window is drawn again, so its night shades follow.
 */
public class NightModeUtil {

    public static void apply(Activity activity, boolean changed) {
        if (changed && activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().invalidate();
        }
    }
}
