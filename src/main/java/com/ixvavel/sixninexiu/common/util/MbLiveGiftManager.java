/*
 * Builds, fills and drives a gift popup for a live room, and sends gifts through HTTP requests.
 * Opening the popup resets the selection and binds its views. It then loads the free flower list,
 * followed by the other tab lists, and initContent turns the cached per-tab lists plus the stock
 * list into one outer pager of tab pages, each holding an inner pager of gift grids. Tapping a
 * grid item records the selection in shared fields and in static adapter fields; a second tap on
 * the same gift, or the send button, goes through the count check and any confirmation dialogs to
 * one request per receiver. Voice rooms send to checked mic users or to one clicked user, other
 * rooms to the chosen send object, while a Handler runs the flower countdown and delayed UI steps.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.ixvavel.sixninexiu.adapter.LiveFaceGiftPagerAdapter;
import com.ixvavel.sixninexiu.adapter.MBLiveGiftAdapter;
import com.ixvavel.sixninexiu.adapter.MBLiveHorizontalGiftAdapter;
import com.ixvavel.sixninexiu.adapter.SendGiftRvAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.GiftInfoResultInfo;
import com.ixvavel.sixninexiu.bean.GiftVertionBean;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserPageInfoBean;
import com.ixvavel.sixninexiu.bean.VoiceMicInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.IUserManager;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.values.Global;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps popup state in public mutable fields that the click listeners, the HTTP callbacks and the
 * inner adapters all read and write. Part of the selection lives in static fields of
 * MBLiveGiftAdapter and in the static selectGiftId, so every instance shares it.
 */
public class MbLiveGiftManager extends BaseManagerBroadcasterListener implements View.OnClickListener {
    /**
     * Candidate receivers for rids 666 and 999: setDiftName fills it with the room's artist first
     * and the mic user second when that user differs, and the send-object list reads names and
     * picks from it by position.
     */
    public List<UserBase> mUserBase = new ArrayList<>();
    public TextView tv_coin;
    public TextView tv_money;
    public LinearLayout gift_count_layout;
    public LinearLayout ll_gift_num;
    public LinearLayout ll_charge_layout;
    public LinearLayout ll_sendobject_layout;
    public TextView send_object_name;
    public TextView tv_gift_num;
    public TextView tv_send_gift;
    /**
     * Outer pager with one page per tab; page i is parentView.get(i), and initContent sets its
     * adapter.
     */
    public ViewPager viewPager;//礼物viewpager
    public Context mContext;
    /**
     * Inner pagers, one per tab page in the same order as parentView; index STOREINDEX is the
     * stock pager that changeStorageGift rebuilds. It is emptied on each popup build, so tab
     * clicks return early until initContent refills it.
     */
    public ArrayList<ViewPager> childViewpager;//礼物viewpager
    public ArrayList<View> parentView;
    public TextView mTabHot;//热门
    public TextView mTabFun;//趣味
    public TextView mTabLuxury;//奢华
    public TextView mTabSuper;//超酷
    public TextView mTabspecial;//特别
    public TextView mTabStore;//库存礼物
    public View mViewSpot;
    /**
     * Index of the outer page on screen: 0 hot, 1 special, 2 fun, 3 luxury, 4 super, STOREINDEX
     * stock. Tab clicks compare against it to skip reselecting, and the page listener keeps it in
     * step with swipes.
     */
    public int currentTab;//当前显示的礼物tab
    public View iv_index;
    public View ll_view;
    public TranslateAnimation animation;// 指示条动画
    /**
     * Width of the tab strip, read lazily by startAnimation while it is still zero, because a view
     * has no width before layout; the indicator moves in sixths of it.
     */
    public int ll_width;
    /**
     * Target tab of the latest startAnimation call; the delayed run for tab 1 checks it, so a
     * newer tab change cancels that slide.
     */
    public int currentIndex = 0;
    /**
     * Tab the indicator sits on now; startAnimation slides from here and then stores the new
     * index.
     */
    public int position = 0;   //当前的礼物tab索引
    public static final int MSG_RED_PACKET_NUM_OK = 66;
    public static final int MSG_RED_PACKET_NUM_REJECT = 67;
    /**
     * Static room type read by both send requests: when it is 19 and a mic user was clicked, the
     * request also carries the artist uid as thduid.
     */
    public static int MBLIVE_GIFT_MANAGER_ROOM_TYPE;
    /**
     * Single mic user set through setSendMoreVoiceGiftObject; while set and all-mic is off, voice
     * gifts go to this user alone and refreshVoiceView shows the single-target card.
     * clearVoiceData sets it back to null.
     */
    public MoreVoiceUserInfo currentClickedUser;

    /**
     * Selection key in the form "tab,page,index". The send paths parse its first field and compare
     * it with Global.KuCunIndex to tell stock gifts from paid ones. "0,0,-1" is the cleared value,
     * and its first field 0 counts as non-stock.
     */
    public static String selectGiftId = "0,0,-1";
    /**
     * Count sent to each receiver. It comes from the preset list or from the custom input, which
     * rejects empty and 0, and it is forced to 1 for flower and type-16 gifts.
     */
    public int giftCount = 1;
    /**
     * Stock totals from the latest and the previous stock fetch; doGetStockTask shows the red spot
     * only when the new total is larger, e.g. 3 before and 5 after.
     */
    public int mGiftNum, mGiftOldNum;
    /**
     * Count saved by resetGiftNum before a type-16 gift forces 1. -1 means nothing is saved, and
     * restoreGiftNum puts the saved count back once, on the next tap of another gift.
     */
    public int sourceGiftCount = -1;
    /**
     * Gid of the previously tapped grid item. Tapping an item whose gid equals it sends right
     * away, so a second tap on the same gift acts as send; reset to 0 with the popup.
     */
    public int lastSelectGid = 0;
    /**
     * Selected gift and its grid cell. The send paths need both, and for stock gifts the cell's
     * gift_num text is read as the stock count.
     */
    public GiftInfo selectGiftInfo;
    public View selectGiftItemView;
    public boolean isLand;
    public UserBase sendGiftObject;
    /**
     * The gift popup: built by logingMBLiveGiftView and reused by showMBLiveGiftView until the
     * next build.
     */
    public PopupWindow mbLiveGiftPopWind;
    public InputLayoutDismissListener mInputLayoutDismissListener;
    public EditText giftNum;
    public TextView confirmGiftNumBtn;
    public ViewStub giftNumInputStub;
    public View giftNumInputView;
    /**
     * Outer dismiss listener, kept so showGift can attach it again after showGiftNum detached it
     * to close the popup for the number input.
     */
    public PopupWindow.OnDismissListener tempDismissListener;
    /**
     * Checkbox whose checked state is the inverse of isRunway.
     */
    public CheckBox isRunway_btn;
    /**
     * Gift lists keyed by tab index from 0 up; key 0 starts with the flower list. loadGiftList
     * reads its size to choose between a full reload and a rebuild from cache.
     */
    public HashMap<Integer, List<GiftInfo>> mGiftpMap = new HashMap<Integer, List<GiftInfo>>();
    /**
     * Latest free (flower) list; refershGiftData puts it in front of tab 0.
     */
    public List<GiftInfo> giftList;
    /**
     * Outer page and inner pager index of the stock tab. It matches the page that initContent
     * appends last only when mGiftpMap holds five entries.
     */
    public final int STOREINDEX = 5;
    /**
     * Stock gifts: replaced by doGetStockTask and edited by addStock and refreshStock.
     * changeStorageGift pushes each change to the stock pager.
     */
    public ArrayList<GiftInfo> giftsKunCun = new ArrayList<GiftInfo>();

    /**
     * Adapters of the first grid page of tab 0, portrait and landscape, which is where the flower
     * item sits; flower counts and the countdown go through them.
     */
    public MBLiveGiftAdapter mGiftAdapter;
    public MBLiveHorizontalGiftAdapter mGiftLandAdapter;
    /**
     * True from showInputView until 500 ms after the number input is confirmed or cancelled, or at
     * once in hideGiftNumInputView.
     */
    public boolean isShowingInputView = false;

    /**
     * Sent as isrunway 1 or 0 with every gift request.
     */
    public boolean isRunway = true;//是否上跑道

    /**
     * Mirror of the all-mic checkbox; while true, voice gifts go to every checked mic user even
     * when a single user is set.
     */
    public boolean isCheckedAllMic;//是否选择了全麦
    public boolean flag = true;
    /**
     * Names shown in the send-object list popup. arrayAdapter2 holds this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    public ArrayList<String> objects;
    public RoomInfo roomInfo;
    public LiveBaseInterface fragment;
    public IUserManager iUserManager;

    /**
     * Mic users shown in the voice list, filled by setVoiceMicList; each entry's checked flag
     * marks it as a receiver.
     */
    public ArrayList<MoreVoiceUserInfo> moreBeanArrayList = new ArrayList<>();
    public SendGiftRvAdapter mSendGiftAdapter;
    public RecyclerView mOnlineMicRv;
    public View mOnlineMicEmptyView;
    public View mAllMicView;
    public CheckBox mAllMicSend;
    public View mSingleTargetRoot;
    public View mSingleProfile;
    public CircularImageView mSingleHeadView;
    public TextView mSinglePosition;
    public TextView mSingleNickName;
    /**
     * Adapter of the send-object list, created on first use and then reused over the objects list.
     */
    public ArrayAdapter<String> arrayAdapter2;
    public View mSingleAttention;
    /**
     * Portrait popup height: half the screen width plus 155 dp. For example, 1080 px wide at
     * density 3 gives 540 + 465 = 1005 px.
     */
    public int mbLiveGiftPopWindHeight;
    public View rootView;
    public View rl_gift_bt_bg;
    public View rl_send_gift_bg;

    /**
     * Handler on the creating thread's looper. It carries the flower countdown message and the
     * posted runnables that toggle the keyboard, reset isShowingInputView and move the tab
     * indicator; removeTime and the room-closing broadcast clear it.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // FLOWER_TIME_MEG ticks the flower countdown once a second until
            // notifyFlowerTime returns false.
            if (msg.what == FLOWER_TIME_MEG) {
                NSLog.e("更新鲜花倒计时");
                if (mGiftAdapter != null) {
                    if (mGiftAdapter.notifyFlowerTime()) {
                        handler.sendEmptyMessageDelayed(FLOWER_TIME_MEG, 1000);
                    }
                }
            }
        }
    };

    /**
     * Light constructor: no number-input stub, no fragment and no gift version fetch. Without
     * them, showInputView returns early, and setDiftName and the send-object list cannot use
     * fragment data.
     */
    public MbLiveGiftManager(Activity activity, View rootView, RoomInfo roomInfo) {
        this.mContext = activity;
        this.rootView = rootView;
        this.roomInfo = roomInfo;
        mbLiveGiftPopWindHeight = NsApp.getScreenWidth(mContext) / 2 + Utils.dip2px(mContext, 155);
        // Refreshes the balance labels whenever the user state changes; it stays registered with
        // NsApp's manager until releaseRes removes it.
        iUserManager = new IUserManager() {
            @Override
            public void IUserStateChanged() {
                if (NsApp.mUserBase != null) {
                    refershMoneyView();
                    NSLog.i("charge", "MBLiveGiftManager执行了充值后更改金额功能");
                }
            }
        };
        NsApp.getManager().add(iUserManager);
    }

    /**
     * Full constructor for the popup with the custom count input and the send-object list; it also
     * fetches the gift version once.
     */
    @SuppressLint("InflateParams")
    public MbLiveGiftManager(Activity activity, View rootView, RoomInfo roomInfo, ViewStub giftNumInputStub, LiveBaseInterface fragment) {
        this.mContext = activity;
        this.rootView = rootView;
        this.roomInfo = roomInfo;
        this.giftNumInputStub = giftNumInputStub;
        this.fragment = fragment;
        mbLiveGiftPopWindHeight = NsApp.getScreenWidth(mContext) / 2 + Utils.dip2px(mContext, 155);
        iUserManager = new IUserManager() {
            @Override
            public void IUserStateChanged() {
                if (NsApp.mUserBase != null) {
                    refershMoneyView();
                    NSLog.i("charge", "MBLiveGiftManager执行了充值后更改金额功能");
                }
            }
        };
        NsApp.getManager().add(iUserManager);
        getGiftSion();
    }

