/*
 * Drives the red packet widget in a live room. It shows the current packet's remaining count and
 * countdown, lets the user grab the packet once the countdown reaches zero, and then shows a
 * result dialog. A Handler carries the timing: message 1 is the one-second countdown tick, message
 * 3 ends the grab window and posts message 2, and message 2 drops the current packet and promotes
 * the next one queued in keyRedpacket. A win that needs verification starts ShuMeiHelperUtil from
 * the dialog, and its success callback claims the reward using cacheredKey and the returned token.
 * When the live room closes, the broadcast handler clears every pending message and unregisters
 * the receiver.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.ShuMeiHelperUtil;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.values.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播间 抢红包
 *
 */
public class LiveRedPacketManager extends BaseManagerBroadcasterListener implements View.OnClickListener {
    /**
     * Looked up from the stub in initView, so they stay null when no stub is given; fillDataView
     * checks each before using it.
     */
    public TextView tv_redpacket_count, tv_redpacket_downtime;

    public ImageView iv_redpacket;

    public RedPacket mRedPacket;

    public RoomInfo mRoomInfo;

    /**
     * Set true in the grab request's onStart and only reset on failure, on an unhandled response
     * code, or by a refresh while no grab window is pending; onClick starts a grab only while it
     * is false.
     */
    public boolean isRob = false;
    /**
     * Kept between ticks so the opening animation is started once and not restarted on every
     * one-second refresh, and so the zero and over-90 states can stop it.
     */
    public AnimationDrawable animationDrawable;
    public AlertDialog dialog;
    /**
     * Packets that arrived while a packet with a different key is on screen, in arrival order;
     * changeRedPacketInfo keeps at most one entry per key, and message 2 consumes from the head.
     */
    public List<RedPacket> keyRedpacket = new ArrayList<RedPacket>();
    /**
     * Key of the packet whose grab returned 200, later sent as redkey by getRobRedPacketMoney;
     * cleared when the grab returns 201, 401 or 403.
     */
    public String cacheredKey = "";
    /**
     * Set to 5 when verification starts or passes, and decremented by one for each failed
     * verification attempt.
     */
    public int num = 5;
    public ShuMeiHelperUtil mShuMeiHelperUtil;
    public Context mContext;
    public View mOccupyRedPacketStub;

    /**
     * Takes the room's current packet if it has one. Without a stub view it returns before binding
     * views or rendering, so no countdown tick is scheduled until a packet comes in through
     * changeRedPacketInfo.
     */
    public LiveRedPacketManager(Context context, View redPacketStub, RoomInfo roomInfo) {
        this.mContext = context;
        this.mOccupyRedPacketStub = redPacketStub;
        this.mRoomInfo = roomInfo;
        if (mRoomInfo != null && mRoomInfo.getRedbag() != null) {
            mRedPacket = mRoomInfo.getRedbag();
        }
        if (mOccupyRedPacketStub == null) {
            return;
        }
        initView();
        fillDataView();
    }

    private void initView() {
        tv_redpacket_downtime = mOccupyRedPacketStub
                .findViewById(R.id.tv_redpacket_downtime);
        iv_redpacket = mOccupyRedPacketStub
                .findViewById(R.id.iv_redpacket);
        tv_redpacket_count = mOccupyRedPacketStub
                .findViewById(R.id.tv_redpacket_count);
        LinearLayout ll_redpacket = mOccupyRedPacketStub
                .findViewById(R.id.ly_redpacket);
        AutoUtils.getInstance().auto(ll_redpacket);
        // Clicks on the packet icon go to onClick, which checks the view id and starts a grab.
        iv_redpacket.setOnClickListener(this);
    }

