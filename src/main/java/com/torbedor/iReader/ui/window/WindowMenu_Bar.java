package com.torbedor.iReader.ui.window;

import android.view.View;

/**
 * The read menu's bar: the listener of its red points.
 */
public class WindowMenu_Bar {

    /** told when a button that may carry a red point (its id) is shown */
    public interface IRedPointListener {
        void onViewShow(int id, View redPoint);
    }
}
