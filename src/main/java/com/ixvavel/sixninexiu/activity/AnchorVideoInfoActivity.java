/*
 * Hosts one fragment whose class comes in the Intent under CLASSFRAMENT; the fragment is built by
 * reflection, gets the Intent's "bundle" extra as arguments and goes into R.id.main. The back key
 * is handed to that fragment, which must be an AnchorVideoInfoFragment, and results of requests
 * started by the activity are passed on to it.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.SystemBarTintManager;
import com.ixvavel.sixninexiu.fragment.AnchorVideoInfoFragment;

public class AnchorVideoInfoActivity extends FragmentActivity implements OnClickListener {

	/** 跳转的fragment name标志传入 **/
	public final static String CLASSFRAMENT = "CLASSFRAMENT";

	public SystemBarTintManager mTintManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ns_sub_main);
		Intent intent;
		Class<? extends Fragment> fragmentClass;
		intent = getIntent();
		// Without the extra no fragment is added and the container stays empty.
		if (intent.getSerializableExtra(CLASSFRAMENT) != null) {
			fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra(CLASSFRAMENT);
			changeFragment(fragmentClass);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Fragment framentCurrent = getSupportFragmentManager().findFragmentById(R.id.main);
			// Back never reaches super.onKeyDown; the result is false when no fragment is
			// attached, else whatever the fragment returns.
			if (framentCurrent == null) {
				return false;
			} else {
				// Any other fragment type in R.id.main throws ClassCastException here.
				return ((AnchorVideoInfoFragment) framentCurrent).onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void changeFragment(Class<? extends Fragment> fragmentClass) {
		try {
			// newInstance needs a public no-argument constructor; on failure the error is only
			// printed and nothing is shown.
			Fragment targetFragment = fragmentClass.newInstance();
			Bundle bundle = null;

			bundle = getIntent().getBundleExtra("bundle");
			targetFragment.setArguments(bundle);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.main, targetFragment);
			// Lets the commit go through even after state has been saved, at the cost of losing it
			// if the activity is later restored.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FragmentManager fm = getSupportFragmentManager();
		super.onActivityResult(requestCode, resultCode, data);
		Fragment targetFragment = fm.findFragmentById(R.id.main);
		// FragmentActivity puts fragment-started requests in the upper 16 bits and super already
		// routes those. Only plain codes are forwarded here: 0x0001 is passed on, 0x00010001 is
		// not.
		if (targetFragment != null && (requestCode & 0xffff0000) == 0) {
			targetFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sets or clears the translucent status bar flag of the window.
	 * 
	 * @param istransparent
	 *            Whether to set the systembar into a transparent status bar
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean istransparent) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (istransparent) {
			// OR sets only the translucent bit, and the AND with its complement below clears only
			// that bit; other flags stay as they are.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
