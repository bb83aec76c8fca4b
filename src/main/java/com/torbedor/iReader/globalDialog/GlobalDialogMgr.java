package com.torbedor.iReader.globalDialog;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides whether a page shows its one-time notice dialog and its floating layer. Each page
 * (class name plus fragment key) is checked once per run; the pages checked are kept.
 */
public class GlobalDialogMgr {

    private static final GlobalDialogMgr sInstance = new GlobalDialogMgr();

    private final Set<String> mDialogChecked = new HashSet<String>();

    public static GlobalDialogMgr getInstance() {
        return sInstance;
    }

    /** True the first time a page asks. */
    public synchronized boolean checkToShowDialog(String pageName, String fragmentKey) {
        return mDialogChecked.add(pageName + "#" + fragmentKey);
    }

    /** Shows or hides the page's floating layer, when it has one. */
    public void checkToShowFloat(BaseFragment fragment, String pageName, String fragmentKey, boolean show) {
        if (fragment.mFloatView != null) fragment.mFloatView.setVisible(show);
    }
}