    /**
     * 获取礼物版本号
     */
    private void getGiftSion() {
        // Stores the server's gift version string in NsApp.GiftVertionCode. Empty bodies, non-200
        // codes, empty data and parse errors leave the old value, and request failures are
        // ignored.
        NSAsyncHttpClient.getInstance().get("http://api.example/common/giftVersion", null, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {

                if (TextUtils.isEmpty(content)) {
                    return;
                }

                try {

                    GiftVertionBean gask = new Gson().fromJson(content, GiftVertionBean.class);
                    if (gask == null) return;

                    if (gask.getCode() == 200) {

                        if (!TextUtils.isEmpty(gask.getData())) {
                            NsApp.GiftVertionCode = gask.getData();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {


            }
        });
    }

    /**
     * 礼物弹出界面
     */
    public void logingMBLiveGiftView() {
        // Builds a new popup on every call and starts loading its content; showing it is left to
        // the caller, as showMBLiveGiftView does. Landscape uses the land layout at half the
        // screen height, portrait the precomputed mbLiveGiftPopWindHeight.
        if (mContext == null) return;
        boolean landStatus = Utils.getIsScreenLandscape();
        if (landStatus) {
            View mLayoutContent = LayoutInflater.from(mContext).inflate(R.layout.mb_live_gift_land, null);
            int height = NsApp.getScreenHeight(NsApp.applicationContext);
            mbLiveGiftPopWind = new PopupWindow(mLayoutContent, ViewGroup.LayoutParams.MATCH_PARENT, height / 2, true);
        } else {
            View mLayoutContent = LayoutInflater.from(mContext).inflate(R.layout.mb_live_gift, null);
            mbLiveGiftPopWind = new PopupWindow(mLayoutContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mbLiveGiftPopWind.setHeight(mbLiveGiftPopWindHeight);
        }
        mbLiveGiftPopWind.setTouchable(true);
        mbLiveGiftPopWind.setOutsideTouchable(true);
        mbLiveGiftPopWind.setFocusable(true);
        // A transparent background is set because PopupWindow needs one for outside-touch
        // dismissal on older platform versions.
        mbLiveGiftPopWind.setBackgroundDrawable(new ColorDrawable(0));
        mbLiveGiftPopWind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Utils.getIsScreenLandscape()) {
            mbLiveGiftPopWind.setAnimationStyle(R.style.rightAnimation);
        } else {
            mbLiveGiftPopWind.setAnimationStyle(R.style.bottomAnimation);
        }
        mbLiveGiftPopWind.update();
        // Clears the previous selection, the count and the static adapter state before the new
        // views are bound.
        refreshGift();
        // After this clear the list is empty, so the check below always passes and the new content
        // view is bound on every build.
        if (childViewpager != null) {
            childViewpager.clear();
        }
        if (childViewpager == null || childViewpager.size() < 1) {
            findViewByGift(mbLiveGiftPopWind.getContentView(), landStatus);
            NSLog.e("加载礼物");
        }
        // Fill in the receiver name and the balance now; the gift lists arrive later through
        // requestFlowerGift.
        setDiftName();
        refershMoneyView();

        //加载鲜花
        requestFlowerGift();
    }

    /**
     * Takes effect only once the popup exists; the listener is also kept in tempDismissListener so
     * showGift can attach it again.
     */
    public void setPopWindOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        if (mbLiveGiftPopWind != null && dismissListener != null) {
            tempDismissListener = dismissListener;
            mbLiveGiftPopWind.setOnDismissListener(tempDismissListener);
        }
    }

    /**
     * Reset used when a popup is built: tab 0, count 1, no selection, and MBLiveGiftAdapter's
     * static selection fields cleared so no cell of the previous popup stays referenced.
     */
    private void refreshGift() {
        currentTab = 0;
        selectGiftInfo = null;
        lastSelectGid = 0;
        giftCount = 1;
        selectGiftItemView = null;
        selectGiftId = "0,0,-1";
        MBLiveGiftAdapter.lastSelect_item_ll = null;
        MBLiveGiftAdapter.lastSelectIndex = "";
        MBLiveGiftAdapter.stockselectGiftDate = null;
    }

    /**
     * Binds the popup views. Every tab, send, charge, receiver and count click is routed to
     * onClick.
     */
    private void findViewByGift(View view, final boolean island) {
        Log.i("LiveGiftManager", "点击事件");
        viewPager = (ViewPager) view.findViewById(R.id.mblive_room_gift_viewpager);
        mTabHot = (TextView) view.findViewById(R.id.mblive_room_gift_tab_hot);
        iv_index = view.findViewById(R.id.iv_index);
        ll_view = view.findViewById(R.id.ll_view);
        mTabFun = (TextView) view.findViewById(R.id.mblive_room_gift_tab_fun);
        mTabLuxury = (TextView) view.findViewById(R.id.mblive_room_gift_tab_luxury);
        mTabSuper = (TextView) view.findViewById(R.id.mblive_room_gift_tab_super);
        mTabspecial = (TextView) view.findViewById(R.id.mblive_room_gift_tab_special);
        mTabStore = (TextView) view.findViewById(R.id.mblive_room_gift_tab_store);
        mViewSpot = view.findViewById(R.id.view_spot);
        TextView tv_huodong_slogn = view.findViewById(R.id.tv_huodong_slogn);//活动标签
        UserBase userBase = NsApp.mUserBase;
        // For users with isCharge 0, the slogan shows when the room's first activity is named pks4
        // and hides otherwise; in every other case the layout's own visibility stands.
        if (userBase != null && userBase.getIsCharge() == 0) {
            List<ActivityInformation> activity_information = this.roomInfo.getActivity();
            if (activity_information != null && activity_information.size() > 0) {
                String activity_name = activity_information.get(0).getActivity_name();
                if (TextUtils.equals("pks4", activity_name)) {
                    tv_huodong_slogn.setVisibility(View.VISIBLE);
                } else {
                    tv_huodong_slogn.setVisibility(View.GONE);
                }
            }
        }
        tv_money = (TextView) view.findViewById(R.id.tv_jiubi);
        tv_coin = (TextView) view.findViewById(R.id.tv_jiudian);
        gift_count_layout = view.findViewById(R.id.gift_count_layout);
        ll_gift_num = view.findViewById(R.id.ll_gift_num);
        ll_charge_layout = view.findViewById(R.id.ll_charge_layout);
        ll_sendobject_layout = view.findViewById(R.id.ll_sendobject_layout);
        send_object_name = view.findViewById(R.id.send_object_name);
        rl_gift_bt_bg = view.findViewById(R.id.rl_gift_bt_bg);
        tv_gift_num = view.findViewById(R.id.tv_gift_num);
        tv_send_gift = view.findViewById(R.id.tv_send_gift);
        rl_send_gift_bg = view.findViewById(R.id.rl_send_gift_bg);
        isRunway_btn = view.findViewById(R.id.is_runway_btn);
        // The checkbox is inverted: checking it sets isRunway false, so requests then send
        // isrunway 0.
        isRunway_btn.setChecked(!isRunway);
        isRunway_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isRunway = !b;
            }
        });
        // Runs after ll_sendobject_layout is bound, because initVoiceView changes its visibility.
        initVoiceView(view);

