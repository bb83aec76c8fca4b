/*
 * Runs one game room screen: it enters the room over HTTP, then opens a chat connection and a game
 * connection that both deliver into the single mHandler. handleMessage turns chat messages into
 * audience counts, bans, balance and gift updates, red packets, kicks and fly-text, and turns game
 * messages into round status changes, bet results and per-round result lists. A three-page
 * ViewPager (chat, audience, more) with a sliding marker under the tab row, a history popup and an
 * instruction popup make up the rest of the screen. onActivityCreated must bind the game view
 * before the other views, and it starts the room request last. finish() tears down both
 * connections and the handler, either by popping the back stack or by ending the activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.HistoryAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.GameMessage;
import com.ixvavel.sixninexiu.bean.GameUserInfo;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.bean.ZodiacHistoryInfos;
import com.ixvavel.sixninexiu.bean.ZodiacHistoryItem;
import com.ixvavel.sixninexiu.bean.ZodiacPositionEntity;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.OnKeyDownListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.GameClientManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveGiftManager;
import com.ixvavel.sixninexiu.common.util.LiveOccupySeatManager;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketManager;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBLiveGiftViewManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.RunwayManager;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.StatusBarUtil;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.ZodiacEffectManager;
import com.ixvavel.sixninexiu.lib.client.ChatClient;
import com.ixvavel.sixninexiu.login.TokenHelper;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDPayListener;
import com.ixvavel.sixninexiu.values.Global;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.game.CupidView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the live-room callbacks that ChatFragment, TalkUtil and LiveGiftManager call back
 * into, plus the click and back-key listeners and CupidView's game listener, whose onGameCircleEnd
 * posts the stored round results.
 */
public class CupidFragment extends Fragment implements LiveBaseInterface, View.OnClickListener, OnKeyDownListener, CupidView.GameLinstener {
    public String LOG_TAG = "CupidFragment";
    public static String TAG = "ZodiacFragment";

    public boolean isFinish = false;
    /**
     * Set to true by chatListToTop and to false by chatListToBottom, so it tracks whether the chat
     * area is raised for input; isKeyShow() reports it.
     */
    public boolean isKeyShow = false;
    /**
     * Fixed room id; enterRoom sends it as the rid parameter and getRoomId returns it.
     */
    public String roomId = "99002";
    public RoomInfo roomInfo;
    public RelativeLayout surfaceView;
    public TalkUtil talkUtil = null;
    public TextViewRunway runwayTextView;
    public TextViewRunway broadcastRunwayTv;
    /**
     * surfaceWidth is the display width and surfaceHeight is the game area height after
     * initGameView sizes it to 3:4; both size fly-text and gift effects.
     */
    public int surfaceWidth, surfaceHeight;
    public LiveGiftManager mGiftManager;
    public GameClientManager mGameClientManager;
    public ViewPager viewPager;
    public LinearLayout indicator;
    public TextView tab_00;// 聊天
    public TextView tab_01;
    public TextView tab_02;// 观众
    public TextView tab_03;// 更多
    public View mChatPositionLayout;
    public LiveNewMoreFragment liveMoreFragment;
    /**
     * Pages in order: chat, audience, more; MyPagerAdapter serves these three entries by position.
     */
    public Fragment[] fragements = new Fragment[3];
    public ChatFragment chatFragment;
    public ZodiacFansFragment zodiacFansListFragment;
    public int audienceCount;
    public View tab_tag;
    public TranslateAnimation animation;
    public int lastIndexPositionX = 0;
    /**
     * Last outer page index passed to setTabSelect.
     */
    public int currentIndex;
    /**
     * Written by onClick and the chat-select methods; the keyboard, input and chat-scroll code
     * only act when it is 0 or 1, the two chat tabs.
     */
    public int currentTab;
    public RelativeLayout root;
    /**
     * Width the tab marker positions are computed from; it stays zero until setTabSelect first
     * copies surfaceWidth into it.
     */
    public int ll_width;

    public RunwayManager mRunwayManager;
    public LinearLayout mBroadCastLinear;
    public ViewStub mLuckDrawStub;

    public Dialog mDialog;

    public ClientManager mClientManager;

    public TextView mCoinValueTv;
    public TextView mDianValueTv;

    public MBLiveGiftViewManager mbLiveShowGiftManager;
    public LiveOccupySeatManager mOccupySeatManager;
    public ViewStub vs_showgift_layout;

    public CupidView mCupidView;
    public ZodiacEffectManager zodiacEeffectManager;
    public ImageView zodiacEffects;

    public PopupWindow instructionPopupWindow;
    public LayoutInflater inflater;
    public ImageView mHistoryIv;

    public PopupWindow mHistoryPop;
    public HistoryAdapter historyAdapter;
    public ZodiacHistoryInfos historyInfos;
    /**
     * True when the last opened history popup showed its empty view, so MSG_UPDATE_HISTORY knows
     * to swap the list back in.
     */
    public boolean isNoData = false;
    public ListView lv_history;
    public LinearLayout rl_nodata;

    public LiveUtil liveUtil;
    public ViewStub giftNumInputStub;
    public List<ZodiacPositionEntity> innerList;
    public List<ZodiacPositionEntity> outerList;
    public FrameLayout fl_redpacket;
    public LiveRedPacketManager redPacketManager;
    public FrameLayout groupGiftView;

    /**
     * Double-back flag: set by the first back press, cleared by MSG_EXIT_ROOM after the delay.
     */
    public boolean isExit;

