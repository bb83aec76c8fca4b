package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.MBLiveVoiceGrabHatManeger;
import com.ixvavel.sixninexiu.common.MBLiveVoiceTeamPKManeger;
import com.ixvavel.sixninexiu.common.MBPlayAgoraMusicManeger;
import com.ixvavel.sixninexiu.common.SoftKeyBoardListener;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveRechargeGuideManager;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveGiftViewNewManager;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.VoiceRoomUtils;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;
import com.ixvavel.sixninexiu.view.NSEffectView;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.XCDanmuView;
import com.ixvavel.sixninexiu.view.banner.live.BannerView;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.liveroom.ListViewScrollImpl;
import com.ixvavel.sixninexiu.view.mblive.LiveAuditoriumView;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoicePhizPopup;
import com.ixvavel.sixninexiu.view.popwindow.BasePopupWindow;
import com.ixvavel.sixninexiu.view.popwindow.MBLiveRoomPopWindow;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Chat and control layer of a live room. Most fields are public and stay null until initView runs.
 * Which ones get filled depends on mIsLandScape, so code outside this method must null-check the
 * ones bound by only one branch.
 */
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener,
        LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, EasyPermissions.PermissionCallbacks,
        PKLiveFragemt, ActivityManagerUtils.ActivityManagerListener {

    public ViewStub activity_webview;
    public View broadcastContentView;
    public LiveRechargeGuideManager chargeGuideDialogManager;
    public View enterRoomAnimLayout;
    public RelativeLayout flChatLianmaiIng;
    public FrameLayout fl_redpacket;
    public ViewStub giftnum_input_stub;
    public View headLineView;
    public MBLiveHeadManager headManager;
    public View ic_mb_live_room_sofa_gateway_cap;
    public boolean isKeyBoardShowing = false;
    public View iv_immortal_water;
    public View iv_sofa_gateway;
    public ViewStub latelyPrivatechatStub;
    public LiveUtil liveUtil;
    public View ll_mblive_head;
    public ViewStub lockChatLvStub;
    public BannerView mBvBanner;
    public View mChatIv;
    public ListViewScrollImpl mChatListLv;
    public ViewStub mContentFloatStub;
    //弹幕
    public XCDanmuView mDanmuView;
    public XCDanmuView mDanmuViewChat;
    /**
     * 透明点击背景，为了监听点击事件
     */
    public View mFloatClickBg;
    public View mFooterLayout;
    /**
     * 底部悬浮的footer
     */
    public View mFooterView;
    public ImageView mGiftIv;
    public FrameLayout mHoulistRanking;
    public InputLayoutDismissListener mInputLayoutDismissListener;
    /**
     * 输入框容器ViewStub
     */
    public ViewStub mInputViewStub;
    public ImageView mIvRank;
    public ViewStub mLuckDrawStub;
    /**
     * 输入框帮助类
     */
    public MBInputHelper mMBInputHelper;
    public ImageView mMoreFunIv;
    public View mMusicIv;
    public ViewStub mOccupySeatStub;
    public View mPKViewStub;
    public View mPhizIv;
    public LiveMoreVoicePhizPopup mPhizPopup;
    public ImageView mPrivateChatIv;
    public RelativeLayout mRlAnnualCeremony;
    /**
     * pk
     */
    public RelativeLayout mRlPkView;
    public RelativeLayout mRlScore;
    public ImageView mScreenModIv;
    public ImageView mScreenShotIv;
    public View mShareIv;
    public View mStateIv;
    public View mTeamStateIv;
    public ViewPager mViewPager;
    public HorizontalListView mViewerListHlv;
    public LiveAuditoriumView mViewerListLav;
    public ViewStub mVsContentFloatTop;
    public MBLiveGiftViewNewManager mbLiveShowGiftManager;
    public MBLiveVoiceManeger mbLiveVoiceManeger;
    public MBPlayAgoraMusicManeger mbPlayAgoraMusicManeger;
    public ViewStub mhourlistFloatStub;
    public FrameLayout ns_groupgiftview;
    public View pk_anchorinfo_view;
    public ViewStub privatechat_stub;
    public ImageView rl_lianmai_content;
    public View rl_voice_root;
    /**
     * 房间号
     */
    public String roomId;
    public RoomInfo roomInfo;
    public int roomType;
    public View rootView;
    public TextViewRunway runwayTextView;
    public SVGAImageView svgEnterLocalTycoonFlying;
    public ViewStub task_webview;
    public View tv_guard_gateway;
    public ViewStub vs_showgift_layout;
    public MoreVoiceManager zegoChatRoomWraper;
    public List<UserBase> roomUser = new ArrayList<>();
    public boolean mIsLandScape;
    @SuppressLint("HandlerLeak")
    public Handler handler;

    /**
     * Binds every view from rootView and wires their listeners. rootView, roomType, mIsLandScape,
     * roomInfo and mViewPager must be set before this runs, because their values at this moment
     * are passed into managers and listeners. Landscape fills mViewerListHlv and mDanmuViewChat.
     * Portrait fills iv_immortal_water, mPKViewStub, mRlPkView and mRlAnnualCeremony. Whichever
     * set belongs to the other orientation stays null.
     */
    private void initView() {
        mBvBanner = (BannerView) rootView.findViewById(R.id.bv_banner);
        ll_mblive_head = rootView.findViewById(R.id.ll_mblive_head);
        NSLog.logError("---LiveChatFragment  void initView--");
        RelativeLayout rl_root = (RelativeLayout) rootView.findViewById(R.id.rszl_root);
        // The head manager receives roomType as it is now, so roomType has to be assigned first.
        headManager = new MBLiveHeadManager(this, getActivity(), rootView, roomType);
        runwayTextView = (TextViewRunway) rootView.findViewById(R.id.ns_live_gift_marquee);
        mHoulistRanking = (FrameLayout) rootView.findViewById(R.id.houlist_fv_ranking);
        tv_guard_gateway = rootView.findViewById(R.id.tv_guard_gateway);
        mChatListLv = (ListViewScrollImpl) rootView.findViewById(R.id.lv_chat_list);
        rl_voice_root = rootView.findViewById(R.id.rl_voice_root);
        mViewerListLav = (LiveAuditoriumView) rootView.findViewById(R.id.lav_viewer_list);
        mRlScore = (RelativeLayout) rootView.findViewById(R.id.rl_score);
        mIvRank = (ImageView) rootView.findViewById(R.id.iv_rank);
        // In landscape the horizontal viewer list replaces both the auditorium view and the chat
        // list, which are hidden.
        if (mIsLandScape) {
            mViewerListLav.setVisibility(View.GONE);
            mChatListLv.setVisibility(View.GONE);
            mViewerListHlv = (HorizontalListView) rootView.findViewById(R.id.hlv_viewer_list);
            mViewerListHlv.setVisibility(View.VISIBLE);
            // This passes whatever mViewPager holds right now, so the pager must be assigned
            // before initView.
            mViewerListHlv.setOutViewPager(mViewPager);
            mViewerListHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (Utils.isNotClickable())
                        return;
                    // A tap inside roomUser by a logged-in user opens the audience list. A tap
                    // past the end of roomUser by a logged-in user only records the event. With no
                    // user logged in, any tap opens the login prompt and returns before the event
                    // is recorded.
                    if (position < roomUser.size() && NsApp.mUserBase != null) {
                        showAudienceList();
                    } else {
                        if (NsApp.mUserBase == null) {
                            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                            return;
                        }
                    }
                    StatisticsUtil.onEvent("90028");
                }
            });
        } else {
            mChatListLv.setVisibility(View.VISIBLE);
            mViewerListLav.setVisibility(View.GONE);
            if (mViewerListHlv != null) {
                mViewerListHlv.setVisibility(View.GONE);
            }
            mViewerListLav.setVisibility(View.VISIBLE);
            mViewerListLav.setOnClickListener(this);
            mViewerListLav.setRefreshAuditoriumListenter(new LiveAuditoriumView.RefreshAuditoriumListenter() {
                @Override
                public void onRefresh() {
                    getViewerList();
                }
            });
        }
        // Both status values are static and shared by every instance. Each new view build resets
        // them to 0 so a value left from an earlier room does not carry over.
        MBLiveVoiceGrabHatManeger.mStatus = 0;
        MBLiveVoiceTeamPKManeger.mStatus = 0;

        mGiftIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_gift);
        mShareIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_share);
        mChatIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_chat);
        mPhizIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_phiz);
        mMusicIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_music);
        mStateIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_stage);
        mTeamStateIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_teampk);
        // The stage and team-PK buttons start hidden. These lookups are null-checked, while
        // mChatIv, mGiftIv and the other buttons below are used without a check and must exist in
        // the layout.
        if (mStateIv != null) {
            mStateIv.setVisibility(View.GONE);
        }
        if (mTeamStateIv != null) {
            mTeamStateIv.setVisibility(View.GONE);
        }
        if (mPhizIv != null) {
            mPhizIv.setVisibility(View.GONE);
            mPhizIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNotClickable())
                        return;
                    // The phiz popup is built once, on the first tap that has both roomInfo and
                    // rootView, and reused after that. A tap while either is null does nothing.
                    if (roomInfo != null && rootView != null) {
                        if (mPhizPopup == null) {
                            mPhizPopup = new LiveMoreVoicePhizPopup(MBLiveChatFragment.this, 1, roomInfo);
                        }
                        mPhizPopup.showPhizPop(rootView);
                    }
                }
            });
        }
        if (mMusicIv != null) {
            mMusicIv.setVisibility(View.GONE);
            mMusicIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View musicView) {
                    if (Utils.isNotClickable())
                        return;
                    // Any exception while creating or showing the popup is printed and swallowed,
                    // so the tap simply has no effect.
                    try {
                        MBLiveRoomPopWindow.create(getActivity()).
                                showCenterAboveView(mMusicIv).
                                setOnClickCallback(new BasePopupWindow.OnClickCallback() {
                                    @Override
                                    public void onClickType(int type) {
                                        // Popup action codes: 1 opens the music panel, 2 starts
                                        // heartbeat, 3 starts team PK, 4 asks before clearing, 5
                                        // shows more, and 6 shares. Any other code is ignored.
                                        // Code 1 only acts when zegoChatRoomWraper exists and its
                                        // sound line is 1. The music manager is created on first
                                        // use and reused afterwards.
                                        if (type == 1) {
                                            if (zegoChatRoomWraper != null && zegoChatRoomWraper.getSoundLine() == 1) {
                                                if (mbPlayAgoraMusicManeger == null) {
                                                    mbPlayAgoraMusicManeger = new MBPlayAgoraMusicManeger(getActivity());
                                                    mbPlayAgoraMusicManeger.showMusicPanel();
                                                } else {
                                                    mbPlayAgoraMusicManeger.showMusicPanel();
                                                }
                                            }
                                        } else if (type == 2) {
                                            if (mbLiveVoiceManeger != null) {
                                                mbLiveVoiceManeger.startHeartbeat();
                                            }
                                        } else if (type == 3) {
                                            if (mbLiveVoiceManeger != null) {
                                                mbLiveVoiceManeger.startTeamPK();
                                            }
                                        } else if (type == 4) {
                                            CurrencyDialog dialog = CurrencyDialog.create(getActivity());
                                            dialog.show();
                                            dialog.setTitleText("将清空全场心动值，是否清空？")
                                                    .setOnClickCallback(new BaseDialog.OnClickCallback() {
                                                        @Override
                                                        public void onClickType(int type) {
                                                            // Only the confirm choice (type 2) posts the clear
                                                            // for the current roomId. Any other choice leaves
                                                            // the values untouched.
                                                            if (type == 2) {
                                                                VoiceRoomUtils.postMicroClear(roomId);
                                                            }
                                                        }
                                                    });
                                        } else if (type == 5) {
                                            showMore();
                                        } else if (type == 6) {
                                            showShare();
                                        }
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        iv_sofa_gateway = rootView.findViewById(R.id.iv_sofa_title);
        ic_mb_live_room_sofa_gateway_cap = rootView.findViewById(R.id.ic_mb_live_room_sofa_gateway_cap);
        // Returning true consumes the long press, so the click listener set on mChatIv below does
        // not also fire.
        mChatIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StatisticsUtil.onEvent("921000");
                showLongClickMenu(v);
                return true;
            }
        });
        mPrivateChatIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_privatechat);
        mScreenModIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_screenmod);
        // Room types 19, 18 and 6 hide the screen-mode button. Every other type shows it.
        if (roomType == 19 || roomType == 18 || roomType == 6) {
            mScreenModIv.setVisibility(View.GONE);
        } else {
            mScreenModIv.setVisibility(View.VISIBLE);
        }
        mScreenShotIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_screenshot);
        // The private-chat icon state depends only on whether Utils.count is above zero when the
        // view is built.
        switchPrivateChatIv(Utils.count > 0);
        mMoreFunIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_more_function);
        mMoreFunIv.setOnClickListener(this);
        mGiftIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mScreenShotIv.setOnClickListener(this);
        mChatIv.setOnClickListener(this);
        mPrivateChatIv.setOnClickListener(this);
        mScreenModIv.setOnClickListener(this);

        mFloatClickBg = rootView.findViewById(R.id.vv_float_click);
        mFloatClickBg.setOnClickListener(this);
        mInputViewStub = (ViewStub) rootView.findViewById(R.id.vs_input_layout);
        mOccupySeatStub = (ViewStub) rootView.findViewById(R.id.live_occupyseat_stub);
        latelyPrivatechatStub = (ViewStub) rootView.findViewById(R.id.live_lately_privatechat_stub);
        privatechat_stub = (ViewStub) rootView.findViewById(R.id.live_privatechat_stub);
        activity_webview = (ViewStub) rootView.findViewById(R.id.viewstub_webview);
        task_webview = (ViewStub) rootView.findViewById(R.id.viewstub_task);
        giftnum_input_stub = (ViewStub) rootView.findViewById(R.id.giftnum_input_stub);
        lockChatLvStub = (ViewStub) rootView.findViewById(R.id.vs_lock_layout);
        ns_groupgiftview = (FrameLayout) rootView.findViewById(R.id.ns_groupgiftview);
        liveUtil = new LiveUtil(rl_root, ns_groupgiftview);
        NSEffectView effectView = (NSEffectView) rootView.findViewById(R.id.ns_efv);
        liveUtil.setNSEffectView(effectView);
        vs_showgift_layout = (ViewStub) rootView.findViewById(R.id.vs_showgift_layout);
        // The gift manager gets roomInfo as it is now. A roomInfo assigned later is not handed to
        // it here.
        mbLiveShowGiftManager = new MBLiveGiftViewNewManager(getContext(), vs_showgift_layout, roomInfo);

        mFooterLayout = rootView.findViewById(R.id.ll_footer);
        mFooterView = rootView.findViewById(R.id.ll_mb_liveroom_footer);

        mLuckDrawStub = (ViewStub) rootView.findViewById(R.id.mblive_luckdraw_stub);
        mVsContentFloatTop = (ViewStub) rootView.findViewById(R.id.vs_content_float_top);
        mContentFloatStub = (ViewStub) rootView.findViewById(R.id.vs_content_float);
        mhourlistFloatStub = (ViewStub) rootView.findViewById(R.id.vs_content_float);
        // Dismissing the input layout also hides the transparent click background that was shown
        // to catch outside taps.
        mMBInputHelper = new MBInputHelper(getActivity(), mInputViewStub, this, new MBInputHelper.OnDismissListener() {
            @Override
            public void onDismiss() {
                showOrDismissFloatClickBg(false);
            }
        });
        mInputLayoutDismissListener = new InputLayoutDismissListener() {
            @Override
            public void onInputLayoutDismiss() {
                // Restoring the mic UI, footer and ceremony view is posted 80 ms later, not run
                // inline. handler must be non-null by the time the input layout is dismissed, or
                // this throws.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moreMicUiShow();
                        showFooterView();
                        // mRlAnnualCeremony is only bound in portrait, so it is null in landscape.
                        if (mRlAnnualCeremony != null) {
                            mRlAnnualCeremony.setVisibility(View.VISIBLE);
                        }
                    }
                }, 80);
            }

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // isKeyBoardShowing mirrors the last keyboard report. The ceremony view is hidden
                // while the keyboard is up and shown again when it closes.
                isKeyBoardShowing = isShowing;
                if (mRlAnnualCeremony != null) {
                    if (isShowing) {
                        mRlAnnualCeremony.setVisibility(View.GONE);
                    } else {
                        mRlAnnualCeremony.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // setPrivatechat receives the keyboard height when the keyboard shows and 0 when it hides.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                setPrivatechat(height);
            }

            @Override
            public void keyBoardHide(int height) {
                setPrivatechat(0);
            }
        });
        mMBInputHelper.setInputLayoutDismissListener(mInputLayoutDismissListener);

        // iv_immortal_water is only looked up in portrait and remains null in landscape.
        if (!mIsLandScape) {
            iv_immortal_water = rootView.findViewById(R.id.iv_immortal_water);
            iv_immortal_water.setOnClickListener(this);
        }
        mDanmuView = (XCDanmuView) rootView.findViewById(R.id.rl_liveroom_danmu);
        chargeGuideDialogManager = new LiveRechargeGuideManager(getActivity());
        fl_redpacket = (FrameLayout) rootView.findViewById(R.id.fl_redpacket);
        pk_anchorinfo_view = rootView.findViewById(R.id.pk_anchorinfo);
        ViewGroup.LayoutParams layoutParams = pk_anchorinfo_view.getLayoutParams();
        layoutParams.height = (int) (NsApp.getScreenWidth(getActivity()) * 0) - Utils.dip2px(getContext(), 25.0f);
        pk_anchorinfo_view.setLayoutParams(layoutParams);
        headLineView = rootView.findViewById(R.id.tv_headline_content);
        broadcastContentView = rootView.findViewById(R.id.tv_broadcast_content);
        enterRoomAnimLayout = rootView.findViewById(R.id.ll_enter_anim_layout);
        rl_lianmai_content = (ImageView) rootView.findViewById(R.id.rl_lianmai_content);
        flChatLianmaiIng = (RelativeLayout) rootView.findViewById(R.id.fl_chat_lianmai_ing);

        //连麦中的UI提示
        NSLog.e("----", "roomType----" + roomType);
        // The lianmai-in-progress hint is shown only for room type 19 in portrait, and hidden for
        // other types in portrait. In landscape its visibility is left as the layout defines it.
        if (roomType == 19) {
            if (!mIsLandScape) {
                if (flChatLianmaiIng != null)
                    flChatLianmaiIng.setVisibility(View.VISIBLE);
            }
        } else {
            if (!mIsLandScape) {
                if (flChatLianmaiIng != null)
                    flChatLianmaiIng.setVisibility(View.GONE);
            }
        }

        if (flChatLianmaiIng != null)
            flChatLianmaiIng.setOnClickListener(this);
        // In landscape the layout must contain iv_mb_liveroom_voice, since it is used without a
        // null check. Portrait tolerates its absence.
        if (mIsLandScape) {
            mDanmuViewChat = (XCDanmuView) rootView.findViewById(R.id.rl_liveroom_danmu_chat);
            View view = rootView.findViewById(R.id.iv_mb_liveroom_voice);
            view.setOnClickListener(this);
        } else {
            mPKViewStub = rootView.findViewById(R.id.vs_pk_rank);
            mRlPkView = (RelativeLayout) rootView.findViewById(R.id.rl_pk_view);
            mRlAnnualCeremony = (RelativeLayout) rootView.findViewById(R.id.rl_annual_ceremony);
            View view = rootView.findViewById(R.id.iv_mb_liveroom_voice);
            if (view != null)
                view.setOnClickListener(this);
        }

        SVGAImageView loverDayFlyingView = (SVGAImageView) rootView.findViewById(R.id.svg_lover_day_flying);
        svgEnterLocalTycoonFlying = (SVGAImageView) rootView.findViewById(R.id.svg_enterlocaltycoon_flying);
    }
}