        mTabHot.setOnClickListener(this);
        mTabFun.setOnClickListener(this);
        mTabSuper.setOnClickListener(this);
        mTabLuxury.setOnClickListener(this);
        mTabspecial.setOnClickListener(this);
        mTabStore.setOnClickListener(this);
        tv_send_gift.setOnClickListener(this);
        ll_charge_layout.setOnClickListener(this);
        ll_sendobject_layout.setOnClickListener(this);
        ll_gift_num.setOnClickListener(this);
        tv_huodong_slogn.setOnClickListener(this);
    }

    /**
     * The voice-room views may be absent from the layout, hence the null checks;
     * ll_sendobject_layout has none and must exist.
     */
    private void initVoiceView(View view) {
        mOnlineMicRv = view.findViewById(R.id.rv_online_mic_list);
        mOnlineMicEmptyView = view.findViewById(R.id.tv_online_mic_empty);
        mAllMicView = view.findViewById(R.id.ll_all_mic);
        mSingleTargetRoot = view.findViewById(R.id.single_tartget_root);
        mSingleProfile = view.findViewById(R.id.send_single_profile_bt);
        if (null != mSingleProfile) {
            mSingleProfile.setOnClickListener(this);
        }
        mSingleAttention = view.findViewById(R.id.send_single_attention_bt);
        if (null != mSingleAttention) {
            mSingleAttention.setOnClickListener(this);
        }

        mSingleHeadView = view.findViewById(R.id.gift_head_img);
        mSinglePosition = view.findViewById(R.id.gift_single_position);
        mSingleNickName = view.findViewById(R.id.single_target_nickname);
        mSendGiftAdapter = new SendGiftRvAdapter(R.layout.ns_send_list_rv_item, moreBeanArrayList);
        // A tap first unchecks all-mic, whose listener then clears every user. So with all-mic on,
        // the tap leaves only the tapped user checked; with it off, the tap just toggles that
        // user.
        mSendGiftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mAllMicSend != null) {
                    if (mAllMicSend.isChecked()) {
                        mAllMicSend.setChecked(false);
                    }
                }
                if (moreBeanArrayList.get(position).isChecked()) {
                    moreBeanArrayList.get(position).setChecked(false);
                } else {
                    moreBeanArrayList.get(position).setChecked(true);
                }

                adapter.notifyDataSetChanged();
            }
        });
        if (mOnlineMicRv != null) {
            LinearLayoutManager mOnlineMicRvLayoutManager = new LinearLayoutManager(mContext);
            mOnlineMicRvLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mOnlineMicRv.setLayoutManager(mOnlineMicRvLayoutManager);
            mOnlineMicRv.setAdapter(mSendGiftAdapter);
        }
        mAllMicSend = view.findViewById(R.id.all_mic_btn);
        if (mAllMicSend != null) {
            mAllMicSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking all-mic marks every listed user. With an empty list it shows a
                    // toast and unchecks the box again, which re-enters this listener with false.
                    isCheckedAllMic = isChecked;
                    if (isChecked) {
                        if (moreBeanArrayList != null && moreBeanArrayList.size() > 0) {
                            //切换成全选，先把当前点击的麦位坑置位
                            if (currentClickedUser != null) {
                                // In all-mic mode the list replaces the single-target card.
                                if (mSingleTargetRoot != null) {
                                    mSingleTargetRoot.setVisibility(View.GONE);
                                }
                                if (mOnlineMicRv != null) {
                                    mOnlineMicRv.setVisibility(View.VISIBLE);
                                }
                            }
                            for (int i = 0; i < moreBeanArrayList.size(); i++) {
                                moreBeanArrayList.get(i).setChecked(true);
                            }
                        } else {
                            MyToast.MakeSysToast(NsApp.applicationContext, "现在麦上还没有人哦~");
                            buttonView.setChecked(false);
                            return;
                        }
                    } else {
                        for (int i = 0; i < moreBeanArrayList.size(); i++) {
                            moreBeanArrayList.get(i).setChecked(false);
                        }
                        // Unchecking returns to the single-target card when a mic user was
                        // clicked.
                        if (currentClickedUser != null) {
                            if (mSingleTargetRoot != null) {
                                mSingleTargetRoot.setVisibility(View.VISIBLE);
                            }
                            if (mOnlineMicRv != null) {
                                mOnlineMicRv.setVisibility(View.GONE);
                            }
                        }
                    }
                    mSendGiftAdapter.notifyDataSetChanged();
                }
            });
        }
        // Room type 19 shows the mic list and the all-mic row and hides the send-object selector;
        // other rooms show the selector instead. The single-target card starts hidden in both.
        if (roomInfo != null && roomInfo.getRoomType() == 19) {
            //语聊房
            if (mAllMicView != null)
                mAllMicView.setVisibility(View.VISIBLE);
            if (mOnlineMicRv != null)
                mOnlineMicRv.setVisibility(View.VISIBLE);
            ll_sendobject_layout.setVisibility(View.GONE);
            if (mSingleTargetRoot != null)
                mSingleTargetRoot.setVisibility(View.GONE);
        } else {
            if (mAllMicView != null)
                mAllMicView.setVisibility(View.GONE);
            if (mOnlineMicRv != null)

                mOnlineMicRv.setVisibility(View.GONE);
            ll_sendobject_layout.setVisibility(View.VISIBLE);
            if (mSingleTargetRoot != null)
                mSingleTargetRoot.setVisibility(View.GONE);
        }

    }

    /**
     * 设置礼物的name
     */
    public void setDiftName() {
        // Reads the current mic user from the fragment's room info and passes it on; it does
        // nothing without a fragment, room info or mic info.
        if (fragment == null || fragment.getRoomInfo() == null) {
            return;
        }
        VoiceMicInfo voiceMicInfo = fragment.getRoomInfo().getVoiceMicInfo();
        if (voiceMicInfo == null) {
            return;
        }
        // Long.valueOf throws NumberFormatException when the mic uid is not a number.
        setDiftName(Long.valueOf(voiceMicInfo.getMicUid()), voiceMicInfo.getMicNickname());
    }

    /**
     * Sets the receiver label, and for rids 666 and 999 also rebuilds the receiver list. With no
     * send object chosen, it shows the room nickname from the fragment.
     */
    public void setDiftName(long uid, String nikename) {
        if (send_object_name == null) {
            return;
        }
        if (sendGiftObject != null) {
            // Room types 8 and 10 take the name from the mic user; other rooms show the chosen
            // object's nickname.
            if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {
                // Rids 666 and 999 rebuild mUserBase with the artist first, then the given user if
                // a nickname is present and the uid differs. For example, artist 10 with mic uid
                // 20 gives [10, 20], while mic uid 10 gives [10].
                if (roomInfo.getRid() == 666 || roomInfo.getRid() == 999) {
                    if (mUserBase == null) {
                        mUserBase = new ArrayList<>();
                    }
                    mUserBase.clear();

                    if (!TextUtils.isEmpty(nikename)) {
                        mUserBase.add(new UserBase(Long.valueOf(fragment.getRoomInfo().getArtistuid()), fragment.getRoomInfo().getNickname()));
                        if (Long.valueOf(fragment.getRoomInfo().getArtistuid()) != uid) {
                            mUserBase.add(new UserBase(uid, nikename));
                        }
                    } else {
                        mUserBase.add(new UserBase(Long.valueOf(fragment.getRoomInfo().getArtistuid()), fragment.getRoomInfo().getNickname()));
                    }

                    if (!TextUtils.isEmpty(nikename)) {
                        send_object_name.setText(nikename);
                    } else {
                        send_object_name.setText(fragment.getRoomInfo().getNickname());
                    }
                    // Once the list popup has been opened, its names are refreshed in place here
                    // as well.
                    if (objects != null && arrayAdapter2 != null) {
                        objects.clear();
                        for (UserBase b : mUserBase) {
                            objects.add(b.getNickname());
                        }
                        arrayAdapter2.notifyDataSetChanged();
                    }
                } else {
                    // Other rooms of type 8 and 10 read the mic nickname straight from the
                    // fragment's room info and ignore the arguments.
                    if (!TextUtils.isEmpty(fragment.getRoomInfo().getVoiceMicInfo().getMicNickname())) {
                        send_object_name.setText(fragment.getRoomInfo().getVoiceMicInfo().getMicNickname());
                    } else {
                        send_object_name.setText(fragment.getRoomInfo().getNickname());
                    }
                }
            } else {
                send_object_name.setText(sendGiftObject.getNickname());


            }
        } else {
            send_object_name.setText(fragment.getRoomInfo().getNickname());
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Send needs a non-empty count label and a selected gift; handleSendClick then picks the
        // voice or the single-receiver path.
        if (v.getId() == R.id.tv_send_gift) {
            if (TextUtils.isEmpty(tv_gift_num.getText())) {
                MyToast.makeToastMiddle(mContext, "请选择送礼的数量！");
                return;
            }
            if (null == selectGiftInfo) {
                MyToast.makeToastMiddle(mContext, ("请选择要送的礼物~"));
                return;
            }
            handleSendClick();
        } else if (v.getId() == R.id.ll_gift_num) {

            // Type-16 gifts keep a fixed count, so the count picker is refused for them.
            if (selectGiftInfo != null && selectGiftInfo.getType() == 16) {
                MyToast.MakeToast(mContext, "当前礼物不允许修改数量！");
                return;
            }

            showGiftNum(rl_send_gift_bg);
        } else if (v.getId() == R.id.ll_charge_layout) {
            // Charge clicks are throttled by Utils.isNotClickable and handed to the host's pay
            // listener when one is set.
            if (Utils.isNotClickable()) return;
            if (NsLive.payListener != null) {
                NsLive.payListener.nsPay();
            }
        } else if (v.getId() == R.id.ll_sendobject_layout) {
            // Builds a receiver list popup as wide as the selector, placed by the on-screen
            // position of rl_gift_bt_bg.
            int[] ll_sendobject_location = new int[2];
            rl_gift_bt_bg.getLocationOnScreen(ll_sendobject_location);
            LayoutInflater inflater = fragment.getContext().getLayoutInflater();
            View view = inflater.inflate(R.layout.mb_live_gift_num_list, null);
            ListView gift_num_list = (ListView) view.findViewById(R.id.chat_list);

            int width = ll_sendobject_layout.getWidth();
            final PopupWindow popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (objects == null) {
                objects = new ArrayList<>();
            }
            objects.clear();
            // Names come from mUserBase for rids 666 and 999 and from the fragment's getmToData
            // otherwise. A pick reads the same source by position, so both must keep the order
            // shown.
            if (roomInfo.getRid() == 666 || roomInfo.getRid() == 999) {
                for (UserBase b : mUserBase) {
                    objects.add(b.getNickname());
                }
            } else {
                for (UserBase b : fragment.getmToData()) {
                    objects.add(b.getNickname());
                }
            }
            if (arrayAdapter2 == null) {
                // Created once over the objects list; later opens reuse it and only notify it of
                // the refilled names.
                arrayAdapter2 = new ArrayAdapter<>(mContext, R.layout.ns_mblive_pop_chat_to_item, objects);
            }
            gift_num_list.setAdapter(arrayAdapter2);
            arrayAdapter2.notifyDataSetChanged();
            gift_num_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    popupWindow.dismiss();
                    if (roomInfo.getRid() == 666 || roomInfo.getRid() == 999) {
                        send_object_name.setText(mUserBase.get(arg2).getNickname());
                        // A picked entry with uid 0 is replaced by a new UserBase built from the
                        // room's artist uid and nickname.
                        if (mUserBase.get(arg2).getUid() == 0) {
                            sendGiftObject = new UserBase(Long.valueOf(fragment.getRoomInfo().getArtistuid()), fragment.getRoomInfo().getNickname());
                        } else {
                            sendGiftObject = mUserBase.get(arg2);
                        }
                    } else {
                        send_object_name.setText(fragment.getmToData().get(arg2).getNickname());
                        if (fragment.getmToData().get(arg2).getUid() == 0) {
                            sendGiftObject = new UserBase(Long.valueOf(fragment.getRoomInfo().getArtistuid()), fragment.getRoomInfo().getNickname());
                        } else {
                            sendGiftObject = fragment.getmToData().get(arg2);
                        }
                    }

                }
            });
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            int windowHigth = 0;
            int windownWeight = ll_sendobject_layout.getLeft() + Utils.dip2px(mContext, 15);
            if (Utils.getIsScreenLandscape()) {
                windowHigth = NsApp.getScreenHeight(mContext) / 150;
                windownWeight = windowHigth + ll_sendobject_location[0];
            }
            // The popup is placed from the bottom-left. In landscape x is the anchor's x plus 20
            // px and y is the screen width minus its top. In portrait y is the screen height minus
            // the anchor's top, minus 8 dp, plus the virtual bar, e.g. 1920 - 1500 - 24 + 0 = 396
            // px at density 3.
            if (Utils.getIsScreenLandscape()) {
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM | 0x03, ll_sendobject_location[0] + 20, NsApp.getScreenWidth(mContext) - ll_sendobject_location[1]);
            } else {
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM | 0x03, windownWeight, NsApp.getScreenHeight(mContext) - ll_sendobject_location[1] - Utils.dip2px(mContext, 8) + Utils.getVirtualBarHeigh());
            }
        } else if (v.getId() == R.id.mblive_room_gift_tab_hot) {
            // Each tab click is ignored when that tab is already current or the pagers are not
            // built. Otherwise it switches the outer page, resets that tab's inner pager to its
            // first page and recolors the tabs.
            if (currentTab != 0) {
                if (childViewpager == null || childViewpager.size() == 0) return;
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                childViewpager.get(currentTab).setCurrentItem(0);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.mblive_room_gift_tab_fun) {
            if (currentTab != 2) {
                if (childViewpager == null || childViewpager.size() == 0) return;
                currentTab = 2;
                viewPager.setCurrentItem(currentTab);
                childViewpager.get(currentTab).setCurrentItem(0);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.mblive_room_gift_tab_luxury) {
            if (currentTab != 3) {
                if (childViewpager == null || childViewpager.size() == 0) return;
                currentTab = 3;
                viewPager.setCurrentItem(currentTab);
                childViewpager.get(currentTab).setCurrentItem(0);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.mblive_room_gift_tab_super) {
            if (currentTab != 4) {
                if (childViewpager == null || childViewpager.size() == 0) return;
                currentTab = 4;
                viewPager.setCurrentItem(currentTab);
                childViewpager.get(currentTab).setCurrentItem(0);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.mblive_room_gift_tab_special) {
            if (currentTab != 1) {
                if (childViewpager == null || childViewpager.size() == 0) return;
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                childViewpager.get(currentTab).setCurrentItem(0);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.mblive_room_gift_tab_store) {
            // The stock tab also hides the new-stock red spot.
            if (currentTab != STOREINDEX) {
                if (null == childViewpager || childViewpager.size() == 0) return;
                if (mViewSpot != null) {
                    mViewSpot.setVisibility(View.INVISIBLE);
                }
                currentTab = STOREINDEX;
                viewPager.setCurrentItem(currentTab);
                childViewpager.get(currentTab).setCurrentItem(0);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.tv_huodong_slogn) {
            // The slogan acts only while the popup is showing: it closes it, then broadcasts so
            // the charge activity can be shown.
            if (null != mbLiveGiftPopWind) {
                if (mbLiveGiftPopWind.isShowing()) {
                    mbLiveGiftPopWind.dismiss();
                    AppBroadcastHelper.getInstance().sendBroadcast("show_pk_charge_huodong");
                }
            }
        } else if (v.getId() == R.id.send_single_profile_bt) {
            //profile
            if (currentClickedUser != null) {
                // Hands the clicked mic user to a dialog through a broadcast; the cast requires
                // MoreVoiceUserInfo to be Serializable. The popup closes afterwards.
                Bundle b = new Bundle();
                b.putSerializable("user_info", (Serializable) currentClickedUser);
                AppBroadcastHelper.getInstance().sendBroadcast("show_opt_dialog", b);
                if (mbLiveGiftPopWind != null && mbLiveGiftPopWind.isShowing()) {
                    mbLiveGiftPopWind.dismiss();
                }
            } else {
                MyToast.MakeSysToast(NsApp.applicationContext, "操作对象为空");
            }
        } else if (v.getId() == R.id.send_single_attention_bt) {
            //单选点击关注
            if (currentClickedUser != null) {
                // Follow request for the clicked mic user; doAttention updates the follow button
                // from the result.
                doAttention(currentClickedUser.getUid());
            } else {
                MyToast.MakeSysToast(NsApp.applicationContext, "操作对象为空");
            }

        }
    }

    /**
     * 关注接口
     *
     * @param toId 被关注人id
     */
    private void doAttention(String toId) {
        // Only the isSucceed callback is overridden: success hides the follow button, failure
        // shows it again.
        new AttentionUtils(mContext, false, true, toId) {
            @Override
            public void isSucceed(Boolean isSuccess) {
                if (mSingleAttention == null) return;
                if (isSuccess) {
                    mSingleAttention.setVisibility(View.GONE);
                } else {
                    mSingleAttention.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * 点击送出按钮的效果
     */
    private void handleSendClick() {
        // Without room info nothing is sent; RoomUtils.isMoreVoiceRoom decides between the
        // mic-user path and the single-receiver path.
        if (roomInfo != null) {
            if (RoomUtils.isMoreVoiceRoom(roomInfo.getRoomType())) {
                //语音房送礼物
                giftSend2MicUser();
            } else {
                giftGiving2Anchor();
            }
        }
    }

    /**
     * 礼物送给房主
     */
    private void giftGiving2Anchor() {
        // Needs a chosen receiver; a missing gift or cell returns silently. The stock flag comes
        // from selectGiftId: a key whose first field equals Global.KuCunIndex is sent from stock.
        if (sendGiftObject == null) {
            MyToast.makeToastMiddle(mContext, "请选择送给的对象");
            return;
        }
        if (Integer.parseInt(selectGiftId.split(",")[0]) != Global.KuCunIndex) {
            if (selectGiftInfo != null && selectGiftItemView != null) {
                doCheckRedPackageNum(selectGiftInfo, false, selectGiftItemView, false);
            }
        } else {
            if (selectGiftInfo != null && selectGiftItemView != null) {
                doCheckRedPackageNum(selectGiftInfo, true, selectGiftItemView, false);
            }
        }
    }

    /**
     * 语音房间多人麦上礼物
     */
    private void giftSend2MicUser() {
//        1、全麦选中，领取者为所有允许上麦的人
//        2、全麦未选择，且有用户选择，则选择的用户为领取礼品者
//        3、全麦未选中，没有用户选择，则Toast用户选择领取用户
        if (currentClickedUser == null) {
            // With no single user and nobody on mic there is no one to send to.
            if (moreBeanArrayList == null || moreBeanArrayList.size() <= 0) {
                MyToast.makeToastMiddle(mContext, "当前麦上没有人可以赠送");
                return;
            }
        }

        // Multi-receiver mode (no single user, or all-mic on) needs at least one checked user with
        // an id; the single-user branch skips that check. Every branch passes isMoreVoiceRoom true
        // to doCheckRedPackageNum.
        if (currentClickedUser == null || isCheckedAllMic) {
            if (moreBeanArrayList.size() > 0) {
                if (getAllCheckedMicOnlineNum() == 0) {
                    MyToast.makeToastMiddle(mContext, "请选择您要赠送的人。");
                    return;
                }
            }
            if (selectGiftInfo != null && selectGiftItemView != null) {
                if (Integer.parseInt(selectGiftId.split(",")[0]) != Global.KuCunIndex) {
                    doCheckRedPackageNum(selectGiftInfo, false, selectGiftItemView, true);
                } else {
                    doCheckRedPackageNum(selectGiftInfo, true, selectGiftItemView, true);
                }
            }

        } else {
            if (selectGiftInfo != null && selectGiftItemView != null) {
                if (Integer.parseInt(selectGiftId.split(",")[0]) != Global.KuCunIndex) {
                    doCheckRedPackageNum(selectGiftInfo, false, selectGiftItemView, true);
                } else {
                    doCheckRedPackageNum(selectGiftInfo, true, selectGiftItemView, true);
                }
            }
        }
    }

    public void setAnchorInfo(RoomInfo roomInfo) {
    }

    /**
     * 全选
     */
    private void switchSingleOrAllMic(boolean isSingle) {


    }

    /**
     * 移动底部指示条到对应的tab
     *
     * @param index tab的索引
     */
    private void startAnimation(int index) {
        // Slides iv_index between sixths of the tab strip; for example, a 720 px strip moving from
        // tab 0 to tab 3 goes from 0 to 360 px. Fill-after keeps it at the target.
        if (ll_width == 0) {
            ll_width = ll_view.getWidth();
        }
        currentIndex = index;
        // Tab 1 moves after 50 ms, and only if no other tab was requested in the meantime; all
        // other tabs move at once.
        if (index == 1) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (currentIndex == 1) {
                        // index is the captured target, but position is read when the runnable
                        // runs, so the slide starts from wherever the indicator last stopped.
                        animation = new TranslateAnimation(ll_width * position / 6, ll_width * index / 6, 0, 0);
                        animation.setDuration(250);// 设置动画时间
                        animation.setFillEnabled(true);
                        animation.setFillAfter(true);
                        iv_index.startAnimation(animation);
                        position = index;
                    }

                }
            }, 50);

        } else {
            animation = new TranslateAnimation(ll_width * position / 6, ll_width * index / 6, 0, 0);
            animation.setDuration(300);// 设置动画时间
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            iv_index.startAnimation(animation);
            position = index;
        }
    }

    /**
     * 弹出礼物数量选择视图
     */
    private void showGiftNum(View view) {
        // Opens the preset count list above the given view. It is at least 100 dp wide, or as wide
        // as the count row when that is wider.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Entry 0 of gift_group_count opens the custom input instead of setting a count; every
        // other entry must parse as an integer.
        final String[] num = mContext.getResources().getStringArray(R.array.gift_group_count);
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View view0 = inflater.inflate(R.layout.mb_live_gift_num_list, null);
        ListView gift_num_list = (ListView) view0.findViewById(R.id.chat_list);

        int width = Utils.dip2px(mContext, 100);
        int width1 = ll_gift_num.getWidth();
        if (width1 > width) {
            width = width1;
        }
        int x, y;
        if (Utils.getIsScreenLandscape()) {
            x = location[0] + Utils.dip2px(mContext, 5);
        } else {
            x = location[0] + Utils.dip2px(mContext, 5);
        }
        int height0 = (int) mContext.getResources().getDimension(R.dimen.pop_group_gift_height);
        final PopupWindow popupWindow = new PopupWindow(view0, width, height0);
        gift_num_list.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return num.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Holder holder = null;
                if (convertView == null) {
                    holder = new Holder();
                    convertView = View.inflate(mContext, R.layout.ns_live_pop_chat_to_item1, null);
                    holder.text = (TextView) convertView.findViewById(R.id.text1);
                    holder.image = (ImageView) convertView.findViewById(R.id.image);

                    // 缓存holder
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                holder.text.setText(num[position] + "");
                holder.image.setVisibility(View.GONE);
                return convertView;
            }

            class Holder {
                TextView text;
                ImageView image;
            }

        });

        gift_num_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a preset sets both the label and giftCount; an entry reading 10 sends 10
                // per receiver.
                if (position != 0) {
                    tv_gift_num.setText(num[position]);
                    giftCount = Integer.valueOf(num[position]);
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                    // For custom input the gift popup closes with its listener detached, so the
                    // outer dismiss callback does not fire; showGift attaches it again later.
                    if (mbLiveGiftPopWind != null && mbLiveGiftPopWind.isShowing()) {
                        mbLiveGiftPopWind.setOnDismissListener(null);
                        mbLiveGiftPopWind.dismiss();
                    }
                    showInputView();
                    NSLog.e("弹出软键盘");
                }
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Landscape measures the vertical offset from the screen width, portrait from the screen
        // height plus the virtual bar.
        if (Utils.getIsScreenLandscape()) {
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, x, NsApp.getScreenWidth(mContext) - location[1]);
        } else {
            y = NsApp.getScreenHeight(mContext) - location[1] + Utils.getVirtualBarHeigh();
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, x, y);
        }
    }

    /**
     * 不足，跳转到商店购买页面
     */
    @SuppressWarnings("deprecation")
    private void showBuyWindow() {
        MyDialogs.showBuyWindow(mContext, roomInfo.getRid());
    }

    /**
     * 显示送礼确认dialog
     */
    @SuppressWarnings("deprecation")
    private void showDialog(final GiftInfo gskunListInfo, final boolean ignorePosition, final View storeView,
                            final String tipStr, final boolean isvoiceRoom) {
        // Confirmation before sending gift 2000084. Confirm resumes the voice or the
        // single-receiver send; cancel only closes the dialog.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        // The dialog is shown first so its window exists. The window content is then replaced by a
        // second inflation of the same layout, which is the copy whose buttons are wired. The
        // width is set to 80% of the display, e.g. 864 px of 1080.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        alertDialog.setView(((Activity) mContext).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
        alertDialog.show();
        Window cashWin = alertDialog.getWindow();
        View cvg = LayoutInflater.from(mContext).inflate(R.layout.ns_live_alert_dialog, null);
        WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) cvg.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        wlp.width = (int) (display.getWidth() / 10f * 8);
        alertDialog.getWindow().setAttributes(wlp);
        cashWin.setContentView(cvg);
        TextView alert_dialog_title = (TextView) cvg.findViewById(R.id.title);
        TextView cancel = (TextView) cvg.findViewById(R.id.cancel);
        TextView confirm = (TextView) cvg.findViewById(R.id.confirm);
        alert_dialog_title.setText(tipStr);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (isvoiceRoom) {
                    doSendVoiceGiftTask(gskunListInfo, ignorePosition, storeView);
                } else {
                    // sendGiftObject must still be set when confirm is tapped, because its uid is
                    // read here.
                    doSendGiftTask(gskunListInfo, "" + giftCount, String.valueOf(sendGiftObject.getUid()), ignorePosition, storeView);
                }
            }
        });
    }

    /**
     * 语音房间的礼物提示
     *
     * @param mGiftInfo      礼物信息
     * @param ignorePosition 是否为库存礼物
     * @param storeView      礼物item
     */
    public void doVoiceRoomGiftTask(GiftInfo mGiftInfo, boolean ignorePosition, View storeView) {
        // Voice-room entry after the count check: gift 2000084 asks for confirmation first, and
        // other gifts go straight to doSendVoiceGiftTask.
        if (mGiftInfo.getGid() == 2000084) {
            showDialog(mGiftInfo, ignorePosition, storeView, "该礼物价值由房主和管理们平均分配，您是否确定赠送？", true);
        } else {
            //多人房间送礼物
            doSendVoiceGiftTask(mGiftInfo, ignorePosition, storeView);
        }
    }

    /**
     * 语音房送礼物
     * @param gskunListInfo  礼物信息
     * @param ignorePosition 是否为库存礼物
     * @param storeView      礼物item
     */
    private void doSendVoiceGiftTask(GiftInfo gskunListInfo, boolean ignorePosition, View storeView) {
        // Multi mode means no single user, or all-mic on. A null list sends nothing, and an empty
        // one shows a toast.
        if (currentClickedUser == null || isCheckedAllMic) {
            if (moreBeanArrayList != null) {
                if (moreBeanArrayList.size() > 0) {
                    // Gift 2000424 may go only to the host alone: it is refused when more than one
                    // user is checked or when no checked user sits on mic number 0.
                    if (gskunListInfo.getGid() == 2000424 && (getAllCheckedMicOnlineNum() > 1 || !isMicHost())) {
                        MyToast.MakeToast("鲜花只能送给主持人");
                        return;
                    }
                    gifSendAllMicUser(gskunListInfo, "" + giftCount, ignorePosition, storeView);
                } else {
                    MyToast.MakeSysToast(NsApp.applicationContext, "操作对象为空");
                }
            }
        } else {
            // Single mode sends to the clicked user's uid string.
            doSendGiftTask(gskunListInfo, "" + giftCount, currentClickedUser.getUid(), ignorePosition, storeView);
        }
    }

    /**
     * 送礼给选中的对象
     */
    public void doChocieGiftTask(GiftInfo gskunListInfo, boolean ignorePosition, View storeView) {
        // Non-voice counterpart of doVoiceRoomGiftTask; sendGiftObject must be set, since its uid
        // is read directly.
        if (gskunListInfo.getGid() == 2000084) {
            showDialog(gskunListInfo, ignorePosition, storeView, "该礼物价值由房主和管理们平均分配，您是否确定赠送？", false);
        } else {
            doSendGiftTask(gskunListInfo, "" + giftCount, String.valueOf(sendGiftObject.getUid()), ignorePosition, storeView);
        }
    }

    /**
     * 是否是主持人
     */
    private boolean isMicHost() {
        // True when any checked user sits on mic number "0", the seat refreshVoiceView labels 主;
        // every entry needs a non-null mic number.
        if (moreBeanArrayList != null && moreBeanArrayList.size() > 0) {
            for (int i = 0; i < moreBeanArrayList.size(); i++) {
                MoreVoiceUserInfo userInfo = moreBeanArrayList.get(i);
                if (userInfo.getMicNum().equals("0")) {
                    if (userInfo.isChecked()) {//选择的主持人
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 多主播选中上麦用户的情况
     *
     * @param gift           礼物
     * @param ignorePosition 是否为库存礼物
     * @param storeView      礼物item
     */
    public void gifSendAllMicUser(GiftInfo gift, String useCount, boolean ignorePosition, View storeView) {
        // Sends one request per checked mic user, each with the same count. For stock gifts the
        // cell label, with a leading "x" removed, must cover count times receivers: x12 covers 3
        // each for 4 users but not for 5.
        TextView view = (TextView) storeView.findViewById(R.id.gift_num);
        if (ignorePosition) {
            if (Integer.valueOf(view.getText().toString().replace("x", "")) < Integer.valueOf(useCount) * getAllCheckedMicOnlineNum()) {
                MyToast.MakeToast(mContext, "库存道具不足");
                return;
            }
        }
        // One params object is shared by all the requests below; only dstuid changes for each
        // receiver.
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        params.put("gid", gift.getGid() + "");
        params.put("count", useCount);
        params.put("isrunway", isRunway ? 1 : 0);
        if (ignorePosition) {
            params.put("isstock", "1");
        } else {
            params.put("isstock", "2");
        }
        //多人房间
        if (MBLIVE_GIFT_MANAGER_ROOM_TYPE == 19 && currentClickedUser != null) {
            // thduid carries the artist uid when the static room type is 19 and a mic user was
            // clicked.
            params.put("thduid", roomInfo.getArtistuid());
        }
        // Each response updates the balance and the stock label on its own. With stock 12, count 3
        // and four receivers, the label goes 9, 6, 3, and the fourth response finds 3 - 3 = 0 and
        // clears the selection instead.
        for (int i = 0, length = moreBeanArrayList.size(); i < length; i++) {
            MoreVoiceUserInfo userInfo = moreBeanArrayList.get(i);
            if (userInfo.isChecked()) {
                params.put("dstuid", userInfo.getUid());
                NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
                client.setURLEncodingEnabled(false);
                client.get(Constants.LIVE_NEW_SEND_GIFT, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        if (content != null) {
                            try {
                                JSONObject obj = new JSONObject(content);
                                int code = obj.optInt("code");
                                if (code == 200) {
                                    JSONObject jsonObj = obj.optJSONObject("data");
                                    int giftid = jsonObj.optInt("gid");
                                    // Gift 2000424 responses carry have, remaintime and remain,
                                    // which go to both adapters; the countdown starts when have is
                                    // 0 and remaintime is non-zero.
                                    if (giftid == 2000424) { // 鲜花
                                        int have = jsonObj.optInt("have");
                                        int remaintime = jsonObj.optInt("remaintime");
                                        int remain = jsonObj.optInt("remain");
                                        if (mGiftAdapter != null) {
                                            mGiftAdapter.notifyFlowerCount(have, remaintime, remain);
                                        }
                                        if (mGiftLandAdapter != null) {
                                            mGiftLandAdapter.notifyFlowerCount(have, remaintime, remain);
                                        }
                                        if (remaintime != 0 && have == 0) {
                                            handler.sendEmptyMessageDelayed(FLOWER_TIME_MEG, 1000);
                                        }
                                    } else {
                                        // Other gifts return the sender's new money, token coins
                                        // and wealth level; these overwrite the shared user before
                                        // the labels refresh.
                                        long newMoney = jsonObj.optLong("srcmoney");
                                        long tokencoin = jsonObj.optLong("srctokencoin");
                                        int srcwealthlevel = jsonObj.optInt("srcwealthlevel");
                                        NsApp.mUserBase.setMoney(newMoney);
                                        NsApp.mUserBase.setTokencoin(tokencoin);
                                        NsApp.mUserBase.setWealthlevel(srcwealthlevel);
                                        refershMoneyView();
                                        // 数量 item
                                        if (ignorePosition) {
                                            // The stripped label is parsed as the current stock; a
                                            // result of zero or below clears the selection instead
                                            // of writing it.
                                            long number = Long.valueOf(view.getText().toString().replace("x", ""));
                                            if (number - Integer.valueOf(useCount) > 0) {
                                                view.setText("" + (number - Integer.valueOf(useCount)));
                                            } else {
                                                clearLastDate();
                                            }

                                        }
                                    }
                                } else {
                                    String msg = obj.optString("message", "送礼失败");

                                    // Code 4202 opens the buy window, posted through the cell's
                                    // view; 4203 and 4001 map to fixed toasts, and any other code
                                    // shows the server message or a default.
                                    if (code == 4202) {
                                        storeView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showBuyWindow();
                                            }
                                        });
                                    } else if (code == 4203) {
                                        MyToast.MakeSysToast(mContext, "库存道具不足");
                                    } else if (code == 4001) {
                                        MyToast.MakeSysToast(mContext, "您当前未有鲜花");
                                    } else {
                                        MyToast.MakeSysToast(mContext, msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
            }
        }
    }


    /**
     * 送礼数量较多时弹出确认提示框
     */
    public void doCheckRedPackageNum(GiftInfo selectGiftInfo, boolean check, View selectGiftItemView, boolean isMoreVoiceRoom) {
        // && binds tighter than ||, so the four listed gids need confirmation only above 5 pieces
        // and every other gift goes straight through. For example, gid 2000085 with count 6 opens
        // the dialog, but count 5 does not.
        if (selectGiftInfo.getGid() != 2000257
                && selectGiftInfo.getGid() != 2000084
                && selectGiftInfo.getGid() != 2000085
                && selectGiftInfo.getGid() != 2000086
                || this.giftCount <= 5) {
            if (isMoreVoiceRoom) {
                doVoiceRoomGiftTask(selectGiftInfo, check, selectGiftItemView);
            } else {
                doChocieGiftTask(selectGiftInfo, check, selectGiftItemView);
            }
        } else {
            // Gid 2000084 above 5 pieces meets two dialogs: this one, then the confirmation from
            // doVoiceRoomGiftTask or doChocieGiftTask after confirm.
            showRemindNumDialog(selectGiftInfo, check, selectGiftItemView
                    , "您确定要在本房间发放"
                            + this.giftCount + "个" + selectGiftInfo.getName() + "?"
                    , isMoreVoiceRoom);
        }

    }

    /**
     * 显示送礼数量确认的dialog。
     */
    @SuppressWarnings("deprecation")
    private void showRemindNumDialog(final GiftInfo gskunListInfo, final boolean ignorePosition, final View storeView
            , final String tipStr, final boolean isvoiceRoom) {
        // Built like showDialog, but confirm re-enters the gid check rather than sending directly;
        // mContext must be an Activity.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        alertDialog.setView(((Activity) mContext).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
        alertDialog.show();
        Window cashWin = alertDialog.getWindow();
        View cvg = LayoutInflater.from(mContext).inflate(R.layout.ns_live_alert_dialog, null);
        WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) cvg.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        wlp.width = (int) (display.getWidth() / 10f * 8);
        alertDialog.getWindow().setAttributes(wlp);
        cashWin.setContentView(cvg);
        TextView alert_dialog_title = (TextView) cvg.findViewById(R.id.title);
        TextView cancel = (TextView) cvg.findViewById(R.id.cancel);
        TextView confirm = (TextView) cvg.findViewById(R.id.confirm);
        alert_dialog_title.setText(tipStr);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (isvoiceRoom) {
                    doVoiceRoomGiftTask(gskunListInfo, ignorePosition, storeView);
                } else {
                    doChocieGiftTask(gskunListInfo, ignorePosition, storeView);
                }
            }
        });
    }

    /**
     * 选择数量时显示键盘
     */
    private void showInputView() {
        // The handler runs both the delayed keyboard call and the delayed flag reset.
        if (mContext == null || mbLiveGiftPopWind == null || giftNumInputStub == null) {
            return;
        }
        // Set before the stub work, so code reading the flag sees the input as up from here on.
        isShowingInputView = true;
        // The stub is inflated once; later calls only show the existing view and refocus the
        // field.
        if (giftNumInputView == null) {
            giftNumInputStub.setLayoutResource(R.layout.live_custom_giftnum_layout);
            giftNumInputView = giftNumInputStub.inflate();
            giftNum = (EditText) giftNumInputView.findViewById(R.id.et_gift_othernum);
            KPSwitchFSPanelFrameLayout mPanelRoot = giftNumInputView.findViewById(R.id.panel_root);
            // KeyboardUtil shows the panel root while the keyboard is up and hides it otherwise.
            KeyboardUtil.attach((Activity) mContext, mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
                @Override
                public void onKeyboardShowing(boolean isShowing) {
                    if (!isShowing) {
                        mPanelRoot.setVisibility(View.GONE);
                    } else {
                        mPanelRoot.setVisibility(View.VISIBLE);
                    }

                }
            });
            // Switching to the panel clears the field's focus, and switching back to the keyboard
            // requests it.
            KPSwitchConflictUtil.attach(mPanelRoot, confirmGiftNumBtn, giftNum, new KPSwitchConflictUtil.SwitchClickListener() {
                @Override
                public void onClickSwitch(View v, boolean switchToPanel) {
                    if (switchToPanel) {
                        //隐藏键盘，显示Panel
                        giftNum.clearFocus();
                    } else {
                        //显示键盘
                        giftNum.requestFocus();
                    }
                }
            });
            confirmGiftNumBtn = (TextView) giftNumInputView.findViewById(R.id.btn_giftnum_confirm);
            giftNum.addTextChangedListener(new TextWatcher() {
                // Value before each edit, or -1 when the field was empty; afterTextChanged
                // compares against it to end the re-entry that its own edits cause.
                private int temp = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (TextUtils.isEmpty(s)) {
                        temp = -1;
                    } else {
                        temp = Integer.valueOf(s.toString());
                    }
                    NSLog.e("sch", "temp=" + temp);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing a field that was already empty does nothing.
                    if (TextUtils.isEmpty(s) && temp == -1) {
                        return;
                    }
                    // A value equal to the previous one ends the pass, which is how re-entries
                    // from the edits below stop. Multi-digit zeros such as "00" fall through so
                    // they get trimmed.
                    if (!TextUtils.isEmpty(s)) {
                        if (Integer.valueOf(s.toString()) == 0 && s.toString().length() > 1) {
                        } else if (temp == Integer.valueOf(s.toString())) {
                            return;
                        }
                    }
                    // Leading zeros are dropped while keeping at least one digit; "05" becomes
                    // "5".
                    while (s.toString().length() > 1 && s.toString().startsWith("0")) {
                        s.delete(0, 1);
                    }
                    // More than five digits resets the field to 99999. The toast appears only when
                    // 99999 was already there, e.g. when a sixth digit is typed after 99999.
                    if (s.length() > 5) {
                        if (temp == 99999) {
                            Utils.MakeToast("已到最大数量99999个");
                            giftNum.setText("99999");
                            giftNum.setSelection(5);
                        } else {
                            giftNum.setText("99999");
                            giftNum.setSelection(5);
                        }
                    } else {
                        // Writes the trimmed text back and puts the cursor at the end. For
                        // example, typing 5 after "0" gives temp 0 and "05", which is trimmed to
                        // "5"; each nested pass then sees temp 5 and value 5 and returns.
                        giftNum.setText(s);
                        giftNum.setSelection(s.length());
                    }
                }
            });
            giftNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done on the keyboard hides it and applies a non-zero count without closing
                    // the input; empty or 0 returns false and leaves the count as it was.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            //隐藏软键盘
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        String number = giftNum.getText().toString().trim();
                        if (TextUtils.isEmpty(number) || Integer.valueOf(number) == 0)
                            return false;
                        tv_gift_num.setText(number);
                        giftCount = Integer.valueOf(number);

                        return true;
                    }
                    return false;
                }
            });
            // Confirm applies a non-zero count, hides the input and the keyboard, reopens the gift
            // popup and empties the field for next time.
            confirmGiftNumBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String number = giftNum.getText().toString().trim();
                    if (TextUtils.isEmpty(number) || Integer.valueOf(number) == 0)
                        return;
                    giftNumInputView.setVisibility(View.INVISIBLE);
                    Utils.showAndHideKeyBoard(giftNum.getContext());
                    showGift();
                    tv_gift_num.setText(number);
                    giftCount = Integer.valueOf(tv_gift_num.getText().toString().trim());
                    giftNum.setText("");

                    // The flag clears 500 ms later on the handler, so checks made right after
                    // confirm still see the input as showing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShowingInputView = false;
                        }
                    }, 500);
                }
            });
            // A tap on the input's backdrop cancels: the field empties and the popup returns with
            // the old count.
            giftNumInputView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    giftNum.setText("");
                    giftNumInputView.setVisibility(View.INVISIBLE);
                    Utils.showAndHideKeyBoard(giftNum.getContext());
                    showGift();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShowingInputView = false;
                        }
                    }, 500);
                }
            });
        }
        // The keyboard toggle is posted 200 ms later, after the view has become visible and
        // focused.
        giftNumInputView.setVisibility(View.VISIBLE);
        giftNum.setFocusable(true);
        giftNum.requestFocus();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showAndHideKeyBoard(giftNum.getContext());
            }
        }, 200);
    }

    /**
     * Reopens the popup and attaches again the outer dismiss listener that showGiftNum detached.
     */
    private void showGift() {
        showMBLiveGiftView();
        mbLiveGiftPopWind.setOnDismissListener(tempDismissListener);
    }

    /**
     * 隐藏礼物数量输入框并重新弹出礼物面板
     */
    public void hideGiftNumInputView() {
        // Needs showInputView to have inflated the input; unlike the confirm path, it resets the
        // flag at once.
        giftNumInputView.setVisibility(View.INVISIBLE);
        giftNum.setText("");
        showGift();
        isShowingInputView = false;
    }

    /**
     * 送礼物请求
     */
    public void doSendGiftTask(GiftInfo gskunListInfo, String useCount, String toId, boolean ignorePosition, View storeView) {
        // Single-receiver send. For stock gifts the cell label must be above 0: "x1" passes and
        // "x0" is refused.
        final TextView view = (TextView) storeView.findViewById(R.id.gift_num);
        if (ignorePosition) {
            if (Integer.valueOf(view.getText().toString().replace("x", "")) <= 0) {  //禁止赠送道具
                MyToast.MakeToast(mContext, "库存道具不足");
                return;
            }
        }
        // The client is a shared instance, and URL encoding is switched off on it before each
        // request.
        final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", toId);
        params.put("rid", roomInfo.getRid());
        params.put("gid", gskunListInfo.getGid() + "");
        params.put("count", useCount);
        params.put("isrunway", isRunway ? 1 : 0);
        if (ignorePosition) {
            params.put("isstock", "1");
        } else {
            params.put("isstock", "2");
        }
        if (MBLIVE_GIFT_MANAGER_ROOM_TYPE == 19 && currentClickedUser != null) {
            NSLog.e("MBLIVE_GIFT_MANAGER_ROOM_TYPE", "----" + currentClickedUser);
            params.put("thduid", roomInfo.getArtistuid());
        }
        // One receiver, one response: balance, flower and stock handling match gifSendAllMicUser.
        client.get(Constants.LIVE_NEW_SEND_GIFT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (content != null) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            JSONObject jsonObj = obj.optJSONObject("data");
                            int giftid = jsonObj.optInt("gid");
                            if (giftid == 2000424) { // 鲜花
                                int have = jsonObj.optInt("have");
                                int remaintime = jsonObj.optInt("remaintime");
                                int remain = jsonObj.optInt("remain");
                                if (mGiftAdapter != null) {
                                    mGiftAdapter.notifyFlowerCount(have, remaintime, remain);
                                }
                                if (mGiftLandAdapter != null) {
                                    mGiftLandAdapter.notifyFlowerCount(have, remaintime, remain);
                                }
                                // Queues one countdown tick without removing any pending one;
                                // refershflowersData is the path that removes before queueing.
                                if (remaintime != 0 && have == 0) {
                                    handler.sendEmptyMessageDelayed(FLOWER_TIME_MEG, 1000);
                                }
                            } else {
                                long newMoney = jsonObj.optLong("srcmoney");
                                long tokencoin = jsonObj.optLong("srctokencoin");
                                int srcwealthlevel = jsonObj.optInt("srcwealthlevel");
                                NsApp.mUserBase.setMoney(newMoney);
                                NsApp.mUserBase.setTokencoin(tokencoin);
                                NsApp.mUserBase.setWealthlevel(srcwealthlevel);
                                refershMoneyView();
                                // 数量 item
                                if (ignorePosition) {
                                    // One decrement per send: x5 with count 2 becomes 3, and with
                                    // count 5 the selection is cleared.
                                    long number = Long.valueOf(view.getText().toString().replace("x", ""));
                                    if (number - Integer.valueOf(useCount) > 0) {
                                        view.setText("" + (number - Integer.valueOf(useCount)));
                                    } else {
                                        clearLastDate();

                                    }

                                }
                            }
                        } else {
                            String msg = obj.optString("message", "送礼失败");

                            // Adds code 4204 to the error toasts of the multi-receiver path.
                            if (code == 4001) {
                                MyToast.MakeSysToast(mContext, "您当前未有鲜花");
                            } else if (code == 4202) {
                                storeView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showBuyWindow();
                                    }
                                });
                            } else if (code == 4203) {
                                MyToast.MakeSysToast(mContext, "库存道具不足");
                            } else if (code == 4204) {
                                MyToast.MakeSysToast(mContext, "爱心不足");
                            } else {
                                MyToast.MakeSysToast(mContext, msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * 使用道具，非库存方式赠送
     */
    public void doSendGiftTask(GiftInfo gift, String useCount, String toId) {
        // Sends a non-stock gift with no cell or balance handling; success only shows the gift
        // name in a toast.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", toId);
        params.put("rid", roomInfo.getRid());
        params.put("gid", gift.getGid() + "");
        params.put("count", useCount);
        params.put("isrunway", isRunway ? 1 : 0);
        params.put("isstock", "2");
        client.get(Constants.LIVE_NEW_SEND_GIFT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (content != null) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            MyToast.MakeSysToast(mContext, gift.getName() + "使用成功");
                        } else {
                            String msg = obj.optString("message", "使用失败");

                            if (code == 4001) {
                                MyToast.MakeSysToast(mContext, "您当前未有鲜花");
                            } else if (code == 4203) {
                                MyToast.MakeSysToast(mContext, "库存道具不足");
                            } else if (code == 4204) {
                                MyToast.MakeSysToast(mContext, "爱心不足");
                            } else {
                                MyToast.MakeSysToast(mContext, msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Drops the single mic user, so voice gifts fall back to the checked list.
     */
    public void clearVoiceData() {
        if (currentClickedUser != null) {
            currentClickedUser = null;
        }
    }

    /**
     * Sends a non-stock gift to sendGiftObject, which must be set.
     */
    public void giveImmortaWater(GiftInfo gift, String useCount) {
        doSendGiftTask(gift, useCount, String.valueOf(sendGiftObject.getUid()));
    }

    /**
     * 清空当前选中的礼物
     */
    public void clearLastDate() {
        // Clears the selection but keeps tab, count and lastSelectGid, unlike refreshGift.
        selectGiftInfo = null;
        selectGiftItemView = null;
        selectGiftId = "0,0,-1";
        MBLiveGiftAdapter.lastSelect_item_ll = null;
        MBLiveGiftAdapter.lastSelectIndex = "";
        MBLiveGiftAdapter.stockselectGiftDate = null;
    }

    /**
     * Default stock fetch: shows a toast when empty and never shows the red spot.
     */
    public void doGetStockTask() {
        doGetStockTask(true, false);
    }

    /**
     * 获取库存礼物
     *
     * @param isShowToast 没有库存礼物时是否提示
     * @param isShowSpot  库存增加时是否显示红点
     */
    public void doGetStockTask(final boolean isShowToast, final boolean isShowSpot) {
        // Needs a logged-in user. On code 200 the list is rebuilt from data and the pager redrawn;
        // mGiftNum becomes the sum of num, e.g. 2 + 3 = 5.
        if (NsApp.mUserBase == null || giftsKunCun == null) {
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        client.get(Constants.LIVE_USER_GIFT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {

                if (content != null) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            JSONArray json = obj.optJSONArray("data");
                            // The previous total is saved first so the red-spot check can compare
                            // against it.
                            mGiftOldNum = mGiftNum;
                            mGiftNum = 0;
                            giftsKunCun.clear();
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject data = json.getJSONObject(i);
                                GiftInfo gift = new GiftInfo();
                                int giftId = data.optInt("gid");
                                gift.setGid(giftId);
                                gift.setName(data.optString("name"));
                                gift.setPrice(data.optInt("price"));
                                gift.setNum(data.optInt("num"));
                                gift.setProfit(data.optInt("profit"));
                                mGiftNum = mGiftNum + gift.getNum();
                                giftsKunCun.add(gift);

                            }
                            changeStorageGift(giftsKunCun);
                            if (giftsKunCun.size() == 0) {
                                if (isShowToast) {
                                    MyToast.MakeToast(mContext, "你没有库存礼物");
                                }
                            } else {
                                if (mViewSpot != null) {
                                    // The spot appears only when requested and when the total
                                    // grew; it is hidden in every other non-empty case, and an
                                    // empty list leaves it unchanged.
                                    if ((isShowSpot) && (mGiftNum > mGiftOldNum)) {
                                        mViewSpot.setVisibility(View.VISIBLE);
                                    } else {
                                        mViewSpot.setVisibility(View.INVISIBLE);
                                    }
                                }

                            }
                        } else {
                            // Other codes show the response's msg field; only JSONException is
                            // caught.
                            String msg = obj.optString("msg");
                            MyToast.MakeToast(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /** 库存礼物处理 **/

    /**
     * 添加动态库存礼物
     */
    public void addStock(int gid, int num, String name) {
        // Adds num to an entry with the same gid, or appends a new entry with price 0; the stock
        // pager is rebuilt either way.
        for (GiftInfo ob : giftsKunCun) {
            if (ob.getGid() == gid) {
                ob.setNum(ob.getNum() + num);
                changeStorageGift(giftsKunCun);
                return;
            }

        }
        GiftInfo gskunListInfo = new GiftInfo();
        gskunListInfo.setGid(gid);
        gskunListInfo.setName(name);
        gskunListInfo.setPrice(0);
        gskunListInfo.setNum(num);
        giftsKunCun.add(gskunListInfo);
        changeStorageGift(giftsKunCun);
    }

    /**
     * 刷新库存礼物数量，为0时删除
     */
    public void refreshStock(int gid, int num) {
        // Sets the count of a listed gid, or removes it and clears the selection at 0; an unknown
        // gid changes nothing. Returning right after remove ends the for-each loop before its
        // iterator can fail.
        for (GiftInfo ob : giftsKunCun) {
            if (ob.getGid() == gid) {
                if (num == 0) {
                    giftsKunCun.remove(ob);
                    clearLastDate();
                    changeStorageGift(giftsKunCun);
                    return;
                } else {
                    ob.setNum(num);
                    changeStorageGift(giftsKunCun);
                    return;
                }
            }
        }
    }

    public void setInputLayoutDismissListener(InputLayoutDismissListener temp) {
        mInputLayoutDismissListener = temp;
    }

    /**
     * 改变库存礼物的内容
     */
    public void changeStorageGift(ArrayList<GiftInfo> mStorageGift_list) {
        // Rebuilds the stock pager at STOREINDEX; does nothing until initContent has created the
        // page lists.
        if (parentView == null || childViewpager == null) {
            return;
        }
        View view = parentView.get(STOREINDEX);
        final ViewPager mViewPager = childViewpager.get(STOREINDEX);
        List<View> mPageViews = new ArrayList<View>();
        CirclePageIndicator tiv = (CirclePageIndicator) view.findViewById(R.id.mblive_room_gift_viewpager_indicator);

        // The old page listener is removed so that a single one tracks storePage across rebuilds.
        if (storePageListener != null) {
            mViewPager.removeOnPageChangeListener(storePageListener);
        }
        storePageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                NSLog.d("Other", "onPageSelected  i = " + i);
                storePage = i;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        mViewPager.addOnPageChangeListener(storePageListener);
        boolean landStatus = Utils.getIsScreenLandscape();

        if (!landStatus) {
            // Portrait fits 8 gifts per page: 17 gifts give 2 full pages plus 1, so 3 pages.
            int pagenumber = mStorageGift_list.size() / 8 + ((mStorageGift_list.size() % 8 > 0) ? 1 : 0);
            for (int j = 0; j < pagenumber; j++) {
                View view1 = View.inflate(mContext, R.layout.ns_mblive_gift_gridfview, null);
                GridView gridView = (GridView) view1.findViewById(R.id.mblive_room_gift_gridview);
                MBLiveGiftAdapter adapter = new MBLiveGiftAdapter(mContext, gridView, Global.KuCunIndex, j, mStorageGift_list);
                gridView.setAdapter(adapter);
                setGridViewItemListener(gridView, Global.KuCunIndex, j, true, false);
                mPageViews.add(gridView);
            }
        } else {
            // Landscape pages hold getItemCount gifts each; with 5 per page, 12 gifts make 3
            // pages.
            int horizontalRow = getItemCount();
            int pagenumber = mStorageGift_list.size() / horizontalRow + ((mStorageGift_list.size() % horizontalRow > 0) ? 1 : 0);
            for (int j = 0; j < pagenumber; j++) {
                View view1 = View.inflate(mContext, R.layout.ns_mblive_gift_gridfview, null);
                GridView gridView = (GridView) view1.findViewById(R.id.mblive_room_gift_gridview);
                setHorizontalGridView(horizontalRow, gridView);
                MBLiveHorizontalGiftAdapter adapter = new MBLiveHorizontalGiftAdapter(mContext, gridView, Global.KuCunIndex, j, mStorageGift_list, horizontalRow);
                gridView.setAdapter(adapter);
                setGridViewItemListener(gridView, Global.KuCunIndex, j, false, true);

                // 数据绑定
                mPageViews.add(gridView);
            }
        }

        // The last viewed stock page is restored after the rebuild; setCurrentItem errors are only
        // logged.
        LiveFaceGiftPagerAdapter adapter = new LiveFaceGiftPagerAdapter(mPageViews);
        mViewPager.setAdapter(adapter);

        if (mPageViews.size() > 0) {
            try {
                mViewPager.setCurrentItem(storePage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tiv.setViewPager(mViewPager);
    }

    //库存礼物当前页
    public int storePage = 0;

    /**
     * Records the selected stock page in storePage; replaced on each rebuild.
     */
    private ViewPager.OnPageChangeListener storePageListener;

    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 横屏时每页礼物的列数，按每90dp一列计算
     */
    private int getItemCount() {
        // Columns per landscape stock page, from the width in dp. For example, 1920 px at density
        // 3 is 640 dp; 640 / 90 is 7 by integer division, plus 1 gives 8.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        int screenWidthDp = Math.round(metrics.widthPixels / density);
        Math.round(metrics.heightPixels / density);
        return (int) Math.floor(screenWidthDp / 90) + 1;
    }

    /**
     * 设置点击后，礼物的绑定与送礼
     */
    @SuppressWarnings("null")
    private void setGridViewItemListener(final GridView gridView, final int giftClazz, final int page, final boolean isStorage, final boolean isLand) {
        // Grid taps select the gift and update the selection key and the adapter highlight; a
        // second tap on the same gid sends.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                final int index = arg2;
                final AdapterView<?> p = arg0;
                final View view = arg1;

                GiftInfo gift = (GiftInfo) p.getAdapter().getItem(index);
                // Cells whose gid is 0 are ignored.
                if (gift.getGid() == 0) {
                    return;
                } else if (gift.getGid() == 2000424) {
                    // Gid 2000424 locks the count to 1 and grays the count label; other gifts
                    // unlock and recolor it.
                    ll_gift_num.setEnabled(false);
                    giftCount = 1;
                    tv_gift_num.setText("1");
                    tv_gift_num.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                } else {
                    ll_gift_num.setEnabled(true);
                    tv_gift_num.setTextColor(ContextCompat.getColor(mContext, R.color.public_normal_textcolor));
                }
                selectGiftInfo = gift;
                selectGiftItemView = view;
                // Type 16 saves the current count and forces 1; any other gift brings a saved
                // count back.
                if (selectGiftInfo.getType() == 16) {
                    resetGiftNum();
                } else {
                    restoreGiftNum();
                }
                // Key in the form "tab,page,index"; tab 2, page 1, cell 3 gives "2,1,3".
                selectGiftId = new StringBuffer(giftClazz + "," + page + "," + index).toString();
                if (isLand) {
                    MBLiveHorizontalGiftAdapter ga = ((MBLiveHorizontalGiftAdapter) p.getAdapter());
                    ga.updateItem(selectGiftId, index);
                    // Stock grids mark the stock selection in the adapter; other grids clear the
                    // static stock selection.
                    if (isStorage) {
                        ga.setStockSeclection();
                    } else {
                        MBLiveHorizontalGiftAdapter.stockselectGiftDate = null;
                    }
                    // The same gid as the last tap sends, but for gid 2000424 the adapter's
                    // getClickStatus must also be true. A different gid just becomes the new last
                    // one.
                    if (selectGiftInfo.getGid() == lastSelectGid) {
                        if (gift.getGid() == 2000424) {
                            if (!((MBLiveHorizontalGiftAdapter) p.getAdapter()).getClickStatus()) {
                                return;
                            }
                        }
                        handleSendClick();
                    } else {
                        lastSelectGid = selectGiftInfo.getGid();
                    }

                } else {
                    MBLiveGiftAdapter ga = ((MBLiveGiftAdapter) p.getAdapter());
                    ga.updateItem(selectGiftId, index);
                    if (isStorage) {
                        ga.setStockSeclection();
                    } else {
                        MBLiveGiftAdapter.stockselectGiftDate = null;
                    }
                    if (selectGiftInfo.getGid() == lastSelectGid) {
                        if (gift.getGid() == 2000424) {
                            if (!((MBLiveGiftAdapter) p.getAdapter()).getClickStatus()) {
                                return;
                            }
                        }
                        handleSendClick();
                    } else {
                        lastSelectGid = selectGiftInfo.getGid();
                    }

                }
            }
        });
    }

    /**
     * Posts the toast through the given view's queue.
     */
    private void showMessage(final View view, final String text) {
        view.post(new Runnable() {

            @Override
            public void run() {
                MyToast.MakeToast(mContext, text);
            }
        });
    }

    /**
     * 设置横屏的gridview
     */
    private void setHorizontalGridView(int number, GridView horizontalGridView) {
        // Even columns without stretching; 1920 px over 8 columns gives 240 px each.
        int itemWidth = getScreenWidth() / number;
        horizontalGridView.setColumnWidth(itemWidth);
        horizontalGridView.setHorizontalSpacing(0);
        horizontalGridView.setStretchMode(GridView.NO_STRETCH);
        horizontalGridView.setNumColumns(number);
    }

    /**
     * Saves the count so restoreGiftNum can bring it back, then shows 1.
     */
    private void resetGiftNum() {
        sourceGiftCount = giftCount;
        giftCount = 1;
        if (tv_gift_num != null) {
            tv_gift_num.setText(String.valueOf(giftCount));
        }
    }

    /**
     * 恢复切换前的礼物数量
     */
    private void restoreGiftNum() {
        // Runs only when a count was saved, and clears the saved value so it is restored once.
        if (sourceGiftCount != -1) {
            giftCount = sourceGiftCount;
            if (tv_gift_num != null) {
                tv_gift_num.setText(String.valueOf(giftCount));
            }
            sourceGiftCount = -1;
        }
    }

    /**
     * 鲜花倒计时消息
     */
    private static final int FLOWER_TIME_MEG = 1;

    /**
     * 刷新余额显示
     */
    public void refershMoneyView() {
        // Shows money as is; token coins above 999999 go through Utils.getMoneyFormat with a
        // trailing "+".
        if (tv_money != null && tv_coin != null && NsApp.mUserBase != null) {
            tv_money.setText(NsApp.mUserBase.getMoney() + "");
            if (NsApp.mUserBase.getTokencoin() > 999999) {
                tv_coin.setText(Utils.getMoneyFormat(NsApp.mUserBase.getTokencoin()) + "+");
            } else {
                tv_coin.setText(NsApp.mUserBase.getTokencoin() + " ");
            }
        }

    }


    /**
     * Reads the flower count from the portrait adapter, else from the landscape one, else returns
     * 0.
     */
    public int getFlowerNum() {
        int flowerNum = 0;
        if (this.mGiftAdapter != null) {
            flowerNum = this.mGiftAdapter.getCurrentFlowerCount();
        } else {
            if (this.mGiftLandAdapter != null) {
                flowerNum = this.mGiftLandAdapter.getCurrentFlowerCount();
            }
        }
        return flowerNum;
    }

    /**
     * Drops every pending message and runnable on the handler, including the countdown and the
     * delayed keyboard and flag tasks.
     */
    public void removeTime() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Always true, so unregisterReceiver always unregisters.
     */
    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Adds the room-closing action to the base filter.
     */
    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("action_closeing_liveroom");
    }

    @Override
    public void unregisterReceiver() {
        if (registerReceiver()) {
            AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(String action, int roomType, Bundle extras) {
        super.onReceive(action, roomType, extras);

        // On room close the handler is cleared and the receiver unregistered.
        if ("action_closeing_liveroom".equals(action)) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            unregisterReceiver();
        }
    }

    /**
     * Shows the popup, building it first when none exists, then refreshes stock, flowers and the
     * voice area. The isLand field chooses END placement over BOTTOM.
     */
    public void showMBLiveGiftView() {
        AppBroadcastHelper.getInstance().sendBroadcast("action_gift_up");
        if (mbLiveGiftPopWind != null) {
            NSLog.e("直接弹出，弹出后去刷新");
            setDiftName();
            if (isLand) {
                mbLiveGiftPopWind.showAtLocation(rootView, Gravity.END, 0, 0);

            } else {
                mbLiveGiftPopWind.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
            // Replays the indicator slide for the current tab on the reused popup.
            startAnimation(currentIndex);
        } else {
            NSLog.e("加载后弹出");
            logingMBLiveGiftView();
            if (mbLiveGiftPopWind != null) {
                if (isLand) {
                    mbLiveGiftPopWind.showAtLocation(rootView, Gravity.END, 0, 0);

                } else {
                    mbLiveGiftPopWind.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            }
        }
        // The red spot is requested only when the stock tab is not showing.
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == STOREINDEX) {
                doGetStockTask(false, false);
            } else {
                doGetStockTask(false, true);
            }
        }
        // Reloads flowers with refresh true, which updates the adapters without rebuilding the tab
        // lists.
        loadFlowerGift(true);
        refreshVoiceView();
    }

    public void cancelGiftPop() {
        if (mbLiveGiftPopWind != null) {
            mbLiveGiftPopWind.dismiss();
        }
    }

    //语聊房切麦刷新麦的布局
    private void refreshVoiceView() {
        // Acts only in room type 19: all-mic is reset, then either the single-user card or the mic
        // list or its empty hint is shown.
        if (roomInfo != null) {
            if (roomInfo.getRoomType() == 19) {
                if (mAllMicSend != null) {
                    mAllMicSend.setChecked(false);
                }
                if (currentClickedUser != null) {
                    if (mAllMicView != null) {
                        mAllMicView.setVisibility(View.VISIBLE);
                    }
                    if (mOnlineMicRv != null) {
                        mOnlineMicRv.setVisibility(View.GONE);
                    }
                    if (mOnlineMicEmptyView != null) {
                        mOnlineMicEmptyView.setVisibility(View.GONE);
                    }
                    ll_sendobject_layout.setVisibility(View.GONE);
                    if (mSingleTargetRoot != null) {
                        mSingleTargetRoot.setVisibility(View.VISIBLE);
                    }

                    if (mSingleHeadView != null) {
                        // A user named 神秘人 gets a fixed head image instead of their own.
                        if (checkMysteryMan(currentClickedUser.getNikename())) {
                            mSingleHeadView.setImageResource(R.drawable.mystery_head_icon);
                        } else {
                            NsApp.displayImage(mSingleHeadView, currentClickedUser.getHeadimage());
                        }
                    }
                    if (mSinglePosition != null) {
                        // Mic "0" is labelled 主, and other seats show their number.
                        if (TextUtils.equals(currentClickedUser.getMicNum(), "0")) {
                            mSinglePosition.setText("主");
                        } else {
                            mSinglePosition.setText(currentClickedUser.getMicNum());
                        }
                    }
                    if (mSingleNickName != null) {
                        mSingleNickName.setText(currentClickedUser.getNikename());
                    }
                    // For the viewer's own seat the profile and follow buttons are hidden;
                    // otherwise the follow state is fetched. NsApp.mUserBase must be set here.
                    if (TextUtils.equals(currentClickedUser.userId, NsApp.mUserBase.getUid() + "")) {
                        if (mSingleAttention != null) {
                            if (mSingleProfile != null) {
                                mSingleProfile.setVisibility(View.INVISIBLE);
                                mSingleAttention.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        if (mSingleProfile != null) {
                            mSingleProfile.setVisibility(View.VISIBLE);
                        }
                        getUserInfo(currentClickedUser.getUid());
                    }
                } else {
                    // Without a single user, the list shows when anyone is on mic and the empty
                    // hint shows otherwise.
                    if (moreBeanArrayList != null && moreBeanArrayList.size() > 0) {
                        if (mAllMicView != null) {
                            mAllMicView.setVisibility(View.VISIBLE);
                        }
                        if (mOnlineMicRv != null) {
                            mOnlineMicRv.setVisibility(View.VISIBLE);
                        }
                        if (mSendGiftAdapter != null) {
                            mSendGiftAdapter.notifyDataSetChanged();
                        }
                        if (mOnlineMicEmptyView != null) {
                            mOnlineMicEmptyView.setVisibility(View.GONE);
                        }
                        ll_sendobject_layout.setVisibility(View.GONE);
                        if (mSingleTargetRoot != null) {
                            mSingleTargetRoot.setVisibility(View.GONE);
                        }
                    } else {
                        if (mOnlineMicEmptyView != null) {
                            mOnlineMicEmptyView.setVisibility(View.VISIBLE);
                        }
                        if (mSingleTargetRoot != null) {
                            mSingleTargetRoot.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact match on the nickname 神秘人; callers use it to pick the head image and to hide the
     * follow button.
     */
    public boolean checkMysteryMan(String name) {
        if (TextUtils.equals("神秘人", name)) {
            NSLog.e("checkUserIdf----------------" + "神秘人");
            return true;
        }
        return false;
    }

    /**
     * 查询当前用户关注状态
     */
    private void getUserInfo(String uid) {
        // Follow state for a uid: on code 200 the follow button hides when is_follow is 1 or the
        // nickname is 神秘人. Parse errors yield null and leave the button alone.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        client.get("https://api.example/tcmsg/tim/getUserAllInfo", params, new BaseJsonHttpResponseHandler<UserPageInfoBean>() {
            @Override
            public UserPageInfoBean parseResponse(String content, boolean isJsonError) throws Throwable {
                Gson gson = new GsonBuilder().create();
                UserPageInfoBean bean = null;
                try {
                    bean = gson.fromJson(content, UserPageInfoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return bean;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, UserPageInfoBean bean) {
                if (bean != null && bean.getCode() == 200) {
                    if (mSingleAttention != null) {
                        if (bean.getData() != null) {
                            boolean isMysteryMan = checkMysteryMan(bean.getData().getNickname());
                            if (bean.getData().getIs_follow() == 1 || isMysteryMan) {//已关注
                                mSingleAttention.setVisibility(View.GONE);
                            } else {
                                mSingleAttention.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content, UserPageInfoBean bean) {

            }
        });
    }

    /**
     * 获取选中的麦上人数
     */
    private int getAllCheckedMicOnlineNum() {
        // Counts checked users that have a non-empty userId.
        int micOnLineNum = 0;
        if (moreBeanArrayList != null && moreBeanArrayList.size() > 0) {
            for (int i = 0; i < moreBeanArrayList.size(); i++) {
                MoreVoiceUserInfo userInfo = moreBeanArrayList.get(i);
                if (!TextUtils.isEmpty(userInfo.userId)) {
                    if (userInfo.isChecked()) {
                        micOnLineNum = micOnLineNum + 1;
                    }
                }
            }
        }
        return micOnLineNum;
    }

    public void setSendMoreVoiceGiftObject(MoreVoiceUserInfo currentClickedUser) {
        this.currentClickedUser = currentClickedUser;
    }

    public void setSendGiftObject(UserBase sendGiftObject) {
        this.sendGiftObject = sendGiftObject;
    }

    /**
     * Rebuilds the list from the given mics, skipping empty userIds. The last given entry goes to
     * the front and is pre-checked only when no earlier entry was kept: [A, empty, C] gives [C, A]
     * with C unchecked, and [empty, C] gives [C] checked.
     */
    public void setVoiceMicList(List<MoreVoiceUserInfo> mOnLineMicList) {
        moreBeanArrayList.clear();
        for (int i = 0; i < mOnLineMicList.size(); i++) {
            MoreVoiceUserInfo bean = mOnLineMicList.get(i);
            if (!TextUtils.isEmpty(bean.userId)) {
                if (i == mOnLineMicList.size() - 1) {
                    if (moreBeanArrayList.size() < 1) {
                        bean.setChecked(true);
                    }
                    moreBeanArrayList.add(0, bean);
                } else {
                    moreBeanArrayList.add(bean);
                }
            }
        }
    }

    /**
     * 加载免费礼物(鲜花)列表
     */
    private void loadFlowerGift(final boolean refersh) {
        // Fetches the free gift list for this room type, or 0 when no room is set. refersh true
        // only updates the adapters; false rebuilds the tab cache.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (roomInfo != null) {
            params.put("roomType", roomInfo.getRoomType());
        } else {
            params.put("roomType", 0);
        }
        client.setURLEncodingEnabled(false);
        client.get("https://api.example/common/getFreeList", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                refershflowersData(content, refersh);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * 鲜花数据刷新
     */
    public void refershflowersData(String content, boolean refersh) {
        // Parses the data array into a new giftList, and an empty array leaves giftList as it was.
        // A body without a data array fails inside the try and ends silently, so loadOtherGift
        // does not run.
        if (content != null) {
            try {
                JSONObject json = new JSONObject(content);
                JSONArray jsonArray = json.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (i == 0) {
                        if (giftList != null) {
                            giftList.clear();
                        }
                        giftList = new ArrayList<GiftInfo>();
                    }
                    GiftInfo item = parseGiftJson(jsonObject);
                    giftList.add(item);
                }
                if (refersh) {
                    if (mGiftAdapter != null) {
                        mGiftAdapter.notifyFlower(giftList);
                        if (giftList != null && giftList.size() != 0) {
                            if (giftList.get(0).getRemaintime() != 0 && giftList.get(0).getHave() == 0) {
                                // Any pending tick is removed before a new one is queued, so the
                                // countdown never runs twice per second.
                                handler.removeMessages(FLOWER_TIME_MEG);
                                handler.sendEmptyMessageDelayed(FLOWER_TIME_MEG, 1000);
                            }
                        }
                    }
                    if (mGiftLandAdapter != null) {
                        mGiftLandAdapter.notifyFlower(giftList);
                        if (giftList != null && giftList.size() != 0) {
                            if (giftList.get(0).getRemaintime() != 0 && giftList.get(0).getHave() == 0) {
                                handler.removeMessages(FLOWER_TIME_MEG);
                                handler.sendEmptyMessageDelayed(FLOWER_TIME_MEG, 1000);
                            }
                        }

                    }
                } else {
                    // First-load path: flowers become tab 0, and the other lists are fetched next.
                    mGiftpMap.put(0, giftList);
                    loadOtherGift();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 礼物数据加载，刷新
     */
    private void refershGiftData(String content) {
        // Each inner list of data becomes tab i, with giftList in front of tab 0; a flower list of
        // 1 and 20 gifts gives 21. The pages are then built with refersh true.
        if (content != null) {
            GiftInfoResultInfo mGiftInfoResultInfo = GiftInfoResultInfo.objectFromData(content);
            if (mGiftInfoResultInfo != null) {
                if (mGiftInfoResultInfo.getData() != null) {
                    for (int i = 0; i < mGiftInfoResultInfo.getData().size(); i++) {

                        List<GiftInfo> array_gift = new ArrayList<GiftInfo>();
                        array_gift.addAll(mGiftInfoResultInfo.getData().get(i));
                        if (i == 0) {
                            array_gift.addAll(0, giftList);
                        }
                        mGiftpMap.put(i, array_gift);
                    }
                    initContent(true);
                }
            }
        }
    }

    /**
     * 礼物内容
     */
    private void initContent(final boolean refersh) {
        // Creates fresh page lists: one outer page per cached tab in key order, then the stock
        // page last. The outer adapter adds and removes these same views.
        refershMoneyView();
        childViewpager = new ArrayList<ViewPager>();
        parentView = new ArrayList<View>();
        for (int i = 0; i < mGiftpMap.size(); i++) {
            changeGiftContent(i, mGiftpMap.get(i), refersh);
        }
        changeGiftContent(Global.KuCunIndex, giftsKunCun, false);
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return parentView.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(parentView.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(parentView.get(position));
                return parentView.get(position);
            }

        };
        viewPager.setAdapter(mPagerAdapter);
        // With six pages, a limit of 5 keeps every page built while swiping.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Swipes update currentTab, refetch stock and hide its red spot on the stock page,
                // and recolor the tabs.
                currentTab = i;
                if (currentTab == STOREINDEX) {
                    doGetStockTask();
                }
                changeGiftTabBg(i);
                if (i == STOREINDEX) {
                    if (mViewSpot != null) {
                        mViewSpot.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Starts with tab 0 colored and the indicator moved to it.
        changeGiftTabBg(0);
    }

    /**
     * 把数据显示在礼物GridView上
     */
    @SuppressLint("ClickableViewAccessibility")
    private void changeGiftContent(final int clazz, List<GiftInfo> list, final boolean refersh) {
        // Builds one tab page: an inner pager of 8-gift grids, appended to childViewpager and
        // parentView in the same order so that the list position equals the tab index.
        List<View> mPageViews = new ArrayList<View>();
        boolean landStatus = Utils.getIsScreenLandscape();
        View view = View.inflate(mContext, R.layout.ns_mblive_gift_page, null);
        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.mblive_viewpager);
        CirclePageIndicator tiv = (CirclePageIndicator) view.findViewById(R.id.mblive_room_gift_viewpager_indicator);
        if (!landStatus) {

            int pagenumber = list.size() / 8 + ((list.size() % 8 > 0) ? 1 : 0);
            for (int j = 0; j < pagenumber; j++) {
                View view1 = View.inflate(mContext, R.layout.ns_mblive_gift_gridfview, null);
                GridView gridView = (GridView) view1.findViewById(R.id.mblive_room_gift_gridview);
                MBLiveGiftAdapter adapter = new MBLiveGiftAdapter(mContext, gridView, clazz, j, list);
                // The first page of tab 0 keeps its adapter for flower updates.
                if (j == 0 && clazz == 0) {
                    mGiftAdapter = adapter;
                }
                gridView.setAdapter(adapter);
                setGridViewItemListener(gridView, clazz, j, false, false);
                mPageViews.add(gridView);
            }
            LiveFaceGiftPagerAdapter adapter = new LiveFaceGiftPagerAdapter(mPageViews);
            mViewPager.setAdapter(adapter);
            tiv.setViewPager(mViewPager);
            childViewpager.add(mViewPager);
        } else {

            // Landscape tabs also hold 8 gifts per page, in 8 columns, and bind no page indicator.
            int pagenumber = list.size() / 8 + ((list.size() % 8 > 0) ? 1 : 0);
            for (int j = 0; j < pagenumber; j++) {
                View view1 = View.inflate(mContext, R.layout.ns_mblive_gift_gridfview, null);
                GridView gridView = (GridView) view1.findViewById(R.id.mblive_room_gift_gridview);

                setHorizontalGridView(8, gridView);
                MBLiveHorizontalGiftAdapter adapter = new MBLiveHorizontalGiftAdapter(mContext, gridView, clazz, j, list, 8);

                if (j == 0 && clazz == 0) {
                    mGiftLandAdapter = adapter;
                }
                gridView.setAdapter(adapter);
                setGridViewItemListener(gridView, clazz, j, false, true);
                mPageViews.add(gridView);
            }
            LiveFaceGiftPagerAdapter adapter = new LiveFaceGiftPagerAdapter(mPageViews);
            mViewPager.setAdapter(adapter);
            childViewpager.add(mViewPager);
        }
        parentView.add(view);

        // With refersh, a list whose first gift has a non-zero remaintime and have 0 starts the
        // countdown; on tab 0 that first gift comes from giftList when giftList is not empty.
        if (refersh && list.size() != 0) {
            if (list.get(0).getRemaintime() != 0) {
                if (list.get(0).getHave() == 0) {
                    handler.sendEmptyMessageDelayed(FLOWER_TIME_MEG, 1000);
                }
            }
        }
    }

    /**
     * 加载其余礼物列表
     */
    private void loadOtherGift() {
        // Fetches the other tab lists for this room type; refershGiftData builds the pages from
        // them.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (roomInfo != null) {
            params.put("roomType", roomInfo.getRoomType());
        } else {
            params.put("roomType", 0);
        }
        client.setURLEncodingEnabled(false);
        client.get("http://api.example/index.php/common/getNewGiftList", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                refershGiftData(content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }


    /**
     * 加载礼物列表
     */
    private void requestFlowerGift() {
        loadGiftList();
    }

    private void loadGiftList() {
        // More than one cached tab means an earlier full load, so the pages are rebuilt from cache
        // and the flowers refreshed. An empty map, or one holding only the flower tab, reloads the
        // flowers and then the other lists.
        if (mGiftpMap != null && mGiftpMap.size() != 0) {
            if (mGiftpMap.size() == 1) {
                mGiftpMap.clear();
                loadFlowerGift(false);
            } else {
                initContent(false);
                loadFlowerGift(true);
            }
        } else {
            mGiftpMap.clear();
            loadFlowerGift(false);
        }
    }

    private GiftInfo parseGiftJson(JSONObject json) {
        // Missing fields fall back to 0 or an empty string through the opt getters; a null object
        // yields null.
        GiftInfo gift = null;
        if (json != null) {
            gift = new GiftInfo();
            gift.setGid(json.optInt("gid"));
            gift.setName(json.optString("name"));
            gift.setType(json.optInt("type"));
            gift.setPrice(json.optInt("price"));
            gift.setProfit(json.optInt("profit"));
            gift.setTab(json.optInt("tab"));
            gift.setNewtab(json.optInt("newtab"));
            gift.setRestype(json.optInt("restype"));
            gift.setIsshow(json.optInt("isshow"));
            gift.setAddtime(json.optLong("addtime"));
            gift.setDesc(json.optString("desc"));
            gift.setStreamer_num(json.optInt("streamer_num"));
            gift.setStreamer_level(json.optInt("streamer_level"));
            gift.setX(json.optInt("x"));
            gift.setY(json.optInt("y"));
            gift.setTarget(json.optInt("target"));
            gift.setUsemeans(json.optInt("usemeans"));
            gift.setQuantity(json.optInt("quantity"));
            gift.setPosition(json.optInt("position"));
            gift.setHave(json.optInt("have"));
            gift.setSend(json.optInt("send"));
            gift.setRemaintime(json.optInt("remaintime"));
            gift.setRemain(json.optInt("remain"));
            gift.setLengthtime(json.optInt("lengthtime"));
        }
        return gift;
    }

    /**
     * Unregisters the balance listener once; later calls find it null and do nothing.
     */
    public void releaseRes() {
        if (iUserManager != null) {
            NsApp.getManager().remove(iUserManager);
            iUserManager = null;
            NSLog.i("charge", "MBLiveGiftManager执行了finalize()中remove(iUserManager)");
        }
    }


    /**
     * 设置礼物tab的文字颜色
     *
     * @param index tab的索引
     */
    private void changeGiftTabBg(int index) {
        // Colors the selected tab and moves the indicator, using the mapping hot 0, special 1, fun
        // 2, luxury 3, super 4, stock STOREINDEX.
        mTabHot.setTextColor((index == 0) ? mContext.getResources().getColor(R.color.mb_liveroom_input_switch_on) : mContext.getResources().getColor(R.color.badges_item_desc_textcolor));
        mTabFun.setTextColor((index == 2) ? mContext.getResources().getColor(R.color.mb_liveroom_input_switch_on) : mContext.getResources().getColor(R.color.badges_item_desc_textcolor));
        mTabLuxury.setTextColor((index == 3) ? mContext.getResources().getColor(R.color.mb_liveroom_input_switch_on) : mContext.getResources().getColor(R.color.badges_item_desc_textcolor));
        mTabSuper.setTextColor((index == 4) ? mContext.getResources().getColor(R.color.mb_liveroom_input_switch_on) : mContext.getResources().getColor(R.color.badges_item_desc_textcolor));
        mTabspecial.setTextColor((index == 1) ? mContext.getResources().getColor(R.color.mb_liveroom_input_switch_on) : mContext.getResources().getColor(R.color.badges_item_desc_textcolor));
        mTabStore.setTextColor((index == STOREINDEX) ? mContext.getResources().getColor(R.color.mb_liveroom_input_switch_on) : mContext.getResources().getColor(R.color.badges_item_desc_textcolor));
        startAnimation(index);
    }
}
