/*
 * Keeps the chat state of one live room and sends its text and color-bar messages through
 * ClientManager. That state is the public and private targets, a short list of recent recipients,
 * the last send time and text, and a ban flag. sendBtn checks login, ban and room info, then
 * routes to sendPrivate after isCanPrivateSpeak, or to sendMessage after checkPublicChatSetting.
 * Each send applies a wealth-based throttle, length and repeat checks, then passes type 3 for
 * public-screen sends or type 4 for private ones. lastSendMsgTime is shared by every send path, so
 * a private message or color bar also delays the next public message. When the constructor asks
 * for it, a one-time request fetches the free flower count and reports it to a HeartNum listener.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.FlowerBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Description 聊天处理类
 */
public class TalkUtil {

    /**
     * 公屏聊天对象，默认为所有人
     */
    public UserBase publicChatObject = new UserBase(0L, "所有人");
    /**
     * 私聊聊天对象
     */
    public UserBase privateChatObject = new UserBase(0L, "所有人");
    /**
     * 上次发言时间，与聊天频率有关
     */
    public long lastSendMsgTime;
    //缓存的聊天内容
    public String chatContentCache;
    //公屏聊天对象列表
    public ArrayList<UserBase> mToData = new ArrayList<>();
    //禁言状态
    public boolean banSpeak = false;
    //当前发言间隔限制
    public long curLimitTime;
    /**
     * Every send goes through clientManager.sendMessage(type, sender, target, os, content); the
     * public paths pass 3 and the private ones pass 4.
     */
    public ClientManager clientManager;//聊天处理类
    public Context mContext;//上下文
    public LiveBaseInterface liveFragment;//Fragment父接口
    /**
     * Only showProgressDialog creates this dialog, and only while it is null;
     * dismissProgressDialog nulls it so the next show builds a fresh one.
     */
    public Dialog mDilaog;

    /**
     * When isHeartOpen is true, liveFragment must be non-null because its room info is read here;
     * the flower fetch also needs NsApp.mUserBase and that room info to be non-null.
     */
    public TalkUtil(Context mContext, ClientManager clientManager, LiveBaseInterface liveFragment, boolean isHeartOpen) {
        this.clientManager = clientManager;
        this.mContext = mContext;
        this.liveFragment = liveFragment;
        if (isHeartOpen) {
            initHeart(NsApp.mUserBase, liveFragment.getRoomInfo());
        }
    }

    /**
     * Receives the free flower count; if no listener is set when the response arrives,
     * setFlowerData drops the count.
     */
    public HeartNum heartNum = null;

    public UserBase getPublicChatObject() {
        return publicChatObject;
    }

    /**
     * 设置公屏密聊对象
     */
    public void setPublicChatObject(UserBase publicChatObject) {
        // Besides storing the target, it updates the input box hint through the chat fragment's
        // input manager; that step is skipped while no chat fragment exists.
        this.publicChatObject = publicChatObject;
        if (liveFragment != null && liveFragment.getChatFragment() != null) {
            liveFragment.getChatFragment().getInputManager().setHitEditText(publicChatObject);
        }
    }

    /**
     * 私聊聊天对象
     */
    public void setPrivateChatObject(UserBase privateChatObject) {
        this.privateChatObject = privateChatObject;
        if (liveFragment != null && liveFragment.getChatFragment() != null) {
            liveFragment.getChatFragment().getInputManager().setHitEditText(privateChatObject);
        }
    }


    public UserBase getPrivateChatObject() {
        return privateChatObject;
    }

    /**
     * 添加主播到聊天对象列表并设为私聊对象
     */
    public void addForAnchor(UserBase user) {
        mToData.add(user);
        // The user is appended with no duplicate or size check. The private target is a new
        // UserBase built from only the uid and nickname, and unlike setPrivateChatObject the input
        // hint is not updated.
        this.privateChatObject = new UserBase(user.getUid(), user.getNickname());
    }

    /**
     * 添加聊天对象到列表（最多6个，第一个保留）
     */
    public void addToData(UserBase user) {
        // Uid 0 is the uid of the "所有人" placeholder, so it is never added to the list.
        if (user.getUid() == 0) return;
        // An existing entry is moved to the end by removing it and appending it again, but an
        // entry at index 0 is kept in place and nothing changes.
        for (int i = 0; i < mToData.size(); i++) {
            UserBase userBase = mToData.get(i);
            if (userBase.getUid() == user.getUid()) {
                if (i == 0) return;
                mToData.remove(userBase);
                break;
            }
        }
        // The list is capped at 6 by evicting index 1, the oldest entry after the pinned first
        // one; for example [A,B,C,D,E,F] plus G becomes [A,C,D,E,F,G].
        if (mToData.size() < 6) {
            mToData.add(user);
        } else {
            mToData.remove(1);
            mToData.add(user);
        }

    }

