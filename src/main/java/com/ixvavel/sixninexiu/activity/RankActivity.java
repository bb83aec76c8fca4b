/*
 * Hosts the ranking screen by adding a RankFragment to the container layout.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.fragment.RankFragment;

/**
 * 排行榜Activity
 */
public class RankActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing fragment, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new RankFragment())
                    .commitAllowingStateLoss();
        }

        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.status_bar_color);

    }


    @Override
    public void setContentView() {
        setContentView(R.layout.fragmentactivity);
    }
}
