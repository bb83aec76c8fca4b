package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The windows shown over a page: each window is added to the activity's content frame under its
 * id (window.getId()), built once, and removed again when it closes. The menus use the ids
 * 900000000 and up; 800000000 is the search window.
 */
public class WindowControl implements IWindowControl {

    public static final int MENU_ID = 900000000;

    public Activity activity;
    public ViewGroup root;
    public SparseArray<AbsWindow> windows = new SparseArray<>();

    public WindowControl(Activity activity) {
        this.activity = activity;
    }

    public ViewGroup getRoot() {
        if (root == null && activity != null) {
            root = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        return root;
    }

    @Override
    public void show(int id, AbsWindow window) {
        show(id, window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show(int id, AbsWindow window, FrameLayout.LayoutParams params) {
        dissmiss(id);
        window.setId(id);
        window.mControl = this;
        window.mClosing = false;
        window.build(id);
        windows.put(id, window);
        ViewGroup parent = getRoot();
        if (parent != null) {
            parent.addView(window, params);
        }
        window.onEnterAnimation();
        if (window.mListenerWindowStatus != null) {
            window.mListenerWindowStatus.onOpened(id);
        }
    }

    /** closes the window shown under the id, with its close animation */
    @Override
    public void dissmiss(int id) {
        AbsWindow window = windows.get(id);
        if (window != null) {
            window.close();
        }
    }

    /** takes the window off the page; a window that is not shown is left alone */
    public void remove(AbsWindow window) {
        int id = window.getId();
        if (windows.get(id) != window) {
            return;
        }
        windows.remove(id);
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.onDismiss();
        if (window.mListenerWindowStatus != null) {
            window.mListenerWindowStatus.onClosed(id);
        }
    }

    @Override
    public boolean isShowing(int id) {
        return windows.get(id) != null;
    }

    @Override
    public AbsWindow getWindow(int id) {
        return windows.get(id);
    }

    @Override
    public boolean hasShowWindow() {
        return windows.size() > 0;
    }

    /** whether the reading menu is shown */
    public boolean hasShowMenu() {
        return isShowing(MENU_ID);
    }

    /** the menu opens only over a bare page */
    public boolean canOpenMenu() {
        return !hasShowWindow();
    }

    public boolean canCloseMenu() {
        return hasShowMenu();
    }

    /** the key goes to the window shown last; true when it used it */
    public boolean dispathKey(KeyEvent event) {
        if (windows.size() == 0) {
            return false;
        }
        AbsWindow top = windows.valueAt(windows.size() - 1);
        int topIndex = -1;
        ViewGroup parent = getRoot();
        for (int i = 0; i < windows.size(); i++) {
            int index = parent == null ? i : parent.indexOfChild(windows.valueAt(i));
            if (index > topIndex) {
                topIndex = index;
                top = windows.valueAt(i);
            }
        }
        return top.onKey(event);
    }

    /** the windows take the new immersive state: they are closed and reopen with it */
    public void resetByMultiWindow(boolean immersive) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            AbsWindow w = windows.valueAt(i);
            w.isImmersive = immersive;
            w.closeWithoutAnimation();
        }
    }

    public void onMultiWindowModeChanged(boolean inMultiWindow) {
        for (int i = 0; i < windows.size(); i++) {
            windows.valueAt(i).onMultiWindowModeChanged(inMultiWindow);
        }
    }

    /** removes every window at once */
    public void clear() {
        for (int i = windows.size() - 1; i >= 0; i--) {
            windows.valueAt(i).closeWithoutAnimation();
        }
        windows.clear();
    }
}
