/*
 * Fragment base that sets the status bar style on every resume and inflates layouts with the host
 * activity's inflater. Its theme hooks do nothing here and are left for subclasses.
 */
package com.torbedor.iReader.theme.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import statusbar.StatusBarHelper;

public class ThemeFragment extends Fragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Empty here; subclasses override it to react to a theme change.
     */
    public void onThemeChanged(boolean z) {
    }

    /**
     * Without an activity nothing changes. Night mode and BookBrowserFragment get
     * setStatusBarColor(false), and every other fragment gets true. A BookBrowserFragment also
     * registers itself with APP as the current fragment.
     */
    public void setStatusBarMode() {
        if (getActivity() != null) {
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                StatusBarHelper.setStatusBarColor(getActivity(), false);
            } else if (this instanceof BookBrowserFragment) {
                APP.setCurrentFragment((BaseFragment) this);
                StatusBarHelper.setStatusBarColor(getActivity(), false);
            } else {
                StatusBarHelper.setStatusBarColor(getActivity(), true);
            }
        }
    }

    public void addThemeView(View view, String key, int resid) {

    }

    public void addThemeView(OnThemeChangedListener listener) {

    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBarMode();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Uses the activity's inflater and ignores savedInstanceState, so it needs an attached
        // activity.
        return getActivity().getLayoutInflater();
    }

    public void setLayoutInflater(LayoutInflater inflater) {

    }
}
