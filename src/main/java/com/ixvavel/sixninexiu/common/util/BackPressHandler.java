package com.ixvavel.sixninexiu.common.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Gives the back key to the shown page first: a page that holds child pages on its back stack
 * closes the top one. Returns false when no page took it, so the activity goes back.
 */
public class BackPressHandler {

    public static boolean handleBackPress(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            FragmentManager children = fragment.getChildFragmentManager();
            if (fragment.isVisible() && children.getBackStackEntryCount() > 0) {
                children.popBackStack();
                return true;
            }
        }
        return false;
    }
}
