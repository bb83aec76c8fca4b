package page;

import android.view.View;

import com.torbedor.iReader.JNI.runtime.LayoutCore;

/**
 * Whether a page turn is still running on the page view, so a second one (or the menu) waits for
 * it: busy while the view's turn animation has not ended.
 */
public class PageTurnHelper {

    public static PageTurnHelper instance;
    public View target;

    public static synchronized PageTurnHelper getInstance() {
        if (instance == null) {
            instance = new PageTurnHelper();
        }
        return instance;
    }

    public void attach(View view) {
        target = view;
    }

    public boolean isBusy(LayoutCore core) {
        return core != null && target != null && target.getAnimation() != null
                && target.getAnimation().hasStarted() && !target.getAnimation().hasEnded();
    }
}
