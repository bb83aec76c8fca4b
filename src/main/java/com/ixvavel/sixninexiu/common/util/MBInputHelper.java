/*
 * Builds and drives a live-room text input panel that is inflated lazily from a ViewStub and holds
 * two modes in one layout: a chat layer (mInputEt with face and hot-word sub-panels, quick phrases
 * and a fly-message checkbox) and a broadcast layer (bInputEt and bFaceBtn). The show methods
 * inflate on first use through findViewById, then switch layers and attach the KPSwitch
 * panel/keyboard handling for that mode. The flags isChatShowing, isLastChatShowing and
 * isBroadcastChat record the active mode and steer both the keyboard listener and the hide paths.
 * Chat text goes through the room's talk util, fly messages through LiveBroadCastManager with this
 * object as callback, and broadcast text through an HTTP GET whose JSON code picks a toast or a
 * purchase dialog.
 */
package com.ixvavel.sixninexiu.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.TagAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.FlowTagLayout;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class MBInputHelper implements View.OnClickListener, LiveBroadCastManager.SendBarrageCallBack {
    /**
     * Used as the permission request code in toAccessMicPer and as the value of that method's
     * AfterPermissionGranted annotation.
     */
    public static final int MIC_REQUEST_CODE = 0x6E;
    /**
     * Assigned only in initChatData, so toPanel does nothing until the chat layer has been set up
     * at least once.
     */
    public MBLiveFaceManager mFaceManager;
    public ImageView mFaceBtn, bFaceBtn;
    public EditText mInputEt, bInputEt;
    /**
     * Chat hint formatted from a string resource with a name; it is reapplied whenever the chat
     * layer is reshown or the fly-message box is unchecked.
     */
    public String hintString = "";
    public TextView mTvQuick1, mTvQuick2, mTvQuick3;
    public TextView mTvQuickMore;
    public CheckBox mFlyMsgCheckBox;
    public LinearLayout ll_broadcast_layer, ll_chat_layer;
    public View mSendBtn;
    public Button bSendBtn;
    /**
     * Stays null until findViewById inflates the stub; callers test it for null to decide whether
     * inflation is still needed, because a ViewStub can be inflated only once.
     */
    public View mInputView;
    public View mDanmuRootLayout;
    public OnDismissListener onDismissListener;
    public ViewStub mInputStub;
    public Context mContext;
    public KPSwitchFSPanelFrameLayout mPanelRoot;
    public LinearLayout faceLayout;
    public LinearLayout ll_doutu;
    public View quick_layout;
    public LiveBaseInterface mLiveBaseInterface;
    public FlowTagLayout flowTagLayout;
    public ScrollView hotWordLayout;
    public TagAdapter<String> mHotWordAdapter;
    public InputLayoutDismissListener mInputLayoutDismissListener;
    /**
     * Read once at construction; sendBroadCast and the fly-message room check use this copy, while
     * handlerSendEvent asks mLiveBaseInterface again.
     */
    public String roomId;
    public ImageView ic_automatic_bt;
    public View v_input_touch;
    public View sw_ic_automatic_bg;
    public String[] micPermissionList = new String[]{Manifest.permission.RECORD_AUDIO};


    public void setInputLayoutDismissListener(InputLayoutDismissListener inputLayoutDismissListener) {
        mInputLayoutDismissListener = inputLayoutDismissListener;
    }

    public interface OnDismissListener {

        public void onDismiss();
    }


    /**
     * Only stores references and inflates nothing; liveBaseInterface must be non-null because
     * getRoomId is called on it right away.
     */
    public MBInputHelper(Context context, ViewStub inputStub, LiveBaseInterface liveBaseInterface, OnDismissListener dismissListener) {
        this.mContext = context;
        this.mLiveBaseInterface = liveBaseInterface;
        mInputStub = inputStub;
        roomId = liveBaseInterface.getRoomId();
        onDismissListener = dismissListener;
    }


    /**
     * Acts only while the input view is visible, and passes the context of whichever edit text
     * belongs to the active mode.
     */
    public void goneKeyBoard() {
        if (mInputView != null && mInputView.getVisibility() == View.VISIBLE) {
            if (isChatShowing) {
                Utils.showAndHideKeyBoard(mInputEt.getContext());
            } else {
                Utils.showAndHideKeyBoard(bInputEt.getContext());
            }
        }
    }


    /**
     * isChatShowing is true while the chat layer is up; isLastChatShowing remembers which layer
     * was set up last, so the show methods re-toggle layers only after broadcast mode;
     * isBroadcastChat picks which face button the keyboard listener updates and whether a keyboard
     * close also restores the other views.
     */
    public boolean isChatShowing;
    public boolean isLastChatShowing;
    public boolean isHotWord = false;
    public boolean isBroadcastChat = false;

    /**
     * Inflates without initView, so hintString keeps its previous value; findViewById must run
     * before initBroadcastData, which touches the inflated views. It hides the other room views
     * through a broadcast and hides the quick-phrase row, which showInputView restores later.
     */
    public void showLiveBroadCastView() {
        if (mInputView == null) {
            findViewById();
        }
        hideBrocastBackground();
        initBroadcastData();
        mPanelRoot.setVisibility(View.INVISIBLE);
        quick_layout.setVisibility(View.GONE);
        isChatShowing = false;
        isBroadcastChat = true;
    }

    /**
     * 显示聊天输入布局
     */
    public void showInputView(boolean isHanger, boolean isLogin) {
        // The first call inflates through initView, which also runs initChatData; later calls run
        // initChatData again, creating a fresh face manager and reattaching the chat panel switch.
        if (mInputView == null) {
            initView(isHanger);
        } else {
            // Only after broadcast mode was last shown does it switch the layers back and restore
            // the quick-phrase row.
            if (!isLastChatShowing) {
                ll_chat_layer.setVisibility(View.VISIBLE);
                ll_broadcast_layer.setVisibility(View.GONE);
                quick_layout.setVisibility(View.VISIBLE);
                mInputEt.setHint(hintString);
                bInputEt.clearFocus();
            }
            initChatData();
            mInputView.setVisibility(View.VISIBLE);

        }
        // With isLogin true the layer is shown without focusing the edit text or opening the
        // keyboard.
        if (!isLogin) {
            mInputEt.requestFocus();
            mPanelRoot.setVisibility(View.INVISIBLE);
            KeyboardUtil.showKeyboard(mInputEt);
        }
        isChatShowing = true;
        isLastChatShowing = true;
        isBroadcastChat = false;
    }

    public void showInputView(boolean isHanger, boolean isLogin, boolean editable) {
    }


    /**
     * Same flow as showInputView, except the quick-phrase row is left as it is and the keyboard is
     * always handled through Utils.showAndHideKeyBoard.
     */
    public void menuShowInputView(boolean isHanger) {
        if (mInputView == null) {
            initView(isHanger);
        } else {
            if (!isLastChatShowing) {
                ll_chat_layer.setVisibility(View.VISIBLE);
                ll_broadcast_layer.setVisibility(View.GONE);
                mInputEt.setHint(hintString);
                bInputEt.clearFocus();
            }
            initChatData();
            mInputView.setVisibility(View.VISIBLE);
        }
        Utils.showAndHideKeyBoard(mInputEt.getContext());
        isChatShowing = true;
        isLastChatShowing = true;
        isBroadcastChat = false;
    }


    /**
     * Returns true only when it actually hid a visible input view, so a caller can tell whether
     * anything was closed; in broadcast mode it also restores the other room views.
     */
    public boolean goneInputLayout() {
        if (mInputView != null && mInputView.getVisibility() == View.VISIBLE) {
            mInputView.setVisibility(View.GONE);
            dismiss();
            if (!isChatShowing) {
                showBrocastBackground();
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the input view, closes the panel and keyboard when the panel is visible, then asks the
     * input method manager to hide the soft input for the focused view's window; mContext must be
     * an Activity for the cast.
     */
    private void goneBroadCastView() {
        if (mInputView != null) {
            mInputView.setVisibility(View.GONE);
            if (mPanelRoot.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
            }
            if (mContext != null) {
                InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null)
                    manager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 0);
            }
            isChatShowing = false;
        }
    }


    /**
     * Moves focus from the chat edit text to the broadcast one and sets isLastChatShowing to
     * false, so the next showInputView rebuilds the chat layer.
     */
    private void initBroadcastData() {
        mInputView.setVisibility(View.VISIBLE);
        ll_chat_layer.setVisibility(View.GONE);
        ll_broadcast_layer.setVisibility(View.VISIBLE);

        mInputEt.clearFocus();
        bInputEt.requestFocus();
        // This face manager is not stored; only the chat one in mFaceManager is reachable from
        // toPanel.
        new MBLiveFaceManager(mLiveBaseInterface, mContext, bInputEt, mPanelRoot, false);
        // panel true means the face panel is replacing the keyboard, so focus is cleared; false
        // means the keyboard is coming back, so the edit text takes focus again.
        KPSwitchConflictUtil.attach(mPanelRoot, bFaceBtn, bInputEt, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean panel) {
                StatisticsUtil.onEvent("90009");
                if (panel) {
                    bInputEt.clearFocus();
                } else {
                    bInputEt.requestFocus();
                }
            }
        });
        //显示键盘
        if (!Utils.getIsScreenLandscape()) {
            Utils.showAndHideKeyBoard(bInputEt.getContext());
        } else {
            bInputEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bInputEt.requestFocus();
                }
            }, 500);

        }
        isLastChatShowing = false;
    }

    /**
     * Sets the hint before focusing, so initView must assign hintString before calling this.
     */
    private void initChatData() {
        ll_chat_layer.setVisibility(View.VISIBLE);
        ll_broadcast_layer.setVisibility(View.GONE);
        mInputEt.setHint(hintString);
        bInputEt.clearFocus();
        mInputEt.requestFocus();
        mFaceManager = new MBLiveFaceManager(mLiveBaseInterface, mContext, mInputEt, mPanelRoot, true);
        // Pairs two sub-panels with their triggers on one panel root: faceLayout with mFaceBtn and
        // hotWordLayout with mTvQuickMore.
        KPSwitchConflictUtil.attach(mPanelRoot, mInputEt, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View v, boolean panel) {
                        StatisticsUtil.onEvent("90009");
                        if (panel) {
                            mInputEt.clearFocus();
                        } else {
                            mInputEt.requestFocus();
                        }
                    }
                }, new KPSwitchConflictUtil.SubPanelAndTrigger(faceLayout, mFaceBtn), new KPSwitchConflictUtil.SubPanelAndTrigger(hotWordLayout, mTvQuickMore)
        );
    }


    /**
     * The hint name is one of two fixed strings chosen by isHanger, and it must be set before
     * initChatData applies it.
     */
    private void initView(boolean isHanger) {
        if (isHanger) {
            hintString = mContext.getString(R.string.mb_liveroom_iput_edt_hint, "大家");
        } else {
            hintString = mContext.getString(R.string.mb_liveroom_iput_edt_hint, "主播");
        }
        findViewById();
        initChatData();
    }


    /**
     * 初始化点击监听器，触摸监听
     */
    private void findViewById() {
        // The layout must be set before inflate; calling this method a second time would inflate
        // the same stub again, which is why every caller checks mInputView for null first.
        mInputStub.setLayoutResource(R.layout.mb_layout_liveroom_input);
        mInputView = mInputStub.inflate();
        mPanelRoot = (KPSwitchFSPanelFrameLayout) mInputView.findViewById(R.id.root_panel_face);
        ll_doutu = (LinearLayout) mInputView.findViewById(R.id.ll_doutu);
        quick_layout = mInputView.findViewById(R.id.quick_layout);

        ic_automatic_bt = (ImageView) mInputView.findViewById(R.id.ic_automatic_bt);
        ic_automatic_bt.setOnClickListener(this);
        v_input_touch = mInputView.findViewById(R.id.v_input_touch);
        sw_ic_automatic_bg = mInputView.findViewById(R.id.sw_ic_automatic_bg);


        quick_layout.setVisibility(View.VISIBLE);
        ll_chat_layer = (LinearLayout) mInputView.findViewById(R.id.ll_chat_layer);
        mSendBtn = mInputView.findViewById(R.id.bt_mb_liveroom_input_send);
        mSendBtn.setOnClickListener(this);
        mFaceBtn = (ImageView) mInputView.findViewById(R.id.iv_mb_liveroom_input_face);
        mFaceBtn.setOnClickListener(this);
        faceLayout = (LinearLayout) mInputView.findViewById(R.id.live_face_layout);
        mInputEt = (EditText) mInputView.findViewById(R.id.et_mb_liveroom_input);
        mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the IME send action or on any Enter key event, and returns true so the
                // editor does not handle the key further.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handlerSendEvent();
                    return true;
                }
                return false;
            }
        });
        mTvQuick1 = (TextView) mInputView.findViewById(R.id.tv_quicku_1);
        mTvQuick2 = (TextView) mInputView.findViewById(R.id.tv_quicku_2);
        mTvQuick3 = (TextView) mInputView.findViewById(R.id.tv_quicku_3);
        mTvQuickMore = (TextView) mInputView.findViewById(R.id.tv_quick_more);
        mTvQuick1.setOnClickListener(this);
        mTvQuick2.setOnClickListener(this);
        mTvQuick3.setOnClickListener(this);

        flowTagLayout = (FlowTagLayout) mInputView.findViewById(R.id.flow_tag);

        mHotWordAdapter = new TagAdapter<>(mContext);
        flowTagLayout.setAdapter(mHotWordAdapter);
        flowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Overwrites whatever the user had typed with the tapped hot word, sends it, then
                // empties the field.
                mInputEt.setText(parent.getAdapter().getItem(position).toString());
                sendChatMsg(mInputEt);
                mInputEt.setText("");
            }
        });
        hotWordLayout = (ScrollView) mInputView.findViewById(R.id.live_hot_word_layout);
        mFlyMsgCheckBox = (CheckBox) mInputView.findViewById(R.id.cb_fly_message);
        // In this one room the checkbox only unchecks itself and shows a toast, so fly mode never
        // stays on; in every other room checking swaps in the charged hint and unchecking restores
        // hintString.
        if (TextUtils.equals(roomId, "99003")) {
            mFlyMsgCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFlyMsgCheckBox.setChecked(false);
                    MyToast.makeToastMiddle(mContext, "当前房间暂不开放飞屏功能，请谅解...");
                }
            });
        } else {
            mFlyMsgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mInputEt.setHint(R.string.mb_liveroom_iput_edt_danmucharge_hint);
                    } else {
                        mInputEt.setHint(hintString);
                    }
                }
            });
        }


        mDanmuRootLayout = mInputView.findViewById(R.id.fl_danmu_switch_root);
        //广播部分
        ll_broadcast_layer = (LinearLayout) mInputView.findViewById(R.id.ll_broadcast_layer);
        bSendBtn = (Button) mInputView.findViewById(R.id.bt_mb_send);
        bSendBtn.setOnClickListener(this);
        bFaceBtn = (ImageView) mInputView.findViewById(R.id.iv_mb_broadcast_input_face);
        bInputEt = (EditText) mInputView.findViewById(R.id.et_mb_edit_content);

        // Listens for keyboard show and hide on the activity, so mContext must be an Activity.
        // Face button level 0 is set while the keyboard shows, and level 1 when the keyboard hides
        // because the panel took its place.
        KeyboardUtil.attach((Activity) mContext, mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (mInputLayoutDismissListener != null) {
                    mInputLayoutDismissListener.onKeyboardShowing(isShowing);
                }
                if (null != mHotWordAdapter) {
                    mHotWordAdapter.notifyDataSetChanged();
                }
                if (isShowing) {
                    if (isBroadcastChat) {
                        bFaceBtn.setImageLevel(0);
                    } else {
                        mFaceBtn.setImageLevel(0);
                    }
                } else {
                    if (mPanelRoot.getVisibility() == View.VISIBLE) {
                        if (isBroadcastChat) {
                            bFaceBtn.setImageLevel(1);
                        } else {
                            mFaceBtn.setImageLevel(1);
                        }
                    } else {
                        if (isBroadcastChat) {
                            bFaceBtn.setImageLevel(0);
                            mInputView.setVisibility(View.GONE);
                            dismiss();
                            showBrocastBackground();
                        } else {
                            mFaceBtn.setImageLevel(0);
                        }
                        if (isChatShowing) {
                            mInputView.setVisibility(View.GONE);
                            dismiss();
                        }
                        if (mInputLayoutDismissListener != null) {
                            mInputLayoutDismissListener.onInputLayoutDismiss();
                        }
                    }
                }
            }
        });
        // Runs after mHotWordAdapter is created, because it fills that adapter.
        initHotWordData();
    }

    /**
     * The listener is optional; this is called on every path that hides the input view after its
     * setup.
     */
    private void dismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * This broadcast and the one in hideBrocastBackground carry the same code and are used as a
     * pair: hide when broadcast mode opens, show when it closes.
     */
    private void showBrocastBackground() {
        AppBroadcastHelper.getInstance().sendBroadcast("action_show_chat_and_footer_view", 1048581, null);
    }

    private void hideBrocastBackground() {
        AppBroadcastHelper.getInstance().sendBroadcast("action_hide_chat_and_footer_view", 1048581, null);
    }


    /**
     * The application's hot-word list wins when it is non-null and non-empty; otherwise the fixed
     * defaults built here are used, and clearAndAddAll replaces any earlier items.
     */
    private void initHotWordData() {
        List<String> mLists = new ArrayList<>();
        mLists.add("嗨!");
        mLists.add("画面太美我不敢看!");
        mLists.add("大家好!");
        mLists.add("666");
        mLists.add("主播好漂亮!");
        mLists.add("真棒!");
        mLists.add("感觉身体被掏空了");
        mLists.add("我就静静看一会!");
        mLists.add("我的心里只有你没有他");
        List<String> hotWorld = NsApp.getHotWordList();
        if (hotWorld != null && hotWorld.size() > 0) {
            mHotWordAdapter.clearAndAddAll(hotWorld);
        } else {
            mHotWordAdapter.clearAndAddAll(mLists);
        }
    }


    @Override
    public void onClick(View v) {
        // The chat send and quick-phrase buttons are throttled by Utils.isNotClickable, but the
        // broadcast send button is not.
        switch (v.getId()) {
            case R.id.bt_mb_liveroom_input_send:
                if (Utils.isNotClickable()) {
                    return;
                }
                handlerSendEvent();

                break;
            case R.id.bt_mb_send:
                // The text is trimmed, so whitespace-only input gets the empty-input toast; the
                // field is cleared and the event logged in both cases.
                String s = bInputEt.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    sendBroadCast(s);
                } else {
                    Utils.MakeToast("请输入内容");
                }
                bInputEt.setText("");
                StatisticsUtil.onEvent("90044");
                break;
            case R.id.tv_quicku_1:
                if (Utils.isNotClickable()) {
                    return;
                }
                // Same overwrite, send and clear sequence as a hot-word tap, using the tapped
                // phrase's text.
                if (mInputEt != null) {
                    mInputEt.setText(mTvQuick1.getText());
                    sendChatMsg(mInputEt);
                    mInputEt.setText("");
                }
                break;
            case R.id.tv_quicku_2:
                if (Utils.isNotClickable()) {
                    return;
                }
                if (mInputEt != null) {
                    mInputEt.setText(mTvQuick2.getText());
                    sendChatMsg(mInputEt);
                    mInputEt.setText("");
                }
                break;
            case R.id.tv_quicku_3:
                if (Utils.isNotClickable()) {
                    return;
                }
                if (mInputEt != null) {
                    mInputEt.setText(mTvQuick3.getText());
                    sendChatMsg(mInputEt);
                    mInputEt.setText("");
                }
                break;
            case R.id.ic_automatic_bt:
                // The views passed here are not used; the call only checks or requests the
                // microphone permission.
                toAccessMicPer(ic_automatic_bt, mInputEt, sw_ic_automatic_bg, v_input_touch);
                break;
        }

    }

    //处理发送数据
    public void handlerSendEvent() {
        // In fly mode the text is checked untrimmed: empty is refused, and a length of 50 or more
        // is refused, so 49 characters pass and 50 do not. Only onSuccess clears the field
        // afterwards. In chat mode this method leaves the field as it is.
        if (mFlyMsgCheckBox.isChecked()) {
            String content = mInputEt.getEditableText().toString();
            if (TextUtils.isEmpty(content)) {
                Utils.MakeToast("请输入飞屏的内容。");
                return;
            }
            if (content.length() >= 50) {
                Utils.MakeToast("飞屏内容过长，请保持在50个字以内。");
                return;
            }
            // The room id is read again from mLiveBaseInterface rather than taken from roomId.
            LiveBroadCastManager.sendBarrage(mContext, mLiveBaseInterface.getRoomId(), content, this);
            StatisticsUtil.onEvent("90047");
        } else {
            sendChatMsg(mInputEt);
            StatisticsUtil.onEvent("90042");
        }
    }

    /**
     * GET with rid and msg; response code 200 shows a success toast, 4202 opens the purchase
     * window, and any other code shows the server message or a default text. A null body is
     * ignored and a JSON parse error is only printed.
     */
    private void sendBroadCast(String msg) {
        NSAsyncHttpClient mHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("msg", msg);
        mHttpClient.get(Constants.LIVE_SEND_LOUDSPEAKER, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (responseString != null) {
                            try {
                                JSONObject json = new JSONObject(responseString);
                                final int code = json.optInt("code");
                                final String error = json.optString("message");
                                if (code == 200) {
                                    Utils.MakeToast("广播发送成功");
                                } else if (code == 4202) {
                                    MyDialogs.showBuyWindow(mContext, 0);
                                } else {
                                    Utils.MakeToast(TextUtils.isEmpty(error) ? "发送广播失败" : error);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        // Every request failure shows this same fixed toast, whatever the status
                        // code.
                        Utils.MakeToast("连接超时");
                    }

                });
    }

    /**
     * Does nothing when the interface or its talk util is null; otherwise the edit text is handed
     * to sendBtn with false as its first argument.
     */
    public void sendChatMsg(EditText editText) {
        if (mLiveBaseInterface != null && mLiveBaseInterface.getTalkUtil() != null) {
            mLiveBaseInterface.getTalkUtil().sendBtn(false, editText);
        }
    }

    /**
     * 飞屏发射成功。
     */
    @Override
    public void onSuccess() {
        if (mInputEt != null) mInputEt.setText("");

    }

    @pub.devrel.easypermissions.AfterPermissionGranted(MIC_REQUEST_CODE)
    private void toAccessMicPer(View ic_automatic_bt, EditText et, View ic_automatic_bg, View v_input_touch) {
        // When the permission is missing a request with a rationale string is made; when it is
        // already granted only a statistics event is logged.
        if (!checkMicPermisson()) {//app没有权限
            EasyPermissions.requestPermissions((Activity) mContext, mContext.getString(R.string.tips_miss_mic_permisson),
                    MIC_REQUEST_CODE, micPermissionList);
        } else {
            StatisticsUtil.onEvent("92900");
        }
    }

    /**
     * Returns false when there is no context.
     */
    public boolean checkMicPermisson() {
        if (mContext != null) {
            return EasyPermissions.hasPermissions(mContext, micPermissionList);
        } else {
            return false;
        }

    }

    /**
     * Forwards the window to the panel root for the panel library's keyboard tracking; does
     * nothing before inflation.
     */
    public void recordKeyboardStatus(Window window) {
        if (mPanelRoot != null) {
            mPanelRoot.recordKeyboardStatus(window);
        }
    }


    /**
     * 设置输入框的提示
     *
     * @param name
     */
    public void setInputViewHint(String name) {
        // Needs the view to be inflated, because the checkbox is dereferenced. While fly mode is
        // on, hintString is not updated, so unchecking later restores the old name rather than
        // this one.
        if (mFlyMsgCheckBox.isChecked()) {
            mInputEt.setHint(R.string.mb_liveroom_iput_edt_danmucharge_hint);
        } else {
            hintString = mContext.getString(R.string.mb_liveroom_iput_edt_hint, name);
            mInputEt.setHint(hintString);
        }
    }

    /**
     * Needs the chat layer to have been set up once; it opens the panel, shows the face layout and
     * selects the given product in the face manager.
     */
    public void toPanel(int productId) {
        if (mFaceManager != null) {
            KPSwitchConflictUtil.showPanel(mPanelRoot);
            faceLayout.setVisibility(View.VISIBLE);
            mFaceManager.selectface(productId);
        }
    }

    //隐藏键盘和输入panel
    public boolean hidePanelAndKeyboard() {
        if (mPanelRoot != null) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
            return true;
        }
        return false;
    }

    /**
     * Hides the view and clears isChatShowing only; it does not call the dismiss listener, restore
     * the other room views or close the keyboard.
     */
    public void onlyGoneInputView(){
        if(mInputView!=null){
            mInputView.setVisibility(View.GONE);
            isChatShowing = false;
        }
    }
}
