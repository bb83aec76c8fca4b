package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.PKBlackHouse;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VoiceData;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.MBLive3V3Manager;
import com.ixvavel.sixninexiu.common.MBLiveScoreManager;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.BroadcastAnimManager;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.EnterRoomEffectManager;
import com.ixvavel.sixninexiu.common.util.HeadlineManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketManager;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBLiveGiftViewNewManager;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.RunwayManager;
import com.ixvavel.sixninexiu.common.util.SvgaEnterRoomFlyingUtil;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.VoiceRoomUtils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;
import com.ixvavel.sixninexiu.view.banner.live.BannerBean;
import com.ixvavel.sixninexiu.view.banner.live.BannerView;
import com.ixvavel.sixninexiu.view.banner.live.IBanner;
import com.opensource.svgaplayer.SVGAImageView;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, EasyPermissions.PermissionCallbacks, PKLiveFragemt, ActivityManagerUtils.ActivityManagerListener {

    public MBLiveFragment mMBLiveFragment;
    public LinkedList<IBanner> mBannerData;
    public BannerView mBvBanner;
    public MbLiveGiftManager mbLiveGiftManager;
    public MBLiveGiftViewNewManager mbLiveShowGiftManager;
    public MBLivePKManager mbLivePkManage;
    public MBLiveScoreManager mMBLiveScoreManager;
    public MBLive3V3Manager mMBLive3V3Manager;
    public ImageView mScreenModIv;
    public RunwayManager mRunwayManager;
    public BroadcastAnimManager mBroadcastAnimManager;
    public HeadlineManager mHeadlineManager;
    public MBLiveSofaManager mLiveSofaManager;
    public MBLiveVoiceManeger mbLiveVoiceManeger;
    public  LiveUtil liveUtil;
    public MBLiveHeadManager headManager;
    public EnterRoomEffectManager mEnterRoomEffectManager;
    public FrameLayout fl_redpacket, ns_groupgiftview;
    public SVGAImageView svgEnterLocalTycoonFlying;
    public SvgaEnterRoomFlyingUtil svgaEnterRoomFlyingUtil;
    public boolean isFullScreenMode = false;
    public boolean isDestroy = false;
    public TalkUtil talkUtil;
    public RoomInfo roomInfo;
    public String roomId;
    public View rl_voice_root;
    public View mTeamStateIv;
    public View mStateIv;
    public int roomType;
    //实时语音
    public MoreVoiceManager zegoChatRoomWraper;
    public LiveRedPacketManager redPacketManager;
    public boolean canShowBroadCastLayout;
    public EffectSettingManager effectSettingManager ;
    public boolean isFront;
    public String leadingrank;
    public String currentRanking;
    public AlertDialog immortalWaterDialog;//免死水弹窗
    public View iv_immortal_water;//免死水图标
    public int mStockNum;//当前库存
    public String starKey;
    public boolean mIsLandScape;
    public int currentPkstatus;

    @SuppressLint("HandlerLeak")
    public Handler handler;

    /**
     * 按消息类型分发聊天服务器推送的消息
     */
    public void handleMessage(Message msg, ChatMessage chatMsg) {
        // 80001, 80002 and 80004 only post a local hint line with msgId 1000 about the chat
        // connection. chatMsg is read only under 80000.
        switch (msg.what) {
            case 80001:
                ChatMessage hintMsg = new ChatMessage();
                hintMsg.setMsgId(1000);
                hintMsg.setContent("聊天服务器连接成功");
                changeChatAdapter(hintMsg);
                break;
            case 80002:
                hintMsg = new ChatMessage();
                hintMsg.setMsgId(1000);
                hintMsg.setContent("正在连接聊天服务器...");
                changeChatAdapter(hintMsg);
                break;
            case 80004:
                hintMsg = new ChatMessage();
                hintMsg.setMsgId(1000);
                hintMsg.setContent("网络异常，聊天服务器连接断开");
                changeChatAdapter(hintMsg);
                break;
            case 80000:
                if (chatMsg == null)
                    return;
                // uid 小于 10000000 的进房消息不加入聊天列表
                if (chatMsg.getMsgId() != 1001 || chatMsg.getUid() >= 10000000L) {
                    changeChatAdapter(chatMsg);
                }
                // A return inside this switch leaves the whole method. A break only ends the case.
                switch (chatMsg.getMsgId()) {
                    case 2: {
                        JSONObject jobj = chatMsg.getJsonObj();
                        if (jobj == null) {
                            return;
                        }
                        // optInt gives 0 when the key is missing, so the positive check skips
                        // absent counts as well as zero.
                        int roomcount = jobj.optInt("roomcount");
                        if (roomcount > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                            roomInfo.setUsercount(roomcount);
                            headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                        }

                        //判断主播是否下播
                        if (!TextUtils.isEmpty(roomId) && !roomId.equals("666") && !roomId.equals("999")) {
                            if (roomInfo != null && chatMsg.getUid() == roomInfo.getArtistuid()) {
                                if (roomInfo.getRoomType() != 19) {
                                    Utils.MakeToast("主播下播了，去别的房间看看吧。");
                                }
                            }
                        }
                        break;
                    }
                    case 4:
                        dealWithPrivateChatMsg(chatMsg, true);
                        break;
                    case 8: {
                        NSLog.e("gift", "送礼消息---------------");
                        // Gift effects depend on the user's gift setting. The hot value below is
                        // still stored and refreshed when effects are off.
                        if (effectSettingManager.isGift()) {
                            if (mbLiveShowGiftManager != null) {
                                NSLog.i("MBLiveGiftViewNewManager", "添加到消息队列  chatMsg = "
                                        + mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));
                                // The message is queued first, then notifyGiftMsg gets the same
                                // key the dispatcher builds for it.
                                mbLiveShowGiftManager.getGiftMsgDispatcher().handlerMsg(chatMsg);
                                notifyGiftMsg(mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));
                            }
                            if (roomInfo != null && liveUtil != null && roomInfo.getRoomType() != 8
                                    && roomInfo.getRoomType() != 10 && !mIsLandScape) {
                                // The gift area is the screen width by three quarters of it; for
                                // example 1080 wide gives 810 high. It is skipped for room types 8
                                // and 10 and in landscape.
                                liveUtil.showGiftWithMobileLive(chatMsg, NsApp.getScreenWidth(getActivity()),
                                        NsApp.getScreenWidth(getActivity()) * 3 / 4);
                            }
                        }
                        if (roomInfo != null) {
                            // The hot price must be stored before the header refresh below,
                            // because the refresh reads it back from roomInfo.
                            roomInfo.setHotprice(chatMsg.getHotprice());
                        }
                        if (roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10
                                || roomInfo.getRoomType() == 19)) {
                            if (headManager != null) {
                                headManager.updateHotvalue(roomInfo.getHotprice());
                            }
                        }
                        // A gift to the anchor refreshes the hot value again, except for gifts
                        // 2000084 to 2000086. In room types 8, 10 and 19 the header can therefore
                        // be updated twice for one message.
                        if (chatMsg.getDstuid() == roomInfo.getArtistuid() && chatMsg.getGid() != 2000084
                                && chatMsg.getGid() != 2000085 && chatMsg.getGid() != 2000086) {
                            if (headManager != null) {
                                headManager.updateHotvalue(roomInfo.getHotprice());
                            }
                        }
                        break;
                    }
                    case 9:
                        if (chatMsg.getWin_beishu() >= 500 && effectSettingManager.isPrize()) {
                            liveUtil.showAward(ns_groupgiftview, chatMsg.getWin_beishu());
                        }
                        break;
                    case 36:
                        if (mbLiveGiftManager != null) {
                            mbLiveGiftManager.refreshStock(chatMsg.getGid(), chatMsg.getGiftCount());
                        }
                        break;
                    case 49://房间关闭
                        // Only on_off 0 closes the room. The room list is told to refresh before
                        // the page finishes.
                        if (chatMsg.getOn_off() == 0) {
                            MyToast.MakeToast(getActivity(), "房间已关闭");
                            AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                            finish();
                        }
                        break;
                    case 45:
                    case 50:
                        AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                        break;
                    case 62://天赖广播
                        // Voice live flag 1 opens the dialog for the room id in the message.
                        if (chatMsg.getInVoiceLive() == 1) {
                            if (mMBLiveFragment != null) {
                                mMBLiveFragment.showTianlaiDialog(chatMsg.getInRid());
                            }
                        }
                        break;
                    case 63:
                        // Nature type 2 hides the score panel. Type 1 stores the star key and
                        // shows it.
                        if (chatMsg.getNatureType() == 2) {
                            if (mMBLiveScoreManager != null) {
                                mMBLiveScoreManager.hideScore();
                            }
                        } else if (chatMsg.getNatureType() == 1) {
                            starKey = chatMsg.getStarKey();
                            if (mMBLiveScoreManager != null) {
                                mMBLiveScoreManager.showScore();
                            }
                        }
                        break;
                    case 81:
                        if (NsApp.mUserBase != null && chatMsg.getUid() == NsApp.mUserBase.getUid()) {
                            // The dan change is flagged only when the new dan is higher than the
                            // cached one.
                            if (NsApp.mUserBase.getDan() < chatMsg.getDan()) {
                                if (mbLivePkManage != null) {
                                    mbLivePkManage.showDan = chatMsg.getDan();
                                    mbLivePkManage.isDanChange = true;
                                }
                            }
                        }
                        break;
                    case 82:
                        mbLivePkManage.updataPKRemainTime(10);
                        break;
                    case 221:
                        if (mMBLive3V3Manager != null) {
                            // 3V3 types 1 and 3 load data, 4 the timer, 6 the stage, and 9 the
                            // result. Other types are ignored.
                            if (chatMsg.getM3v3Type() == 1 || chatMsg.getM3v3Type() == 3) {
                                mMBLive3V3Manager.setDatas(chatMsg.getMbLive3V3DataBean(), false, chatMsg.getM3v3Type());
                            } else if (chatMsg.getM3v3Type() == 4) {
                                mMBLive3V3Manager.setTime(chatMsg.getM3v3Time(), chatMsg.getM3v3Status());
                            } else if (chatMsg.getM3v3Type() == 6) {
                                mMBLive3V3Manager.setStageDatas(chatMsg.getmBLive3V3StageBean());
                            } else if (chatMsg.getM3v3Type() == 9) {
                                mMBLive3V3Manager.setResultDatas(chatMsg.getmBLive3V3ResultBean());
                            }
                        }
                        break;
                    case 222:
                        if (mMBLive3V3Manager != null) {
                            mMBLive3V3Manager.setResult(chatMsg.getM3v3ResultType());
                        }
                        break;
                    case 11:
                        // Hearts are not shown in landscape.
                        if (!mIsLandScape) {
                            showHeart(chatMsg.getGiftCount());
                        }
                        break;
                    case 12:
                        // Broadcast animations need the broadcast layout to be allowed.
                        if (canShowBroadCastLayout && mBroadcastAnimManager != null) {
                            mBroadcastAnimManager.handleMessage(chatMsg);
                        }
                        break;
                    case 13:
                        handlerFlyWord(chatMsg);
                        if (headManager != null) {
                            headManager.updateHotvalue(roomInfo.getHotprice());
                        }
                        break;
                    case 14://设置管理
                        // Manager level becomes 1 only when the current user is the target. Case
                        // 15 sets it back to 0.
                        if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == Long.valueOf(chatMsg.getDstuid())) {
                            NsApp.mUserBase.setManagerLevel(1);
                        }
                        break;
                    case 15://撤销管理
                        if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == Long.valueOf(chatMsg.getDstuid())) {
                            NsApp.mUserBase.setManagerLevel(0);
                        }
                        break;
                    case 16://禁言
                        if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMsg.getDstuid()) {
                            Utils.MakeToast("您被禁言");
                            // The ban flag on talkUtil affects only this user's own sending.
                            talkUtil.banSpeak = true;
                        }
                        break;
                    case 17://解除禁言
                        if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMsg.getDstuid()) {
                            Utils.MakeToast("您被解除禁言");
                            talkUtil.banSpeak = false;
                        }
                        break;
                    case 18://踢用户
                        // Only a kick aimed at the current user is acted on. Kicks of others end
                        // the method here.
                        if (!CheckUtil.checkUidIsMe(chatMsg.getDstuid()))
                            return;

                        if (RoomUtils.isMoreVoiceRoom(roomType)) {
                            // Any value other than -1 from getCurrentOptMicNum makes the kicked
                            // user leave the mic before the room closes.
                            if (zegoChatRoomWraper != null && zegoChatRoomWraper.getCurrentOptMicNum() != -1) {

                                VoiceRoomUtils.upMicErrorDown(roomId, "" + chatMsg.getDstuid());
                            }
                        }

                        Utils.MakeToast("您被踢出房间");
                        // The page closes 800 ms after the toast, on the fragment's handler.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 800);
                        break;
                    case 19: {
                        // 200 在线(不做任何事)
                        int status = chatMsg.getCode();
                        // 200 changes nothing. 2 means a login elsewhere. Every other code also
                        // closes the room, with the code in the toast.
                        switch (status) {
                            case 200:
                                break;
                            case 2:
                                MyToast.MakeToast(getActivity(), "您的帐号在其他地方登录了，直播间连接已断开。");
                                finish();
                                break;
                            default:
                                MyToast.MakeToast(getActivity(), "账号异常，请重新登录   code = " + status);
                                finish();
                                break;
                        }
                        break;
                    }
                    case 31://主播粉丝数
                        // The fans count is stored, and the header's online count is redrawn only
                        // when the count is positive.
                        if (roomInfo != null) {
                            roomInfo.setFans_count(chatMsg.getAttCount());
                        }
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (chatMsg.getAttCount() > 0 && headManager != null) {
                                headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }
                        }
                        break;
                    case 59://更新房间状态
                        if (roomInfo != null) {
                            roomInfo.setSendType(chatMsg.getSendType());
                        }
                        break;
                    case 71://红包
                        if (!mIsLandScape) {
                            RedPacket packet = new RedPacket();
                            packet.setRedbag_downtime(chatMsg.getRedbag_downtime());
                            packet.setRedbag_key(chatMsg.getRedbag_key());
                            packet.setRedbag_count(chatMsg.getRedbag_count());
                            packet.setRedbag_status(chatMsg.getRedbag_status());
                            // The red packet manager is built lazily on the first packet. That
                            // packet reaches it through roomInfo, and later packets go through
                            // changeRedPacketInfo. None is built once the fragment is destroyed,
                            // and landscape ignores packets entirely.
                            if (redPacketManager == null) {
                                if (!isDestroy) {
                                    roomInfo.setRedbag(packet);
                                    redPacketManager = new LiveRedPacketManager(getActivity(), fl_redpacket, roomInfo);
                                }
                            } else {
                                redPacketManager.changeRedPacketInfo(packet);
                            }
                        }
                        break;
                    case 79://更新活动横幅
                        if (roomInfo.getRoomType() != 8 && roomInfo.getRoomType() != 10) {
                            if (mBvBanner != null) {
                                mBvBanner.setVisibility(View.VISIBLE);
                                // Only type -1 entries are ActivityInformation and are updated in
                                // place when the id matches. The banner redraws once per match.
                                for (IBanner banner : mBannerData) {
                                    if (banner.getType() == -1) {
                                        ActivityInformation information = (ActivityInformation) banner;
                                        if (information.getId() == chatMsg.getId()) {
                                            information.setId(chatMsg.getId());
                                            information.setActivity_type(chatMsg.getActivity_type());
                                            information.setCurGeneration(chatMsg.getCurGeneration());
                                            information.setOpenType(chatMsg.getOpenType());
                                            information.setPosterbg(chatMsg.getPosterbg());
                                            information.setPosterurl(chatMsg.getPosterurl());
                                            information.setTotalGeneration(chatMsg.getTotalGeneration());
                                            mBvBanner.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    //主播卡提醒
                    case 135: {
                        if (mBvBanner == null) {
                            return;
                        }
                        long time = chatMsg.getAnchoruseCardDownTime();
                        int type = chatMsg.getCard_type();

                        if (time > 0) {
                            mBvBanner.setVisibility(View.VISIBLE);

                            String tip = "";
                            if (type == 1) {
                                tip = NsApp.applicationContext.getResources().getString(R.string.contenttalent_singtip);
                            } else if (type == 2) {
                                tip = NsApp.applicationContext.getResources().getString(R.string.contenttalent_dancetip);
                            } else if (type == 3) {
                                tip = NsApp.applicationContext.getResources().getString(R.string.contenttalent_gametip);
                            }

                            // The card countdown arrives in milliseconds and the banner takes
                            // seconds; for example 90000 becomes 90.
                            BannerBean cardBean = new BannerBean(3, time / 1000);
                            cardBean.setContent(tip);
                            // For old users with banners already present, the card goes second so
                            // the current first banner keeps its place. Otherwise it goes to the
                            // front.
                            if (NsApp.mUserBase != null && NsApp.mUserBase.getIs_old_user() > 0 && mBannerData.size() > 0) {
                                mBannerData.add(1, cardBean);
                            } else {
                                mBannerData.addFirst(cardBean);
                            }
                            mBvBanner.notifyDataSetChanged();
                        }

                        break;
                    }
                    case 201:
                        if (chatMsg.getType().equals("1")) {
                            MyToast.MakeSysToast(getActivity(), "解救成功");
                        }

                        if (immortalWaterDialog != null && immortalWaterDialog.isShowing()) {
                            immortalWaterDialog.cancel();
                            MyToast.MakeSysToast(getActivity(), "解救成功");
                        }

                        // The immortal water icon is hidden only in portrait.
                        if (!mIsLandScape && iv_immortal_water != null) {
                            iv_immortal_water.setVisibility(View.INVISIBLE);

                        }
                        break;
                    case 210: {//语音房麦位数据
                        VoiceData audoData = chatMsg.getAudoData();
                        // The check is on the roomType field, not on roomInfo's type. The first
                        // 210 message in room type 18 or 19 builds the voice manager and hides the
                        // screen mode icon. Later ones only refresh mic data and call showOnLine.
                        if (roomInfo != null && (roomType == 19 || roomType == 18)) {
                            if (mbLiveVoiceManeger == null) {
                                mbLiveVoiceManeger = new MBLiveVoiceManeger(getActivity(), rl_voice_root, mStateIv,
                                        mTeamStateIv, roomInfo, false);
                                mbLiveVoiceManeger.setFragment(this);
                                if (roomType == 18) {
                                    UIShowsUtils.showsMeaneger(mScreenModIv, View.GONE);
                                    mbLiveVoiceManeger.showAloeMic(18);
                                } else if (roomType == 19) {
                                    UIShowsUtils.showsMeaneger(mScreenModIv, View.GONE);
                                    mbLiveVoiceManeger.showAloeMic(19);
                                }
                                mbLiveVoiceManeger.initAloeMicData(audoData);
                            } else {
                                mbLiveVoiceManeger.initAloeMicData(audoData);
                                mbLiveVoiceManeger.showOnLine();
                            }
                        }
                        break;
                    }
                    case 212:
                        // Mic link messages without link info end the method.
                        if (chatMsg.getVoiceLianMaiInfo() == null) {
                            return;
                        }
                        updateMoreMicView(chatMsg);
                        if (mbLiveVoiceManeger != null) {
                            mbLiveVoiceManeger.getMicChatMsg(chatMsg);
                        }
                        break;
                    case 219:
                        if (mMBLiveScoreManager != null) {
                            mMBLiveScoreManager.setScoreDatas(chatMsg.getScoreBean());
                        }
                        break;
                    case 402://小时榜
                        if (RoomUtils.isMoreVoiceRoom(roomType)) {
                            // Any pending 524 is removed before the ranking is parsed, so only one
                            // refresh timer is ever queued. The repost at the end of this case
                            // runs in every room type, even when nothing was parsed here.
                            handler.removeMessages(524);
                            try {
                                JSONArray rankingList = chatMsg.getRankingList();
                                currentRanking = (String) rankingList.get(0);
                                leadingrank = (String) rankingList.get(1);
                                isFront = true;

                                // The leading entry is cut by position only. Characters 6 up to
                                // length-3 must hold a plain integer. Otherwise parseLong throws
                                // and the catch below ends the parse. By then currentRanking,
                                // leadingrank and isFront may already hold the new raw values.
                                long leadingNum = Long.parseLong(leadingrank.substring(6, leadingrank.length() - 3));
                                String num;
                                // Below 10000 the count is shown as is. From 10000 up to and
                                // including 100000000 it is divided by 10000; for example 25000
                                // passes 2.5 and 100000000 passes 10000. Above that it is divided
                                // by 100000000; for example 250000000 passes 2.5.
                                if (leadingNum < 10000) {
                                    num = leadingNum + "";
                                } else if (leadingNum >= 10000 && leadingNum <= 100000000) {
                                    num = Utils.convertToTenThousand((double) leadingNum / 10000);
                                } else {
                                    num =  Utils.convertToAHundredMillion((double) leadingNum / 100000000);
                                }
                                // The rebuilt string keeps the first 5 characters and the last 2
                                // around the formatted number. The characters at index 5 and at
                                // length-3 are dropped. Any change to the server layout must keep
                                // these offsets in step.
                                leadingrank = leadingrank.substring(0, 5) + num + leadingrank.substring(leadingrank.length() - 2, leadingrank.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs even when parsing failed or the room is not a multi-voice room, so
                        // the list is always redrawn from whatever the fields now hold.
                        refrshHourListRanking(true);
                        handler.sendEmptyMessageDelayed(524, 11500);
                        break;
                    case 1001://进房消息
                        if (roomInfo == null) {
                            return;
                        }
                        // Only the current user's own entry refreshes the cached profile and
                        // roomInfo fan data, and only it calls onEnterRoom.
                        if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMsg.getUid()) {
                            NsApp.mUserBase.setWealthlevel(Utils.getUserLevel(chatMsg.getWealth()));
                            NsApp.mUserBase.setWealth(chatMsg.getWealth());
                            NsApp.mUserBase.setManagerLevel(chatMsg.getManagerLevel());
                            NsApp.mUserBase.setDan(chatMsg.getDan());
                            NsApp.mUserBase.setGrade(chatMsg.getGrade());
                            NsApp.mUserBase.setStar(chatMsg.getStar());
                            NsApp.mUserBase.setIdentity(chatMsg.getSrcidentity());
                            roomInfo.setLoveLevel(chatMsg.getLoveLevel());
                            roomInfo.setScore(chatMsg.getScore());
                            roomInfo.setGuardId(chatMsg.getGuardId());
                            roomInfo.setGuardLevel(chatMsg.getGuardLevel());
                            // The love fans animation plays only for score 20 with love level 0.
                            if (roomInfo.getScore() == 20 && roomInfo.getLoveLevel() == 0) {
                                if (headManager != null) {
                                    headManager.showLoveFansAnimation();
                                }
                            }
                            onEnterRoom();
                        }
                        // Entry flying effects need a special id, portrait mode and a live
                        // activity.
                        if (!TextUtils.isEmpty(chatMsg.getSpecialId()) && !mIsLandScape && getActivity() != null
                                && !getActivity().isFinishing()) {
                            svgaEnterRoomFlyingUtil = SvgaEnterRoomFlyingUtil.getInstance(getActivity(), svgEnterLocalTycoonFlying);
                            svgaEnterRoomFlyingUtil.startAnimator(chatMsg);
                        }
                        if (mEnterRoomEffectManager != null && !mIsLandScape) {
                            mEnterRoomEffectManager.handleMessage(chatMsg);
                        }
                        // The online count from an entry message replaces the stored count only
                        // when positive.
                        if (chatMsg.getRoomcount() > 0 && headManager != null && getActivity() != null
                                && !getActivity().isFinishing()) {
                            roomInfo.setUsercount(chatMsg.getRoomcount());
                            headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                        }
                        break;
                    case 1006:
                        if (roomInfo != null) {
                            NSLog.e("MESSAGE_ACHIEVE_EFFECT----- show");
                            liveUtil.showAchieveEffect(chatMsg);
                        }
                        break;
                    case 1008: {
                        // Same handling as the gift message 8, plus onReciveSendFlower at the end.
                        if (effectSettingManager.isGift()) {
                            if (mbLiveShowGiftManager != null) {
                                NSLog.i("MBLiveGiftViewNewManager", "添加到消息队列  chatMsg = "
                                        + mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));
                                mbLiveShowGiftManager.getGiftMsgDispatcher().handlerMsg(chatMsg);
                                notifyGiftMsg(mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));
                            }
                            if (roomInfo != null && liveUtil != null && roomInfo.getRoomType() != 8
                                    && roomInfo.getRoomType() != 10 && !mIsLandScape) {
                                liveUtil.showGiftWithMobileLive(chatMsg, NsApp.getScreenWidth(getActivity()),
                                        NsApp.getScreenWidth(getActivity()) * 3 / 4);
                            }
                        }
                        if (roomInfo != null) {
                            roomInfo.setHotprice(chatMsg.getHotprice());
                        }
                        if (roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10
                                || roomInfo.getRoomType() == 19)) {
                            if (headManager != null) {
                                headManager.updateHotvalue(roomInfo.getHotprice());
                            }
                        }
                        if (chatMsg.getDstuid() == roomInfo.getArtistuid() && chatMsg.getGid() != 2000084
                                && chatMsg.getGid() != 2000085 && chatMsg.getGid() != 2000086) {
                            if (headManager != null) {
                                headManager.updateHotvalue(roomInfo.getHotprice());
                            }
                        }
                        onReciveSendFlower();
                        break;
                    }
                    case 1009:
                        // Sets the stock to 1 and shows the gift tip.
                        mStockNum = 1;
                        notifyGiftTip(true);
                        break;
                    case 1100:
                        if (chatMsg.getRoomcount() > 0 && headManager != null && getActivity() != null
                                && !getActivity().isFinishing()) {
                            roomInfo.setUsercount(chatMsg.getRoomcount());
                            headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                        }
                        break;
                    case 1101: {
                        JSONObject jobj = chatMsg.getJsonObj();
                        if (jobj == null) {
                            return;
                        }
                        int roomcount = jobj.optInt("roomcount");
                        // Same positive-count rule as message 2.
                        if (roomcount > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                            roomInfo.setUsercount(roomcount);
                            headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                        }
                        break;
                    }
                    case 3001:
                        // Code 3 is rate limiting. Codes 1 and 8 report a ban. Every other code is
                        // reported as sensitive words.
                        if (chatMsg.getCode() == 3) {
                            MyToast.MakeToast(getActivity(), "您说话太快了,我想静静了～");
                        } else if (chatMsg.getCode() != 8 && chatMsg.getCode() != 1) {
                            MyToast.MakeToast(getActivity(), "发送内容包含敏感词");
                        } else {
                            MyToast.MakeToast(getActivity(), "您已经被禁言了。");
                        }
                        break;
                    case 4001://私聊发送结果
                        // Results of a private message send: 1 banned, 2 suspected advert, 3 the
                        // other user is on the sender's blacklist, 4 the sender is blocked, 8
                        // sensitive words.
                        switch (chatMsg.getCode()) {
                            case 1:
                                MyToast.MakeToast(getActivity(), "您已被禁言!");
                                break;
                            case 2:
                                MyToast.MakeToast(getActivity(), "发送失败，发送内容疑似广告!");
                                break;
                            case 3:
                                Utils.remindUserDialog(getActivity(), "确定", "取消",
                                        "对方已被您拉黑，是否将其从黑名单内移出？", 1, new Utils.CustomDialogListenner() {

                                            @Override
                                            public void confirm(String s) {
                                                // The blacklist target is read from the private chat
                                                // object when the user confirms, not when the result
                                                // arrived.
                                                LiveUtil.pushToBlacklist(0, Long.valueOf(getPrivateChatObject().getUid()), null);
                                            }

                                            @Override
                                            public void cancle() {
                                            }
                                        });
                                break;
                            case 4:
                                MyToast.MakeToast(getActivity(), "你已被对方拉黑！");
                                break;
                            case 8:
                                MyToast.MakeToast(getActivity(), "发送失败，发送内容包含敏感词！");
                                break;
                            default:
                                MyToast.MakeToast(getActivity(), "聊天信息异常！code = " + chatMsg.getCode());
                                break;
                        }
                        break;
                    case 23://沙发信息
                        if (mLiveSofaManager != null) {
                            // Stealth state 1 fills the seat with the nickname only. Avatar and
                            // head frame are passed as empty strings.
                            if (chatMsg.getStealthState() == 1) {
                                mLiveSofaManager.refreshSeatPanel(chatMsg.getGid(), chatMsg.getNickname(), "", "",
                                        chatMsg.getGiftCount());
                            } else {
                                mLiveSofaManager.refreshSeatPanel(chatMsg.getGid(), chatMsg.getNickname(),
                                        chatMsg.getAvatarUrl120(), chatMsg.getHeadframe(), chatMsg.getGiftCount());
                            }
                        }
                        break;
                    case 24://更新用户余额
                        if (NsApp.mUserBase != null && chatMsg.getUpdateUsers() != null) {
                            // Every listed user is checked. Only the current user's money and
                            // token coins change, followed by a redraw of the money view.
                            for (UserBase base : chatMsg.getUpdateUsers()) {
                                if (NsApp.mUserBase.getUid() == base.getUid()) {
                                    NsApp.mUserBase.setMoney(base.getMoney());
                                    NsApp.mUserBase.setTokencoin(base.getTokencoin());
                                    mbLiveGiftManager.refershMoneyView();
                                }
                            }
                        }
                        break;
                    case 25:
                        // Roomheader 1 goes to the headline area, and everything else to the
                        // runway.
                        if (chatMsg.getRoomheader() == 1) {
                            if (mHeadlineManager != null) {
                                mHeadlineManager.handleMessage(chatMsg);
                            }
                        } else if (mRunwayManager != null) {
                            mRunwayManager.handleMessage(chatMsg);
                        }
                        break;
                    case 46: {
                        NSLog.e("up ---------");
                        // The play url is the line-down prefix plus the flow name, or plus the
                        // anchor room id when no flow is given.
                        String playUrl = TextUtils.isEmpty(chatMsg.getVideo_flow())
                                ? chatMsg.getVideo_linedown() + chatMsg.getAnchorRid()
                                : chatMsg.getVideo_linedown() + chatMsg.getVideo_flow();
                        // The score panel is shown again for room type 8 in portrait.
                        if (mMBLiveScoreManager != null && !mIsLandScape && roomInfo.getRoomType() == 8) {
                            mMBLiveScoreManager.showScore();
                        }
                        // The new url is set before switching video mode, so the switch plays the
                        // new stream.
                        mMBLiveFragment.restPlayUrl("" + chatMsg.getAnchorRid(), chatMsg.getVideo_linedown(), playUrl,
                                chatMsg.getVideo_line());
                        mMBLiveFragment.switchVideoMode(isFullScreenMode, mScreenModIv, true);
                        AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                        if (mbLiveGiftManager != null) {
                            mbLiveGiftManager.setDiftName(chatMsg.getUid(), chatMsg.getNickname());
                        }
                        // The anchor info is reset to the new anchor room id.
                        resetAnchorInfo("" + chatMsg.getAnchorRid());
                        break;
                    }
                    case 47:
                        if (roomInfo != null && roomInfo.getVoiceMicInfo() != null && !TextUtils.isEmpty(chatMsg.getRid())
                                && Integer.parseInt(chatMsg.getRid()) == roomInfo.getVoiceMicInfo().getMicRid()) {
                            resetAnchorInfo("" + roomInfo.getRid());
                            mMBLiveFragment.releaseWhithoutStopPlay();
                        }
                        AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                        break;
                    case 94://PK 状态
                        // Is_pk 1 and 3 show the PK anchor info, and 2 ends the PK.
                        // currentPkstatus records every value received, including unknown ones.
                        if (chatMsg.getIs_pk() == 1) {
                            mbLivePkManage.showPKAnchorInfo(chatMsg.getmPkData());
                        } else if (chatMsg.getIs_pk() == 2) {
                            mbLivePkManage.hidePKAnchorInfo();

                            // 结束pk直播间的视频
                            mMBLiveFragment.hidePKVideoView(null);
                            mbLivePkManage.showQualifyingPkEndResule(chatMsg, this);
                            mbLivePkManage.showGamePKRankResult(chatMsg.getPkresult());
                            getCardTime(roomId);
                        } else if (chatMsg.getIs_pk() == 3) {
                            mbLivePkManage.showPKAnchorInfo(chatMsg.getmPkData());
                        }
                        currentPkstatus = chatMsg.getIs_pk();
                        break;
                    case 95:
                        // The remaining PK time comes from the timer field. Message 82 always
                        // passes 10.
                        mbLivePkManage.updataPKRemainTime(chatMsg.getTimer_num());
                        break;
                    case 96:
                        mbLivePkManage.updataPkAnchorValue(chatMsg.getPkPriceAnchorUid() + "",
                                chatMsg.getPkPrice(), chatMsg.getUserReward());
                        break;
                    case 97:
                        // Save types 1 and 2 release a room from the black house. Types 3 and 4
                        // set its state from the attached PKBlackHouse.
                        if (chatMsg.getSaveType() == 1 || chatMsg.getSaveType() == 2) {
                            if (TextUtils.isEmpty(chatMsg.getSaveRid())) {
                                return;
                            }

                            // Only this room's own flag is cleared, but the PK result is refreshed
                            // for any released room id.
                            if (chatMsg.getSaveRid().equals(roomInfo.getRid() + "")) { // 取消小黑屋
                                roomInfo.setBlackHouse(0);
                                roomInfo.setBhouse(null);
                            }
                            mbLivePkManage.upDataPKResult(chatMsg.getSaveRid() + "");
                            // The header is redrawn only while the fragment is attached.
                            if (isAdded() && headManager != null) {
                                headManager.initAnchorInfo(roomInfo);
                            }
                        } else if (chatMsg.getSaveType() == 3 || chatMsg.getSaveType() == 4) {

                            PKBlackHouse bhouse = chatMsg.getBhouse();
                            // Status "1" marks the black house as active. Any other status,
                            // including null, clears it.
                            if ("1".equals(bhouse.getStatus())) {
                                roomInfo.setBlackHouse(1);
                            } else {
                                roomInfo.setBlackHouse(0);
                            }
                            // 更新小黑屋
                            roomInfo.setBhouse(bhouse);
                            if (isAdded() && headManager != null) {
                                headManager.initAnchorInfo(roomInfo);
                            }
                        }
                        break;
                    case 98:
                        // Large wins show an effect only from a 500 multiple and with the prize
                        // setting on. The hot value still updates on its own when positive.
                        if (chatMsg.getWin_beishu() >= 500 && effectSettingManager.isPrize()) {
                            liveUtil.showEffect(chatMsg);
                        }
                        // A hot price of 0 or less leaves the header unchanged.
                        if (chatMsg.getHotprice() > 0 && headManager != null) {
                            headManager.updateHotvalue(chatMsg.getHotprice());
                        }
                        break;
                    case 99:
                        //主播签约通知消息
                        if (roomInfo.getSigned() == 1) {
                            if (chatMsg.getScore() == 20 && chatMsg.getLoveLevel() == 0) {
                                if (headManager != null && headManager.startLoveFansAnimation(isDestroy)) {
                                    handler.sendEmptyMessageDelayed(3, 5 * 1000);
                                }
                            } else if (chatMsg.getLoveLevel() > 0) {
                                roomInfo.setLoveLevel(chatMsg.getLoveLevel());
                            }
                        }
                        break;
                }
                break;

        }
    }
}