    /**
     * Returns the field itself, so changes a caller makes show up in this object's list.
     */
    public ArrayList<UserBase> getmToData() {
        return mToData;
    }

    public void exit() {
    }


    /**
     * 隐藏进度框
     */
    public void dismissProgressDialog() {
        if (mDilaog != null && mDilaog.isShowing()) {
            mDilaog.dismiss();
        }
        // Nulled even when the dialog was not showing, so the next showProgressDialog call always
        // creates a new dialog.
        mDilaog = null;

    }

    /**
     * 显示进度框
     */
    public void showProgressDialog() {
        // At most one dialog exists at a time, and nothing is shown while mContext is null.
        if (mDilaog == null && mContext != null) {
            mDilaog = Utils.showProgressDialog(mContext, "信息获取"
                    + "中...", false);
            mDilaog.show();
        }

    }


    /**
     * 初始化心跳包
     */
    public void initHeart(UserBase userBase, RoomInfo room) {
        if (userBase != null) {
            if (room != null) {
                // The isRunning flag lives on the shared account manager, and nothing here resets
                // it, so the flower request runs at most once while the flag stays true.
                if (!NsApp.mAccountManager.isRunning) {
                    NsApp.mAccountManager.isRunning = true;
                    getFlower();
                }
            }
        }
    }

