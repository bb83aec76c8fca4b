/*
 * Wires the live room's chat input bar: face icon, a button that clears the chosen chat target,
 * the text field, a send button and a gift button. A text watcher swaps the send and gift buttons
 * depending on whether the field holds text. It shows the clear button only for a named public
 * target while the field is empty. One click handler routes taps by view id, and each action first
 * requires a logged-in user. Sending also checks the network and the room's speaking rule before
 * handing the field to the fragment's talk helper. The fragment supplies room state, the chat
 * target and the gift and keyboard actions, while LiveFaceManager owns the face panel.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NetUtils;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;

/**
 * 直播间输入框管理类
 *
 */

public class LiveInputManager implements View.OnClickListener{

    /**
     * Cast to Activity when starting login, so it must be one.
     */
    public Context mContext ;

    public View mLiveInputView;

    /**
     * 表情图标
     */
    public ImageView faceBtn ;  //live_face_icon

    /**
     * 清除公聊对象的按钮，指定了公聊对象且输入框为空时显示
     */
    public View live_face_del ;

    /**
     * 输入框
     */
    public EditText inputEidt;

    /**
     * 发送按钮 带输入时检测 设置显示 和 隐藏的
     */
    public View sendBtn;

    /**
     *  用来显示礼物 和 发送按钮的控件
     */
    public View sendGiftBtn;

    /**
     * Same view as sendGiftBtn, looked up again by the same id; getGiftBtnWidth reads its layout
     * width.
     */
    public TextView mChatGiftRoot ;

    /**
    * 表情管理类
    */
    public LiveFaceManager faceManager ;

    /**
     * 用来操作当前房间的公聊包括私聊
     */
    public LiveBaseInterface fragment;

    /**
     * Binds all views at once, so the fragment should be ready; a null input view falls back to a
     * fresh inflate of the chat layout.
     */
    public LiveInputManager(Context context, View mInputView, LiveBaseInterface fragment) {
        this.mContext = context;
        this.fragment = fragment ;
        this.mLiveInputView = mInputView;
        findViewByFace();
    }

