/*
 * Runs the anchor's side of a turntable game in a live room. It shows a bottom dialog with four
 * option slots and a coin amount, and a second dialog for picking or adding options. It also makes
 * the network calls that load options, start and cancel a game, and announce its end.
 * showTurnbleSelect builds the settings dialog and then fills its slots from the init response; a
 * slot click opens the picker, and each choice comes back through sttingsOption into the slot text
 * views. The shared list turntableSelects backs both dialogs, is shuffled and added to in place,
 * and is set to null when the settings dialog closes, so the next start or slot click reloads it.
 * The status field records whether a game is open and controls whether the start button is
 * visible, while the viewer side is handled by UserTurntableManeger, which calls back through the
 * UserTurntableCallBack built in the constructor.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.TurntableGroupAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.InitTurntableAnchorBean;
import com.ixvavel.sixninexiu.bean.InitTurntableBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

//主播转盘
public class TurntableManeger {

    /**
     * Server status codes compared with the status in the init response; NOTOPEN means no game is
     * running, so the fresh item list fills the slots and the start button stays visible.
     */
    public final int NOTOPEN = 1;
    /**
     * OPENING hides the start button; a successful start sets it, and a successful cancel or an
     * end notice sets status back to NOTOPEN.
     */
    public final int OPENING = 2;

    /**
     * Starts at 0, which matches neither constant, until the init request or a start or cancel
     * result sets it.
     */
    public int status;
    /**
     * Text of the slot being edited, captured when the picker opens so that a cancel from the
     * adapter can write it back.
     */
    public String selectItemText;
    public Context mContext;
    /**
     * Option list from the server, shared by the slots, the picker and its adapter; it becomes
     * null when the settings dialog is dismissed.
     */
    public ArrayList<String> turntableSelects;
    public AlertDialog sttingRotate;
    public AlertDialog sttingDataSelect;
    /**
     * Slot text views, looked up again each time initSelectView fills the slots; sttingsOption and
     * startTurntableGame read them, so they stay null until the slots have been filled once.
     */
    public TextView tv_select_item_one, tv_select_item_two, tv_select_item_three, tv_select_item_four;
    public View anchorSettingsView;
    /**
     * Picker adapter, replaced each time a picker dialog opens; addItem refreshes whichever
     * instance is current.
     */
    public TurntableGroupAdapter TurntabBaseAdapter;
    public UserTurntableCallBack mUserTurntableCallBack;
    public UserTurntableManeger mUserTurntableManeger;
    /**
     * Id sent with the cancel and end-notice requests; it starts from RoomInfo and is later
     * overwritten through the callback.
     */
    public String turntableId;
    public TextView turntableIcoTextView;
    public View turntableIcoView;
    public RoomInfo roomInfo;
    public View startGameBotton;
    public View.OnClickListener onClickListener;

    /**
     * States reported by the viewer-side manager; setIcoText shows the label for the first two and
     * hides it for ELSE.
     */
    public enum TurntableState {
        IN_THE_OPEN,UNDERWAY,ELSE
    }

    /**
     * userTurntableIcoSting must run before UserTurntableManeger is created, because the callback
     * is passed to it here; swapping the two would hand it a null callback. The null check always
     * passes at this point, since the field starts out null.
     */
    public TurntableManeger(Context mContext, TextView turntableIcoTextView, View turntableIcoView, RoomInfo roomInfo) {
        this.mContext = mContext;
        this.turntableIcoTextView = turntableIcoTextView;
        this.turntableIcoView = turntableIcoView;
        this.roomInfo = roomInfo;
        this.turntableId = roomInfo.getTurntableId();
        userTurntableIcoSting();
        if (mUserTurntableManeger == null) {
            mUserTurntableManeger = new UserTurntableManeger(mContext, roomInfo, mUserTurntableCallBack);
        }
    }

    /**
     * Closes every dialog this class can leave open, including the viewer-side dialog and the
     * shared progress dialog; cancel() also fires the dismiss listeners set on these dialogs.
     */
    public void onDissmissDialog() {
        if (sttingRotate != null && sttingRotate.isShowing()) {
            sttingRotate.cancel();
        }
        if (sttingDataSelect != null && sttingDataSelect.isShowing()) {
            sttingDataSelect.cancel();
        }
        if (mUserTurntableManeger != null) {
            mUserTurntableManeger.dismissDialog();
        }
        MyInterWokes.dissmissDialog();
    }

    /**
     * All three states set the same label text and differ only in visibility; ELSE uses INVISIBLE,
     * so the label keeps its space in the layout.
     */
    public void setIcoText(TurntableState mTurntableState) {
        if (mTurntableState == TurntableState.IN_THE_OPEN) {
            turntableIcoTextView.setText("进行中");
            UIShowsUtils.showsMeaneger(turntableIcoTextView, View.VISIBLE);
        } else if (mTurntableState == TurntableState.UNDERWAY) {
            turntableIcoTextView.setText("进行中");
            UIShowsUtils.showsMeaneger(turntableIcoTextView, View.VISIBLE);
        } else if (mTurntableState == TurntableState.ELSE) {
            turntableIcoTextView.setText("进行中");
            UIShowsUtils.showsMeaneger(turntableIcoTextView, View.INVISIBLE);

        }
    }

    /**
     * INVISIBLE rather than GONE, so hiding the icon does not shift neighbouring views.
     */
    public void showIco(boolean isShow) {
        if (isShow) {
            UIShowsUtils.showsMeaneger(turntableIcoView, View.VISIBLE);
        } else {
            UIShowsUtils.showsMeaneger(turntableIcoView, View.INVISIBLE);
        }
    }

    /**
     * Creates the viewer-side manager if it is absent, then asks it to show the turntable with a
     * null argument.
     */
    public void showTurnble() {
        if (mUserTurntableManeger == null) {
            mUserTurntableManeger = new UserTurntableManeger(mContext, roomInfo, mUserTurntableCallBack);
        }
        mUserTurntableManeger.showTurntab(null);
    }

    /**
     * Order matters: initSelectView fills slots only while sttingRotate is showing, so the dialog
     * is built before the request; a dialog already on screen is reused, so a retry does not stack
     * a second one.
     */
    public void showTurnbleSelect() {
        if (sttingRotate == null || !sttingRotate.isShowing()) {
            sttingRotateSelect();
        }
        // On success, a NOTOPEN status shows the fresh itemList and any other status shows
        // oldItems, the options of the game already set up; both failure paths pass null, so the
        // slots show the retry placeholders.
        MyInterWokes.getNetWokeSingle("https://api.turntable-live.example/game/turntable/turntableInit", new MyInterWokes.NetWokeCallBack() {
            @Override
            public <T> void succeed(T bean, String msg) {
                MyInterWokes.dissmissDialog();
                // The full item list is stored even when oldItems fill the slots, so the picker
                // and the start check still have it.
                turntableSelects = ((InitTurntableAnchorBean) bean).getData().getItemList();
                ArrayList<String> oldItems = ((InitTurntableAnchorBean) bean).getData().getOldItems();
                status = ((InitTurntableAnchorBean) bean).getData().getStatus();
                if (status == OPENING) {
                    UIShowsUtils.showsMeaneger(startGameBotton, View.INVISIBLE);
                }
                if (status == NOTOPEN) {
                    initSelectView(anchorSettingsView, turntableSelects);
                } else {
                    initSelectView(anchorSettingsView, oldItems);
                }
            }

            @Override
            public void defeated(int code, String msg) {
                initSelectView(anchorSettingsView, null);
                MyToast.MakeSysToast(mContext, code + ":" + msg);
                MyInterWokes.dissmissDialog();
            }

            @Override
            public void error() {
                initSelectView(anchorSettingsView, null);
                MyToast.MakeSysToast(mContext, "网络请求失败，请重试！");
                MyInterWokes.dissmissDialog();
            }
        }, null, InitTurntableAnchorBean.class);
        // The progress dialog opens after the request is issued, and every callback closes it
        // through MyInterWokes.dissmissDialog.
        MyInterWokes.showProgressDialog(mContext, "加载中...", true);
    }

    /**
     * Forwards the data to the viewer-side manager, creating the manager first if it is absent.
     */
    public void sttingData(InitTurntableBean bean) {
        if (mUserTurntableManeger == null) {
            mUserTurntableManeger = new UserTurntableManeger(mContext, roomInfo, mUserTurntableCallBack);
        }
        mUserTurntableManeger.sttingData(bean);
    }

    /**
     * Builds a new settings dialog on every call, at full screen width and anchored to the bottom;
     * the freshly inflated view is kept in anchorSettingsView so the init callback can fill it
     * later.
     */
    public void sttingRotateSelect() {

        sttingRotate = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        sttingRotate.show();
        sttingRotate.setCancelable(true);
        sttingRotate.setCanceledOnTouchOutside(true);
        Window window = sttingRotate.getWindow();
        anchorSettingsView = LayoutInflater.from(mContext).inflate(R.layout.layout_turntable_sttings, null);
        WindowManager.LayoutParams attributes = sttingRotate.getWindow().getAttributes();
        attributes.width = NsApp.getScreenWidth(mContext);
        sttingRotate.getWindow().setAttributes(attributes);
        window.setContentView(anchorSettingsView);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the amount field inside the dialog bring up the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        EditText et_account = anchorSettingsView.findViewById(R.id.et_account);
        startGameBotton = anchorSettingsView.findViewById(R.id.iv_turntable_start_game);
        View rl_turntable_help_bg = anchorSettingsView.findViewById(R.id.rl_turntable_help_bg);
        // One listener serves every button and dispatches on view id in onRotateSelectClick; it
        // reads turntableSelects at click time, so a list reloaded later is picked up.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRotateSelectClick(anchorSettingsView, v, et_account, turntableSelects, rl_turntable_help_bg, sttingRotate);
            }
        };
        startGameBotton.setOnClickListener(onClickListener);
        anchorSettingsView.findViewById(R.id.iv_select_random).setOnClickListener(onClickListener);
        anchorSettingsView.findViewById(R.id.iv_turntable_help).setOnClickListener(onClickListener);
        anchorSettingsView.findViewById(R.id.tv_turntable_help).setOnClickListener(onClickListener);
        anchorSettingsView.findViewById(R.id.iv_dissmiss).setOnClickListener(onClickListener);
        anchorSettingsView.findViewById(R.id.rl_turntable_help_bg).setOnClickListener(onClickListener);
        anchorSettingsView.findViewById(R.id.iv_turntable_help_dismiss).setOnClickListener(onClickListener);
        anchorSettingsView.findViewById(R.id.iv_turntable_beging_game).setOnClickListener(onClickListener);
        rl_turntable_help_bg.setOnClickListener(onClickListener);
        // Clearing the list on dismiss forces a reload: the next start attempt or slot click finds
        // it null and calls showTurnbleSelect.
        sttingRotate.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                turntableSelects = null;
            }
        });
        // Keeps the start button hidden when an earlier load or start already marked a game as
        // open.
        if (status == OPENING) {
            UIShowsUtils.showsMeaneger(startGameBotton, View.INVISIBLE);
        }
    }

    /**
     * The list parameter is the shared field itself, so the shuffle below reorders the same object
     * that the picker and sttingsOption use.
     */
    private void onRotateSelectClick(View parentView, View view, EditText et_account, ArrayList<String> turntableSelects, View rl_turntable_help_bg, AlertDialog sttingRotate) {
        int viewId = view.getId();
        if (viewId == R.id.iv_turntable_start_game) {//开始游戏
            // The amount must be between 5000 and 10000 inclusive; empty text gets the minimum
            // message. Text that is not a decimal int, such as 11 or more digits, gets the
            // maximum message.
            if (TextUtils.isEmpty(et_account.getText())) {
                MyToast.MakeSysToast(mContext, "转盘最少发起5000九币");
            } else if (exceedsMaxAmount(et_account.getText().toString())) {
                MyToast.MakeSysToast(mContext, "转盘最多发起10000九币");
            } else if (Integer.parseInt(et_account.getText().toString()) < 5000) {
                MyToast.MakeSysToast(mContext, "转盘最少发起5000九币");
            } else {
                // Only text that parses to a value from 5000 to 10000 reaches here, for example
                // "8000"; the raw text is sent as money, not the parsed int.
                startTurntableGame(et_account.getText().toString());
                StatisticsUtil.onEvent("14002");//========用户启动转盘=========
            }
        } else if (viewId == R.id.iv_select_random) {//随机排序
            // Shuffles, then redraws, so the slots show the new first four: [a,b,c,d,e] might
            // become [d,a,e,b,c], and the slots then show d,a,e,b. A null list goes straight to
            // initSelectView, which shows the placeholders.
            if (turntableSelects != null) {
                Collections.shuffle(turntableSelects);//随机排序
            }
            initSelectView(parentView, turntableSelects);
            StatisticsUtil.onEvent("14001");//========用户随机排序=========
        } else if (viewId == R.id.tv_turntable_help || viewId == R.id.iv_turntable_help) {//帮助
            UIShowsUtils.showsMeaneger(rl_turntable_help_bg, View.VISIBLE);
        } else if (viewId == R.id.iv_dissmiss) {//退出
            if (sttingRotate != null && sttingRotate.isShowing()) {
                sttingRotate.cancel();
            }
        } else if (viewId == R.id.rl_turntable_help_bg || viewId == R.id.iv_turntable_help_dismiss) {//帮助背景、帮助关闭
            UIShowsUtils.showsMeaneger(rl_turntable_help_bg, View.INVISIBLE);
        } else if (viewId == R.id.iv_turntable_beging_game) {//结束游戏
            // Sends the cancel request without checking status locally; the server decides whether
            // there is a game to cancel.
            stopTurntableGame();
        }
    }

    /**
     * Failure to parse counts as over the maximum: "12000" gives true, "7000" gives false, and
     * "abc" gives true. Because this check runs first, the later Integer.parseInt in the minimum
     * check only sees text that parses and cannot throw.
     */
    private boolean exceedsMaxAmount(String text) {
        try {
            return Integer.parseInt(text) > 10000;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * 初始化选项
     */
    private void initSelectView(View parentView, ArrayList<String> turntableSelects) {

        // Does nothing unless the settings dialog is showing, so a response that arrives after the
        // dialog has closed leaves the views alone.
        if (sttingRotate != null && sttingRotate.isShowing()) {
            View il_item_one = parentView.findViewById(R.id.il_item_one);
            View il_item_two = parentView.findViewById(R.id.il_item_two);
            View il_item_three = parentView.findViewById(R.id.il_item_three);
            View il_item_four = parentView.findViewById(R.id.il_item_four);

            // Each slot is an included layout with the same inner id, so the text view is looked
            // up inside each container rather than in the parent.
            tv_select_item_one = il_item_one.findViewById(R.id.tv_select_item);
            tv_select_item_two = il_item_two.findViewById(R.id.tv_select_item);
            tv_select_item_three = il_item_three.findViewById(R.id.tv_select_item);
            tv_select_item_four = il_item_four.findViewById(R.id.tv_select_item);

            // Fewer than four items cannot fill the slots, so placeholder messages appear in their
            // own color; the slots stay clickable, and with a null or empty list a click reloads
            // through sttingSelectsDialog.
            if (turntableSelects == null || turntableSelects.size() < 4) { //若初始化失败
                tv_select_item_one.setText("加载失败了~");
                tv_select_item_two.setText("网路堵塞了~");
                tv_select_item_three.setText("心碎了~");
                tv_select_item_four.setText("点击重试一下！");

                tv_select_item_one.setTextColor(Color.parseColor("#ea94ff"));
                tv_select_item_two.setTextColor(Color.parseColor("#ea94ff"));
                tv_select_item_three.setTextColor(Color.parseColor("#ea94ff"));
                tv_select_item_four.setTextColor(Color.parseColor("#ea94ff"));
            } else {
                // Only the first four items go into the slots; the rest stay in the list for the
                // picker.
                tv_select_item_one.setText(turntableSelects.get(0));
                tv_select_item_two.setText(turntableSelects.get(1));
                tv_select_item_three.setText(turntableSelects.get(2));
                tv_select_item_four.setText(turntableSelects.get(3));

                tv_select_item_one.setTextColor(Color.parseColor("#46c8ff"));
                tv_select_item_two.setTextColor(Color.parseColor("#46c8ff"));
                tv_select_item_three.setTextColor(Color.parseColor("#46c8ff"));
                tv_select_item_four.setTextColor(Color.parseColor("#46c8ff"));
            }

            // Listeners are set again on every fill, each bound to its own slot field, which
            // replaces any listener set earlier.
            il_item_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sttingSelectsDialog(tv_select_item_one);
                }
            });
            il_item_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sttingSelectsDialog(tv_select_item_two);
                }
            });
            il_item_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sttingSelectsDialog(tv_select_item_three);
                }
            });
            il_item_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sttingSelectsDialog(tv_select_item_four);
                }
            });
        }
    }

    /**
     * 设置选中的选项，与已选选项重复时提示，
     * 选中选项不在选项列表中或重复时恢复为列表前四项
     */
    private void sttingsOption(TextView sttingView, String itemText) {

        // isFalse marks a rejected choice and also forces the reset to defaults below.
        boolean isFalse = false;
        if (sttingView != null && !TextUtils.isEmpty(itemText)) {
            // Four slot texts plus the choice make 5 distinct entries only when the choice is new
            // and the slots are already distinct. With slots a,b,c,d, choice e gives size 5 and is
            // applied, while choice b gives size 4 and is rejected. Picking a slot's own current
            // text also gives size 4.
            Set mset = new HashSet();
            mset.add(tv_select_item_one.getText().toString());
            mset.add(tv_select_item_two.getText().toString());
            mset.add(tv_select_item_three.getText().toString());
            mset.add(tv_select_item_four.getText().toString());
            mset.add(itemText);
            if (mset.size() != 5) {
                isFalse = true;
            }
            if (isFalse) {
                MyToast.MakeToast(mContext, "不能同时选择重复的选项喔！");
            } else {
                sttingView.setText(itemText);
            }
        }
        // With fewer than four items there are no defaults to restore, so the dismiss-time call
        // with null arguments stops here.
        if (turntableSelects == null || turntableSelects.size() < 4) {
            return;
        }
        //如果发现所有选中选项中一条（转盘有）与所有选项中一条（转盘有）都不同，表判定为全选项更新或初始化失败，直接更新
        int tm1 = turntableSelects.indexOf(tv_select_item_one.getText().toString());
        int turntableSelects1 = turntableSelects.indexOf(tv_select_item_two.getText().toString());
        int turntableSelects2 = turntableSelects.indexOf(tv_select_item_three.getText().toString());
        int turntableSelects3 = turntableSelects.indexOf(tv_select_item_four.getText().toString());
        // If any slot text is missing from the list, or the choice was rejected, all four slots
        // revert to items 0 to 3. For example, after a rejected duplicate, slots a,b,c,d with list
        // [x,a,b,c,d] become x,a,b,c.
        if (tm1 == -1 || turntableSelects1 == -1 || turntableSelects2 == -1 || turntableSelects3 == -1 || isFalse) {
            tv_select_item_one.setText(turntableSelects.get(0));
            tv_select_item_two.setText(turntableSelects.get(1));
            tv_select_item_three.setText(turntableSelects.get(2));
            tv_select_item_four.setText(turntableSelects.get(3));
        }
    }

    /**
     * 用于选项编辑
     * 选项可编辑
     */
    private void sttingSelectsDialog(TextView sttingView) {
        // Opens the picker only for a non-empty list; otherwise it reloads through
        // showTurnbleSelect, which reuses the settings dialog if it is still showing.
        if (turntableSelects != null && turntableSelects.size() != 0) {
            // A new picker dialog is built on each slot click, and the field keeps only the latest
            // one.
            sttingDataSelect = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
            sttingDataSelect.show();
            sttingDataSelect.setCancelable(true);
            sttingDataSelect.setCanceledOnTouchOutside(true);
            Window window = sttingDataSelect.getWindow();
            View sttingDataSelectView = LayoutInflater.from(mContext).inflate(R.layout.layout_turntable_selects, null);
            WindowManager.LayoutParams attributes = sttingDataSelect.getWindow().getAttributes();
            attributes.width = NsApp.getScreenWidth(mContext);
            sttingDataSelect.getWindow().setAttributes(attributes);
            window.setContentView(sttingDataSelectView);
            window.setWindowAnimations(R.style.bottomAnimation);
            window.setGravity(Gravity.BOTTOM);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            View iv_select_compile = sttingDataSelectView.findViewById(R.id.iv_select_compile);
            View iv_select_accomplish = sttingDataSelectView.findViewById(R.id.iv_select_accomplish);
            selectsBaseAdapter(sttingDataSelectView, sttingDataSelect, iv_select_compile, iv_select_accomplish, sttingView);
            sttingDataSelectView.findViewById(R.id.iv_dissmiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sttingDataSelect != null && sttingDataSelect.isShowing()) {
                        sttingDataSelect.cancel();
                    }
                }
            });
            // Edit mode swaps the edit and done buttons and shows the adapter's item icons; the
            // done handler in selectsBaseAdapter reverses this.
            iv_select_compile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入编辑状态
                    iv_select_accomplish.setVisibility(View.VISIBLE);
                    iv_select_compile.setVisibility(View.INVISIBLE);
                    TurntabBaseAdapter.setDissmissItemIco(View.VISIBLE);
                }
            });
            StatisticsUtil.onEvent("14003");//========用户编辑选项数据========
        } else {
            MyToast.MakeToast(mContext, "正在为您重建数据~");
            showTurnbleSelect();
        }
    }

    /**
     * 启动游戏
     */
    private void startTurntableGame(String numbers) {

        // A null or empty list, as after a failed init request, triggers a reload instead of
        // sending a request.
        if (turntableSelects == null || turntableSelects.size() == 0) {
            MyToast.MakeToast(mContext, "刚刚网络错误了，正在为您重新加载！");
            showTurnbleSelect();
            return;
        }
        // The four slot texts are joined with commas, so slots a,b,c,d are sent as "a,b,c,d".
        String selects = tv_select_item_one.getText().toString()
                + "," + tv_select_item_two.getText().toString()
                + "," + tv_select_item_three.getText().toString()
                + "," + tv_select_item_four.getText().toString();
        HashMap<String, String> paramsValue = new HashMap<>();
        paramsValue.put("items", selects);
        paramsValue.put("money", numbers);

        MyInterWokes.getNetWokeSingle("https://api.turntable-live.example/game/turntable/send", new MyInterWokes.NetWokeCallBack() {
            @Override
            public <T> void succeed(T data, String success) {
                MyInterWokes.dissmissDialog();
                MyToast.MakeSysToast(mContext, "发起成功");
                //发起成功，按钮隐藏
                status = OPENING;
                UIShowsUtils.showsMeaneger(startGameBotton, View.INVISIBLE);
            }

            @Override
            public void defeated(int errorCode, String defeatedMsg) {
                MyToast.MakeSysToast(mContext, errorCode + ":" + defeatedMsg);
                MyInterWokes.dissmissDialog();
            }

            @Override
            public void error() {
                MyToast.MakeSysToast(mContext, "网络请求失败，请重试！");
                MyInterWokes.dissmissDialog();
            }
        }, paramsValue, InitTurntableAnchorBean.class);
        MyInterWokes.showProgressDialog(mContext, "正在发起...", false);
    }

    /**
     * 结束游戏
     */
    private void stopTurntableGame() {

        // The game is identified by the turntableId last stored through the callback, and the room
        // by rid.
        HashMap<String, String> paramsValue = new HashMap<>();
        paramsValue.put("turntableId", turntableId);
        paramsValue.put("rid", String.valueOf(roomInfo.getRid()));

        MyInterWokes.getNetWokeSingle("https://api.turntable-live.example/game/turntable/cancel", new MyInterWokes.NetWokeCallBack() {
            @Override
            public <T> void succeed(T data, String success) {
                MyInterWokes.dissmissDialog();
                //取消成功，按钮显示
                UIShowsUtils.showsMeaneger(startGameBotton, View.VISIBLE);
                MyToast.MakeSysToast(mContext, "取消转盘成功");
                // Resetting to NOTOPEN keeps the start button visible when the settings dialog is
                // rebuilt.
                status = NOTOPEN;
            }

            @Override
            public void defeated(int errorCode, String defeatedMsg) {
                MyToast.MakeSysToast(mContext, errorCode + ":" + defeatedMsg);
                MyInterWokes.dissmissDialog();
            }

            @Override
            public void error() {
                MyToast.MakeSysToast(mContext, "网络请求失败，请重试！");
                MyInterWokes.dissmissDialog();
            }
        }, paramsValue, null);
        MyInterWokes.showProgressDialog(mContext, "正在取消...", false);
    }

    /**
     * Adds one option on the server, then inserts it locally at index 0 so it appears first in the
     * picker.
     */
    private void addItem(final String itemString) {
        HashMap<String, String> paramsValue = new HashMap<>();
        paramsValue.put("item", itemString);

        MyInterWokes.getNetWokeSingle("https://api.turntable-live.example/game/turntable/addItem", new MyInterWokes.NetWokeCallBack() {
            @Override
            public <T> void succeed(T data, String success) {
                MyInterWokes.dissmissDialog();
                //添加选项，刷新
                if (turntableSelects != null) {
                    // If the list was cleared by a dismiss while the request was pending, the
                    // insert is skipped and only the adapter is refreshed.
                    turntableSelects.add(0, itemString);
                }
                TurntabBaseAdapter.notifyDataSetChanged();
                MyToast.MakeSysToast(mContext, "添加成功");
            }

            @Override
            public void defeated(int errorCode, String defeatedMsg) {
                MyToast.MakeSysToast(mContext, errorCode + defeatedMsg);
                MyInterWokes.dissmissDialog();
            }

            @Override
            public void error() {
                MyToast.MakeSysToast(mContext, "网络请求失败，请重试！");
                MyInterWokes.dissmissDialog();
            }
        }, paramsValue, InitTurntableAnchorBean.class);
        MyInterWokes.showProgressDialog(mContext, "正在添加选项...", false);
    }

    /**
     * 添加对话框
     */
    private void selectsBaseAdapter(final View parenetView,
                                    final AlertDialog tsttingDataSelect,
                                    final View iv_select_compile,
                                    final View iv_select_accomplish,
                                    final TextView sttingView) {
        // Captured before the picker changes anything; cancelClickRturnString writes it back into
        // the slot.
        selectItemText = sttingView.getText().toString();
        final EditText et_select = parenetView.findViewById(R.id.et_select);
        // The adapter receives the same list object, so addItem's insert at index 0 shows up
        // without building a new adapter.
        TurntabBaseAdapter = new TurntableGroupAdapter(turntableSelects, mContext, new TurntableGroupAdapter.OnItemCallBack() {
            @Override
            public void clickRturnString(String itemString) {
                // A picked item goes through sttingsOption's duplicate check, and then the picker
                // closes; closing fires the dismiss listener below, which runs the check again
                // with null arguments.
                sttingsOption(sttingView, itemString);
                tsttingDataSelect.cancel();
            }

            @Override
            public void cancelClickRturnString() {
                sttingView.setText(selectItemText);
            }
        }, iv_select_accomplish, selectItemText);
        GridView gv_selects_bg = parenetView.findViewById(R.id.gv_selects_bg);
        gv_selects_bg.setAdapter(TurntabBaseAdapter);
        iv_select_accomplish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确认选项
                TurntabBaseAdapter.setDissmissItemIco(View.INVISIBLE);
                UIShowsUtils.showsMeaneger(iv_select_accomplish, View.INVISIBLE);
                UIShowsUtils.showsMeaneger(iv_select_compile, View.VISIBLE);
                MyToast.MakeSysToast(mContext, "选项已保存");
            }
        });
        View tv_btn_turntable_add_select = parenetView.findViewById(R.id.tv_add_select_bt);
        tv_btn_turntable_add_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty, already in the list, then length at most 8.
                // "12345678" is sent, and "123456789" gets the length toast.
                if (TextUtils.isEmpty(et_select.getText().toString())) {
                    MyToast.MakeSysToast(mContext, "选项为空哦！");
                } else if (turntableSelects.contains(et_select.getText().toString())) {
                    MyToast.MakeSysToast(mContext, "有重复的选项喔！");
                } else if (et_select.getText().length() <= 8) {
                    addItem(et_select.getText().toString());
                    StatisticsUtil.onEvent("14004");//========用户添加选项=========
                } else {
                    MyToast.MakeToast(mContext, "请控制一下输入长度喔！");
                }
            }
        });
        // Every way of closing the picker (a pick, the close button or a touch outside) runs this
        // check, so the slots do not keep texts that are missing from the list.
        tsttingDataSelect.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sttingsOption(null, null);
            }
        });
        // Gives live feedback only; the 8-character limit is enforced by the add button, not by
        // this watcher.
        et_select.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Past 8 characters the text switches to a warning color and returns to the normal
                // color once it is short enough again.
                if (s.toString().length() > 8) {
                    MyToast.MakeToast(mContext, "请控制一下输入长度喔！");
                    et_select.setTextColor(Color.parseColor("#E91E63"));
                } else {
                    et_select.setTextColor(Color.parseColor("#46c8ff"));
                }
            }
        });
    }

    /**
     * Builds the callback the viewer-side manager uses to drive this class's icon, turntable id
     * and dialogs; the constructor calls it before creating that manager.
     */
    private void userTurntableIcoSting() {
        mUserTurntableCallBack = new UserTurntableCallBack() {


            @Override
            public void setUserIcoShow(boolean isShow) {
                showIco(isShow);
            }

            @Override
            public void setUserIcoText(TurntableState mTurntableState) {
                setIcoText(mTurntableState);
            }

            // Stores the id and, only if a settings dialog has ever been created, sends the end
            // notice and resets status and the start button; sttingRotate is never set back to
            // null, so this checks creation, not visibility.
            @Override
            public void delectRequst(String turntableId) {
                TurntableManeger.this.turntableId = turntableId;
                if (sttingRotate != null) {
                    requstEnd();
                    //结束，按钮显示
                    status = NOTOPEN;
                    UIShowsUtils.showsMeaneger(startGameBotton, View.VISIBLE);
                }
            }

            @Override
            public void setTurntableId(String turntableId) {
                TurntableManeger.this.turntableId = turntableId;
            }

            // Closes both anchor dialogs once the wheel starts turning.
            @Override
            public void startrotate() {

                if (sttingRotate != null && sttingRotate.isShowing()) {
                    sttingRotate.cancel();
                }
                if (sttingDataSelect != null && sttingDataSelect.isShowing()) {
                    sttingDataSelect.cancel();
                }

            }
        };
    }

    /**
     * Implemented here by userTurntableIcoSting and passed to UserTurntableManeger, which reports
     * viewer-side changes through it.
     */
    public interface UserTurntableCallBack {

        /**
         * 是否显示俳优转盘
         * isShow:显示/不显示
         */
        void setUserIcoShow(boolean isShow);

        /**
         * ico发送文案
         */
        void setUserIcoText(TurntableState mTurntableState);

        /**
         * 设置受用主播转盘id
         */
        void setTurntableId(String turntableId);

        /**
         * 删除服务完转盘
         */
        void delectRequst(String turntableId);

        /**
         * 开始转动了
         */
        void startrotate();

    }

    /**
     * Sends the end notice for the current turntableId and shows no progress dialog; success is
     * ignored, and failures only show a toast.
     */
    private void requstEnd() {
        HashMap<String, String> paramsValues = new HashMap<>();
        paramsValues.put("turntableId", turntableId);

        MyInterWokes.getNetWokeSingle("https://api.turntable-live.example/game/turntable/notice", new MyInterWokes.NetWokeCallBack() {
            @Override
            public <T> void succeed(T data, String success) {

            }

            @Override
            public void defeated(int errorCode, String defeatedMsg) {
                MyToast.MakeSysToast(mContext, errorCode + ":" + defeatedMsg);
            }

            @Override
            public void error() {
                MyToast.MakeSysToast(mContext, "网络请求失败，请重试！");
            }
        }, paramsValues, null);
    }
}
