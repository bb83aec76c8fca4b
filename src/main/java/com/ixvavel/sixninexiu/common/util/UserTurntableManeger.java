/*
 * Drives the viewer-side wheel game for a live room. The game has four options, each on a
 * 90-degree slice, and moves through open, spinning and result stages. State arrives in two ways:
 * from getTurntableInfo requests (initroteData, startRoteData → setData) and from pushed updates
 * (sttingData). Both update the shared fields, the room icon through the callback, and the
 * buttons. showTurntab builds the dialog views that rotate, hideButton and the text setters use
 * later. A spin ends with a result text, a delete request through the callback, and a Handler
 * message that closes the dialog two seconds later.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.InitTurntableBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.TurntableResultBean;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDPayListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 用户转盘类
 */
public class UserTurntableManeger {
    public Context mContext;
    public AlertDialog turntableDialog;
    public RoomInfo roomInfo;
    /**
     * The four option labels, in slice order. An option's index times 90 gives its stop angle. The
     * list is refilled only when a response carries exactly four items.
     */
    public ArrayList<String> selects = new ArrayList<>();
    public TurntableManeger.UserTurntableCallBack mUserTurntableCallBack;
    public View contentView;
    public View ll_bottom_btn;
    public View iv_rotate_start;
    public TextView tv_token;
    /**
     * Last known stage: IN_THE_OPEN, UNDERWAY or ELSE. showTurntab reads it to decide which
     * buttons to show and whether to spin, snap or fetch.
     */
    public TurntableManeger.TurntableState turntableState = TurntableManeger.TurntableState.ELSE;
    /**
     * Seconds left before the room icon is hidden after a result. It is set from showDownTime in
     * setData, or to 60 in sttingData.
     */
    public int countTimer = 0;
    /**
     * Result option of the current or last spin. showTurntab snaps the wheel to it when the state
     * is ELSE.
     */
    public String turns = null;
    public final int COUNT_DOWN = 101;
    public final int COUNT_CANCEL = 102;
    /**
     * Runs on the thread that creates this object. COUNT_DOWN ticks once per second. COUNT_CANCEL
     * closes the dialog.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN:
                    // Each tick reposts itself one second later until countTimer reaches zero. A
                    // value of 3 gives three more ticks before the icon check runs.
                    if (countTimer > 0) {
                        countTimer--;
                        mHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    } else {
                        if (mUserTurntableCallBack != null) {
                            // The room's own anchor keeps the icon. Every other user loses it when
                            // the countdown ends.
                            if (!userIsHandlers()) {
                                mUserTurntableCallBack.setUserIcoShow(false);
                            }
                        }
                    }

                    break;
                case COUNT_CANCEL:
                    // The dialog may already be closed by the user or by dismissDialog, so it is
                    // cancelled only while showing.
                    if (turntableDialog != null && turntableDialog.isShowing()) {
                        turntableDialog.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 载入数据
     *
     * @param roomInfo 房间信息
     */
    public UserTurntableManeger(Context context, RoomInfo roomInfo, TurntableManeger.UserTurntableCallBack mUserTurntableCallBack) {
        this.mContext = context;
        this.roomInfo = roomInfo;
        this.mUserTurntableCallBack = mUserTurntableCallBack;
        // Fetches the wheel state in the background with no progress dialog. Because isLoadView is
        // false, a success calls setData with reShow true, which can broadcast the popup.
        initroteData(false);
    }

    /**
     * 关闭框
     */
    private void cancel() {
        // Called when a spin animation ends. It leaves the result on screen for two seconds before
        // the Handler closes the dialog.
        mHandler.sendEmptyMessageDelayed(COUNT_CANCEL, 2000);
    }

    /**
     * 删选搜索选中的值
     */
    private int filtrateSelect(ArrayList<String> selects, String select) {
        if (selects == null || selects.size() == 0) {
            MyToast.MakeSysToast(mContext, "数据出错,重新加载中...");
            initroteData(true);
            return -1;
        }
        for (int i = 0; i < selects.size(); i++) {
            if (selects.get(i).equals(select)) return i;
        }
        MyToast.MakeSysToast(mContext, "主播可能关闭了转盘喔！");
        return -1;
    }

