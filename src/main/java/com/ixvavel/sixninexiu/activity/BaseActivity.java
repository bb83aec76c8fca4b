/*
 * Abstract base for activities. onCreate removes the title, clears the translucent status flag on
 * API 19+, tints the status bar with the title colour and, if the subclass asks, registers a data
 * broadcast receiver. It then calls the subclass's setContentView() and wires R.id.left_btn to
 * leave with an exit animation. Subclasses opt in to broadcasts by overriding registerReceiver()
 * and setBroadcastFilter() and get events in onReceive; getActStatisticsTag() decides whether page
 * start and end are recorded.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast;
import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast.DataBroadcasterListener;
import com.ixvavel.sixninexiu.common.SystemBarTintManager;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.Utils;

@TargetApi(19)
public abstract class BaseActivity extends FragmentActivity implements DataBroadcasterListener {
	public SystemBarTintManager mTintManager;

	public BroadcastReceiver receiver;

	private NSDataBroadcast getDataBroadcase() {
		return AppBroadcastHelper.getInstance().getBroadcast();
	}

	/**
	 * Subclasses set their layout here; it runs after receiver setup and before setBackListener,
	 * which needs the layout to find left_btn.
	 */
	public abstract void setContentView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content is set, which holds because setContentView() is called
		// further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			this.setTranslucentStatus(false);// 清除半透明状态栏标志
		}

		mTintManager = new SystemBarTintManager(this);
		// 状态栏使用标题栏颜色
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.ns_main_title_bg);

		// The helper is set up before getDataBroadcase() reads its broadcast instance.
		AppBroadcastHelper.initialize(NsApp.applicationContext);
		// The same method decides unregistering in onDestroy, so an override must return the same
		// value both times.
		if (registerReceiver()) {
			receiver = getDataBroadcase().getReceiver(this);
			IntentFilter filter = new IntentFilter();
			setBroadcastFilter(filter);

			getDataBroadcase().registerReceiver(receiver, filter);
		}

		setContentView();

		setBackListener();

	}

	/**
	 * Default: no receiver is registered.
	 */
	public boolean registerReceiver() {
		return false;
	}

	/**
	 * Hook for adding actions to the filter; called only when registerReceiver() returns true.
	 */
	public void setBroadcastFilter(IntentFilter filter) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (registerReceiver()) {
			getDataBroadcase().unregisterReceiver(receiver);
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
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onReceive(String action, int act, Bundle data) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Page end is recorded only for activities with a non-empty tag, while the pause event is
		// always recorded; onResume mirrors this.
		if (!TextUtils.isEmpty(getActStatisticsTag())) {
			StatisticsUtil.onPageEnd(this);
		}
		StatisticsUtil.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(getActStatisticsTag())) {
			StatisticsUtil.onPageStart(this);
		}
		StatisticsUtil.onResume(this);
	}

	public String getActStatisticsTag() {
		return "";
	}

	public void setBackListener() {
		// Layouts without a left_btn get no back handler.
		if (this.findViewById(R.id.left_btn) == null) {
			return;
		}

		this.findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves through the shared exit animation helper instead of a plain finish.
				Utils.exitActivityAnimation(BaseActivity.this);
			}
		});
	}
}
