/*
 * A FrameLayout for a betting game whose rounds are driven from outside through onStatusChange:
 * the prepare phase runs a countdown, the bet phase opens the bet panel, and the settlement phase
 * closes it and starts the spinning sprite reel, the cloud strip and a floating cupid. A player
 * bets by tapping an item and picking one of four fixed-price gifts in a popup; the bet goes out
 * through the injected GameClientManager, and confirmed bets come back through setBetResult into
 * mBetOnTemp, keyed by nid. showResult queues the award on the main-thread handler; the award
 * stops the reel on the winning sprite, and one second later the settlement shows win or loss,
 * clears the round's bets and notifies the GameLinstener. release stops the countdown, drops
 * pending messages and cancels the float animation.
 */
package com.ixvavel.sixninexiu.view.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.CupidAdapter;
import com.ixvavel.sixninexiu.adapter.CupidBetOnPanelAdapter;
import com.ixvavel.sixninexiu.adapter.CupidBgAdapter;
import com.ixvavel.sixninexiu.adapter.CupidChipListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GameBodyInfo;
import com.ixvavel.sixninexiu.bean.GameMessage;
import com.ixvavel.sixninexiu.common.inter.OnRecyclerViewItemClick;
import com.ixvavel.sixninexiu.common.util.GameClientManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.view.AutoPollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 丘比特 游戏view
 */
public class CupidView extends FrameLayout implements View.OnClickListener, GmCoutDownManager.CountDownListener {
    /**
     * Assigned in init and used for inflating, resources and toasts.
     */
    public Context context;
    /**
     * Reel of cupid sprites fed with mCupidSpiritDatas; its layout manager mRcLLManager is read to
     * work out where the reel must stop.
     */
    public AutoPollRecyclerView mCupidLucky;
    public AutoPollRecyclerView mCupidBg;
    public LinearLayoutManager mCupidBgManager;
    /**
     * Paths of the 11 cupid drawables, stored from cupid_11 down to cupid_01, so index i holds
     * cupid number 11 - i.
     */
    public ArrayList<String> mCupidSpiritDatas = new ArrayList<>();
    public ArrayList<String> mCupidBgDatas = new ArrayList<>();
    public View mainView;
    public View mBetOnPannelLayout;
    /**
     * Four gift chips built in initBetData, priced 100, 1000, 10000 and 100000.
     */
    public ArrayList<BetOnGift> mBetonGifts = new ArrayList<>();//礼物
    /**
     * Bet targets, one per entry of gm_bet_item_desc; the panel adapter holds this same list, so
     * edits to giftResId appear after notifyDataSetChanged.
     */
    public ArrayList<BetOnItem> mBetonItems = new ArrayList<>();//下注壶
    public CupidBetOnPanelAdapter mCupidBetOnPanelAdapter;
    public PopupWindow mChipPop;
    public GameClientManager mGameClientManager = null;
    /**
     * Bets confirmed in the current round, keyed by nid; filled only by setBetResult and
     * handlerBetInfo and cleared after settlement. An item that is already here cannot be tapped
     * into the gift popup again, so each item takes one bet per round.
     */
    public Map<String, BetOnItem> mBetOnTemp = new HashMap<>();
    public TextView mCountDownContent;//倒计时数字
    public GameLinstener mGameLinstener;
    public AnimatorSet mSpiritAnimatorSet;
    public View mBetOnBtn;
    public View resultLayout;
    public TextView mResultDescTv;
    public ImageView mBuyResultIv;
    public ImageView mCupidImg;
    public ImageView mCountDownTitle;
    /**
     * Phase codes passed into onStatusChange and kept in currentStatus.
     */
    public static final int GM_STATUS_PREPARE = 1;//准备阶段
    public static final int GM_STATUS_BET_ON = 2;//押注阶段
    public static final int GM_STATUS_ACCOUNT = 3;//比赛结算阶段
    public View mCountDownView;
    public GmCoutDownManager mGmCoutDownManager;
    public LinearLayoutManager mRcLLManager;
    /**
     * Handler message codes: the award message runs first and queues the account message 1000 ms
     * later.
     */
    public static final int MSG_SHOW_ACCOUNT_RESULT = 0;
    public static final int MSG_SHOW_AWARD_RESULT = 2;
    /**
     * Set to true when the award arrives, so the float animation's end listener stops instead of
     * restarting; set back to false by startGoodLuck and on cancel.
     */
    public boolean isGetResult = false;

