package com.torbedor.iReader.ui.window;

/**
 * The windows over a page, by id: at most one window per id is shown.
 */
public interface IWindowControl {
    void show(int id, AbsWindow window);

    void show(int id, AbsWindow window, android.widget.FrameLayout.LayoutParams params);

    void dissmiss(int id);

    boolean isShowing(int id);

    AbsWindow getWindow(int id);

    boolean hasShowWindow();
}
