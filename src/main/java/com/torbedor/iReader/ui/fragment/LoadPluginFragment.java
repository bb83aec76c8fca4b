package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import presenter.LoadPluginPresenter;

/**
 * The page shown while a plug-in's page loads (arguments: url, pluginId, pluginVersion): it shows
 * the load's progress, and the presenter opens the plug-in's page or falls back to the url.
 */
public class LoadPluginFragment extends BaseFragment<LoadPluginPresenter> {

    public TextView progressView;

    public LoadPluginFragment() {
        setPresenter(new LoadPluginPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        progressView = new TextView(getActivity());
        progressView.setGravity(Gravity.CENTER);
        progressView.setBackgroundColor(0xffffffff);
        return progressView;
    }

    public void showProgress(String percent) {
        if (progressView != null) {
            progressView.setText(getString(R.string.plugin_loading, percent));
        }
    }

    /** The plug-in's page could not be opened (the failed action is named): the page closes. */
    public void onActionFailed(String action) {
        APP.showToast(R.string.plugin_load_fail);
        if (getActivity() instanceof com.torbedor.iReader.ui.activity.LoadPluginActivity) {
            getActivity().finish();
        } else {
            finishWithoutAnimation();
        }
    }
}
