/*
 * Hosts DeluxeRoomListFragment in the container. When a new intent arrives, it finishes the
 * fragment in R.id.main and then restarts itself with that intent.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomListFragment;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomLiveFragment;

public class DeluxeRoomListActivity extends BaseActivity{



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start; after a restore the fragment manager brings
        // back the existing one.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.container,new DeluxeRoomListFragment()).commitAllowingStateLoss();
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.status_bar_color);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.fragmentactivity);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relaunching with the new intent gives it a fresh activity instead of reusing this one.
        DeluxeRoomLiveFragment temp=(DeluxeRoomLiveFragment)getSupportFragmentManager().findFragmentById(R.id.main);
        temp.finish();
        finish();
        startActivity(intent);
    }

    @Override
    public String getActStatisticsTag() {
    	return DeluxeRoomListActivity.class.getSimpleName();
    }
}