    /**
     * 隐藏发送按钮
     */
    private void hideButton() {
        // A missing user or an empty rid means a visitor, so the start button is hidden. It is
        // shown when the user's rid equals the room's rid. Any other logged-in user leaves the
        // visibility as it was.
        if (NsApp.mUserBase == null) {
            //游客
            UIShowsUtils.showsMeaneger(iv_rotate_start, View.INVISIBLE);
        } else if (TextUtils.isEmpty(NsApp.mUserBase.getRid())) {
            //游客
            UIShowsUtils.showsMeaneger(iv_rotate_start, View.INVISIBLE);
        } else if (NsApp.mUserBase.getRid().equals(String.valueOf(roomInfo.getRid()))) {
            //本人主播
            UIShowsUtils.showsMeaneger(iv_rotate_start, View.VISIBLE);
        }
        // Runs on every path, so each caller of hideButton also notifies the callback through
        // startrotate.
        mUserTurntableCallBack.startrotate();
    }


    /**
     * 隐藏按钮
     */
    private void hideButtonGonw(InitTurntableBean data) {
        // Keeps the last non-empty payer name. A null or nameless data leaves PayNickname
        // unchanged, so showTurntab can pass null safely.
        if (data != null && !TextUtils.isEmpty(data.getPayNickname())) {
            PayNickname = data.getPayNickname();
        }
        UIShowsUtils.showsMeaneger(ll_bottom_btn, View.GONE);
    }

    /**
     * Payer name shown in the "用户…开启了转盘" line. It is set by spin results and read by
     * startRoteData.
     */
    public String UserName;

    /**
     * 开始转动
     */
    private void payUserStting(String select, InitTurntableBean data) {
        // If the dialog is closed and the user is the room's anchor, the dialog is opened, and
        // showTurntab spins it to select. An already open dialog just spins. A viewer without the
        // dialog open gets no spin, only the bottom bar hidden below.
        if ((turntableDialog == null || !turntableDialog.isShowing())
                && NsApp.mUserBase != null
                && !TextUtils.isEmpty(NsApp.mUserBase.getRid())
                && Integer.parseInt(NsApp.mUserBase.getRid()) == roomInfo.getRid()) {
            //是否是本人用户
            showTurntab(select);

            this.UserName = data.getPayNickname();
            String payNickname = "用户<font color='#00ffff'>" + this.UserName + "</font>开启了转盘";
            // This runs after showTurntab, which set the price text. The payer line therefore
            // replaces it.
            tv_token.setText(Html.fromHtml(payNickname));
        } else {
            if (turntableDialog != null && turntableDialog.isShowing()) {
                rotate(select, 0);
                this.UserName = data.getPayNickname();
                String payNickname = "用户<font color='#00ffff'>" + this.UserName + "</font>开启了转盘";
                tv_token.setText(Html.fromHtml(payNickname));
            }
        }

        hideButtonGonw(data);


    }

    /**
     * 发送转盘请求
     */
    private void requestRotate() {
        // Pays for a spin of the current wheel. rid comes from the last setData or sttingData.
        // Each callback dismisses the progress dialog, which is shown right after the request is
        // queued.
        HashMap<String, String> map = new HashMap<>();
        map.put("rid", this.rid);
        map.put("turntableId", roomInfo.getTurntableId());
        MyInterWokes.getNetWokeSingle("https://api.liveapp.example/game/turntable/play", new MyInterWokes.NetWokeCallBack() {
            @Override
            public void defeated(int code, String message) {
                MyInterWokes.dissmissDialog();
                // Code 4202 goes to the SDK payment listener, when one is set, instead of a toast.
                // Other codes are shown as "code:message".
                if (code == 4202) {
                    TDPayListener tdPayListener = NsLive.payListener;
                    if (tdPayListener != null) {
                        tdPayListener.nsPay();
                    }
                } else {
                    MyToast.MakeToast(mContext, code + ":" + message);
                }
            }

            @Override
            public void error() {
                MyInterWokes.dissmissDialog();
                MyToast.MakeToast(mContext, "网络错误，加载失败！");
            }

            @Override
            public <T> void succeed(T jsonResults, String results) {
                // The start button is hidden before spinning so the same user cannot send a second
                // paid request during the animation.
                iv_rotate_start.setVisibility(View.INVISIBLE);
                MyInterWokes.dissmissDialog();
                TurntableResultBean data = (TurntableResultBean) jsonResults;
                String select = data.getData().getRandItem();
                rotate(select, 0);
                UserName = data.getData().getPayNickname();
                String payNickname = "用户<font color='#00ffff'>" + UserName + "</font>开启了转盘";
                tv_token.setText(Html.fromHtml(payNickname));
            }

        }, map, TurntableResultBean.class);
        MyInterWokes.showProgressDialog(mContext, "请求正在处理中...", false);

    }