    /**
     * Renders mRedPacket and picks one of three states by its downtime: above 90 seconds a static
     * icon, from 1 to 90 the opening animation, and at 0 or below the clickable grab button. Both
     * countdown states remove any pending tick before posting a single new one a second later, so
     * repeated calls never stack ticks.
     */
    private void fillDataView() {
        // A refresh allows a new grab unless a grab window is already open. Once the countdown
        // reaches 0 the refreshes stop, so in practice this resets when a packet is first shown.
        if (!mHandler.hasMessages(3)) {
            isRob = false;
        }
        if (mRedPacket != null) {
            setShow(true);
            UIUtils.showView(mOccupyRedPacketStub);
            if (tv_redpacket_count != null) {
                // The badge appears only for more than one packet; for example, 1500 is shown as
                // 999+ padded with spaces, and 1 hides the badge but keeps its space.
                if (mRedPacket.getRedbag_count() > 1) {
                    UIUtils.showView(tv_redpacket_count);
                    String countText = mRedPacket.getRedbag_count() + "";
                    if (mRedPacket.getRedbag_count() > 999) {
                        countText = " " + "999+" + " ";
                    }
                    tv_redpacket_count.setText(countText);
                } else {
                    UIUtils.inVisibleView(tv_redpacket_count);
                }
            }
            if (tv_redpacket_downtime != null) {
                // For example, a downtime of 42 shows "42s"; at 0 the text is removed from the
                // layout.
                if (mRedPacket.getRedbag_downtime() > 0) {
                    tv_redpacket_downtime.setVisibility(View.VISIBLE);
                    tv_redpacket_downtime.setText(mRedPacket.getRedbag_downtime() + "s");
                } else {
                    tv_redpacket_downtime.setVisibility(View.GONE);
                }
            }
            if (iv_redpacket != null) {
                // Countdown finished: the tick stops and the grab button opens the
                // ROBREDPACKET_LIMIT_TIME window. The hasMessages check keeps this to one message
                // 3, because a second one would post a second message 2 and also drop the next
                // queued packet.
                if (mRedPacket.getRedbag_downtime() <= 0) {
                    mHandler.removeMessages(1);

                    if (animationDrawable != null && animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    iv_redpacket.setImageResource(R.drawable.rob_redpacket_buttom);
                    iv_redpacket.setClickable(true);
                    if (!mHandler.hasMessages(3)) {
                        mHandler.sendEmptyMessageDelayed(3, ROBREDPACKET_LIMIT_TIME);
                    }
                } else if (mRedPacket.getRedbag_downtime() <= 90 && mRedPacket.getRedbag_downtime() > 0) {
                    // The animation is restarted only when it is missing or stopped, so a tick
                    // from 60 to 59 leaves the running frames untouched.
                    if (animationDrawable == null) {
                        iv_redpacket.setClickable(false);
                        iv_redpacket.setImageResource(R.drawable.redpacket_opening_anim);
                        animationDrawable = (AnimationDrawable) iv_redpacket.getDrawable();
                        animationDrawable.start();
                    } else if (!animationDrawable.isRunning()) {
                        iv_redpacket.setClickable(false);
                        iv_redpacket.setImageResource(R.drawable.redpacket_opening_anim);
                        animationDrawable = (AnimationDrawable) iv_redpacket.getDrawable();
                        animationDrawable.start();
                    }

                    // At exactly 90 and 10 seconds the local countdown is resynced with the
                    // server; the response overwrites downtime and renders again.
                    if (mRedPacket.getRedbag_downtime() == 90 || mRedPacket.getRedbag_downtime() == 10) {
                        checkRobRedPacketDownTime();
                    }

                    // Posts the next tick; case 1 of mHandler lowers downtime by one and calls
                    // back into this method.
                    mHandler.removeMessages(1);
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    mHandler.sendMessageDelayed(message, 1000);

                } else if (mRedPacket.getRedbag_downtime() > 90) {
                    if (animationDrawable != null && animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    iv_redpacket.setClickable(false);
                    iv_redpacket.setImageResource(R.drawable.redpacket_icon_1);
                    mHandler.removeMessages(1);
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    mHandler.sendMessageDelayed(message, 1000);
                }
            }
        } else {
            setShow(false);
            UIUtils.goneView(mOccupyRedPacketStub);
        }
    }

    /**
     * Sends a GET with the room id and packet key. On code 200 the server's data.time replaces the
     * local downtime and fillDataView runs again; its removeMessages(1) keeps a single tick. Other
     * codes show the server message, and a network failure is ignored, so the local countdown
     * simply continues.
     */
    private void checkRobRedPacketDownTime() {
        String url = "https://api.live.example/api/redbag/checkTime";
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", mRoomInfo.getRid());
        params.put("key", mRedPacket.getRedbag_key());
        httpClient.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if (responseString != null) {
                        JSONObject jsObj = new JSONObject(responseString);
                        String code = jsObj.optString("code");
                        String messageInfo = jsObj.optString("message");
                        // The code is compared as text; optString turns a numeric 200 in the JSON
                        // into "200" as well.
                        if ("200".equals(code)) {
                            JSONObject objData = jsObj.optJSONObject("data");
                            // A response without a data object throws here and ends in the catch
                            // block, which shows the parse-error toast.
                            int clock = objData.optInt("time");
                            mRedPacket.setRedbag_downtime(clock);
                            fillDataView();
                        } else {
                            Utils.MakeToast(messageInfo.toString());
                        }
                    } else {
                        Utils.MakeToast("服务端异常！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.MakeToast("数据解析出错！");
                }
            }
        });
    }

