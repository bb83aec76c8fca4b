/*
 * Hosts one fragment chosen by the caller, whose Class arrives as a Serializable extra under
 * CLASSFRAMENT. changeFragment creates it by reflection in R.id.main and gives it the intent's
 * "bundle" extra as arguments. Activity results are passed on to that fragment, and a left_btn
 * click finishes the activity.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.SystemBarTintManager;

public class SubPageActivity extends FragmentActivity implements View.OnClickListener {
	public SystemBarTintManager mTintManager;
	
	public static final String CLASSFRAMENT = "CLASSFRAMENT";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ns_sub_main);
		Intent data = this.getIntent();
		// Without the extra, the container stays empty.
		if (data.getSerializableExtra(CLASSFRAMENT) != null) {
			changeFragment((Class<? extends Fragment>) data.getSerializableExtra(CLASSFRAMENT));
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status bit and leaves the other window flags as
			// they were.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void changeFragment(Class<? extends Fragment> fragmentClass) {
		try {
			// Needs a public no-argument constructor; instantiation failures are printed and leave
			// the container empty.
			Fragment newFragment = fragmentClass.newInstance();
			newFragment.setArguments(getIntent().getBundleExtra("bundle"));
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main, newFragment);
			// Runs on every onCreate, including recreation, so any fragment restored into
			// R.id.main is replaced by a new instance. commitAllowingStateLoss does not throw if
			// state was already saved.
			transaction.commitAllowingStateLoss();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FragmentManager fm = getSupportFragmentManager();
		// Looked up before super runs.
		Fragment fragment = fm.findFragmentById(R.id.main);
		super.onActivityResult(requestCode, resultCode, data);
		// Results of requests started by this activity itself also go to the fragment in R.id.main.
		if (fragment != null && (requestCode & 0xffff0000) == 0) {
			// A plain code such as 5 is forwarded; a code with any upper 16 bits set, such as
			// 0x10005, is not.
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