    /**
     * 获取免费送花数量
     */
    private void getFlower() {
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams mParams = new NSRequestParams();
        httpClient.get("https://api.liveroom.example/common/getFreeList", mParams,
                new BaseJsonHttpResponseHandler<FlowerBean>() {
                    @Override
                    public FlowerBean parseResponse(String content, boolean isFromCache)
                            throws Throwable {
                        // Malformed JSON is caught and turned into a null bean instead of an
                        // exception, and onSuccess then ignores the null.
                        Gson gson = new GsonBuilder().create();
                        FlowerBean flowerBean = null;
                        try {
                            flowerBean = gson.fromJson(content, FlowerBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return flowerBean;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FlowerBean flowerBean) {
                        // The count is used only when the response code is 200, and only the
                        // "have" value of the first data entry is read.
                        if (flowerBean != null && flowerBean.getCode() == 200) {
                            List<FlowerBean.DataBean> dataBeans = flowerBean.getData();
                            if (dataBeans != null && dataBeans.size() > 0) {
                                FlowerBean.DataBean dataBean = dataBeans.get(0);
                                if (dataBean != null) {
                                    int flowerNum = dataBean.getHave();
                                    setFlowerData(flowerNum);
                                }
                            }
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, FlowerBean flowerBean) {
                        // A failure is only logged, and isRunning stays true, so initHeart will
                        // not retry the request.
                        throwable.printStackTrace();
                    }

                });
    }

    /**
     * 获取当前用户级别
     */
    public static int getTalkUserLevel(UserBase user, RoomInfo roomInfo) {
        // Returns 0 when either argument is null. For the room's artist it returns the host level
        // computed from credit, or -1 if credit is empty or parsing throws. Everyone else gets
        // their wealth level.
        int level = -1;
        if (user == null || roomInfo == null) {
            return 0;
        } else if (user.getUid() == roomInfo.getArtistuid()) {
            if (!TextUtils.isEmpty(user.getCredit())) {
                try {
                    level = Utils.getHostLevel(user.getCredit());
                } catch (Exception e) {
                }
            }
            return level;
        } else {
            return user.getWealthlevel();
        }
    }


    //根据房间发言设置判断当前用户能否发言
    private boolean checkPublicChatSetting(int sendType) {
        // Returns false with no toast when no user is loaded.
        if (NsApp.mUserBase == null) return false;
        // Each sendType value sets a rule: -1 needs manager level above 2, 0 lets everyone speak,
        // 1 needs wealth 1, 2 needs manager level 2, and any other value is the minimum wealth
        // level. For example, sendType 5 with wealth 4 shows the limit toast with "5" and returns
        // false.
        switch (sendType) {
            case -1:
                if (NsApp.mUserBase.getManagerLevel() > 2) return true;
                MyToast.MakeToast(mContext, "当前房间仅允许房间管理员发言");
                return false;
            case 0:
                return true;
            case 1:
                if (NsApp.mUserBase.getWealthlevel() >= 1) return true;
                MyToast.MakeToast(mContext, mContext.getResources().getString(R.string.tips_chat_limit, "" + sendType));
                return false;
            case 2:
                if (NsApp.mUserBase.getManagerLevel() >= 2) return true;
                MyToast.MakeToast(mContext, "当前房间仅允许房间管理员发言");
                return false;
            default:
                if (NsApp.mUserBase.getWealthlevel() >= sendType) return true;
                MyToast.MakeToast(mContext, mContext.getResources().getString(R.string.tips_chat_limit, "" + sendType));
                return false;
        }

    }

    /**
     * 登陆弹窗
     */
    private void loginDialog(String str) {
        // The cast means mContext must be an Activity here.
        Utils.startLogin((Activity) mContext, str);
    }

    /**
     * 发送彩条消息
     */
    private void sendColorBar(String content, boolean isPublic, UserBase user) {
        long now = System.currentTimeMillis();
        // Color bars use their own throttle of 5 s below wealth 3 and 3 s otherwise. No length or
        // repeat check applies to them.
        if (user.getWealthlevel() < 3) {
            curLimitTime = 5000L;
        } else {
            curLimitTime = 3000L;
        }
        if (now - lastSendMsgTime < curLimitTime) {
            MyToast.MakeToast(mContext, "您说话太快了，坐下来喝杯茶吧");
            return;
        }
        try {
            if (isPublic) {//公屏发言
                // The target's nickname picks the mode: "所有人" means open public chat and passes -1
                // as the os argument, while any other nickname sends a secret public-screen
                // message using the target's os.
                if ("所有人".equals(publicChatObject.getNickname())) {//公聊
                    clientManager.sendMessage(3, NsApp.mUserBase,
                            publicChatObject, -1, content);
                } else {//密聊
                    clientManager.sendMessage(3, NsApp.mUserBase,
                            publicChatObject, publicChatObject.getOs(), content);
                }
            } else {//私聊
                clientManager.sendMessage(4, NsApp.mUserBase,
                        privateChatObject, privateChatObject.getOs(), content);
            }
            // Set only when sendMessage does not throw, so a JSONException leaves the throttle
            // open for an immediate retry.
            lastSendMsgTime = System.currentTimeMillis();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送彩条（生成html文本后发送）
     */
    public void sendCaitiaoMsg(int i, boolean isPublic) {
        // Login is tested with isUserLogin here, while sendBtn tests whether NsApp.mUserBase is
        // null.
        if (!NsApp.mAccountManager.isUserLogin()) {
            loginDialog(NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
            return;
        }
        //不同发送方式
        if (!checkPublicChatSetting(liveFragment.getRoomInfo().getSendType())) return;
        String filePath = "https://img.img.liveroom.example/public/img//color_bar/";
        // The template holds two placeholders: ${Interval} becomes the image height in pixels and
        // ${indexNum} becomes the gif number in the file name.
        String content = "<img style=\"height:${Interval}px;\" src=\"" + filePath + "color_bar_${indexNum}.gif\"/>";
        int finalIndex = i;
        String html;
        // Height and file number come from the index. For example, 4 gives height 17 and
        // color_bar_5.gif, 12 gives height 37 and color_bar_12.gif with no +1, and 0 gives height
        // 30 and color_bar_1.gif.
        if (finalIndex == 4 || finalIndex == 5 || finalIndex == 7) {
            html = content.replace("${Interval}", "17").replace("${indexNum}", String.valueOf(finalIndex + 1));
        } else if (finalIndex >= 10 && finalIndex <= 15) {
            html = content.replace("${Interval}", "37").replace("${indexNum}", String.valueOf(finalIndex));
        } else {
            html = content.replace("${Interval}", "30").replace("${indexNum}", String.valueOf(finalIndex + 1));
        }
        try {
            // The ban is checked only after the html is built. The catch covers anything thrown
            // here apart from the JSONException that sendColorBar handles itself.
            if (banSpeak) {
                Utils.MakeToast("您已被禁言");
                return;
            }
            sendColorBar(html, isPublic, NsApp.mUserBase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 正常发送聊天
     */
    public void sendMessage(EditText editText, UserBase user) {
        long now = System.currentTimeMillis();
        // Wealth level 0 waits 11 s, 1 waits 8.5 s, up to 3 waits 5.5 s, 4 to 10 wait 3.2 s, and
        // levels above 10 do not wait.
        if (user.getWealthlevel() == 0) {
            curLimitTime = 11000L;
        } else if (user.getWealthlevel() == 1) {
            curLimitTime = 8500L;
        } else if (user.getWealthlevel() <= 3) {
            curLimitTime = 5500L;
        } else if (user.getWealthlevel() <= 10) {
            curLimitTime = 3200L;
        } else {
            curLimitTime = 0L;
        }
        // Levels below 0 also fall into the 5.5 s tier. For example, a wealth-5 user trying again
        // 3000 ms after the last send is blocked with the tea toast because 5 is not below 4.
        if (now - lastSendMsgTime < curLimitTime) {
            if (user.getWealthlevel() < 4) {
                MyToast.MakeToast(mContext, "您说话太快了，升级后发言频率可提高哦。");
            } else {
                MyToast.MakeToast(mContext, "您说话太快了，坐下来喝杯茶吧");
            }
            return;
        }

        // Trimming happens before the length and repeat checks, so "hi " sent after "hi" counts as
        // a repeat.
        String msg = editText.getText().toString().trim();

        //用户等级发言文字字数调整
        if (user.getVipId() == 800001) {
            if (msg.length() > 50) {
                MyToast.MakeToast(mContext, "聊天最多输入50个字");
                return;
            }
        } else if (user.getVipId() == 800004 ||
                user.getVipId() == 800003 ||
                user.getVipId() == 800002) {
            if (msg.length() > 80) {
                MyToast.MakeToast(mContext, "聊天最多输入80个字");
                return;
            }
        } else {
            if (user.getWealthlevel() < 3) {
                if (msg.length() > 15) {
                    MyToast.MakeToast(mContext, "3富以下最多输入15个字");
                    return;
                }
            } else {
                if (msg.length() > 50) {
                    MyToast.MakeToast(mContext, "聊天最多输入50个字");
                    return;
                }
            }
        }

        // chatContentCache starts out null, so the first message is never a repeat. Since only
        // non-empty text is cached, an empty input goes on to the "请输入内容" toast.
        if (msg.equals(chatContentCache)) {
            MyToast.MakeToast(mContext, "两次不能发送相同内容");
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            try {

                // This overload sends only public-screen messages and ignores privateChatObject.
                if ("所有人".equals(publicChatObject.getNickname())) {//公聊
                    clientManager.sendMessage(3, NsApp.mUserBase,
                            publicChatObject, -1, msg);
                } else {//密聊
                    clientManager.sendMessage(3, NsApp.mUserBase,
                            publicChatObject, publicChatObject.getOs(), msg);
                }
                lastSendMsgTime = System.currentTimeMillis();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The text is cached and the box cleared even when sendMessage threw, so the same text
            // cannot be resent, but the throttle time is left unchanged.
            chatContentCache = msg;
            editText.setText("");
        } else {
            MyToast.MakeToast(mContext, "请输入内容");
        }
    }

    /**
     * 正常发送聊天(私聊)
     */
    public void sendPrivate(EditText editText, UserBase user) {
        // Private chat uses the lighter 5 s and 3 s tiers and a flat 50-char limit that ignores
        // VIP.
        long now = System.currentTimeMillis();
        if (user.getWealthlevel() < 3) {
            curLimitTime = 5000L;
        } else {
            curLimitTime = 3000L;
        }
        if (now - lastSendMsgTime < curLimitTime) {
            MyToast.MakeToast(mContext, "您说话太快了，坐下来喝杯茶吧");
            return;
        }

        String msg = editText.getText().toString().trim();
        if (msg.length() > 50) {
            MyToast.MakeToast(mContext, "聊天最多输入50个字");
            return;
        }
        if (msg.equals(chatContentCache)) {
            MyToast.MakeToast(mContext, "两次不能发送相同内容");
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            try {
                clientManager.sendMessage(4, NsApp.mUserBase,
                        privateChatObject, privateChatObject.getOs(), msg);
                lastSendMsgTime = System.currentTimeMillis();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            chatContentCache = msg;
            editText.setText("");
        } else {
            MyToast.MakeToast(mContext, "请输入内容");
        }
    }

    /**
     * 聊天输入框发送点击事件
     */
    public void sendBtn(boolean isPrivate, EditText editText) {
        // The checks run in order: login, ban, room info, then routing. The private path skips the
        // room's sendType rule, and the public path skips the private-chat wealth rule.
        if (NsApp.mUserBase == null) {
            loginDialog(NsApp.applicationContext.getResources().getString(R.string.live_login_gift));
            return;
        }
        if (banSpeak) {
            Utils.MakeToast("您已被禁言");
            return;
        }
        if (liveFragment == null || liveFragment.getRoomInfo() == null) {
            Utils.MakeToast("房间状态异常，请重新进房");
            return;
        }

        //不同发送方式
        if (isPrivate) {//私聊
            if (isCanPrivateSpeak(NsApp.mUserBase, mContext)) {
                sendPrivate(editText, NsApp.mUserBase);
            }
            return;
        }
        if (!checkPublicChatSetting(liveFragment.getRoomInfo().getSendType())) return;
        sendMessage(editText, NsApp.mUserBase);
    }

    /**
     * 正常发送聊天
     */
    public boolean sendMessage(String msg, UserBase user) {
        // Applies the same throttle, length and repeat rules as the EditText overload, but on the
        // untrimmed string, which must be non-null. Ban and room sendType checks are not done
        // here.
        long now = System.currentTimeMillis();
        if (user.getWealthlevel() == 0) {
            curLimitTime = 11000L;
        } else if (user.getWealthlevel() == 1) {
            curLimitTime = 8500L;
        } else if (user.getWealthlevel() <= 3) {
            curLimitTime = 5500L;
        } else if (user.getWealthlevel() <= 10) {
            curLimitTime = 3200L;
        } else {
            curLimitTime = 0L;
        }
        if (now - lastSendMsgTime < curLimitTime) {
            if (user.getWealthlevel() < 4) {
                MyToast.MakeToast(mContext, "您说话太快了，升级后发言频率可提高哦。");
            } else {
                MyToast.MakeToast(mContext, "您说话太快了，坐下来喝杯茶吧");
            }

            return false;
        }

        //用户等级发言文字字数调整
        if (user.getVipId() == 800001) {
            if (msg.length() > 50) {
                MyToast.MakeToast(mContext, "聊天最多输入50个字");
                return false;
            }
        } else if (user.getVipId() == 800004 || user.getVipId() == 800003 || user.getVipId() == 800002) {
            if (msg.length() > 80) {
                MyToast.MakeToast(mContext, "聊天最多输入80个字");
                return false;
            }
        } else {
            if (user.getWealthlevel() < 3) {
                if (msg.length() > 15) {
                    MyToast.MakeToast(mContext, "3富以下最多输入15个字");
                    return false;
                }
            } else {
                if (msg.length() > 50) {
                    MyToast.MakeToast(mContext, "聊天最多输入50个字");
                    return false;
                }
            }
        }

        if (msg.equals(chatContentCache)) {
            MyToast.MakeToast(mContext, "两次不能发送相同内容");
            return false;
        }
        if (!TextUtils.isEmpty(msg)) {
            try {
                if ("所有人".equals(publicChatObject.getNickname())) {//公聊
                    clientManager.sendMessage(3, NsApp.mUserBase,
                            publicChatObject, -1, msg);
                } else {//密聊
                    clientManager.sendMessage(3, NsApp.mUserBase,
                            publicChatObject, publicChatObject.getOs(), msg);
                }
                lastSendMsgTime = System.currentTimeMillis();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            chatContentCache = msg;
            // True means the message was passed to clientManager, including when it threw a
            // JSONException that was caught; every rejection returns false after a toast.
            return true;
        } else {
            MyToast.MakeToast(mContext, "请输入内容");
            return false;
        }
    }

    /**
     * 回调送花数量
     */
    private void setFlowerData(int flowerNum) {
        // Called from the HTTP success callback, so the count reaches whichever listener is set at
        // that moment.
        if (heartNum != null) {
            heartNum.flowerNumCallBack(flowerNum);
        }
    }

    /**
     * Receives the free flower count read from the first data entry's "have" field;
     * setHearNumListener replaces any earlier listener.
     */
    public interface HeartNum {
        void flowerNumCallBack(int flowerNum);
    }

    public void setHearNumListener(HeartNum heartNum) {
        this.heartNum = heartNum;
    }

    private boolean isCanPrivateSpeak(UserBase user, Context mContext) {
        // Room type 19 allows private chat for everyone. Elsewhere the user needs wealth 5 or
        // more, or an is_anchor value of 1; for example, a non-anchor with wealth 4 gets the toast
        // and false.
        if ((liveFragment.getRoomInfo().getRoomType() != 19)//房间类型19不限制富贵等级
                && (user.getWealthlevel() < 5)//富贵大于5 或 主播可以发言
                && (user.getIs_anchor() != 1))//主播
        {
            Utils.MakeToast("五富以下不能私聊");
            return false;
        }
        return true;
    }
}
