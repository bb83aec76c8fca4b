/*
 * Wires the comment input bar of an anchor video page to its AnchorVideoInfoFragment. The
 * constructor uses the given bar or inflates ns_chat_layout, finds the face, reply-clear, text,
 * send and gift views, and registers this object as click listener on all of them. A TextWatcher
 * swaps the send and gift buttons as text appears or empties, and shows the reply-clear button
 * only for an empty field with a named reply target. onClick checks login, then sends the text
 * through fragment.addComment, toggles the emoji panel of DynamicCommentLiveFaceManager, clears
 * the reply target, or opens the gift view. The hint follows the fragment's current reply user.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NetUtils;
import com.ixvavel.sixninexiu.fragment.AnchorVideoInfoFragment;

public class AnchorVideoInputManager implements View.OnClickListener {

	public View mLiveInputView;
	public Context mContext;
	public EditText inputEidt;
	public ImageView faceBtn;
	public View sendBtn;
	public AnchorVideoInfoFragment fragment;
	public View sendGiftBtn;
	public View live_face_del;
	public DynamicCommentLiveFaceManager faceManager;

	/**
	 * A null mLiveInputView makes findViewByFace inflate a new bar; fragment must not be null
	 * here, because findViewByFace reads its reply user.
	 */
	public AnchorVideoInputManager(Context mContext, View mLiveInputView, AnchorVideoInfoFragment fragment) {
		super();
		this.mContext = mContext;
		this.fragment = fragment;
		this.mLiveInputView = mLiveInputView;
		findViewByFace();
	}

	@SuppressLint("NewApi")
    private void findViewByFace() {
	    if(mLiveInputView == null) {
	    	// Inflated without a parent, so the caller has to add mLiveInputView to a layout for
	    	// it to show.
	    	mLiveInputView = View.inflate(mContext, R.layout.ns_chat_layout, null);
	    }
		faceBtn = (ImageView) mLiveInputView.findViewById(R.id.live_face_icon);
		live_face_del = mLiveInputView.findViewById(R.id.live_face_del);
		inputEidt = (EditText) mLiveInputView.findViewById(R.id.live_chat_input);
		sendBtn = mLiveInputView.findViewById(R.id.live_chat_send);
		sendGiftBtn = mLiveInputView.findViewById(R.id.live_chat_gift);
		sendGiftBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		live_face_del.setOnClickListener(this);
		faceBtn.setOnClickListener(this);
		inputEidt.setOnClickListener(this);
		inputEidt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(fragment == null) return;
				// Non-empty text shows send and hides gift; the isShown check skips this while
				// send is already visible, e.g. on each further typed character.
				if (s != null && s.toString().length() > 0) {
					if (!sendBtn.isShown()) {
						sendBtn.setVisibility(View.VISIBLE);
						sendGiftBtn.setVisibility(View.GONE);
					}
				} else {
					sendBtn.setVisibility(View.GONE);
					sendGiftBtn.setVisibility(View.VISIBLE);
				}

				// Without a reply user the clear button keeps its visibility; with a named one it
				// shows only while the field is empty, such as after deleting the last character.
				if (fragment.getReplyUserbase() != null) {
					if (TextUtils.isEmpty(fragment.getReplyUserbase().getNickname())) {
						live_face_del.setVisibility(View.GONE);
					} else {
						if (s != null && s.toString().length() > 0) {
							live_face_del.setVisibility(View.GONE);
						} else {
							live_face_del.setVisibility(View.VISIBLE);
						}
					}
				}

			}
		});
		// The emoji panel gets the text field and the live_face_stub ViewStub from this bar.
		faceManager = new DynamicCommentLiveFaceManager(mContext, inputEidt, (ViewStub) mLiveInputView.findViewById(R.id.live_face_stub));
		// Hidden first; setHitEditText then shows it again if the fragment already has a named
		// reply user.
		live_face_del.setVisibility(View.GONE);
		setHitEditText(fragment.getReplyUserbase());
	}

	/**
	 * Closes the emoji panel and restores the face icon before hiding the keyboard.
	 */
	public void hindeKeyBord() {
		if (faceManager != null && faceManager.getIsShow()) {
			faceBtn.setImageResource(R.drawable.live_input_face_icon);
			faceManager.goneFaceView();
		}
		if (inputEidt != null) {
			Utils.hiddenKeyBoard(inputEidt.getContext());
		}
	}

	public void showKeyBord() {
		if (inputEidt != null) {
			Utils.showKeyBoard(inputEidt.getContext());
		}
	}

	/**
	 * False when no face manager exists.
	 */
	public boolean getIsShow() {
		if (faceManager != null && faceManager != null) {
			return faceManager.getIsShow();
		} else {
			return false;
		}
	}

	/**
	 * The icon is reset even when no panel is open; the result is goneFaceView's, or false without
	 * a face manager.
	 */
	public boolean goneFace() {
		this.faceBtn.setImageResource(R.drawable.live_input_face_icon);
		if (faceManager != null && faceManager != null) {
			return faceManager.goneFaceView();
		}
		return false;
	}

	public void resetEditText() {
		this.inputEidt.setText("");
	}

	@Override
	public void onClick(View v) {
		// A logged-out click on any of these views, the text field included, opens login instead;
		// if the fragment has no activity, the click goes on without this check.
		if (!NsApp.mAccountManager.isUserLogin() && this.fragment.getActivity() != null) {
			Utils.startLogin(this.fragment.getActivity(), this.fragment.getString(R.string.live_login_audience));
			return;
		}
		if (v.getId() == R.id.live_face_del) {// 删除
			this.fragment.resetReplyUserbase();
			setHitEditText(this.fragment.getReplyUserbase());
			live_face_del.setVisibility(View.GONE);
		} else if (v.getId() == R.id.live_chat_send) {
			// With no network it shows a toast and refreshes the network state instead of sending.
			if (NsApp.currentNetType.equals(NsApp.NetType.NONET)) {
				Utils.MakeToast("当前没有网络！");
				NetUtils.updateNetState();
				return;
			}
			if (!NsApp.mAccountManager.isUserLogin() && this.fragment.getActivity() != null) {
				Utils.startLogin(this.fragment.getActivity(), this.fragment.getString(R.string.live_login_audience));
				return;
			}
			// Only empty text is refused, and the field keeps its text; resetEditText is what
			// clears it.
			if (!TextUtils.isEmpty(inputEidt.getText().toString())) {

				this.fragment.addComment(inputEidt.getText().toString());
			} else {
				MyToast.MakeToast(mContext, "请输出评论内容");
			}
		} else if (v.getId() == R.id.live_face_icon) {
			if (!NsApp.mAccountManager.isUserLogin() && this.fragment.getActivity() != null) {
				Utils.startLogin(this.fragment.getActivity(), this.fragment.getString(R.string.live_login_audience));
				return;
			}

			// The face button shows live_input_icon while the panel is open and
			// live_input_face_icon while it is closed.
			if (getIsShow()) {
				faceBtn.setImageResource(R.drawable.live_input_face_icon);
				faceManager.goneFaceView();
			} else {
				this.faceBtn.setImageResource(R.drawable.live_input_icon);
				// The panel is shown 50 ms after the icon change, not at once.
				this.faceBtn.postDelayed(new Runnable() {

					@Override
					public void run() {
						faceManager.showLiveFaceView();
					}
				}, 50);
			}
		} else if (v.getId() == R.id.live_chat_gift) {
			if (!NsApp.mAccountManager.isUserLogin() && this.fragment.getActivity() != null) {
				Utils.startLogin(this.fragment.getActivity(), this.fragment.getString(R.string.live_login_audience));
				return;
			}
			// Hides the keyboard before the gift view opens.
			Utils.hiddenKeyBoard(this.mContext);
			this.fragment.showVideoGiftView();
		}
	}

	/**
	 * Does nothing without a fragment; it only ever makes the clear button visible, so hiding it
	 * is left to callers. A nickname X gives the hint 回复X说, and no user or an empty name gives
	 * 评论一下.
	 */
	public void setHitEditText(UserBase userbase) {
		if(this.fragment == null) return;
		if (userbase != null && !TextUtils.isEmpty(userbase.getNickname())) {
			live_face_del.setVisibility(View.VISIBLE);
		}
		if (userbase != null && !TextUtils.isEmpty(userbase.getNickname())) {
			this.inputEidt.setHint("回复" + userbase.getNickname() + "说");
		} else {
			this.inputEidt.setHint("评论一下");
		}

	}
}
