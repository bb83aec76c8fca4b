package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;

/**
 * Hosts the plug-in loading page (LoadPluginFragment) with the intent's extras as its arguments.
 */
public class LoadPluginActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        LoadPluginFragment fragment = new LoadPluginFragment();
        Bundle args = getIntent().getExtras();
        fragment.setArguments(args == null ? new Bundle() : args);
        getCoverFragmentManager().startFragment(fragment, root);
    }
}
