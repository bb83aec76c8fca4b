/*
 * Manages one reusable progress dialog that shows a message. It is built lazily and kept in the
 * dialog field until dismissDialog clears it. show and showMessage update the text of a dialog
 * already on screen, or else go to showDialog, which either reuses the existing dialog and
 * restyles it for night mode or builds a new one. A cancel listener and its data are registered
 * separately. Cancelling calls the listener under the lock and then clears it, and release
 * dismisses the dialog and clears both under the same lock.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.concurrent.locks.ReentrantLock;

public class ProgressDialogHelper {

	public Context context;
	public ZYDialog dialog;
	public APP.DialogCancelListener listener;
	public Object listenerData;
	/**
	 * Guards listener and listenerData between the cancel callback and release.
	 */
	public ReentrantLock lock = null;
	public TextView messageView;
	/**
	 * Night-mode value the current dialog was styled for; showDialog compares it with the config
	 * to decide whether to restyle.
	 */
	public boolean lastNightMode = false;
	public ProgressDialogHelper(Context context) {
		this.context = context;
		lock = new ReentrantLock();
	}

	public ZYDialog buildDialog(String message, DialogInterface.OnDismissListener dismissListener) {
		return buildDialog(message, true, dismissListener);
	}

	/**
	 * If a dialog already exists, it is returned unchanged and the new message, cancelable flag
	 * and listener are ignored.
	 */
	public ZYDialog buildDialog(String message, boolean cancelable, final DialogInterface.OnDismissListener dismissListener) {
		if (dialog == null) {
			dialog = ZYDialog.newDialog(context).setTheme(R.style.DialogFullScreen).setGravity(Gravity.CENTER)
					.setUseAnimation(false).setWindowWidth(WindowManager.LayoutParams.WRAP_CONTENT)
					.setBackgroundResource(R.drawable.transparent).setRadius(APP.getResources().getDimensionPixelSize(R.dimen.dialog_circle_radius))
					.setCanceledOnTouchOutside(false).setCancelable(cancelable).setRootView(createRootView(message))
					.setOnDismissListener(dismissListener).create();

			// Exceptions thrown while wiring the listeners are swallowed, and the dialog is
			// returned anyway.
			try {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface di) {
						try {
							lock.lock();
							try {
								if (listener != null) {
									listener.onCancel(listenerData);
								}
							} finally {
								// Cleared in finally, so a registered listener fires at most once
								// even if onCancel throws.
								listener = null;
								lock.unlock();
							}
						} catch (Exception e) {
						}
					}
				});
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
						// Reacting only to ACTION_DOWN means one back press cancels once.
						// Returning true consumes the key event.
						if (dialog != null && keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							dialog.cancel();
							return true;
						}
						return false;
					}
				});
			} catch (Exception e) {
			}
		}
		return dialog;
	}

	public void cancel() {
		if (dialog == null)
			return;
		dialog.cancel();
	}

	/**
	 * Clearing the field forces the next showDialog to build a new dialog with a fresh view.
	 */
	public void dismissDialog() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/**
	 * Night mode is read once here, so the background and colours match the setting at build time.
	 * messageView is kept so later calls can change the text without rebuilding.
	 */
	private ViewGroup createRootView(String message) {
		ViewGroup root =  (ViewGroup)LayoutInflater.from(APP.getAppContext()).inflate(R.layout.base_text_progress, null);
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			root.setBackgroundResource(R.drawable.pop_list_shadow_neight);
		} else {
			root.setBackgroundResource(R.drawable.pop_list_shadow);
		}
		MaterialProgressBar pb = ((MaterialProgressBar)root.findViewById(R.id.alert_progressBar_id));
		pb.setProgressColor(Util.getNightColor(APP.getResources().getColor(R.drawable.theme_color_font)));
		messageView = (TextView)root.findViewById(R.id.alert_text_show_id);
      messageView.setTextColor(Util.getNightColor(APP.getResources().getColor(R.drawable.color_common_text_tertiary)));
		messageView.setText(message);
		return root;
	}

	public APP.DialogCancelListener getDialogListener(){
		return listener;
	}

	/**
	 * Keeps the dialog reference, so a later show reuses the same dialog. Message 920008 is posted
	 * with no delay.
	 */
	public void hide() {
		if (dialog == null)
			return;
		dialog.dismiss();
		APP.sendEmptyMessage(920008);
	}

	public boolean isDialogProgressShown() {
		return (dialog != null && dialog.isShowing());
	}

	/**
	 * Unlike dismissDialog, this keeps the dialog reference but drops the cancel listener and its
	 * data.
	 */
	public void release() {
		if (dialog == null)
			return;

		try {
			lock.lock();

			try {
				dialog.dismiss();
			} finally {
				listener = null;
				listenerData = null;
				lock.unlock();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Both the reused dialog's dismiss wrapper and the cancel callback clear listener, so it must
	 * be set again for each showing.
	 */
	public void setDialogListener(APP.DialogCancelListener listener, Object obj) {
		this.listener = listener;
		listenerData = obj;
	}

	public void show(String message) {
		try {
			// A null or empty message falls back to the default loading text.
			if (message != null && !message.equals("")) {
				showMessage(message);
			} else {
				String defaultStr = APP.getString(R.string.tip_loading);
				showMessage(defaultStr);
			}
		} catch (Exception e) {
		}
	}

	private void showMessage(String message) {
		// Only the text changes while the dialog is on screen; otherwise it is shown as cancelable
		// with no dismiss listener.
		if (dialog != null && dialog.isShowing() ) {
			messageView.setText(message);
		} else {
			showDialog(message, true, null);
		}
	}

	public void showDialog(String message, DialogInterface.OnDismissListener listener) {
		showDialog(message, true, listener);
	}

	public void showDialog(String message, boolean cancelable , final DialogInterface.OnDismissListener dismissListener) {
		if (dialog != null) {
			// On reuse, the dismiss listener is replaced each time with one that also clears
			// listener. A freshly built dialog has only the caller's listener.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface di) {
					listener = null;
					if (dismissListener != null) dismissListener.onDismiss(di);
				}
			});
			dialog.setCancelable(cancelable);
			messageView.setText(message);
	        // Restyles only when the setting has changed since the last build or show. For
	        // example, a dialog built in day mode and reused after night is turned on gets the
	        // night background, and lastNightMode becomes true.
	        if(lastNightMode != ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
	        	lastNightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
	        	View rootView = dialog.getRootView();
	        	if (rootView != null) {
		        	if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
		        		rootView.setBackgroundResource(R.drawable.pop_list_shadow_neight);
					} else {
						rootView.setBackgroundResource(R.drawable.pop_list_shadow);
					}
					MaterialProgressBar pb = ((MaterialProgressBar) rootView.findViewById(R.id.alert_progressBar_id));
					pb.setProgressColor(Util.getNightColor(APP.getResources().getColor(R.drawable.theme_color_font)));
	        	}
	        }
		} else {
			// Records the mode used for this build so that the next reuse compares against it.
			lastNightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
			dialog = buildDialog(message, cancelable, dismissListener);
		}

		// Reached from both branches, so a reused dialog and a new one are both shown here.
		dialog.show();
	}
}
