/*
 * Runs a private chat panel inside a live room. On the first show a ViewStub is inflated and its
 * widgets are wired to this class and to the keyboard and panel helpers; later shows only play an
 * enter animation and make the view visible again. Messages are cached per peer uid in usBChatMap.
 * showPrivateChatView sets uid and userBase, then initdata binds that peer's list to a new
 * adapter. updateCacheAndView files each message under the other party's uid and refreshes the
 * list only for the open peer, and resetChatView detaches the keyboard listener so the next show
 * inflates from the stub it is given.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.R.anim;
import com.ixvavel.sixninexiu.R.id;
import com.ixvavel.sixninexiu.R.layout;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.ixvavel.sixninexiu.adapter.MBLivePrivateChatAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the single click handler for the panel's buttons, and casts the Context to Activity to
 * attach keyboard helpers, so the Context it is given must be an Activity.
 */
public class MBLivePrivateChatManager implements View.OnClickListener {

    public View interception_touch;//占位区域
    public TextView mblive_privatechat_title;//私聊的人昵称
    public TextView latelychat_back;//返回按钮
    public ImageView latelychat_del;//删除按钮
    public EditText et_mb_privatechat_input;//发送内容
    public ImageView iv_privatechat_face;//表情
    public Button bt_mb_privatechat_input_send;//发送按钮
    public ListView latelychatLV;//私聊列表
    public View mChatView;//聊天框
    public ViewStub latelyChatStub;//容器
    /**
     * This is the same list object that usBChatMap holds for uid, so appending to the map entry is
     * what the adapter displays.
     */
    public List<ChatMessage> chatMsglist;//（同一个用户）聊天缓存消息数组
    /**
     * Keys are peer uids as decimal strings; only the open peer's list is trimmed on hide, and the
     * other lists keep growing.
     */
    public Map<String, List<ChatMessage>> usBChatMap = new HashMap<>();//聊天缓存数据
    /**
     * Empty until the first show; updateCacheAndView compares it with keys from getKey4cacheData
     * to decide whether to refresh the list.
     */
    public String uid = "";//私聊人ID
    public UserBase userBase;//对方对象
    public boolean isShowPrivateChatView = false;//true 表示私聊正在显示
    public MBLivePrivateChatAdapter chatMsgAdapter;//私聊列表适配器
    public Context mContext;
    public InputLayoutDismissListener mInputLayoutDismissListener;//软键盘隐藏/显示 监听器
    public SmileyParser mSmileyParser;
    public LiveBaseInterface parentFragment;
    /**
     * Kept so resetChatView can detach it from the activity; it is null before the first inflate
     * and after a reset.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    public MBLivePrivateChatManager(Context mContext, ViewStub latelyChatStub, LiveBaseInterface parentFragment) {
        this.mContext = mContext;
        this.latelyChatStub = latelyChatStub;
        this.parentFragment = parentFragment;
        mSmileyParser = SmileyParser.getInstance();
    }

    /**
     * 初始化控件
     */
    private void findViewByNickName(View view) {
        // Called once per inflated view; all five clickable widgets route to onClick below.
        interception_touch = view.findViewById(id.interception_touch);
        mblive_privatechat_title = (TextView) view.findViewById(id.mblive_privatechat_title);
        latelychat_back = (TextView) view.findViewById(id.latelychat_back);
        latelychat_del = (ImageView) view.findViewById(id.latelychat_del);
        iv_privatechat_face = (ImageView) view.findViewById(id.iv_privatechat_face);
        et_mb_privatechat_input = (EditText) view.findViewById(id.et_mb_privatechat_input);
        bt_mb_privatechat_input_send = (Button) view.findViewById(id.bt_mb_privatechat_input_send);
        latelychatLV = (ListView) view.findViewById(id.latelychat_list);
        interception_touch.setOnClickListener(this);
        latelychat_del.setOnClickListener(this);
        latelychat_back.setOnClickListener(this);
        iv_privatechat_face.setOnClickListener(this);
        bt_mb_privatechat_input_send.setOnClickListener(this);
        KPSwitchFSPanelFrameLayout panel_root = (KPSwitchFSPanelFrameLayout) view.findViewById(id.panel_root);
        // The returned global layout listener is stored for detaching later, and keyboard show or
        // hide changes are forwarded only when a listener was set through
        // setInputLayoutDismissListener.
        mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, panel_root, new KeyboardUtil.OnKeyboardShowingListener() {

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (null != mInputLayoutDismissListener) {
                    mInputLayoutDismissListener.onKeyboardShowing(isShowing);
                }
            }
        });
        // 注册监听
        KPSwitchConflictUtil.attach(panel_root, iv_privatechat_face,
                et_mb_privatechat_input, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                // Switching to the emoji panel drops focus from the input box, and switching back
                // restores it so typing resumes.
                if (switchToPanel) {
                    et_mb_privatechat_input.clearFocus();
                } else {
                    et_mb_privatechat_input.requestFocus();
                }
            }
        });

    }

    public boolean privateChatViewIsShow() {
        return isShowPrivateChatView;
    }

    /**
     * @return 获得私聊ID
     */
    public String getPrivateChatUid() {
        return uid;
    }

    /**
     * 数据初始化
     */
    private void initdata() {
        // Set here so that both the inflate path and the re-show path mark the panel as shown.
        isShowPrivateChatView = true;
        // Reuses this peer's cached list, or creates and registers an empty one, so later messages
        // from updateCacheAndView land in the same list object the adapter reads.
        chatMsglist = usBChatMap.get(uid);
        if (null == chatMsglist) {
            chatMsglist = new ArrayList<ChatMessage>();
            usBChatMap.put(uid, chatMsglist);
        }
        //私聊框内label
        mblive_privatechat_title.setText(userBase.getNickname());
        //提示语
        et_mb_privatechat_input.setHint(mContext.getString(R.string.mb_privatechat_iput_edt_hint,
                userBase.getNickname()));
        // A new adapter is built on every show and bound to this peer's list and userBase,
        // replacing the previous peer's adapter.
        chatMsgAdapter = new MBLivePrivateChatAdapter(mContext, userBase, chatMsglist, mSmileyParser);
        latelychatLV.setAdapter(chatMsgAdapter);
    }

    /**
     * @param userBase 私聊对象
     * @Description: 显示私聊框
     */
    public void showPrivateChatView(UserBase userBase) {
        // The peer id becomes its decimal string, e.g. 1024 becomes "1024", which matches the keys
        // that getKey4cacheData builds.
        uid = userBase.getUid() + "";
        this.userBase = userBase;
        //如果私聊框为空
        if (null == mChatView) {
            // The first show inflates the stub, which a ViewStub allows only once, and wires the
            // widgets; no enter animation is played on this path.
            latelyChatStub.setLayoutResource(layout.ns_mblive_room_lately_privatechat);
            mChatView = latelyChatStub.inflate();
            //初始化控件
            findViewByNickName(mChatView);
        } else {
            //如果已经存在
            if (Utils.getIsScreenLandscape()) {
                mChatView.startAnimation(AnimationUtils
                        .loadAnimation(mContext, anim.slide_in_right));
            } else {
                mChatView.startAnimation(AnimationUtils.loadAnimation(mContext, anim.push_bottom_in));
            }
            mChatView.setVisibility(View.VISIBLE);
        }
        initdata();
    }

    /**
     * @Description: 隐藏私聊框
     */
    public void gonePrivateChatView() {
        // Only an inflated, visible panel is animated out and trimmed; the flag reset and the
        // broadcast below run on every call, even when nothing was shown.
        if (null != mChatView && mChatView.getVisibility() == View.VISIBLE) {
            if (Utils.getIsScreenLandscape()) {
                mChatView.startAnimation(AnimationUtils.loadAnimation(mContext, anim.slide_out_right));
            } else {
                mChatView.startAnimation(AnimationUtils.loadAnimation(mContext, anim.push_bottom_out));
            }
            mChatView.setVisibility(View.GONE);
            List<ChatMessage> mChatMessages = usBChatMap.get(uid);
            //只保留最近的20条消息
            if (null != mChatMessages) {
                // Oldest entries are removed from the front, e.g. 23 cached messages lose the
                // first 3; other peers' lists are left untouched.
                while (mChatMessages.size() > 20) {
                    mChatMessages.remove(0);
                }
            }
        }
        //赋值false
        isShowPrivateChatView = false;
        // Sent on every call, whether or not a panel was visible.
        AppBroadcastHelper.getInstance().sendBroadcast("action_show_mblive_close_btn", 1048581, null);
    }

    /**
     * 更新缓存聊天信息和view
     *
     * @param chatMessage
     */
    public void updateCacheAndView(ChatMessage chatMessage) {
        String _uid = getKey4cacheData(chatMessage);
        // A message that involves neither side as the logged-in user yields an empty key and is
        // dropped without caching.
        if (TextUtils.isEmpty(_uid)) return;
        List<ChatMessage> cMessages = usBChatMap.get(_uid);
        if (null == cMessages) {
            cMessages = new ArrayList<ChatMessage>();
            cMessages.add(chatMessage);
            usBChatMap.put(_uid, cMessages);
        } else {
            // Messages are appended, so each cached list keeps arrival order.
            cMessages.add(chatMessage);
        }
        // Messages for other peers are only cached. uid is not cleared on hide, so a message for
        // the last opened peer still refreshes the list while the panel is hidden.
        if (!_uid.equals(uid)) return;
        chatMsgAdapter.notifyDataSetChanged();
        // chatMsglist is the map entry just appended to, so its size already counts the new
        // message and the scroll goes to the last index.
        Utils.smoothScrollToPosition("MBLivePrivateChatManager", latelychatLV, chatMsglist.size() - 1);
    }

    /**
     * Returns the other party's uid. With a current uid of 7, a message from 7 to 9 gives "9" and
     * a message from 9 to 7 also gives "9"; any other message gives "".
     */
    public String getKey4cacheData(ChatMessage chatMessage) {
        String str = "";
        long fuid = chatMessage.getUid();
        if (fuid == NsApp.mUserBase.getUid()) {
            str = chatMessage.getDstuid() + "";
        } else if (chatMessage.getDstuid() == NsApp.mUserBase.getUid()) {
            str = chatMessage.getUid() + "";
        }
        return str;
    }

    public void setInputLayoutDismissListener(InputLayoutDismissListener listener) {
        this.mInputLayoutDismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Back hides the chat and reopens the recent-chats list; delete and the outside touch area
        // only hide it; all three also hide the soft keyboard.
        int id = v.getId();
        if (id == R.id.latelychat_back) {
            parentFragment.gonePrivateChatView();
            parentFragment.showLatelyChatUserView();
            Utils.hiddenKeyBoard(mContext);
        } else if (id == R.id.latelychat_del || id == R.id.interception_touch) {
            parentFragment.gonePrivateChatView();
            Utils.hiddenKeyBoard(mContext);
        } else if (id == R.id.bt_mb_privatechat_input_send) {
            // Logs a statistics event, then passes the input box to the talk utility's sendBtn
            // when the host provides one.
            StatisticsUtil.onEvent(mContext, "90043");
            if (parentFragment != null && parentFragment.getTalkUtil() != null)
                parentFragment.getTalkUtil().sendBtn(true, et_mb_privatechat_input);
        }
    }

    /**
     * Drops the inflated view and its keyboard listener and stores the new stub, so the next
     * showPrivateChatView inflates a fresh layout; cached messages in usBChatMap are kept.
     */
    public void resetChatView(ViewStub ls) {
        if (null != mChatView) {
            if (null != mKeyboardLayoutListener) {
                KeyboardUtil.detach((Activity) mContext, mKeyboardLayoutListener);
                mKeyboardLayoutListener = null;
            }
            mChatView = null;
        }
        this.latelyChatStub = ls;
    }

}