    /**
     * Working value for case 1 of mHandler; it holds the downtime after the latest decrement.
     */
    public int redPacketTime;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this manager, and every fillDataView call it triggers runs on that thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // One tick: for example, a downtime of 1 becomes 0 and the render shows the grab
                // button. A stored 0 would give -1, which is not saved and triggers no render.
                case 1:
                    if (mRedPacket != null) {
                        redPacketTime = mRedPacket.getRedbag_downtime();
                        redPacketTime -= 1;
                        if (redPacketTime >= 0) {
                            mRedPacket.setRedbag_downtime(redPacketTime);
                            if (mContext != null) {
                                fillDataView();
                            }
                        }
                    }
                    break;
                // Drops the current packet. Because mRedPacket is now null, changeRedPacketInfo
                // takes the queue head directly and renders it; with an empty queue the stub is
                // hidden.
                case 2:
                    mRedPacket = null;
                    if (keyRedpacket.size() > 0) {
                        RedPacket tempRedPacket = keyRedpacket.get(0);
                        keyRedpacket.remove(0);
                        changeRedPacketInfo(tempRedPacket);
                    } else {
                        setShow(false);
                        mOccupyRedPacketStub.setVisibility(View.GONE);
                    }
                    break;
                // The grab window has expired without a decisive grab result, so the code moves on
                // to the next packet through message 2.
                case 3:
                    mHandler.sendEmptyMessage(2);
                    break;
            }
        }
    };
    /**
     * Length of the grab window in milliseconds, 10 seconds, counted from the moment the countdown
     * reaches zero.
     */
    public static int ROBREDPACKET_LIMIT_TIME = 10 * 1000;

    /**
     * 抢红包
     */
    private void robRedPacket() {
        NSLog.e("----robRedPacket---start---");
        // Sends the room id, packet key and NsApp.verifyId. isRob turns true in onStart, so more
        // clicks do nothing while the request is in flight.
        if (mRedPacket == null) {
            return;
        }
        String url = "https://api.live.example/api/redbag/grab";
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", mRoomInfo.getRid());
        params.put("key", mRedPacket.getRedbag_key());
        params.put("shuMeiDeviceId", NsApp.verifyId);
        httpClient.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                isRob = true;
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                NSLog.e("----robRedPacket---end   onFailure---");
                isRob = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if (responseString != null) {
                        JSONObject jsObj = new JSONObject(responseString);
                        int code = jsObj.optInt("code");
                        String messageInfo = jsObj.optString("message");
                        // Won: the window timeout is cancelled, the key is remembered for the
                        // later claim, and the dialog shows the amount. Then the code moves on at
                        // once through message 2, removing any pending 2 first so only one advance
                        // happens.
                        if (code == 200) {
                            mHandler.removeMessages(3);
                            setShow(false);
                            mOccupyRedPacketStub.setVisibility(View.GONE);
                            JSONObject objData = jsObj.optJSONObject("data");
                            long count = objData.optLong("count");
                            // When redVerify equals 1, the dialog asks for verification before the
                            // reward is claimed; any other value shows the reward as already
                            // credited.
                            long redVerify = objData.optInt("redVerify");
                            cacheredKey = mRedPacket.getRedbag_key();
                            NSLog.e("打印是否要验证" + redVerify);
                            if (redVerify == 1) {
                                robRedPacketDialog(mContext, true, count);
                            } else {
                                robRedPacketDialog(mContext, false, count);
                            }
                            mHandler.removeMessages(2);
                            mHandler.sendEmptyMessage(2);
                            NSLog.e("----robRedPacket---end   onSuccess---  抢到了  count = " + count);
                        } else if (code == 201 || code == 401 || code == 403) {
                            setShow(false);
                            mOccupyRedPacketStub.setVisibility(View.GONE);
                            mHandler.removeMessages(3);
                            robRedPacketDialog(mContext, false, 0);
                            mHandler.removeMessages(2);
                            mHandler.sendEmptyMessage(2);
                            cacheredKey = "";
                        } else {
                            isRob = false;
                        }
                        NSLog.e("----robRedPacket---end   onSuccess---" + messageInfo.toString() + " code = " + code);
                    } else {
                        Utils.MakeToast("服务端异常！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.MakeToast("数据解析出错！");
                }
            }
        });
    }

    /**
     * 修改红包信息
     */
    public void changeRedPacketInfo(RedPacket redPacket) {
        // With no packet on screen, the incoming one is shown. A different key is queued,
        // replacing any older entry with that key: with the queue [B, C], an incoming B' gives [C,
        // B']. The same key replaces the shown packet and renders again, which updates count and
        // downtime.
        if (mRedPacket == null) {
            mRedPacket = redPacket;
            fillDataView();
        } else {
            if (!mRedPacket.getRedbag_key().equals(redPacket.getRedbag_key())) {
                for (int i = 0; i < keyRedpacket.size(); i++) {
                    if (keyRedpacket.get(i).getRedbag_key().equals(redPacket.getRedbag_key())) {
                        keyRedpacket.remove(i);
                        break;
                    }
                }
                keyRedpacket.add(redPacket);
            } else {
                mRedPacket = redPacket;
                fillDataView();
            }
        }
    }

    @Override
    public boolean registerReceiver() {
        // unregisterReceiver below checks this value, so returning true makes it always
        // unregister.
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        // Adds the live-room closing action on top of the base filter so that onReceive can react
        // to it.
        filter.addAction("action_closeing_liveroom");
    }

    @Override
    public void onReceive(String action, int what, Bundle bundle) {
        super.onReceive(action, what, bundle);
        // Clearing every pending message stops the tick, the window timeout and the queue advance,
        // so none of them runs against views of a closed room.
        if ("action_closeing_liveroom".equals(action)) {
            mHandler.removeCallbacksAndMessages(null);
            unregisterReceiver();
        }
    }

    @Override
    public void unregisterReceiver() {
        if (registerReceiver()) {
            AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
        }
    }

    private void setShow(boolean state) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_redpacket) {
            // Utils.isNotClickable debounces repeated taps; isRob then allows at most one grab
            // request at a time.
            if (Utils.isNotClickable()) {
                return;
            }
            if (!isRob) {
                robRedPacket();
            }
        }
    }

    /**
     * 抢红包弹窗
     */
    public TextView ll_btn_type;

    /**
     * Builds a dialog that cannot be cancelled, with a custom layout. A count of 0 shows the loss
     * text. A positive count shows the amount and either a verification prompt with its icon and
     * description, or a note that the reward was credited. The count is also stored in
     * redPacketCoin.
     */
    public void robRedPacketDialog(final Context mActivity, final boolean isVerify, long count) {
        if (mActivity == null) {
            return;
        }
        redPacketCoin = count;
        dialog = new AlertDialog.Builder(mActivity, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.rob_redpacket_pop, null);
        dialogWindow.setContentView(view);
        // AlertDialog windows may carry FLAG_ALT_FOCUSABLE_IM; clearing it lets this window take
        // input-method focus.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_rob_redPacket_title);
        final TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_rob_redPacket_content);
        final TextView tv_rob_redPacket_des = (TextView) view.findViewById(R.id.tv_rob_redPacket_des);
        final View ll_btn_type_bg = view.findViewById(R.id.ll_btn_type_bg);
        final View yidun_ico = view.findViewById(R.id.yidun_ico);
        View red_delet = view.findViewById(R.id.red_delet);
        // For a win that needs verification, the close button first shows a reminder dialog. Only
        // its cancle callback closes this dialog; confirm leaves it open. Without verification it
        // closes directly.
        red_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVerify) {
                    Utils.remindUserDialog(LiveRedPacketManager.this.mContext, mContext.getString(R.string.red_cancle_select),
                            mContext.getString(R.string.red_giveup_select), mContext.getString(R.string.red_giveup_token), Global.REMIND_USER_TYPE_WARN, new Utils.CustomDialogListenner() {
                                @Override
                                public void cancle() {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void confirm(String token) {
                                }
                            });
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        // Stored in a field so getRobRedPacketMoney can disable this button during the claim
        // request and enable it again.
        ll_btn_type = (TextView) view.findViewById(R.id.ll_btn_type);
        if (count == 0) {
            tv_rob_redPacket_des.setVisibility(View.GONE);
            tv_dialog_title.setText("很遗憾");
            tv_dialog_content.setText("红包擦肩而过");
            ll_btn_type.setText("确定");
        } else {
            tv_dialog_title.setText("恭喜您");
            if (isVerify) {
                yidun_ico.setVisibility(View.VISIBLE);
                tv_rob_redPacket_des.setVisibility(View.VISIBLE);
                tv_dialog_content.setText("恭喜您获得\n" + count + "九点");
                ll_btn_type.setText("点击完成验证");
            } else {
                yidun_ico.setVisibility(View.GONE);
                tv_rob_redPacket_des.setVisibility(View.GONE);
                tv_dialog_content.setText("恭喜您获得\n" + count + "九点");
                ll_btn_type.setText("已发放到账户");
            }
        }


        // The verification path creates the helper when first needed, starts it with
        // shuMeiVerListener, resets num and cancels this dialog. By the time the claim result
        // arrives, the dialog is usually gone, which is why the claim code checks isShowing before
        // dismissing.
        ll_btn_type_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isVerify) {
                    if (mShuMeiHelperUtil == null) {
                        mShuMeiHelperUtil = new ShuMeiHelperUtil();
                    }
                    mShuMeiHelperUtil.startShuMei(mContext,
                            shuMeiVerListener);
                    num = 5;
                    dialog.cancel();
                } else {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    AlertDialog shownDialog = LiveRedPacketManager.this.dialog;
                }
                // Returning false passes key handling back to the dialog; since it is not
                // cancelable, the back key does not close it.
                return false;
            }
        });

    }

    /**
     * Amount from the last result dialog; it is 0 after a lost grab.
     */
    public long redPacketCoin = 0;

    /**
     * 抢红包验证返回
     */
    public ShuMeiHelperUtil.OnShuMeiVerListener shuMeiVerListener = new ShuMeiHelperUtil.OnShuMeiVerListener() {
        // Verification errors are only logged; the verification dialog and the counter are left as
        // they are.
        @Override
        public void onShuMeiError(int retCode) {
            NSLog.e("onShuMeiError:code = " + retCode);
        }

        @Override
        public void onShuMeiValidate(String token, boolean isSucceed) {
            // Every validation result logs a statistics event. On success the helper's dialog is
            // closed and the token goes to the claim request; on failure the counter drops by one
            // and a retry toast appears.
            StatisticsUtil.onEvent("90060");
            if (isSucceed) {
                //验证通过
                // 关闭数美sdk验证弹窗
                mShuMeiHelperUtil.dismissVerDialog();
                num = 5;
                getRobRedPacketMoney(token);
                StatisticsUtil.onEvent("90061");
            } else {
                num--;
                //验证未通过
                Utils.MakeToast("没有对齐喔，再试试吧！");
                StatisticsUtil.onEvent("90062");
            }

        }
    };

    /**
     * Claims a verified win. It needs both the room and a logged-in user, and sends the room id,
     * user id, cacheredKey and the verification token. The result button is disabled in onStart
     * and enabled again on failure or after any response has been handled.
     */
    private void getRobRedPacketMoney(String token) {
        if (mRoomInfo == null || NsApp.mUserBase == null) {
            return;
        }
        String url = "https://api.live.example/api/redbag/reveiveRedPack";
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", mRoomInfo.getRid());
        params.put("uid", NsApp.mUserBase.getUid());
        params.put("redkey", cacheredKey);
        params.put("validate", token);

        httpClient.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ll_btn_type.setClickable(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                ll_btn_type.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if (responseString == null) {
                        Utils.MakeToast("服务端异常！");
                    } else {
                        JSONObject jsObj = new JSONObject(responseString);
                        String code = jsObj.optString("code");
                        String messageInfo = jsObj.optString("message");
                        // Codes "200" (claimed) and "400" (claim too late) both close the result
                        // dialog if it is still showing; any other code keeps it and shows the
                        // server message.
                        if ("200".equals(code)) {
                            Utils.MakeToast("领取红包奖励成功");
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                        } else if ("400".equals(code)) {
                            Utils.MakeToast("领取红包超时，下次请及时领取");
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } else if ("4004".equals(code)) {
                            Utils.MakeToast(messageInfo.toString());
                        } else {
                            Utils.MakeToast(messageInfo.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.MakeToast("数据解析出错！");
                }
                // Runs after the response handling and its catch block, so the button is enabled
                // again even when parsing fails.
                ll_btn_type.setClickable(true);
            }
        });
    }
}
