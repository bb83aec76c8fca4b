/*
 * Hosts a Fragment chosen by the caller. The Intent carries the Fragment class under CLASSFRAMENT
 * and its arguments Bundle under ARGMENT_KEY, and onCreate sets the status bar and places a new
 * instance in R.id.main. Activity results and back presses are passed on to that fragment and to
 * BackPressHandler.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.BackPressHandler;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.StatusBarUtil;

public class TranslucentSubPageActivity extends AppCompatActivity implements View.OnClickListener{
    public static final String CLASSFRAMENT = "CLASSFRAMENT";
    public static final String ARGMENT_KEY = "bundle";

    public Fragment fragment;
    public boolean isLight = true;//状态栏是否是白色

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.left_btn) {
            finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题设置
        setContentView(R.layout.ns_sub_main_transparent);

        Intent intent = getIntent();
        // Stored from the "statusMode" extra, which defaults to true when missing.
        isLight = intent.getBooleanExtra("statusMode",true);
        // setStatusBar runs before TitileTextColor, so the ShopFragment branch's light mode
        // overrides the dark mode set here.
        setStatusBar();
        // When no class extra is given, no fragment is added and R.id.main stays empty.
        if(intent.getSerializableExtra(CLASSFRAMENT) != null){

            Class classfragment = (Class) intent.getSerializableExtra(CLASSFRAMENT);
            TitileTextColor(classfragment.getName());
            changeFragment(classfragment);
        }


    }

    private void TitileTextColor(String classname) {
        if ("com.ixvavel.sixninexiu.fragment.ShopFragment".equals(classname)) {
            StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
            StatusBarUtil.setLightMode(this);
        }
    }

    private void changeFragment(Class<? extends Fragment> cls) {
        try {
            // newInstance needs a public no-argument constructor. Failures are only logged, which
            // leaves the container empty.
            fragment = (Fragment)cls.newInstance();
            NSLog.bfE("Fragment name  = "+cls.getSimpleName());
            fragment.setArguments(getIntent().getBundleExtra(ARGMENT_KEY));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main, fragment);
            // commitAllowingStateLoss lets the replace go through even if state was already saved,
            // but the transaction may be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Results of requests started by this activity itself are forwarded to whichever
        // fragment currently sits in R.id.main.
        Fragment fragment = fragmentManager.findFragmentById(R.id.main);
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes whose upper 16 bits are zero are forwarded by hand. For example, 1 is
        // forwarded but 0x10001 is not, because super has already routed that fragment-encoded
        // result.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when BackPressHandler reports it did not handle the
        // press.
        if (!BackPressHandler.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    public void setStatusBar() {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setDarkMode(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
