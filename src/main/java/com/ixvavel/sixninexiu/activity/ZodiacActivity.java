/*
 * Hosts one game fragment in R.id.main, chosen from the game extra, and passes key presses,
 * activity results and relaunches to it. The hosted fragment must implement both OnKeyDownListener
 * and LiveBaseInterface, because onKeyDown and onNewIntent cast it to each without a null check.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.inter.OnKeyDownListener;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.fragment.CupidFragment;

public class ZodiacActivity extends FragmentActivity implements View.OnClickListener {
    public static final int GAME_ZODIAC = 0;
    public static final int GAME_CUPID = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of requests started by this activity itself also go to the fragment in R.id.main.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.main);
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started by a fragment have the upper 16 bits set and are already delivered by
        // super. For example, 0x10003 is skipped here, while 3 is forwarded.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // requestWindowFeature must come before content is set, which is why it runs before this
        // call.
        setContentView(R.layout.ns_sub_main);

        Intent intent = getIntent();
        CupidFragment fragment = null;
        if (intent != null) {
            // The default of 0 equals GAME_ZODIAC but leaves no fragment, so the activity
            // finishes. Any nonzero value, known or not, opens CupidFragment.
            int gameID = intent.getIntExtra("game", 0);
            if (gameID != 0) {
                switch (gameID) {
                    case GAME_CUPID:
                        fragment = new CupidFragment();
                        break;
                    default:
                        fragment = new CupidFragment();
                        break;
                }
            }
        }

        if (fragment == null) {
            finish();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        OnKeyDownListener fragment = (OnKeyDownListener) fm
                .findFragmentById(R.id.main);
        // super.onKeyDown is not called, so the fragment's return value alone decides whether a
        // key, including back, is consumed.
        return fragment.onKeyDown(keyCode, event);
    }

    /**
     * 再次启动此activity时
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager fm = getSupportFragmentManager();
        LiveBaseInterface fragment = (LiveBaseInterface) fm
                .findFragmentById(R.id.main);
        // Closes the running fragment and this instance, then starts a fresh one with the new
        // intent so that onCreate picks the fragment from its extras.
        fragment.finish();
        finish();
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