    /**
     * Keyboard height from the resize listener, reset to 0 on hide; getKeyHeight exposes it.
     */
    public int keyHeight;
    /**
     * Result messages of the latest game round, built when a round result arrives and posted to
     * chat by onGameCircleEnd.
     */
    public List<ChatMessage> chatMessages;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            // msg.what picks the source: chat payloads, chat connect, game payloads, game connect,
            // history refresh and the exit-timer reset.
            switch (msg.what) {
                case 6001:
                    // 端口异常
                    MyToast.MakeSysToast(getActivity(), "游戏端口异常，请联系客服");
                    break;
                case ChatClient.CHAT_MESSAGE:
                    // Chat payloads arrive as JSON text; an empty string ends handling before any
                    // parsing.
                    String str_json = (String) msg.obj;
                    if ("".equals(str_json))
                        return;
                    ChatMessage tempMessage = new ChatMessage();
                    tempMessage.parseJson(str_json);
                    // Every parsed message goes to the chat list except message id 1001 from a uid
                    // below 10000000.
                    if (!(tempMessage.getMsgId() == 1001 && tempMessage.getUid() < 10000000)) {
                        // 过滤弹窗情况
                        chatFragment.changeChatAdapter(tempMessage);
                    }

                    switch (tempMessage.getMsgId()) {
                        case 1001:
                            // Only the current user's own wealth and manager levels are updated
                            // from this message.
                            if ((NsApp.mUserBase != null) && (NsApp.mUserBase.getUid() == tempMessage.getUid())) {
                                NsApp.mUserBase.setWealthlevel(Utils.getUserLevel(tempMessage.getWealth()));
                                NsApp.mUserBase.setManagerLevel(tempMessage.getManagerLevel());
                            }
                            // A roomcount of zero leaves the previous audience count and tab text
                            // unchanged.
                            if (tempMessage.getRoomcount() > 0) {
                                audienceCount = tempMessage.getRoomcount();
                                tab_02.setText("观众(" + audienceCount + ")");
                            }
                            // This return leaves handleMessage entirely, so uids below 10000000
                            // and stealth entries never reach the audience list.
                            if (tempMessage.getUid() < 10000000) {
                                return;
                            }
                            // 隐身后不发到麦序
                            if (tempMessage.getStealthCard() == 1) {
                                return;
                            }
                            zodiacFansListFragment.enterRoom(tempMessage);
                            break;
                        case 2: {
                            // 用户离房
                            JSONObject json = tempMessage.getJsonObj();
                            // optInt yields 0 when roomcount is absent, so unlike the branch above
                            // this one can set the count to 0.
                            audienceCount = json.optInt("roomcount");

                            Log.i(TAG, "用户离房   观众数  == " + audienceCount);

                            tab_02.setText("观众(" + audienceCount + ")");
                            if (tempMessage.getUid() < 10000000) {
                                return;
                            }
                            zodiacFansListFragment.exitRoom(tempMessage);
                        }
                        break;
                        case 4:// 用户发言
                            // Puts a red marker on tab_01 when a message arrives while another tab
                            // is shown; isAdded() guards getResources(), which a detached fragment
                            // cannot call.
                            if (currentTab != 1 && isAdded()) {
                                tab_01.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ns_talk_red), null);
                                tab_01.setCompoundDrawablePadding(20);
                            }
                            break;
                        case 71: {
                            // 红包
                            RedPacket redPacket = new RedPacket();
                            redPacket.setRedbag_downtime(tempMessage.getRedbag_downtime());
                            redPacket.setRedbag_key(tempMessage.getRedbag_key());
                            redPacket.setRedbag_count(tempMessage.getRedbag_count());
                            redPacket.setRedbag_status(tempMessage.getRedbag_status());
                            // The first packet message stores the packet on roomInfo and creates
                            // the manager; later ones only update it. roomInfo is set in
                            // setEnterRoom before the chat client connects.
                            if (redPacketManager == null) {
                                roomInfo.setRedbag(redPacket);
                                redPacketManager = new LiveRedPacketManager(getActivity(), fl_redpacket, roomInfo);
                            } else {
                                redPacketManager.changeRedPacketInfo(redPacket);
                            }
                        }
                        break;
                        case 21: {
                            String content = tempMessage.getContent();
                            liveUtil.showFly(surfaceView, content, surfaceWidth, surfaceHeight);
                        }
                        break;
                        case 17:
                            // Applies only when the current user is the target (dstuid); this
                            // branch lifts the speak ban kept in talkUtil.
                            if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == tempMessage.getDstuid()) {
                                Utils.MakeToast("您被解除禁言");
                                talkUtil.banSpeak = false;
                            }
                            break;
                        case 16:
                            // Same target check as above; this one sets the speak ban.
                            if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == tempMessage.getDstuid()) {
                                Utils.MakeToast("您被禁言");
                                talkUtil.banSpeak = true;
                            }
                            break;
                        case 3001:
                            // Code 3 and code 8 get their own toasts; any other code shows the
                            // sensitive-word toast.
                            if (tempMessage.getCode() == 3) {
                                MyToast.MakeToast(getActivity(), "您说话太快了,我想静静了～");
                            } else if (tempMessage.getCode() == 8) {
                                MyToast.MakeToast(getActivity(), "您已经被禁言了。");
                            } else {
                                MyToast.MakeToast(getActivity(), "发送内容包含敏感词");
                            }
                            break;
                        case 12:
                            liveUtil.showBroadCast(getActivity(), mBroadCastLinear, broadcastRunwayTv, tempMessage, CupidFragment.this);
                            break;
                        case 13:
                            String flyNickname = tempMessage.getNickname();
                            if (flyNickname != null) {
                                flyNickname = flyNickname + ":" + tempMessage.getContent();
                            } else {
                                flyNickname = tempMessage.getContent();
                            }
                            liveUtil.showFly(surfaceView, flyNickname, surfaceWidth, surfaceHeight);
                            break;
                        case 9:
                            if (zodiacEeffectManager.isGift()) {
                                // Award effect needs the effects toggle on and a win multiple of
                                // at least 500; 499 shows nothing.
                                if (tempMessage.getWin_beishu() >= 500) {
                                    liveUtil.showAward(root, tempMessage.getWin_beishu());
                                }
                            }
                            break;
                        case 8:
                            if (zodiacEeffectManager.isGift()) {
                                // The dispatcher takes the message before its key is built, and
                                // notifyGiftMsg then decides which display slot, if any, pulls the
                                // next gift.
                                mbLiveShowGiftManager.getGiftMsgDispatcher().handlerMsg(tempMessage);
                                String makeMsgKey = mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(tempMessage);
                                notifyGiftMsg(makeMsgKey);

                                liveUtil.showGiftWithMobileLive(tempMessage, surfaceWidth, surfaceHeight);
                            }
                            break;
                        case 25:
                            mRunwayManager.handleMessage(tempMessage);
                            break;
                        case 24:
                            // Scans the updated users and refreshes balances only for the entry
                            // whose uid matches the current user.
                            if ((NsApp.mUserBase != null) && (tempMessage.getUpdateUsers() != null)) {
                                for (UserBase e : tempMessage.getUpdateUsers()) {
                                    // 更新用户金币
                                    if (NsApp.mUserBase.getUid() == e.getUid()) {
                                        NsApp.mUserBase.setMoney(e.getMoney());
                                        NsApp.mUserBase.setTokencoin(e.getTokencoin());
                                        refreshMoney();
                                    }
                                }
                            }
                            break;
                        case 26:
                            // Stock from another user's message ends handling through the return.
                            if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == tempMessage.getUid()) {
                                if (mGiftManager != null) {
                                    // 将库存礼物数量加到礼物面板上
                                    mGiftManager.addStock(tempMessage.getGid(), tempMessage.getGiftCount(), tempMessage.getGiftName());
                                }
                            } else {
                                // 不是本人
                                return;
                            }
                            break;
                        case 19:
                            int code = tempMessage.getCode();
                            // 200 means the connection is fine; any other code finishes the room,
                            // with a specific toast for code 2.
                            if (code != 200) {
                                if (code == 2) {
                                    MyToast.MakeToast(getActivity(), "您的帐号在其他地方登录了，直播间连接已断开。");
                                    finish();
                                } else {
                                    MyToast.MakeToast(getActivity(), "账号异常，请重新登录   code = " + code);
                                    finish();
                                }
                            }
                            break;
                        case 18:
                            // The kicked user is removed from the audience list for everyone; the
                            // room only closes when the current user is the target.
                            zodiacFansListFragment.kickUser(tempMessage);
                            // 被踢出房间
                            if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == tempMessage.getDstuid()) {
                                Utils.MakeToast("您被踢出房间");
                                finish();
                            }
                            break;
                        case 36:
                            if (mGiftManager != null) {
                                // 更新礼物库存
                                mGiftManager.refreshStock(tempMessage.getGid(), tempMessage.getGiftCount());
                            }
                            break;

                        case 23:
                            if (mOccupySeatManager != null) {
                                mOccupySeatManager.refreshSeatPanel(tempMessage.getGid(), tempMessage.getNickname(), tempMessage.getAvatarUrl120(), tempMessage.getGiftCount());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case ChatClient.CHAT_SERVER_CONNECT:
                    // The chat client reports its connection here, and joining the room is only
                    // requested after that.
                    if (mClientManager != null) {
                        mClientManager.joinRoom();
                    }
                    break;
                case 90000:
                    // Game payloads arrive as text; null or empty text is ignored.
                    if (msg.obj != null && !"".equals((String) msg.obj)) {
                        GameMessage gameMessage = null;
                        Gson gson = new Gson();
                        String str_game_msg = (String) msg.obj;
                        // 处理粘包
                        String[] json_ary = str_game_msg.split("\n");
                        for (String game_json : json_ary) {
                            gameMessage = gson.fromJson(game_json, GameMessage.class);
                            NSLog.e("json msg  = " + str_game_msg);
                            if (gameMessage == null) {
                                continue;
                            }
                            switch (gameMessage.getMsghead().getMsgid()) {
                                case 100:
                                    int status = gameMessage.getMsgbody().getStatus();
                                    // Status 2 moves the view to state 3 and status 1 to state 2;
                                    // other statuses are ignored.
                                    switch (status) {
                                        case 2:
                                            if (mCupidView != null) {
                                                mCupidView.onStatusChange(3, gameMessage);
                                            }
                                            break;
                                        case 1:
                                            if (mCupidView != null) {
                                                mCupidView.onStatusChange(2, gameMessage);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 102:
                                    if (mCupidView != null) {
                                        mCupidView.setBetResult(gameMessage.getMsgbody());
                                    }
                                    break;
                                case 104:
                                    // Round result: the outcome becomes a history item, the
                                    // round's chat messages are rebuilt, and the view is told to
                                    // show the winner.
                                    ZodiacHistoryItem item = new ZodiacHistoryItem();
                                    item.setTime(gameMessage.getMsgbody().getTime());
                                    item.setWinId(gameMessage.getMsgbody().getWinId());
                                    item.setWinName(gameMessage.getMsgbody().getWinName());
                                    // Newest result goes first and the list is trimmed to 10; with
                                    // 10 stored, the insert makes 11 and the oldest one is
                                    // dropped.
                                    historyList.add(0, item);
                                    while (historyList.size() > 10) {
                                        historyList.remove(historyList.size() - 1);
                                    }

                                    if (mHistoryPop != null && mHistoryPop.isShowing()) {
                                        // When the history popup is open, a refresh is posted 9200
                                        // ms later rather than applied at once.
                                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_HISTORY, 9200);
                                    }

                                    if (chatMessages == null) {
                                        chatMessages = new ArrayList<>();
                                    }
                                    // Only the latest round is kept; earlier results not yet
                                    // posted by onGameCircleEnd are dropped here.
                                    chatMessages.clear();

                                    // The summary message with id -7 comes first; onGameCircleEnd
                                    // posts it unchanged and retags all the others.
                                    ChatMessage witchMsg = new ChatMessage();
                                    witchMsg.setMsgId(-7);
                                    witchMsg.setContent("【系统消息】 本轮丘比特选中了：");
                                    ArrayList<ZodiacGiftInfo> infos = new ArrayList<ZodiacGiftInfo>();
                                    ZodiacGiftInfo e = new ZodiacGiftInfo();
                                    e.setMessage(
                                            gameMessage.getMsgbody().getWinId() == null ? "" : Utils.getGodNameByNid(gameMessage.getMsgbody().getWinId())
                                    );
                                    e.setGid(Utils.getCupidSmallSpirit(gameMessage.getMsgbody().getWinId()) +"");
                                    infos.add(e);
                                    witchMsg.setGifts(infos);
                                    chatMessages.add(witchMsg);

                                    for (GameUserInfo info : gameMessage.getMsgbody().getUsers()) {
                                        long allPrice = info.getAllPrice();
                                        // allPrice is split into three gift counts by digit
                                        // position; allPrice 1234567 gives car 12, boy 34 and rose
                                        // 5.67 (567 / 100f).
                                        int car = (int) (allPrice / 100000);
                                        int boy = (int) (allPrice % 100000 / 1000);
                                        float rose = allPrice % 1000 / 100f;

                                        List<ZodiacGiftInfo> userInfos = new ArrayList<ZodiacGiftInfo>();
                                        if (car > 0) {
                                            ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                            giftInfo.setMessage(car + "辆兰博基尼");
                                            giftInfo.setGid("100024");
                                            userInfos.add(giftInfo);
                                        }
                                        if (boy > 0) {
                                            ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                            giftInfo.setMessage(boy + "个小色孩");
                                            giftInfo.setGid("2000214");

                                            userInfos.add(giftInfo);
                                        }
                                        // rose is a float, so fractional amounts such as 0.5 still
                                        // produce an entry; an exact multiple of 1000 gives none.
                                        if (rose > 0) {
                                            ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                            giftInfo.setMessage(rose + "个红玫瑰");
                                            giftInfo.setGid("1");
                                            userInfos.add(giftInfo);
                                        }
                                        ChatMessage cm = new ChatMessage();
                                        cm.setNickname(info.getNickname() == null ? "" : info.getNickname());
                                        cm.setGifts(userInfos);
                                        // The uid must be numeric text; Long.parseLong throws
                                        // NumberFormatException otherwise.
                                        cm.setUid(Long.parseLong(info.getUid()));
                                        cm.setMoney(info.getMoney());
                                        cm.setTokencoin(info.getTokencoin());
                                        chatMessages.add(cm);
                                    }

                                    // showResult runs only when the message body exists and winId
                                    // is not empty.
                                    if (gameMessage.getMsgbody() != null && mCupidView != null && !CheckUtil.checkNullString(gameMessage.getMsgbody().getWinId()))
                                        mCupidView.showResult(gameMessage.getMsgbody().getWinId());

                                    break;
                                case 111:
                                    // Result 0 maps statuses to view states: 1 to state 2 with bet
                                    // results, 2 and 3 to state 1. Result 2 closes the room; any
                                    // other result reconnects.
                                    if (gameMessage.getMsgbody().getResult() == 0) {
                                        NSLog.e("msg  = " + gameMessage.getMsgbody());
                                        switch (gameMessage.getMsgbody().getStatus()) {
                                            case 1:
                                                if (mCupidView != null) {
                                                    mCupidView.onStatusChange(2, gameMessage);
                                                    mCupidView.setBetResult(gameMessage.getMsgbody());
                                                }
                                                break;
                                            case 2:
                                                if (mCupidView != null) {
                                                    mCupidView.onStatusChange(1, gameMessage);
                                                }
                                                break;
                                            case 3:
                                                if (mCupidView != null) {
                                                    mCupidView.onStatusChange(1, gameMessage);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (gameMessage.getMsgbody().getResult() == 2) {
                                        MyToast.MakeToast(getActivity(), "您的帐号在其他地方登录了，游戏连接已断开。");
                                        finish();
                                    } else {
                                        // 状态异常重新进入房间
                                        if (mGameClientManager != null) {
                                            // Reconnects by exiting the current game client,
                                            // taking the instance again and re-running init and
                                            // connect with the same handler and room.
                                            mGameClientManager.exit();
                                            mGameClientManager = GameClientManager.getInstance();
                                            mGameClientManager.init(NsApp.mUserBase, mHandler, roomInfo);
                                            mGameClientManager.connectToChatServer();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                    break;
                case MSG_UPDATE_HISTORY:
                    if (mHistoryPop != null && mHistoryPop.isShowing()) {
                        //本来没有数据  点进去更新数据
                        if (isNoData) {
                            // The popup opened empty, so the list is made visible once data
                            // exists.
                            lv_history.setVisibility(View.VISIBLE);
                            rl_nodata.setVisibility(View.INVISIBLE);
                        }
                        // Closing the popup nulls the adapter, so the first refresh after
                        // reopening builds a new one over historyList.
                        if (historyAdapter == null) {
                            historyAdapter = new HistoryAdapter(getActivity(), historyList, inflater, null, 2);
                            lv_history.setAdapter(historyAdapter);
                        }
                        historyAdapter.notifyDataSetChanged();
                    }
                    break;
                case 90001:
                    // The game client reports its connection here, and joining the game room needs
                    // a live client; otherwise a toast asks the user to re-enter.
                    if (mGameClientManager != null) {
                        mGameClientManager.joinRoom();
                    } else {
                        MyToast.MakeSysToast(getActivity(), "游戏链接异常，请重新进房。");
                    }
                    break;
                default:
                    break;
                case MSG_EXIT_ROOM:
                    // Ends the double-back window started by onKeyDown.
                    isExit = false;
                    break;
            }
        }

        ;
    };
    /**
     * Handler code for refreshing the open history popup.
     */
    public static final int MSG_UPDATE_HISTORY = 301;
    /**
     * Handler code that clears isExit.
     */
    public static final int MSG_EXIT_ROOM = 5001;
    public long tt = 0;

    /**
     * Delay in milliseconds between the first back press and the reset of isExit.
     */
    public static final int MSG_EXIT_ROOM_DELAY = 2000;


    /**
     * 处理礼物连发
     */
    private void notifyGiftMsg(String key) {
        // Decides whether a new gift message can start a display slot: the first slot is used if
        // free; otherwise the second, if free and the key is not the first slot's running combo.
        if (mbLiveShowGiftManager != null) {
            if (mbLiveShowGiftManager.fristViewOccupation) {
                // The same key as the combo already in the first slot means that slot keeps
                // counting, so no new slot is started.
                if ((!TextUtils.isEmpty(mbLiveShowGiftManager.fristContinuousKey)) && mbLiveShowGiftManager.fristContinuousKey.equals(key)) {
                    return;
                }
                // Both slots are busy; the message waits in the manager's queue until one frees
                // up.
                if (mbLiveShowGiftManager.secondViewOccupation) {
                    // 等任何一个展示位消失,then运行
                    return;
                } else {
                    // 二号展示位开始展示
                    NSLog.i("MBLiveGiftViewManager", "2号展示位   开始却消息");
                    // Asks the manager to pull the next queued gift message into the second slot.
                    mbLiveShowGiftManager.getGiftMsg4MessageQueue(3911, "");
                }
            } else {
                NSLog.i("MBLiveGiftViewManager", "1号展示位   开始消息");
                // Asks the manager to pull the next queued gift message into the first slot.
                mbLiveShowGiftManager.getGiftMsg4MessageQueue(3910, "");
            }
        }
    }


    private void startAnimation(int x, int toX) {
        // Horizontal slide of the tab marker over 100 ms; fill-after keeps it at the end position
        // instead of snapping back.
        animation = new TranslateAnimation(x, toX, 0f, 0f);
        animation.setDuration(100);
        animation.setFillEnabled(true); // 使其可以填充效果从而不回到原地
        animation.setFillAfter(true);// 不回到起始位置
        tab_tag.startAnimation(animation);
    }

    @SuppressLint("NewApi")
    public void calculateIndexLength(int index) {

        // Sizes the marker to the selected tab's text width and slides it from its previous x to
        // the new one.
        ViewGroup.LayoutParams layoutParams = tab_tag.getLayoutParams();
        int length = 0;
        switch (index) {
            case 0:
                length = Utils.getTextViewLength(tab_00, tab_00.getText().toString());
                break;
            case 1:
                length = Utils.getTextViewLength(tab_02, tab_02.getText().toString());
                break;
            case 2:
                length = Utils.getTextViewLength(tab_03, tab_03.getText().toString());
                break;

            default:
                break;
        }
        // Marker is 8 px wider than the text, 4 px on each side, matching the 4 px subtracted in
        // getTabTagPositionX.
        layoutParams.width = length + 8;
        tab_tag.setLayoutParams(layoutParams);

        int positionX = getTabTagPositionX(index, length);
        // The start point is lastIndexPositionX, which is then updated so the next slide begins
        // where this one ends.
        startAnimation(lastIndexPositionX, getTabTagPositionX(index, length));

        lastIndexPositionX = positionX;
    }

    /**
     * 获取小红线ImageView的位置
     */
    public int getTabTagPositionX(int index, int length) {
        // Computes the marker's left edge in pixels from ll_width and the tab's text width.
        int positionX;
        int width = ll_width / 4;
        int offset = length / 2;
        // The middle tab is centred on the screen: width 1080 and length 100 give 540 - 50 = 490,
        // minus 4 gives 486.
        if (index == 1) {
            positionX = NsApp.getScreenWidth(getActivity()) / 2 - offset;
        } else {
            // Other tabs use thirds plus an eighth: with ll_width 1080, index 0 gives 0 + 135 and
            // index 2 gives 720 + 135, minus 4 each, so 131 and 851.
            positionX = ll_width / 3 * index + ll_width / 8;
        }
        positionX = positionX - 4;
        return positionX;
    }

    public void setTabSelect(int index) {
        // Filled lazily because setTabSelect first runs from initViews, after surfaceWidth has
        // been read.
        if (ll_width == 0) {
            ll_width = surfaceWidth;
        }

        // Only tab_00, tab_02 and tab_03 correspond to pages 0 to 2 and are recoloured here.
        tab_00.setTextColor(getResources().getColor(index == 0 ? R.color.public_selece_textcolor : R.color.live_tab_title_normal));
        tab_02.setTextColor(getResources().getColor(index == 1 ? R.color.public_selece_textcolor : R.color.live_tab_title_normal));
        tab_03.setTextColor(getResources().getColor(index == 2 ? R.color.public_selece_textcolor : R.color.live_tab_title_normal));

        // 启动动画
        startAnimation(currentIndex, index);
        // Here currentTab is mapped to the tab ids 0..3 used by onClick from the pages shown: on
        // page 0 the chat pager's page gives 0 or 1, and pages 1 and 2 give 2 and 3.
        currentIndex = index;
        currentTab = viewPager.getCurrentItem() == 0 ? chatFragment.currentIndex : viewPager.getCurrentItem() + 1;

        // Resizes and moves the marker for the selected page.
        calculateIndexLength(index);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.blue));

        // Must exist before initViews, which reads isGift() to choose the effects icon, and before
        // any gift message arrives.
        zodiacEeffectManager = new ZodiacEffectManager(getActivity());

        // initGameView sizes surfaceView first because initViews reads its height and builds
        // LiveUtil around it.
        initGameView(getView());
        initViews(getView());
        // Starts the async room request; connections and managers are created only when it
        // succeeds.
        enterRoom();
        mRunwayManager = new RunwayManager(runwayTextView, getActivity(), this);
        SmileyParser.getInstance();
    }

    @SuppressLint("WrongViewCast")
    private void initGameView(View parentView) {
        surfaceView = parentView.findViewById(R.id.ns_live_video_rela);
        surfaceView.setOnClickListener(this);
        ViewGroup.LayoutParams viewParams = surfaceView.getLayoutParams();
        int screenWidth = NsApp.getScreenWidth(getActivity());
        viewParams.width = screenWidth;
        // Game area is full width at 3:4; a 1080 px screen gives 810 px of height.
        viewParams.height = viewParams.width * 3 / 4;
        surfaceView.setLayoutParams(viewParams);

        mCupidView = (CupidView) parentView.findViewById(R.id.cv_gm_cupid);
        // Registers this fragment so the game view can call onGameCircleEnd.
        mCupidView.setGameListener(this);

    }

    private void initViews(View root) {
        giftNumInputStub = (ViewStub) root.findViewById(R.id.vs_input_layout);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        surfaceWidth = display.getWidth();
        // Reads the height just set in initGameView, so this must run after it.
        surfaceHeight = surfaceView.getLayoutParams().height;

        this.root = (RelativeLayout) root.findViewById(R.id.ns_live_room_root);
        groupGiftView = (FrameLayout) root.findViewById(R.id.ns_groupgiftview);
        runwayTextView = (TextViewRunway) root.findViewById(R.id.ns_live_gift_marquee);

        viewPager = (ViewPager) root.findViewById(R.id.moretab_viewPager);
        // A limit of 3 keeps all three pages alive, so the chat and audience fragments keep
        // receiving handler updates off-screen.
        viewPager.setOffscreenPageLimit(3);

        indicator = (LinearLayout) root.findViewById(R.id.moretab_indicator);
        mChatPositionLayout = root.findViewById(R.id.chat_position_layout);

        tab_00 = (TextView) root.findViewById(R.id.tab_00);
        tab_01 = (TextView) root.findViewById(R.id.tab_01);
        tab_02 = (TextView) root.findViewById(R.id.tab_02);
        tab_03 = (TextView) root.findViewById(R.id.tab_03);

        tab_tag = root.findViewById(R.id.tab_tag);
        liveUtil = new LiveUtil(surfaceView, groupGiftView);

        tab_00.setOnClickListener(this);
        tab_01.setOnClickListener(this);
        tab_02.setOnClickListener(this);
        tab_03.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                NSLog.d("dsvssdsvs", pos + "");
                // Swipes and setCurrentItem calls both arrive here to recolour tabs and move the
                // marker.
                setTabSelect(pos);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Room type 3 and a back-reference let ChatFragment call this fragment's interface
        // methods.
        chatFragment = new ChatFragment();
        chatFragment.setRoomType(3);
        chatFragment.setLiveFragment(this);
        fragements[0] = chatFragment;

        zodiacFansListFragment = new ZodiacFansFragment();
        zodiacFansListFragment.setLiveFragment(this);
        fragements[1] = zodiacFansListFragment;

        liveMoreFragment = new LiveNewMoreFragment();
        fragements[2] = liveMoreFragment;

        // The child fragment manager ties the three pages to this fragment's lifecycle.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));

        // 连发相关Views
        // 跑马灯飘屏
        mBroadCastLinear = (LinearLayout) root.findViewById(R.id.live_broadcast_linear);
        broadcastRunwayTv = (TextViewRunway) mBroadCastLinear.findViewById(R.id.runway);
        vs_showgift_layout = (ViewStub) root.findViewById(R.id.vs_showgift_layout);

        // Receives roomInfo while it is still null, because enterRoom runs after initViews.
        mbLiveShowGiftManager = new MBLiveGiftViewManager(getContext(), vs_showgift_layout, roomInfo);
        fl_redpacket = (FrameLayout) root.findViewById(R.id.fl_redpacket);

        zodiacEffects = (ImageView) root.findViewById(R.id.zodiac_effects);
        root.findViewById(R.id.zodiac_instruction).setOnClickListener(this);
        zodiacEffects.setOnClickListener(this);
        // Icon shows the saved effects setting; onClick toggles both the setting and the icon.
        if (zodiacEeffectManager.isGift()) {
            zodiacEffects.setImageResource(R.drawable.zodiac_open_effectse);
        } else {
            zodiacEffects.setImageResource(R.drawable.zodiac_close_effects);
        }
        ResizeLayout resizeLayout = (ResizeLayout) root.findViewById(R.id.resizelayout);
        resizeLayout.setOnKeyboardShowListener(new ResizeLayout.OnkeyboardShowListener() {

            @Override
            public void onKeyboardShowOver() {
            }

            @Override
            public void onKeyboardShow(int keyHeight) {
                // While the gift-count input is open, keyboard changes belong to it and the chat
                // layout is left alone.
                if (mGiftManager != null && mGiftManager.isShowingInputView) {
                    return;
                }
                CupidFragment.this.keyHeight = keyHeight;
                if (currentTab == 0 || currentTab == 1) {
                    chatListToTop(false);
                }

            }

            @Override
            public void onKeyboardHide() {
                // Hiding the keyboard first closes an open gift-count input and returns without
                // moving the chat back down.
                if (mGiftManager != null && mGiftManager.giftNumInputView != null && mGiftManager.giftNumInputView.isShown()) {
                    mGiftManager.hideGiftNumInputView();
                    return;
                }
                CupidFragment.this.keyHeight = 0;
                if (currentTab == 0 || currentTab == 1) {

                    // The chat stays raised while ChatFragment reports its own panel as shown.
                    if (!chatFragment.getIsShow()) {
                        chatListToBottom();
                    }

                }
            }
        });

        // currentTab is 0 here unless set earlier, so the chat tab starts selected and the marker
        // is placed.
        setTabSelect(currentTab);

        // 获取抽奖区域ViewStub
        mLuckDrawStub = (ViewStub) root.findViewById(R.id.live_luckdraw_stub);
        root.findViewById(R.id.iv_back).setOnClickListener(this);

        root.findViewById(R.id.rl_coin_value).setOnClickListener(this);
        root.findViewById(R.id.rl_dian_value).setOnClickListener(this);
        mDianValueTv = (TextView) root.findViewById(R.id.tv_dian_value);
        mCoinValueTv = (TextView) root.findViewById(R.id.tv_coin_value);
        // Shows the balance held in NsApp.mUserBase, if any, as soon as the views exist.
        refreshMoney();
        mHistoryIv = (ImageView) root.findViewById(R.id.iv_zodiac_history);
        mHistoryIv.setOnClickListener(this);
    }

    /**
     * 显示历史界面
     */
    private void showHistoryView() {
        // Builds a new popup on every open. isNoData records whether the empty view was shown, so
        // MSG_UPDATE_HISTORY can switch to the list.
        inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.zodiac_history, null);
        lv_history = (ListView) view.findViewById(R.id.zodiac_history_lv);
        rl_nodata = (LinearLayout) view.findViewById(R.id.zodiac_history_nodata_rl);

        RelativeLayout mZodiacHistory = (RelativeLayout) view.findViewById(R.id.zodiac_history_view);
        ImageView close = (ImageView) view.findViewById(R.id.btn_close);

        mHistoryPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mHistoryPop.setBackgroundDrawable(new ColorDrawable(0));
        mHistoryPop.setAnimationStyle(R.style.popShowZodiacHistoryAnimStyle);

        int positionY = Utils.dip2px(getActivity(), 80);

        // Popup sits 80 dp below the top, centred horizontally on the fragment's view.
        mHistoryPop.showAtLocation(getView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, positionY);

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the whole window while the popup is open; the dismiss listener puts alpha back to
        // 1.0.
        lp.alpha = 0.39f;
        getActivity().getWindow().setAttributes(lp);
        mHistoryPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // 关闭
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulling the adapter makes later history refreshes build a new one for the next
                // popup.
                mHistoryPop.dismiss();
                if (historyAdapter != null) {
                    historyAdapter = null;
                }
            }
        });
        // A list with at least one item shows the list; null or empty shows the placeholder and
        // sets isNoData.
        if (historyList != null && historyList.size() > 0) {
            isNoData = false;
            lv_history.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.INVISIBLE);
            historyAdapter = new HistoryAdapter(getActivity(), historyList, inflater, null, 2);
            lv_history.setAdapter(historyAdapter);
        } else {
            isNoData = true;
            lv_history.setVisibility(View.INVISIBLE);
            rl_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Newest-first round history capped at 10, filled by getHistoryList and by game round results.
     */
    public ArrayList<ZodiacHistoryItem> historyList = new ArrayList<ZodiacHistoryItem>();

    /**
     * Loads the stored round history once after entering the room; failures are only logged and
     * leave historyList as it was.
     */
    private void getHistoryList() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.get("https://www.liveroom.example/game/loveBet/getBetRecord", new NSRequestParams(), new BaseJsonHttpResponseHandler<ZodiacHistoryInfos>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, ZodiacHistoryInfos obj) {
                NSLog.e("zodiac_history", "statusCode" + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, ZodiacHistoryInfos obj) {
                // Only code 200 replaces historyList; a null data list becomes an empty list.
                if (obj != null && obj.getCode() == 200) {
                    historyList = obj.getData();
                    if (historyList == null) {
                        historyList = new ArrayList<ZodiacHistoryItem>();
                    } else if (historyList.size() > 10) {
                        ArrayList<ZodiacHistoryItem> itemList = new ArrayList<>();
                        for (int i = 0; i < 10; i++) {
                            itemList.add(historyList.get(i));
                        }
                        historyList = itemList;
                    }
                }
            }

            @Override
            public ZodiacHistoryInfos parseResponse(String result, boolean isCache) throws Throwable {
                // Cached responses yield null, which onSuccess skips through its null check.
                if (isCache) {
                    return null;
                } else {
                    Gson gson;
                    if (!TextUtils.isEmpty(result)) {
                        gson = new Gson();
                        historyInfos = gson.fromJson(result, ZodiacHistoryInfos.class);
                        NSLog.i("zodiac_history", "size=" + historyInfos.getData().size());
                    }
                }
                // Returns the historyInfos field, which keeps its previous value when the body is
                // empty.
                return historyInfos;
            }
        });
    }

    /**
     * Shows the current user's token coins and money; null checks cover calls made before the
     * views are bound or while no user is logged in.
     */
    private void refreshMoney() {
        if (NsApp.mUserBase != null) {
            if (mDianValueTv != null) {
                mDianValueTv.setText(NsApp.mUserBase.getTokencoin() + "");
            }
            if (mCoinValueTv != null) {
                mCoinValueTv.setText(NsApp.mUserBase.getMoney() + "");
            }
        }
    }

    /**
     * Page count comes from TITLES, three entries, matching the three slots in fragements.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public String[] TITLES = {"聊天", "观众(10000)", "更多"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragements[position];
        }
    }

    /**
     * 连接房间
     */
    private void enterRoom() {
        // Requests room entry with room id, device code and, when logged in, the token; success
        // goes to setEnterRoom and any failure finishes the screen.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("mac", NsApp.IMEIcode);
        if (NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        client.get("https://api.liveroom.example/v2/room_live/enterRoom", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // Reuses the progress dialog if one exists; getActivity() is checked because the
                // fragment may already be detached.
                if (mDialog != null) {
                    mDialog.show();
                } else {
                    if (getActivity() != null) {
                        mDialog = Utils.showProgressDialog(getActivity(), "初始化房间信息……", false);
                        mDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, EnterRoomResultInfo obj) {
                // A transport failure leaves no room data, so the screen closes after hiding the
                // dialog.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, EnterRoomResultInfo obj) {
                // obj is null when parsing failed; a non-empty body is then passed to TokenHelper
                // before finishing.
                if (obj != null) {
                    setEnterRoom(obj);
                } else {
                    if (!TextUtils.isEmpty(responseString)) {
                        TokenHelper tokenHelper = new TokenHelper();
                        tokenHelper.handlerErrorResponse(getActivity(), responseString);
                    }
                    finish();
                }
            }

            @Override
            public EnterRoomResultInfo parseResponse(String result, boolean isCache) throws Throwable {
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.create();
                EnterRoomResultInfo info = null;
                try {
                    // A JsonSyntaxException is caught and yields null, which onSuccess treats as
                    // an error response.
                    info = gson.fromJson(result, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

    private void setEnterRoom(EnterRoomResultInfo info) {

        // Only code 200 opens the room; every other code shows a toast and finishes.
        if (info.getCode() == 200) {
            RoomInfo mRoomInfo = info.getData();
            // 封禁时
            if (mRoomInfo.isIs_block()) {
                MyToast.MakeToast(getActivity(), "你已被封禁，请联系官方人员解禁");
                finish();
                return;
            }
            // 踢出时
            if (mRoomInfo.isIs_kicked()) {
                MyToast.MakeToast(getActivity(), "你已被踢出房间");
                finish();
                return;
            }

            // roomInfo must be set before the clients start, because handler branches such as the
            // red packet one read it.
            roomInfo = mRoomInfo;
            initViewByRoomInfo(roomInfo);
            // 初始化聊天界面
            chatFragment.initData(NsApp.mUserBase);

            zodiacFansListFragment.initAudienceList();

            // Both managers are shared instances, initialised with this fragment's handler; their
            // messages arrive in handleMessage.
            mClientManager = ClientManager.getInstance();
            mClientManager.init(NsApp.mUserBase, mHandler, roomInfo);
            mClientManager.connectToChatServer();

            mGameClientManager = GameClientManager.getInstance();
            mGameClientManager.init(NsApp.mUserBase, mHandler, roomInfo);
            mGameClientManager.connectToChatServer();

            if (mCupidView != null) {
                // The game view sends its bets through the game client it is given here.
                mCupidView.injectGameClientManager(mGameClientManager);
            }

            // 初始化聊天管理
            talkUtil = new TalkUtil(getActivity(), mClientManager, this, true);

            if (roomInfo.isbanspeek()) {
                talkUtil.banSpeak = true;
            }

            // 初始化礼物相关
            mGiftManager = new LiveGiftManager(this, viewPager, 3, giftNumInputStub);

            // 初始化默认礼物对象
            UserBase defalutTarget = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
            // The anchor is the default target for both chat and gifts until addToSendGiftData
            // changes the gift target.
            talkUtil.addForAnchor(defalutTarget);
            mGiftManager.setGiftObject(defalutTarget);

            //初始化红包
            if (roomInfo != null && roomInfo.getRedbag() != null && redPacketManager == null) {
                // An initial packet is set up only if roomInfo already has one and no earlier chat
                // message created the manager.
                redPacketManager = new LiveRedPacketManager(getActivity(), fl_redpacket, roomInfo);
            }

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // History is fetched only after a successful entry.
            getHistoryList();
        } else if (4401 == info.getCode()) {
            MyToast.MakeToast(getActivity(), "已在黑名单");
            finish();
        } else if (4402 == info.getCode()) {
            MyToast.MakeToast(getActivity(), "已在房间中");
            finish();
        } else if (4000 == info.getCode()) {
            MyToast.MakeToast(getActivity(), "网络异常，请检查网络连接");
            finish();
        } else {
            // Other codes show the server message, or a default text when it is empty, followed by
            // the code.
            String text = info.getMessage();
            if (TextUtils.isEmpty(text)) {
                text = "初始化信息失败，请重试";
            }
            MyToast.MakeToast(getActivity(), text + " 错误码：" + info.getCode());
            finish();
        }

    }


    private void initViewByRoomInfo(RoomInfo roomInfo) {
        // 初始化头部状况
        audienceCount = roomInfo.getUsercount();
        // Starts the audience count from the room data; chat messages update it afterwards.
        tab_02.setText("观众(" + audienceCount + ")");
    }

    @Override
    public UserBase getPublicChatObject() {
        // Returns null until setEnterRoom creates talkUtil.
        return talkUtil == null ? null : talkUtil.getPublicChatObject();
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    public Activity getContext() {
        return getActivity();
    }

    @Override
    public LiveGiftManager getLiveGiftManager() {
        return mGiftManager;
    }

    @Override
    public View getCurrentView() {
        return getView();
    }

    @Override
    public UserBase getPrivateChatObject() {
        return talkUtil.getPrivateChatObject();
    }

    @Override
    public UserBase getmUser() {
        return NsApp.mUserBase;
    }

    @Override
    public TalkUtil getTalkUtil() {
        return talkUtil;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public ViewStub getmLuckDrawStub() {
        return mLuckDrawStub;
    }

    public void setmLuckDrawStub(ViewStub mLuckDrawStub) {
        this.mLuckDrawStub = mLuckDrawStub;
    }

    @Override
    public boolean isKeyShow() {
        return isKeyShow;
    }

    @Override
    public ChatFragment getChatFragment() {
        return chatFragment;
    }

    @Override
    public ArrayList<UserBase> getmToData() {
        return talkUtil.getmToData();
    }

    @Override
    public void showLatelyChatUserView() {

    }

    @Override
    public boolean goneLatelyChatUserView() {
        return false;
    }

    @Override
    public void startTitleTabAnim() {

    }

    @Override
    public void setPublicTalk() {
        // Public chat lives on the first outer page.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void setPrivateTalk() {
        // Switches the outer pager to its second page.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void showInputEdittext(String edit) {

    }

    @Override
	public void gonePrivateChatView() {

	}
	
	@Override
    public void showPrivateChatView(UserBase UserBase) {
		
	}
	
	@Override
    public boolean isprivateChat() {
		if (chatFragment != null) {
			return chatFragment.isPrivateChat();
		}
		return false;
	}

    @Override
    public void addToData(UserBase user) {
        // talkUtil is null before a successful room entry, in which case the call does nothing.
        if (talkUtil != null)
            talkUtil.addToData(user);
    }

    @Override
    public void addToSendGiftData(UserBase user) {
        // Sets the user both as chat target and, once the gift manager exists, as gift recipient.
        if (talkUtil != null)
            talkUtil.addToData(user);
        if (mGiftManager != null)
            mGiftManager.setGiftObject(user);
    }

    @Override
    public void setHeartNum(String num) {

    }

    @Override
    public void showHeart(int heart) {

    }

    @Override
    public boolean getShowMsgStatus() {
        return true;
    }

    @Override
    public GameClientManager getGameClient() {
        return mGameClientManager;
    }

    public void setPrivateChatObject(UserBase uB) {
        talkUtil.setPrivateChatObject(uB);
    }

    @Override
    public void setPublicChatObject(UserBase uB) {
        talkUtil.setPublicChatObject(uB);
    }

    @Override
    public int getKeyHeight() {
        return keyHeight;
    }

    @Override
    public void chatListToBottom() {
        // Posted to the pager so it runs after pending layout; restores the chat area under the
        // tab indicator with opaque backgrounds.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                // Anchoring below the indicator puts the chat area back under the tab row.
                relativeParams.addRule(RelativeLayout.BELOW, R.id.moretab_indicator);
                mChatPositionLayout.setLayoutParams(relativeParams);
                mBroadCastLinear.setBackgroundColor(mBroadCastLinear.getResources().getColor(R.color.ns_live_broadcast_bg));
                viewPager.setBackgroundColor(getResources().getColor(R.color.live_bg));
                if (chatFragment != null) {
                    chatFragment.getViewpager().setBackgroundColor(getResources().getColor(R.color.live_bg));
                }
                // Returning false lets touches reach the pager again after chatListToTop blocked
                // them.
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        return false;
                    }
                });
                // Scrolls the chat to its last message when a chat tab is shown.
                if (currentTab == 0 || currentTab == 1) {
                    if (chatFragment != null) {
                        chatFragment.setLast();
                    }
                }
                isKeyShow = false;
            }
        });

    }

    @Override
    public void chatListToTop(final boolean isFromFace) {
        // Raises the chat area for input: zero-height anchor, transparent backgrounds, and pager
        // touches consumed so pages cannot be swiped while typing.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // The face panel is hidden unless the raise was triggered from the face panel
                // itself.
                if (!isFromFace) {
                    if (currentTab == 0 || currentTab == 1) {
                        chatFragment.goneFace();
                    }
                }

                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                // Without the BELOW rule the chat area sits at the top of its parent.
                mChatPositionLayout.setLayoutParams(relativeParams);
                mBroadCastLinear.setBackgroundResource(R.color.ns_live_broadcast_bg);
                if (chatFragment != null)
                    chatFragment.getViewpager().setBackgroundColor(getResources().getColor(R.color.ns_live_bg_trans));
                viewPager.setBackgroundColor(getResources().getColor(R.color.ns_live_bg_trans));
                // Returning true consumes every touch, blocking page swipes until chatListToBottom
                // installs a passing listener.
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
                isKeyShow = true;

            }
        });

    }

    @Override
    public void setViewpagerSelect1Chat() {
        // Public chat: outer page 0 and inner chat page 0.
        currentTab = 0;
        viewPager.setCurrentItem(0);
        getChatFragment().chat_viewpager.setCurrentItem(0);

    }

    @Override
    public void setViewpagerSelect2Chat() {
        // Same outer page, inner chat page 1; currentTab is still set to 0.
        currentTab = 0;
        viewPager.setCurrentItem(0);
        getChatFragment().chat_viewpager.setCurrentItem(1);

    }

    @Override
    public void showGift() {
        // mGiftManager is created in setEnterRoom, so this relies on a successful room entry.
        mGiftManager.showLiveGiftView();
    }

    public void loginDialog() {

    }

    @Override
    public void showZodiacBets() {

    }

    @Override
    public void shareRoom() {

    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd("十二生肖");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart("十二生肖");
        refreshMoney();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ns_cupid_layout, null);
    }

    /**
     * 隐藏输入框
     */
    private void dimissInputDialog() {
        // The input panel belongs to the chat fragment, so it is only checked on the chat tabs.
        if (currentTab == 0 || currentTab == 1) {
            if (chatFragment.getInputManager().getIsShow()) {
                chatFragment.getInputManager().goneFace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in an if chain; the close id is the instruction popup's close button.
        int id = v.getId();
        if (id == R.id.zodiac_instruction) {
            showInstruction();
        } else if (id == R.id.close) {
            if (instructionPopupWindow != null && instructionPopupWindow.isShowing()) {
                instructionPopupWindow.dismiss();
            }
        } else if (id == R.id.zodiac_effects) {
            // Toggles the saved effects setting, which gates the gift and award effects in
            // handleMessage.
            if (zodiacEeffectManager.isGift()) {
                zodiacEeffectManager.saveGift(false);
                zodiacEffects.setImageResource(R.drawable.zodiac_close_effects);
            } else {
                zodiacEeffectManager.saveGift(true);
                zodiacEffects.setImageResource(R.drawable.zodiac_open_effectse);
            }
        } else if (id == R.id.iv_zodiac_history) {
            showHistoryView();
        } else if (id == R.id.tab_00) {
            if (currentTab != 0) {
                currentTab = 0;// 0为聊天
                viewPager.setCurrentItem(0);
                getChatFragment().chat_viewpager.setCurrentItem(0);
            }
        } else if (id == R.id.tab_01) {
            if (currentTab != 1) {
                currentTab = 1;
                viewPager.setCurrentItem(0);
                getChatFragment().chat_viewpager.setCurrentItem(1);
            }
        } else if (id == R.id.tab_02) {
            // This tab has no same-tab guard, so each click sets the pages again.
            currentTab = 2;// 2为观众
            getChatFragment().chat_viewpager.setCurrentItem(1);
            viewPager.setCurrentItem(1);
        } else if (id == R.id.tab_03) {
            if (currentTab != 3) {
                currentTab = 3;// 3为更多
                // The inner chat pager is moved to page 1 before leaving the chat page.
                getChatFragment().chat_viewpager.setCurrentItem(1);
                viewPager.setCurrentItem(2);
            }
        } else if (id == R.id.ns_live_video_rela) {
            dimissInputDialog();
        } else if (id == R.id.iv_back) {
            // With bets placed in the current round, leaving needs confirmation.
            if (mCupidView != null && mCupidView.hasBetInfo()) {
                showExitDialog();
            } else {
                finish();
            }
        } else if (id == R.id.rl_coin_value || id == R.id.rl_dian_value) {
            // Balance taps go to the pay listener, if one is set.
            TDPayListener td = NsLive.payListener;
            if (td != null)
                td.nsPay();
        }
    }

    private void showExitDialog() {
        // Only the cancel callback leaves the room; confirm does nothing.
        Utils.remindUserDialog(getActivity(), getString(R.string.hall_cacle), getString(R.string.ensure), getString(R.string.exit_cupid_game), Global.REMIND_USER_TYPE_WARN, new Utils.CustomDialogListenner() {
            @Override
            public void confirm(String str) {

            }

            @Override
            public void cancle() {
                finish();
            }
        });

    }

    private void showInstruction() {
        // Built once and reused; its close button routes back through onClick.
        if (instructionPopupWindow == null) {
            View instructionView = LayoutInflater.from(getActivity()).inflate(R.layout.zodiac_instruction, null);
            instructionPopupWindow = new PopupWindow(instructionView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            instructionPopupWindow.setTouchable(true);
            instructionPopupWindow.setOutsideTouchable(true);
            instructionPopupWindow.setFocusable(true);
            instructionPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            instructionView.findViewById(R.id.close).setOnClickListener(this);
        }
        instructionPopupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with bets placed asks for confirmation; otherwise the first press starts a 2000 ms
        // window and a second press inside it finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCupidView != null && mCupidView.hasBetInfo()) {
                showExitDialog();
            } else {
                if (!isExit) {
                    // Reset by MSG_EXIT_ROOM after the delay, so a second press after 2 s starts
                    // over.
                    isExit = true;
                    MyToast.MakeToast(getActivity(), "再按一次退出游戏房");
                    if (mHandler != null)
                        mHandler.sendEmptyMessageDelayed(MSG_EXIT_ROOM, MSG_EXIT_ROOM_DELAY);
                } else {
                    finish();
                }
            }
            // Back returns false after handling, other keys true.
            return false;
        }

        return true;
    }

    @Override
    public void onGameCircleEnd() {
        // Posts the round messages stored when the round result arrived; none are posted before a
        // result exists.
        if (chatMessages != null && chatFragment != null) {
            for (ChatMessage msg : chatMessages) {
                // The summary message goes out unchanged.
                if (msg.getMsgId() == -7) {
                    chatFragment.changeChatAdapter(msg);
                    continue;
                }
                // Other entries are retagged with id -5 and the game name before posting.
                msg.setMsgId(-5);
                msg.setGameName("爱神之箭");
                chatFragment.changeChatAdapter(msg);

                // The current user's entry is also posted as id -6 and its money and token coins
                // replace the cached balance.
                if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == msg.getUid()) {
                    msg.setMsgId(-6);
                    chatFragment.changeChatAdapter(msg);
                    NsApp.mUserBase.setMoney(msg.getMoney());
                    NsApp.mUserBase.setTokencoin(msg.getTokencoin());
                    refreshMoney();
                }
            }
        }
    }

    @Override
    public void finish() {
        // More than one back-stack entry means this fragment sits on another screen: it pops back
        // and only closes the connections and the handler.
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 1) {
            Log.e(TAG, manager.getBackStackEntryCount() + "STACK");
            manager.popBackStack();
            if (mClientManager != null) {
                mClientManager.exit();
                mClientManager = null;
            }
            if (mGameClientManager != null) {
                mGameClientManager.exit();
                mGameClientManager = null;
            }
            if (mHandler != null) {
                // Clearing pending messages before nulling stops delayed history and exit-timer
                // messages from running afterwards.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } else {
            // Otherwise the activity ends, and views, gift state and connections are released.
            isFinish = true;
            if (getActivity() != null) {
                getActivity().finish();
            }
            if (runwayTextView != null) {
                runwayTextView.release();
            }
            if (broadcastRunwayTv != null) {
                broadcastRunwayTv.release();
            }

            if (mCupidView != null) {
                mCupidView.release();
                mCupidView = null;
            }
            if (mGiftManager != null) {
                mGiftManager.clearDate();
            }
            if (mbLiveShowGiftManager != null) {
                mbLiveShowGiftManager.exitLiveRoom();
            }
            if (mClientManager != null) {
                mClientManager.exit();
                mClientManager = null;
            }
            if (mGameClientManager != null) {
                mGameClientManager.exit();
                mGameClientManager = null;
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            // Two broadcasts tell other parts of the app that the room has closed.
            AppBroadcastHelper.getInstance().sendBroadcast("action_closeing_liveroom", 1048581, null);
            AppBroadcastHelper.getInstance().sendBroadcast("action_refersh_badge", 1048581, null);
        }
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before the fragment is destroyed so it does not outlive
        // the screen.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

	@Override
	public void isOnkeyBoradListener(boolean isShow) {
		
	}
}
