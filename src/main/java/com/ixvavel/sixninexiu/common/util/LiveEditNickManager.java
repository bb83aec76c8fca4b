/*
 * Shows a bottom popup in which the logged-in user edits their nickname and sends it to the
 * server. showLiveEditView builds the popup once and shows it over the fragment's current view. It
 * then binds the input field and confirm button of one of two layouts, chosen by result; both
 * confirm buttons lead to doUpateUserInfoTask. That task sends the token and the trimmed name, and
 * shows a progress dialog while the request runs. On code 200 it writes the new name into
 * NsApp.mUserBase, the "user_edit" preferences and the account manager, and dismissing the popup
 * hides the keyboard and sends the "action_show_background_view" broadcast.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LiveEditNickManager implements View.OnClickListener {

	public EditText nickName,et_mb_edit_name;
	public RelativeLayout  btnClose;
	public LiveBaseInterface fragment;
	public Context mContext;
	/**
	 * Progress dialog created in each request's onStart and dismissed at the start of both
	 * completion callbacks.
	 */
	public Dialog mDilaog;
	/**
	 * Created on the first showLiveEditView call and then kept; while it is still null,
	 * goneEditView does nothing.
	 */
	public PopupWindow popupWindow;
	public View mEditNickNameView;

	public LiveEditNickManager(LiveBaseInterface  mFragment) {
		this.fragment = mFragment;
		this.mContext = mFragment.getContext();
	}

	/**
	 * Rebinds on every show, so the field is refilled with the current nickname and any unsent
	 * edit is discarded.
	 */
	private void findViewByNickName(View mView) {
		nickName = (EditText) mView.findViewById(R.id.live_nick_name);
		nickName.setText(NsApp.mUserBase.getNickname());

		Button mEnsure = (Button) mView.findViewById(R.id.bt_edit_nick_name);
		mEnsure.setOnClickListener(this);

		btnClose = (RelativeLayout) mView.findViewById(R.id.view_close_btn);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goneEditView();
			}
		});
	}

	private void findViewByNickNameMBive(View mView) {

		// One-shot timer: the task runs on the timer's background thread 200 ms after scheduling,
		// then cancels the timer so that thread ends.
		final Timer timer = new Timer();

		nickName = (EditText) mView.findViewById(R.id.et_mb_edit_name);
		nickName.setAlpha(0.7f);
		nickName.setText(NsApp.mUserBase.getNickname());
		// Puts the cursor after the prefilled name so typing continues at its end.
		nickName.setSelection(NsApp.mUserBase.getNickname().length());

		Button mEnsure = (Button) mView.findViewById(R.id.bt_mb_sure_edit_name);
		mEnsure.setOnClickListener(this);

		nickName.setFocusable(true);
		nickName.requestFocus();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Utils.showAndHideKeyBoard(nickName.getContext());
				timer.cancel();
			}
		}, (long) 200);

	}

	public void  goneEditView() {
		if(popupWindow!=null)
			popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_edit_nick_name) {
			doUpateUserInfoTask();
		}
		else if (v.getId() == R.id.bt_mb_sure_edit_name){
			doUpateUserInfoTask();
		}
	}

	/**
	 * update UserName
	 */
	private void doUpateUserInfoTask() {
		// Trimming makes whitespace-only input count as empty, so it gets the empty-name toast and
		// no request is sent.
		final String newName = nickName.getText().toString().trim();
		if (newName != null && newName.length() != 0) {
			NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
			NSRequestParams requestParams = new NSRequestParams();
			requestParams.put("token", NsApp.mUserBase.getToken());
			requestParams.put("nickname", newName);
			httpClient.get("https://api.app.example/user/updateuserinfo", requestParams, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					mDilaog = Utils.showProgressDialog(
							(Activity) mContext,
							"更新中...", true);
					mDilaog.show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  String responseString, Throwable throwable) {
					mDilaog.dismiss();
					Utils.MakeToast("网络连接超时");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					mDilaog.dismiss();
					if (responseString != null) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							// optInt yields 0 when "code" is missing or not numeric, and that
							// value falls through to the final else toast.
							int resultCode = jsonObject.optInt("code");
							// Only code 200 changes local state; every other code just shows a
							// message and leaves the old nickname in place.
							if (resultCode == 200) {
								Utils.MakeToast("更新成功，请重新进房查看新昵称");
								NsApp.mUserBase.setNickname(newName);
								// Saves the name in the private "user_edit" preferences as well as
								// in memory, and commit writes it synchronously.
								SharedPreferences sp = mContext.getSharedPreferences("user_edit", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("nickname", newName);
								editor.commit();
								NsApp.mAccountManager.updateAccountInfo(NsApp.mUserBase);
							} else if (resultCode == 4501) {
								Utils.MakeToast("新昵称不能为空");
							} else if (resultCode == 4502) {
								Utils.MakeToast("新昵称含敏感词，请重新输入");
							} else if (resultCode == 4503) {
								Utils.MakeToast("昵称长度不能超过7个字符");
							} else if (resultCode == 4504) {
								Utils.MakeToast("该昵称已被占用");
							} else if (resultCode == 4505) {
								Utils.MakeToast("修改昵称失败，请重新提交");
							}else {
								Utils.MakeToast("修改失败，每30分钟才能修改一次");
							}
						} catch (Exception e) {
							e.printStackTrace();
							Utils.MakeToast("修改昵称失败，请重新提交");
						}
					}
				}
			});
		} else {
			Utils.MakeToast("用户昵称不能为空");
		}
	}

	/**
	 * 显示布局
	 */
	public void showLiveEditView(int result){
		Utils.hiddenKeyBoard(mContext);

		// The popup and its layout are built only on the first call, so the layout picked by that
		// call's result is reused by later calls, which only re-show and rebind.
		if(popupWindow==null){
			final View mView;
			if(result==1) {
				mView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.live_room_edit_nickname, null);
			}
			else {
				 mView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.mblive_room_edit_nickname, null);
			}

			// Passing true for focusable lets the EditText inside the popup receive keyboard
			// input.
			popupWindow= new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);

			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// The transparent background drawable, together with outside touchability, lets a
			// touch outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setAnimationStyle(R.style.bottomAnimation);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Utils.hiddenKeyBoard(mContext);
					AppBroadcastHelper.getInstance().sendBroadcast("action_show_background_view", 1048581, null);
				}
			});
			popupWindow.update();
		}

		popupWindow.showAtLocation(fragment.getCurrentView(), Gravity.BOTTOM, 0, 0);

		// Binding happens after showAtLocation, on the popup's own content view.
		if(result==1) {
			findViewByNickName(popupWindow.getContentView());
		}
		else {
			findViewByNickNameMBive(popupWindow.getContentView());
		}
	}

}