    /**
     * Bound to the main looper, so these messages do their UI work on the UI thread whatever
     * thread showResult is called on; release sets it to null, and the delayed runnable in
     * onStatusChange checks for that.
     */
    public Handler mHandler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_ACCOUNT_RESULT:
                    // The result is shown against this round's bets before resetPannel and
                    // resetBetonTempData wipe them; reversing the order would always show nothing,
                    // because showBetOnResult returns early when mBetOnTemp is empty.
                    String nid1 = (String) msg.obj;
                    showBetOnResult(nid1);
                    resetPannel();
                    resetBetonTempData();
                    if (mGameLinstener != null) {
                        mGameLinstener.onGameCircleEnd();//结算结束，游戏循环通知
                    }
                    break;
                case MSG_SHOW_AWARD_RESULT:
                    String nid = (String) msg.obj;
                    // The flag must be set before end(), because end() fires onAnimationEnd, which
                    // then cancels instead of restarting the loop.
                    isGetResult = true;
                    showLuckySpirit(nid);
                    if (mSpiritAnimatorSet != null) {
                        mSpiritAnimatorSet.end();
                    }
                    Message _msg = mHandler.obtainMessage();
                    _msg.what = MSG_SHOW_ACCOUNT_RESULT;
                    _msg.obj = nid;
                    // Settlement waits 1000 ms so the reel's smooth scroll can finish first.
                    mHandler.sendMessageDelayed(_msg, 1000);
                    break;
            }
        }
    };
    /**
     * The bet button toggles the panel only while this equals GM_STATUS_BET_ON.
     */
    public int currentStatus = GM_STATUS_PREPARE;

    /**
     * Only calls super; none of the data, layout or countdown setup runs in this constructor.
     */
    public CupidView(@NonNull Context context) {
        super(context);
    }

    /**
     * The order is needed: initCupidNeedDatas fills the sprite list before init hands it to
     * CupidAdapter, and init sets context and mainView before initData reads resources and finds
     * the panel.
     */
    public CupidView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCupidNeedDatas();
        init(context);
        initData();
    }

    public CupidView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Field initialisers run after super() and before the constructor body, so this array is ready
     * when initCupidNeedDatas reads it.
     */
    public int[] mCupidDrawableIds = new int[]{
            R.drawable.cupid_01,
            R.drawable.cupid_02,
            R.drawable.cupid_03,
            R.drawable.cupid_04,
            R.drawable.cupid_05,
            R.drawable.cupid_06,
            R.drawable.cupid_07,
            R.drawable.cupid_08,
            R.drawable.cupid_09,
            R.drawable.cupid_10,
            R.drawable.cupid_11
    };

    /**
     * The bet data is built before the panel adapter that wraps mBetonItems; the countdown is then
     * bound to mCountDownView and reports back to this view.
     */
    private void initData() {
        initBetData();
        initBetPannel(mainView);
        mGmCoutDownManager = new GmCoutDownManager();
        mGmCoutDownManager.init(context, mCountDownView);
        mGmCoutDownManager.setCountDownListener(this);
    }

    /**
     * The panel lists mBetonItems horizontally. A tap reads the BetOnItem stored as the item
     * view's tag, and it opens the gift popup only when that nid has no confirmed bet this round.
     */
    private void initBetPannel(View mainView) {
        mBetOnPannelLayout = mainView.findViewById(R.id.il_bet_layout);
        RecyclerView mRcPannel = mainView.findViewById(R.id.rc_bet_on_choice);
        mRcPannel.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mCupidBetOnPanelAdapter = new CupidBetOnPanelAdapter(context, mBetonItems, new OnRecyclerViewItemClick() {
            @Override
            public void onItemClick(int position, View itemView) {
                BetOnItem betOnItem = (BetOnItem) itemView.getTag();
                BetOnItem betOnItem1 = mBetOnTemp.get(betOnItem.nid);
                if (betOnItem1 == null) {//说明未投注，可以接着投注
                    showGiftListPop(itemView);
                    return;
                }
            }
        });
        mRcPannel.setAdapter(mCupidBetOnPanelAdapter);
    }

    /**
     * 展示选择礼物弹窗
     */
    private void showGiftListPop(View itemView) {
        // A new popup is built on each tap; focusable with a transparent background, so a tap
        // outside it dismisses it.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_beton_list, null, false);
        mChipPop = new PopupWindow(view, Utils.dip2px(context, 112), FrameLayout.LayoutParams.WRAP_CONTENT, true);
        ListView mListPop = view.findViewById(R.id.lv_pop_chip_list);
        CupidChipListAdapter adapter = new CupidChipListAdapter(context, mBetonGifts);
        mListPop.setAdapter(adapter);
        mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isNotClickable()) return;
                mChipPop.dismiss();
                BetOnItem betOnItem = (BetOnItem) itemView.getTag();
                BetOnGift giftItem = adapter.getItem(position);
                // The balance is money plus tokencoin: for example 80 + 30 = 110 allows the 100
                // rose but not the 1000 chip. The item is only marked later, when setBetResult
                // confirms the bet.
                if ((NsApp.mUserBase.getMoney() + NsApp.mUserBase.getTokencoin()) < giftItem.price) {//可用金额+贡献值
                    MyToast.makeToastMiddle(context, "您的余额不足，适度娱乐，理性消费");
                } else {
                    // Sends the gift price as a string in the state slot, with type "1".
                    sendMessage(betOnItem.nid, giftItem.price + "", "1");//押注消息
                }
            }
        });
        mChipPop.setFocusable(true);
        mChipPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View mPopParent = mChipPop.getContentView();
        // Measuring with unspecified specs (0, 0) gives the popup's size before it is shown. x is
        // the gold icon's screen x + 23dp - half the popup width - 2dp; y is the icon's top minus
        // the popup height, so the popup sits just above it. Example at density 2 with icon x =
        // 300 and width 224: 300 + 46 - 112 - 4 = 230.
        int[] ls = new int[2];
        View metBetIv = itemView.findViewById(R.id.iv_bet_on_gold);//下注的金币view
        metBetIv.getLocationOnScreen(ls);
        mPopParent.measure(0, 0);
        int width = mPopParent.getMeasuredWidth();
        int height = mPopParent.getMeasuredHeight();
        mChipPop.showAtLocation(metBetIv, Gravity.NO_GRAVITY,
                ls[0] + Utils.dip2px(context, 23) - width / 2 - Utils.dip2px(context, 2),
                ls[1] - height);
    }

    /**
     * Does nothing until a GameClientManager is injected; otherwise sends code 101 with nid, state
     * and type, and turns a JSONException into a network-error toast instead of throwing it.
     */
    private void sendMessage(String nid, String state, String type) {
        if (mGameClientManager != null)
            try {
                mGameClientManager.sendMessage(101, nid, state, type);
            } catch (JSONException e) {
                MyToast.MakeSysToast(context, "网络异常！");
                e.printStackTrace();
            }
    }

    /**
     * Gifts are hard-coded. Items are read from two string arrays in parallel: nids needs at least
     * as many entries as descs, resIds covers only four items, and each desc needs a line break,
     * because des[1] becomes the item's time.
     */
    private void initBetData() {
        BetOnGift chip1 = new BetOnGift();
        BetOnGift chip2 = new BetOnGift();
        BetOnGift chip3 = new BetOnGift();
        BetOnGift chip4 = new BetOnGift();
        chip1.resId = R.drawable.betlist_gift1;
        chip2.resId = R.drawable.betlist_gift2;
        chip3.resId = R.drawable.betlist_gift3;
        chip4.resId = R.drawable.betlist_gift4;
        chip1.name = "玫瑰";
        chip2.name = "色孩";
        chip3.name = "约么";
        chip4.name = "兰博";
        chip1.price = 100;
        chip2.price = 1000;
        chip3.price = 10000;
        chip4.price = 100000;
        mBetonGifts.add(chip1);
        mBetonGifts.add(chip2);
        mBetonGifts.add(chip3);
        mBetonGifts.add(chip4);
        String[] descs = context.getResources().getStringArray(R.array.gm_bet_item_desc);
        String[] nids = context.getResources().getStringArray(R.array.gm_bet_item_nids);
        int[] resIds = new int[]{R.drawable.betlist_1, R.drawable.betlist_2, R.drawable.betlist_3, R.drawable.betlist_4};
        for (int i = 0; i < descs.length; i++) {
            BetOnItem betOnItem = new BetOnItem();
            betOnItem.nid = nids[i];
            betOnItem.desc = descs[i];
            betOnItem.resId = resIds[i];
            String[] des = descs[i].split("\n");
            betOnItem.name = des[0];
            betOnItem.time = des[1];
            mBetonItems.add(betOnItem);
        }
    }

    private void initCupidNeedDatas() {
        // Walks the drawables backwards, which gives the reversed order that getSpiritPosInSource
        // relies on.
        for (int i = mCupidDrawableIds.length - 1; i >= 0; i--) {
            mCupidSpiritDatas.add(Utils.getDrawablePath(mCupidDrawableIds[i]));
        }
        // Three cloud images for the background strip.
        mCupidBgDatas.add(Utils.getDrawablePath(R.drawable.yun1));
        mCupidBgDatas.add(Utils.getDrawablePath(R.drawable.yun2));
        mCupidBgDatas.add(Utils.getDrawablePath(R.drawable.yun3));
    }


    /**
     * Inflates the layout with this view as root, so it is attached directly, then binds every
     * view later used by the game and sends bet-button clicks to onClick.
     */
    public void init(Context context) {
        this.context = context;
        mainView = LayoutInflater.from(context).inflate(R.layout.gm_cupid_layout, this);
        mCupidBg = mainView.findViewById(R.id.apr_cupid_bg);
        mCupidLucky = mainView.findViewById(R.id.apr_cupid_lucky);
        mCupidImg = mainView.findViewById(R.id.iv_cupid);
        mCountDownTitle = mainView.findViewById(R.id.iv_countdown_title);
        mCountDownContent = mainView.findViewById(R.id.tv_count_down);
        resultLayout = mainView.findViewById(R.id.ll_result);
        mResultDescTv = mainView.findViewById(R.id.tv_result_desc);//结果描述
        mBuyResultIv = mainView.findViewById(R.id.iv_result);//结果背景
        mCountDownView = mainView.findViewById(R.id.gd_countdown);
        CupidAdapter adapter = new CupidAdapter(context, mCupidSpiritDatas);
        CupidBgAdapter bgAdapter = new CupidBgAdapter(context, mCupidBgDatas);
        mRcLLManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mCupidLucky.setLayoutManager(mRcLLManager);
        mCupidLucky.setAdapter(adapter);
        mCupidBgManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mCupidBg.setLayoutManager(mCupidBgManager);
        mCupidBg.resetSpanValue(context, 2200);
        mCupidBg.setAdapter(bgAdapter);
        mBetOnBtn = mainView.findViewById(R.id.iv_bet_on);
        mBetOnBtn.setOnClickListener(this);
    }

    /**
     * Must be called before any bet; without it, sendMessage drops bets silently.
     */
    public void injectGameClientManager(GameClientManager gameClient) {
        this.mGameClientManager = gameClient;
    }

    @Override
    public void onClick(View v) {
        // Outside the bet phase the button only shows a toast; inside it, each tap flips isShown
        // and animates the panel to match.
        if (v.getId() == R.id.iv_bet_on) {
            if (currentStatus == GM_STATUS_BET_ON) {
                isShown = !isShown;
                showOrDissPannel(isShown);//控制押注面板
            } else {
                MyToast.MakeToast(context, "当前阶段不允许该操作！");
            }
        }
    }

    /**
     * 根据开奖结果获取丘比特在数据源中的位置，解析失败返回 -1
     */
    private int getSpiritPosInSource(String position) {
        int pos;
        try {
            pos = Integer.parseInt(position);
        } catch (NumberFormatException e) {
            return -1;
        }
        return mCupidSpiritDatas.size() - pos;
    }

    /**
     * The panel's target state, set at the start of each height animation.
     */
    public boolean isShown = false;

    /**
     * Animates only when the state actually changes, so a repeated bet-phase message does not
     * replay the opening.
     */
    private void openPannel() {
        if (!isShown) {
            showOrDissPannel(true);
        }
    }

    /**
     * Also dismisses an open gift popup, so no bet can be picked once betting ends.
     */
    private void closePannel() {
        if (isShown) {
            showOrDissPannel(false);
        }
        if (mChipPop != null && mChipPop.isShowing()) {
            mChipPop.dismiss();
        }
    }

    /**
     * Animates the panel height between 0 and 114dp over 200 ms by rewriting LayoutParams.height
     * on each frame. At density 2 that is 0 to 228 px, so halfway the height is 114 px. A new
     * animator is made on each call.
     */
    private void showOrDissPannel(boolean isShow) {
        isShown = isShow;
        ValueAnimator heightAnimator;
        if (isShow) {
            heightAnimator = ValueAnimator.ofFloat(0, Utils.dip2px(context, 114));
            heightAnimator.removeAllUpdateListeners();
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curHeight = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mBetOnPannelLayout.getLayoutParams();
                    layoutParams.height = (int) curHeight;
                    mBetOnPannelLayout.setLayoutParams(layoutParams);
                }
            });
        } else {
            heightAnimator = ValueAnimator.ofFloat(Utils.dip2px(context, 114), 0);
            heightAnimator.removeAllUpdateListeners();
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curHeight = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = mBetOnPannelLayout.getLayoutParams();
                    layoutParams.height = (int) curHeight;
                    mBetOnPannelLayout.setLayoutParams(layoutParams);
                }
            });
        }
        heightAnimator.setDuration(200);
        heightAnimator.start();
    }

    /**
     * 丘比特上下浮动动画，未拿到开奖结果前循环播放
     */
    private void startCupidSpiritAnim(View luckySpirit) {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(luckySpirit, "translationY", 0, 80);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(luckySpirit, "translationY", 80, -80);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(luckySpirit, "translationY", -80, 0);
        mSpiritAnimatorSet = new AnimatorSet();
        mSpiritAnimatorSet.setInterpolator(new LinearInterpolator());
        mSpiritAnimatorSet.setDuration(1600);
        mSpiritAnimatorSet.playSequentially(anim1, anim2, anim3);
        mSpiritAnimatorSet.start();
        NSLog.bfE("start M");
        mSpiritAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // release sets the field to null before cancelling, so the end callback that the
                // cancel fires returns here instead of restarting.
                if (mSpiritAnimatorSet == null) return;
                NSLog.bfE("onAnimationEnd = " + isGetResult);
                // Keeps looping until the award message sets isGetResult; then the flag is reset
                // for the next round.
                if (!isGetResult) {
                    mSpiritAnimatorSet.start();
                    NSLog.bfE("start-");
                } else {
                    isGetResult = false;
                    mSpiritAnimatorSet.cancel();
                    NSLog.bfE("cancle-");
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isGetResult = false;
                NSLog.bfE("onAnimationCancel-");
            }


            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * In the prepare phase, lessTime is lengthened by 12 when the body status is 2 and by 6 when
     * it is 3: for example 5 with status 2 counts down 17. In the bet phase, -1 becomes 19 and the
     * panel opens. In settlement, the panel closes and the reels start after 500 ms.
     */
    public void onStatusChange(int currentStatus, GameMessage gameMessage) {
        int countdownTime = gameMessage.getMsgbody().getLessTime();
        this.currentStatus = currentStatus;
        NSLog.bfE("gs = " + currentStatus);
        if (currentStatus == GM_STATUS_PREPARE) {
            if (gameMessage.getMsgbody().getStatus() == 2) {
                countdownTime += 12;
            } else if (gameMessage.getMsgbody().getStatus() == 3) {
                countdownTime += 6;
            }
            mGmCoutDownManager.startCountDown(countdownTime, 1);
        } else if (currentStatus == GM_STATUS_BET_ON) {
            if (countdownTime == -1) {
                countdownTime = 19;
            }
            mGmCoutDownManager.startCountDown(countdownTime, 2);
            openPannel();
        } else if (currentStatus == GM_STATUS_ACCOUNT) {
            closePannel();
            NSLog.bfE("____gmStatus = GM_STATUS_ACCOUNT");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null handler means release has run, so the reels are not started.
                    if (mHandler == null) return;
                    startGoodLuck();
                }
            }, 500);
        }
    }

    /**
     * 显示押注的结果
     */
    private void showBetOnResult(String betOnResult) {

        if (mBetOnTemp.size() <= 0) return;
        if (TextUtils.equals(betOnResult, "11")) {//结果为 11 时所有押注均中奖
            int realBackRate = 0;
            for (String key : mBetOnTemp.keySet()) {
                BetOnItem betonItem = mBetOnTemp.get(key);
                realBackRate += getTimeByNid(betonItem.nid);
            }
            mBuyResultIv.setImageResource(R.drawable.gm_cupid_result_win);
            mResultDescTv.setText(context.getResources().getString(R.string.tips_gm_cupid_win_all, "雅典娜", realBackRate));
        } else {
            BetOnItem result = mBetOnTemp.get(betOnResult);
            if (result != null) {
                mBuyResultIv.setImageResource(R.drawable.gm_cupid_result_win);
                mResultDescTv.setText(context.getResources().getString(R.string.tips_gm_cupid_win, result.name, result.time));
            } else {
                mBuyResultIv.setImageResource(R.drawable.gm_cupid_result_loss);
                String godName = Utils.getGodNameByNid(betOnResult);
                mResultDescTv.setText(context.getResources().getString(R.string.tips_gm_cupid_loss, godName));
            }
        }

        resultLayout.setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resultLayout.setVisibility(GONE);
            }
        }, 2000);
    }

    /**
     * Maps nid 2→10, 3→20, 5→50 and 7→5, and any other number to 0; a non-numeric nid makes
     * Integer.parseInt throw.
     */
    private int getTimeByNid(String nid) {
        int time = 0;
        int nida = Integer.parseInt(nid);
        switch (nida) {
            case 2:
                time = 10;
                break;
            case 3:
                time = 20;
                break;
            case 5:
                time = 50;
                break;
            case 7:
                time = 5;
                break;
        }
        return time;
    }

    /**
     * -1 means no gift icon on the item.
     */
    private void resetPannel() {
        for (BetOnItem betOnItem : mBetonItems) {
            betOnItem.giftResId = -1;
        }
        mCupidBetOnPanelAdapter.notifyDataSetChanged();
    }

    private void resetBetonTempData() {
        mBetOnTemp.clear();
    }

    /**
     * 设置押注结果
     */
    public void setBetResult(GameBodyInfo betResultInfo) {
        if (betResultInfo == null) {
            MyToast.MakeSysToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_data_error));
            return;
        }
        if (betResultInfo.getResult() == 200) {
            for (BetOnItem betOnItem : mBetonItems) {
                if (TextUtils.equals("" + betResultInfo.getNid(), betOnItem.nid)) {
                    if (100 == betResultInfo.getMoney()) {
                        betOnItem.giftResId = R.drawable.betlist_gift1;
                    } else if (1000 == betResultInfo.getMoney()) {
                        betOnItem.giftResId = R.drawable.betlist_gift2;
                    } else if (10000 == betResultInfo.getMoney()) {
                        betOnItem.giftResId = R.drawable.betlist_gift3;
                    } else if (100000 == betResultInfo.getMoney()) {
                        betOnItem.giftResId = R.drawable.betlist_gift4;
                    }
                    mBetOnTemp.put(betOnItem.nid, betOnItem);
                }
            }
            if (mCupidBetOnPanelAdapter != null)
                mCupidBetOnPanelAdapter.notifyDataSetChanged();
        } else if (betResultInfo.getResult() == 4202) {
            MyToast.MakeSysToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_4202));
        } else if (betResultInfo.getResult() == 4203) {
            MyToast.MakeSysToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_4203));
        } else if (betResultInfo.getResult() == 1) {
            MyToast.MakeSysToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_double));// 重复押注
        } else if (betResultInfo.getResult() == 0 && betResultInfo.getStatus() == 1) {
            handlerBetInfo(betResultInfo);
        } else {
            MyToast.MakeSysToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_default, betResultInfo.getResult() + ""));
        }
    }


    /**
     * A gift chip; price is checked against the balance and sent as the bet amount.
     */
    public static class BetOnGift {
        public int resId;
        public String name;
        public int price;
    }

    /**
     * time is the second line of desc, shown in the win text; giftResId stays -1 until a bet on
     * this item is confirmed.
     */
    public static class BetOnItem {
        public String nid;//神灵id
        public String desc;
        public int resId;
        public String name;
        public String time;
        public boolean isBeton;
        public int giftResId = -1;
    }

    /**
     * betInfo maps nid to amount. Each item whose nid is a key gets the same amount-to-icon
     * mapping as setBetResult and is recorded in mBetOnTemp; a null or empty map changes nothing.
     */
    private void handlerBetInfo(GameBodyInfo betResultInfo) {
        HashMap<String, Integer> betInfo = betResultInfo.getBetInfo();
        if (betInfo == null || betInfo.size() == 0) return;
        for (BetOnItem betOnItem : mBetonItems) {
            Integer moneny = betInfo.get(betOnItem.nid);
            if (moneny != null) {
                if (100 == moneny) {
                    betOnItem.giftResId = R.drawable.betlist_gift1;
                } else if (1000 == moneny) {
                    betOnItem.giftResId = R.drawable.betlist_gift2;
                } else if (10000 == moneny) {
                    betOnItem.giftResId = R.drawable.betlist_gift3;
                } else if (100000 == moneny) {
                    betOnItem.giftResId = R.drawable.betlist_gift4;
                }
                mBetOnTemp.put(betOnItem.nid, betOnItem);
            }
        }
        if (mCupidBetOnPanelAdapter != null)
            mCupidBetOnPanelAdapter.notifyDataSetChanged();
    }

    public void setGameListener(GameLinstener gameListener) {
        this.mGameLinstener = gameListener;
    }

    /**
     * Called once settlement has been shown and the round's bets cleared.
     */
    public interface GameLinstener {
        void onGameCircleEnd();//游戏结束
    }

    /**
     * 发送开始转圈
     * 1、图片转圈
     * 2、背景云的移动
     */
    public void startGoodLuck() {
        isGetResult = false;
        mCupidLucky.start();
        mCupidBg.start();
        startCupidSpiritAnim(mCupidImg);
    }

    /**
     * 显示中奖的精灵位置
     */
    public void showLuckySpirit(String nid) {
        int position = getSpiritPosInSource(nid);
        if (position == -1) {
            MyToast.MakeSysToast(context, "开奖结果异常，请联系客服。");
        }
        int curEndPoer = mRcLLManager.findFirstVisibleItemPosition();
        //设置真实位置
        int trueIndex = position - curEndPoer % mCupidSpiritDatas.size();
        int hasEndIndex = mCupidSpiritDatas.size() + curEndPoer + trueIndex;
        mCupidLucky.stop();
        mCupidLucky.smoothScrollToPosition(hasEndIndex);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mCupidBg.stop();
            }
        }, 250);
    }

    /**
     * Works only in settlement; the result is dropped in any other phase. The 8200 ms delay leaves
     * the reels and float, started by onStatusChange, running before they stop.
     */
    public void showResult(String result) {
        if (currentStatus == GM_STATUS_ACCOUNT) {
            NSLog.bfE("showResult nid");
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SHOW_AWARD_RESULT;
            msg.obj = result;
            mHandler.sendMessageDelayed(msg, 8200);
        }
    }

    /**
     * Nothing is done when the countdown ends.
     */
    @Override
    public void onCountDownEndListener() {

    }

    /**
     * 是否有押注的记录
     */
    public boolean hasBetInfo() {
        return mBetOnTemp != null && mBetOnTemp.size() > 0;
    }

    /**
     * After this the handler is null, so the pending reel start does nothing; the animator field
     * is set to null before cancel so its end listener does not restart it.
     */
    public void release() {
        if (mGmCoutDownManager != null) {
            mGmCoutDownManager.relese();
            mGmCoutDownManager = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mSpiritAnimatorSet != null) {
            AnimatorSet spiritSet = mSpiritAnimatorSet;
            mSpiritAnimatorSet = null;
            spiritSet.cancel();
        }
    }
}
