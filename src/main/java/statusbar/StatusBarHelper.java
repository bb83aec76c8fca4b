package statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** Sets whether the status bar's icons are dark (for light pages) or light (for dark pages). */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, boolean darkIcons) {
        if (activity == null || Build.VERSION.SDK_INT < 23) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