    @SuppressLint("NewApi")
    private void findViewByFace() {
        // The replacement layout is inflated with no parent, so its widgets are not attached
        // anywhere by this method.
        if(null == mLiveInputView){
            NSLog.i("LiveInputManager", "mLiveInputView  被回收 ");
            mLiveInputView = View.inflate(mContext, R.layout.ns_chat_layout, null);
        }
        faceBtn = (ImageView) mLiveInputView
                .findViewById(R.id.live_face_icon);
        live_face_del = mLiveInputView.findViewById(R.id.live_face_del);
        inputEidt = (EditText)mLiveInputView.findViewById(R.id.live_chat_input);
        sendBtn = mLiveInputView.findViewById(R.id.live_chat_send);
        sendGiftBtn = mLiveInputView.findViewById(R.id.live_chat_gift);
        // Setting a click listener on the same view twice leaves a single listener, so a tap
        // reaches onClick once.
        sendGiftBtn.setOnClickListener(this);
        mChatGiftRoot = mLiveInputView.findViewById(R.id.live_chat_gift);
        mChatGiftRoot.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        live_face_del.setOnClickListener(this);
        faceBtn.setOnClickListener(this);
        inputEidt.setOnClickListener(this);
        inputEidt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                // Does nothing until a fragment is set. Typing any text shows send and hides gift;
                // clearing the field restores the gift button. The isShown check skips redoing
                // visibility when send already shows.
                public void afterTextChanged(Editable s) {
                    if(null == fragment){
                        return;
                    }
                    if (s != null && s.toString().length() > 0) {
                        if (!sendBtn.isShown()) {
                            sendBtn.setVisibility(View.VISIBLE);
                            sendGiftBtn.setVisibility(View.GONE);
                        }
                    } else {
                        sendBtn.setVisibility(View.GONE);
                        sendGiftBtn.setVisibility(View.VISIBLE);
                    }
                    // The clear button stays hidden in private chat and for the everyone target
                    // with uid 0; for a named target it shows only while the field is empty. With
                    // no public target object its visibility is left as it was.
                    if(fragment.isprivateChat()){
                        live_face_del.setVisibility(View.GONE);
                    }else if(fragment.getPublicChatObject() != null){
                        if(fragment.getPublicChatObject().getUid() == 0){
                            live_face_del.setVisibility(View.GONE);
                        }else{
                            if (s != null && s.toString().length() > 0) {
                                live_face_del.setVisibility(View.GONE);
                            } else {
                                live_face_del.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
        });
        // Shares the input field, so chosen faces go into it. The clear button then starts hidden
        // until a target is set.
        faceManager = new LiveFaceManager(
                fragment, mContext, inputEidt,
                (ViewStub) mLiveInputView.findViewById(R.id.live_face_stub));
        live_face_del.setVisibility(View.GONE);
    }

    /**
     * Decides whether the user may speak, based on the room's send type. Type 0 lets anyone speak,
     * 1 needs wealth level above 0, 2 needs manager level above 0, and any other value blocks with
     * no message. For example, type 1 with wealth level 0 shows a toast and returns false. No
     * logged-in user returns false with no toast.
     */
    private boolean publicChatSetting(){
        int sendType = fragment.getRoomInfo().getSendType();
        UserBase mUserBase = NsApp.mUserBase;
        if(mUserBase == null) {
            return false;
        }
        switch (sendType){
            case 0:
                break;
            case 1:
                if(mUserBase.getWealthlevel() > 0){
                    break;
                }else{
                    MyToast.MakeToast(mContext, "当前房间仅允许一富以及以上用户发言");
                    return false;
                }
            case 2:
                if(mUserBase.getManagerLevel() > 0){
                    break;
                }else{
                    MyToast.MakeToast(mContext, "当前房间仅允许房间管理员发言");
                    return false;
                }
            default:
                return false;
        }
        return true;
    }

    /**
     * Returns the fixed width set in the layout params, or -1 when the view is missing or the
     * width is 0 or a negative constant such as MATCH_PARENT or WRAP_CONTENT.
     */
    public int getGiftBtnWidth() {
        if(mChatGiftRoot != null) {
            ViewGroup.LayoutParams layoutParams = mChatGiftRoot.getLayoutParams();
            if(layoutParams.width > 0) {
                return layoutParams.width;
            }
        }
        return -1;
    }

    /**
     * 返回表情是否显示  null  false
     */
    public boolean getIsShow() {
        if (faceManager == null) {
            return false;
        }
        return faceManager.getIsShow();
    }

    /**
     * 消失表情视图
     */
    public boolean goneFace(){
        // Resets the icon first, even with no face manager. The result is whatever goneFaceView
        // reports, and the gift branch uses it to decide whether to scroll the chat list.
        faceBtn.setImageResource(R.drawable.live_input_face_icon);
        if (faceManager == null) {
            return false;
        }
        return faceManager.goneFaceView();
    }

    @Override
    public void onClick(View v) {
      if(v.getId() == R.id.live_face_del){
          if(NsApp.mUserBase == null){
              Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
              return;
          }
          // Clearing sets the shared chat target to a uid 0 user, which setHitEditText treats as
          // everyone.
          fragment.getTalkUtil().setPublicChatObject(new UserBase(0, "所有人"));
          setHitEditText(fragment.getTalkUtil().getPublicChatObject());
          live_face_del.setVisibility(View.GONE);
      }else if(v.getId() == R.id.live_chat_send){
          if(NsApp.mUserBase == null){
              Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
              return;
          }
          // With no network the state is refreshed and the send stops, so the text stays in the
          // field.
          if(NsApp.currentNetType.equals(NsApp.NetType.NONET)){
              Utils.MakeToast("当前没有网络！");
              NetUtils.updateNetState();
              return;
          }
          if(!publicChatSetting()){
              return;
          }
          // Passes the field itself to the talk helper, which reads the text from it.
          fragment.getTalkUtil().sendBtn(fragment.isprivateChat(), inputEidt);
          return;
      }else if(v.getId() == R.id.live_face_icon){
          if(NsApp.mUserBase == null){
              Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
              return;
          }
          StatisticsUtil.onEvent("90009");
          // Toggles the face panel. When it shows, it is hidden and focus and keyboard go back to
          // the field. Otherwise the icon switches and the panel opens after a 50 ms delay posted
          // on the icon.
          if (getIsShow()) {
              faceBtn.setImageResource(R.drawable.live_input_face_icon);
              faceManager.goneFaceView();
              NSLog.e("live_face_icon  getIsShow true");
              inputEidt.requestFocus();
              Utils.showAndHideKeyBoard(inputEidt.getContext());
          }else {
              faceBtn.setImageResource(R.drawable.live_input_icon);
              faceBtn.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      faceManager.showLiveFaceView();
                  }
              }, 50);
          }
      }else if(v.getId() == R.id.live_chat_gift){
          if(NsApp.mUserBase == null){
              Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_gift));
              return;
          }
          StatisticsUtil.onEvent("90012");
          // When the keyboard is up, the pager is told not to intercept touches and the keyboard
          // is hidden. If hiding the face panel also succeeded, the chat list scrolls to the
          // bottom. The gift panel opens either way.
          if (fragment.isKeyShow()) {
              fragment.getViewPager().requestDisallowInterceptTouchEvent(true);
              Utils.hiddenKeyBoard(mContext);
              if (goneFace()) {
                  fragment.chatListToBottom();
              }
          }
          fragment.showGift();
      }else  if(v.getId() == R.id.live_chat_input){
          // A logged-out tap on the field hides the keyboard and starts login instead of editing.
          if(NsApp.mUserBase == null){
              Utils.hiddenKeyBoard(mContext);
              Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
              return;
          }
      }
    }

    /**
     * 公介对象设置
     */
    public void setHitEditText(UserBase obj) {
        // The hint names the target when its uid is non-zero; null or uid 0 gives the everyone
        // hint. The clear button is hidden in private chat and shown for a named target, and
        // otherwise keeps its visibility.
        if(null == fragment){
            return;
        }
        if(fragment.isprivateChat()){
            live_face_del.setVisibility(View.GONE);
        }else if(obj != null && obj.getUid() != 0){
            live_face_del.setVisibility(View.VISIBLE);
        }
        if (null != obj && obj.getUid() != 0) {
            inputEidt.setHint("对"+obj.getNickname()+"说");
        } else {
            inputEidt.setHint("对所有人说");
        }
    }

}
