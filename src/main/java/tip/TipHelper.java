package tip;

import com.torbedor.iReader.app.APP;

/** Short tips for the user, as toasts. */
public class TipHelper {

    public static void showTip(CharSequence tip) {
        if (tip != null) APP.showToast(tip.toString());
    }

    public static void showTip(int resId) {
        APP.showToast(resId);
    }
}