    /**
     * 开始转动转盘
     *
     * @param select 停止位置
     * @param mode   0 普通模式  -1 快速转动   大于0 自定义转动速度
     */
    private void rotate(final String select, int mode) {
        // A -1 index means either an empty list (a reload was started) or an unknown option. No
        // animation runs in either case.
        final int i = filtrateSelect(selects, select);
        if (i == -1) return;

        View rl_rotate_room = contentView.findViewById(R.id.rl_rotate_room);
        final View rl_radian_bg = contentView.findViewById(R.id.rl_radian_bg);
        final TextView tv_cancel_select = (TextView) contentView.findViewById(R.id.tv_cancel_select);

        long duration;
        long todegrees;

        // Mode 0: 5 seconds, 10 full turns plus 0–9 random extra turns plus the slice offset. With
        // i=2 and a random 3, that is 3600+1080+180 = 4860 degrees.
        if (mode == 0) {
            duration = 5000;
            todegrees = 3600 + new Random().nextInt(10) * 360 + i * 90;
        } else if (mode == -1) {
            duration = 50;
            todegrees = i * 90;
        } else {
            duration = mode * 1000;
            todegrees = mode * 1080 + new Random().nextInt(10) * 360 + i * 90;
        }

        RotateAnimation animation = new RotateAnimation(
                0, todegrees,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(duration);
        // fillAfter keeps the wheel at its end angle. Without it the wheel would jump back to 0
        // and the chosen slice would no longer sit at the pointer.
        animation.setFillAfter(true);
        rl_rotate_room.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // The highlight is hidden while spinning so it doesn't mark a slice before the
                // result is known.
                UIShowsUtils.showsMeaneger(rl_radian_bg, View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Schedules the close two seconds out. Meanwhile the highlight, the result label
                // and the result line stay visible.
                cancel();
                UIShowsUtils.showsMeaneger(rl_radian_bg, View.VISIBLE);
                tv_cancel_select.setText(select);
                // Tells the callback the current turntable id once the result has been shown.
                mUserTurntableCallBack.delectRequst(roomInfo.getTurntableId());
                String text = "此次转盘的项目是：<font color='#00ffff'>'" + select + "'</font>";
                tv_token.setText(Html.fromHtml(text));
            }
        });
    }

    /**
     * Request id for the play call. It is set from the response in setData and from the room's rid
     * in sttingData.
     */
    public String rid;
    /**
     * Price shown in the opening text. It is always written as a string from data.getMoney().
     */
    public String nineCoin;
    public String anchorName;


    /**
     * 用户发起的转盘
     */
    public String PayNickname = null;

    /**
     * 重新载入数据
     */
    public void initroteData(final boolean isLoadView) {
        // An empty or "0" id means there is no wheel, so nothing is requested. "-1" still fetches,
        // but hides the icon first.
        if (TextUtils.isEmpty(roomInfo.getTurntableId()) || roomInfo.getTurntableId().equals("0")) {
            return;
        }

        if (roomInfo.getTurntableId().equals("-1")) {
            mUserTurntableCallBack.setUserIcoShow(false);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("turntableId", roomInfo.getTurntableId());
        MyInterWokes.getNetWokeSingle("https://api.liveapp.example/game/turntable/getTurntableInfo", new MyInterWokes.NetWokeCallBack() {
            @Override
            public void defeated(int code, String message) {
                MyInterWokes.dissmissDialog();
                if (isLoadView) {
                    MyToast.MakeToast(mContext, code + ":" + message);
                } else {
                    if (!userIsHandlers()) {
                        mUserTurntableCallBack.setUserIcoShow(false);
                    }
                }
            }

            @Override
            public void error() {
                MyInterWokes.dissmissDialog();
                if (isLoadView) {
                    MyToast.MakeToast(mContext, "网络错误，加载失败！");
                } else {
                    if (!userIsHandlers()) {
                        mUserTurntableCallBack.setUserIcoShow(false);
                    }
                }
            }

            @Override
            public <T> void succeed(T jsonResults, String results) {
                InitTurntableBean data = (InitTurntableBean) jsonResults;
                // reShow is the inverse of isLoadView. Only a background load may broadcast the
                // popup, because a user-started load already comes from an open view.
                setData(data.getData(), !isLoadView);
            }

        }, map, InitTurntableBean.class);
        if (isLoadView) {
            MyInterWokes.showProgressDialog(mContext, "正在加载...", false);
        }
    }

    /**
     * 用户是否是操作
     */
    private boolean userIsHandlers() {
        // True only for a logged-in user whose rid, compared as a string, equals the room's rid.
        // For example, "1001" matches room rid 1001.
        if (NsApp.mUserBase != null
                && !TextUtils.isEmpty(NsApp.mUserBase.getRid())
                && NsApp.mUserBase.getRid().equals(String.valueOf(roomInfo.getRid()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 载入数据
     */
    public void setData(InitTurntableBean data, Boolean reShow) {

        // Stage 1 is open: icon, start button and bottom bar are shown. Stage 2 is spinning and
        // stage 3 is results: both keep turns and the payer name and hide the bottom bar. Stage 3
        // also starts the countdown from showDownTime.
        if (data.getStage() == 1) {
            //在开启
            mUserTurntableCallBack.setUserIcoShow(true);
            mUserTurntableCallBack.setUserIcoText(TurntableManeger.TurntableState.IN_THE_OPEN);
            UIShowsUtils.showsMeaneger(iv_rotate_start, View.VISIBLE);
            turntableState = TurntableManeger.TurntableState.IN_THE_OPEN;
            UIShowsUtils.showsMeaneger(ll_bottom_btn, View.VISIBLE);
        } else if (data.getStage() == 2) {
            //转动中
            mUserTurntableCallBack.setUserIcoShow(true);
            mUserTurntableCallBack.setUserIcoText(TurntableManeger.TurntableState.UNDERWAY);
            hideButton();
            turntableState = TurntableManeger.TurntableState.UNDERWAY;
            turns = data.getRandItem();
            hideButtonGonw(data);

        } else if (data.getStage() == 3) {
            //公布结果
            countTimer = data.getShowDownTime();
            // Removing pending ticks first keeps a repeated stage-3 update from running two
            // countdowns at once, which would hide the icon twice as fast.
            mHandler.removeMessages(COUNT_DOWN);
            mHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
            mUserTurntableCallBack.setUserIcoShow(true);
            mUserTurntableCallBack.setUserIcoText(TurntableManeger.TurntableState.ELSE);
            hideButton();
            turntableState = TurntableManeger.TurntableState.ELSE;
            turns = data.getRandItem();
            hideButtonGonw(data);

        }
        // A list that isn't exactly four items long is ignored, and the previous labels stay. This
        // keeps index×90 mapped to the four slices.
        if (data.getItems() != null && data.getItems().size() == 4) {
            selects.clear();
            selects.add(data.getItems().get(0));
            selects.add(data.getItems().get(1));
            selects.add(data.getItems().get(2));
            selects.add(data.getItems().get(3));
            initTurnbleSelece();
        }
        rid = data.getRid();
        nineCoin = String.valueOf(data.getMoney());
        anchorName = roomInfo.getNickname();

        // A stage-3 result reopens the popup only while more than 30 seconds of its display time
        // remain. For example, 31 reopens it and 30 does not.
        if (reShow) {
            if (data.getStage() == 1) {
                AppBroadcastHelper.getInstance().sendBroadcast("turntable_show_popup");
            } else if (data.getStage() == 2) {
                AppBroadcastHelper.getInstance().sendBroadcast("turntable_show_popup");
            } else if (data.getStage() == 3 && data.getShowDownTime() > 30) {
                AppBroadcastHelper.getInstance().sendBroadcast("turntable_show_popup");
            }
        }
    }


    /**
     * 显示转盘
     */
    public void showTurntab(String select) {
        // mContext must be an Activity: it is cast for the finishing check, the builder and the
        // inflater.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        // The reload is asynchronous, so the dialog may first show empty labels. setData fills
        // them later through initTurnbleSelece once contentView exists.
        if (selects == null || selects.size() == 0) {
            initroteData(true);
        }
        turntableDialog = new AlertDialog.Builder((Activity) mContext, R.style.CustomBgTransparentDialog)
                .create();
        // The content view is set after show(), because AlertDialog sets up its own layout when it
        // is first shown, which would replace an earlier one.
        turntableDialog.show();
        Window window = turntableDialog.getWindow();
        turntableDialog.setCancelable(true);
        turntableDialog.setCanceledOnTouchOutside(true);
        contentView = LayoutInflater.from((Activity) mContext).inflate(R.layout.layout_turntable_dialog, null);
        window.setContentView(contentView);
        // Clearing this flag lets the dialog window interact with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        View iv_rotate_dissmiss = contentView.findViewById(R.id.iv_rotate_dissmiss);
        iv_rotate_start = contentView.findViewById(R.id.iv_rotate_start);
        ll_bottom_btn = contentView.findViewById(R.id.ll_bottom_btn);
        tv_token = (TextView) contentView.findViewById(R.id.tv_token);

        // The opening text uses anchorName and nineCoin from the last data load. Spin paths later
        // replace it with the payer or result line.
        String text = "主播<font color='#00ffff'>" + anchorName
                + "</font>发起了大冒险转盘，开启转盘需要支付<font color='#00ffff'>" + nineCoin + "</font>九币";
        tv_token.setText(Html.fromHtml(text));
        initTurnbleSelece();
        // A given select means a result is already known, so the wheel does a normal spin to it.
        if (!TextUtils.isEmpty(select)) {
            //判断曾经是否存在转盘
            rotate(select, 0);
            hideButton();
        } else {
            //判断是否在转动中
            if (this.turntableState == TurntableManeger.TurntableState.UNDERWAY || turntableState == TurntableManeger.TurntableState.ELSE) {
                hideButton();
                hideButtonGonw(null);
            }
        }

        //设置转动中
        if (TextUtils.isEmpty(select) && turntableState == TurntableManeger.TurntableState.UNDERWAY) {
            startRoteData();
        }

        // In the ELSE state the wheel snaps to the last result in turns.
        if (turntableState == TurntableManeger.TurntableState.ELSE) {
            rotate(turns, -1);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The start button sends a paid spin request. The dismiss button only closes the
                // dialog.
                if (id == R.id.iv_rotate_start) {
                    requestRotate();
                } else if (id == R.id.iv_rotate_dissmiss) {
                    if (turntableDialog != null && turntableDialog.isShowing()) {
                        turntableDialog.cancel();
                    }
                }
            }
        };

        iv_rotate_start.setOnClickListener(clickListener);
        iv_rotate_dissmiss.setOnClickListener(clickListener);
    }

    /**
     * 开始转盘
     */
    public void startRoteData() {
        // Unlike initroteData, only an empty id is skipped. A progress dialog is always shown.
        if (TextUtils.isEmpty(roomInfo.getTurntableId())) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("turntableId", roomInfo.getTurntableId());
        MyInterWokes.getNetWokeSingle("https://api.liveapp.example/game/turntable/getTurntableInfo", new MyInterWokes.NetWokeCallBack() {
            @Override
            public void defeated(int code, String message) {
                MyInterWokes.dissmissDialog();
                MyToast.MakeToast(mContext, code + ":" + message);
            }

            @Override
            public void error() {
                MyInterWokes.dissmissDialog();
                MyToast.MakeToast(mContext, "网络错误，加载失败！");
            }

            @Override
            public <T> void succeed(T jsonResults, String results) {
                MyInterWokes.dissmissDialog();
                try {
                    InitTurntableBean data = (InitTurntableBean) jsonResults;
                    InitTurntableBean entity = data.getData();
                    // reShow is false because the dialog is already open, so no popup broadcast is
                    // sent.
                    setData(entity, false);
                    if (entity.getStage() == 2) {
                        String randItem = entity.getRandItem();
                        int downTime = entity.getDownTime();
                        // Spins one second longer than the server's remaining time. For example,
                        // downTime 3 gives mode 4: 4000 ms and 4320 degrees plus random turns plus
                        // the slice.
                        rotate(randItem, downTime + 1);
                    }
                    //显示UserName
                    String payNickname = "用户<font color='#00ffff'>" + UserName + "</font>开启了转盘";
                    tv_token.setText(Html.fromHtml(payNickname));
                } catch (Exception e) {
                    MyToast.MakeToast(mContext, "转盘已经关闭了，或者主播关闭了转盘！");
                    turntableState = TurntableManeger.TurntableState.ELSE;
                }


            }

        }, map, InitTurntableBean.class);
        MyInterWokes.showProgressDialog(mContext, "正在加载...", false);
    }

    /**
     * 初始化转盘展示数据
     */
    private void initTurnbleSelece() {
        // Returns before showTurntab has inflated the dialog. Labels fill in when the dialog is
        // built.
        if (contentView == null) return;
        TextView tv_select_one = (TextView) contentView.findViewById(R.id.tv_select_one);
        TextView tv_select_two = (TextView) contentView.findViewById(R.id.tv_select_two);
        TextView tv_select_three = (TextView) contentView.findViewById(R.id.tv_select_three);
        TextView tv_select_four = (TextView) contentView.findViewById(R.id.tv_select_four);
        // The labels are only filled once the list holds four items.
        if (selects.size() < 4) return;
        tv_select_one.setText(selects.get(0));
        tv_select_two.setText(selects.get(1));
        tv_select_three.setText(selects.get(2));
        tv_select_four.setText(selects.get(3));
    }

    /**
     * 转盘的数据处理
     */
    public void sttingData(InitTurntableBean data) {
        if (data.getItems() != null && data.getItems().size() == 4) {
            selects.clear();
            selects.add(data.getItems().get(0));
            selects.add(data.getItems().get(1));
            selects.add(data.getItems().get(2));
            selects.add(data.getItems().get(3));
            initTurnbleSelece();
        }
        if (data.getStatus() == 1) {
            //显示弹窗
            AppBroadcastHelper.getInstance().sendBroadcast("turntable_show_popup");
            UIShowsUtils.showsMeaneger(ll_bottom_btn, View.VISIBLE);
            mUserTurntableCallBack.setUserIcoShow(true);
            mUserTurntableCallBack.setUserIcoText(TurntableManeger.TurntableState.IN_THE_OPEN);
            mUserTurntableCallBack.setTurntableId(data.getTurntableId());
            UIShowsUtils.showsMeaneger(iv_rotate_start, View.VISIBLE);
            // The new turntable id is stored in roomInfo, so later getTurntableInfo and play
            // requests use it.
            roomInfo.setTurntableId(data.getTurntableId());
            turntableState = TurntableManeger.TurntableState.IN_THE_OPEN;
            nineCoin = String.valueOf(data.getMoney());
            String text = "主播<font color='#00ffff'>" + anchorName
                    + "</font>发起了大冒险转盘，开启转盘需要支付<font color='#00ffff'>" + nineCoin + "</font>九币";
            if (tv_token != null) {
                tv_token.setText(Html.fromHtml(text));
            }
            UIShowsUtils.showsMeaneger(ll_bottom_btn, View.VISIBLE);
        } else if (data.getStatus() == 2) {
            //设置转动结果
            mUserTurntableCallBack.setUserIcoShow(true);
            mUserTurntableCallBack.setUserIcoText(TurntableManeger.TurntableState.UNDERWAY);
            // The pushed result is stored in turns before payUserStting, so a dialog opened later
            // can snap to it.
            String select = data.getRandItem();
            hideButton();
            turntableState = TurntableManeger.TurntableState.UNDERWAY;
            turns = select;
            payUserStting(select, data);
            UIShowsUtils.showsMeaneger(ll_bottom_btn, View.GONE);
        } else if (data.getStatus() == 3) {
            //隐藏发送按钮
            mUserTurntableCallBack.setUserIcoText(TurntableManeger.TurntableState.ELSE);
            hideButton();
            // A pushed result always counts down 60 seconds. setData instead uses the server's
            // showDownTime.
            countTimer = 60;
            mHandler.removeMessages(COUNT_DOWN);
            mHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
            mUserTurntableCallBack.setUserIcoShow(true);
            turntableState = TurntableManeger.TurntableState.ELSE;
            turns = data.getRandItem();
            hideButtonGonw(data);
        } else if (data.getStatus() == 0) {
            // The room's own anchor keeps the icon when the wheel closes. Other users lose it.
            if (!userIsHandlers()) {
                mUserTurntableCallBack.setUserIcoShow(false);
            }
            mUserTurntableCallBack.setUserIcoText(TurntableManeger.TurntableState.ELSE);
            hideButton();
            turntableState = TurntableManeger.TurntableState.ELSE;
            hideButtonGonw(data);
        }
        // Here rid comes from the room, while setData takes it from the response. The play request
        // uses whichever ran last.
        rid = String.valueOf(roomInfo.getRid());
        nineCoin = String.valueOf(data.getMoney());
        anchorName = roomInfo.getNickname();

    }

    /**
     * Closes the wheel dialog if it is showing. Nothing happens when no dialog was built.
     */
    public void dismissDialog() {
        if (turntableDialog != null && turntableDialog.isShowing()) {
            turntableDialog.cancel();
        }
    }
}
