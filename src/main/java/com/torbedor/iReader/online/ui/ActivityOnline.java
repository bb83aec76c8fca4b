package com.torbedor.iReader.online.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.WebFragment;

/**
 * A store or community web page on a screen of its own: the page of the "url" extra.
 */
public class ActivityOnline extends ActivityBase {

    public FrameLayout rootLayout;
    public WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        rootLayout.setId(R.id.online_activity_root);
        setContentView(rootLayout);
        Bundle bundle = new Bundle();
        bundle.putString("url", getIntent().getStringExtra("url"));
        webFragment = WebFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.online_activity_root, webFragment)
                .commitNowAllowingStateLoss();
    }
}
