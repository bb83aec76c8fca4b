package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.adapter.MBLiveViewerListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.MBUserBaseResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.RoomSystemMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.BroadcastAnimManager;
import com.ixvavel.sixninexiu.common.util.EnterRoomEffectManager;
import com.ixvavel.sixninexiu.common.util.HeadlineManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RunwayManager;
import com.ixvavel.sixninexiu.common.util.UIUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.XCDanmuView;
import com.ixvavel.sixninexiu.view.liveroom.ListViewScrollImpl;
import com.ixvavel.sixninexiu.view.mblive.LiveAuditoriumView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, EasyPermissions.PermissionCallbacks, PKLiveFragemt, ActivityManagerUtils.ActivityManagerListener {

    public String roomId;
    public int roomType;
    public RoomInfo roomInfo; //房间信息

    public List<UserBase> roomUser = new ArrayList<>();
    public ArrayList<UserBase> roomUserRobot;

    public boolean isgetViewerListFinished = false;
    public boolean isAddRobot = false;

    public View rootView;
    public View headLineView;
    public TextViewRunway runwayTextView;
    public View mFooterView;
    public XCDanmuView mDanmuView;
    public ListViewScrollImpl mChatListLv;
    public HorizontalListView mViewerListHlv;
    public LiveAuditoriumView mViewerListLav;
    public FrameLayout ns_groupgiftview;
    public View enterRoomAnimLayout;
    public AlertDialog immortalWaterDialog;
    public MBLiveViewerListAdapter mViewerAdapter;
    public RunwayManager mRunwayManager;
    public MBOperationManager operationManager;
    public MBChatAdapter mChatAdapter;
    public EffectSettingManager effectSettingManager;
    public BroadcastAnimManager mBroadcastAnimManager;
    public HeadlineManager mHeadlineManager;
    public EnterRoomEffectManager mEnterRoomEffectManager;
    public MBLiveSofaManager mLiveSofaManager;
    public View broadcastContentView;

    public boolean isLock; //聊天列表是否锁定
    public boolean mIsLandScape;

    public AnchorInfo anchorInfo;
    public boolean isShowSeatView;

    public ViewStub giftnum_input_stub;
    public MbLiveGiftManager mbLiveGiftManager;
    public int immortalWaterClike;

    @SuppressLint("HandlerLeak")
    public Handler handler;
    public boolean isHidingLockView;
    public MoreVoiceManager zegoChatRoomWraper;
    public MoreVoiceManager.ZegoViewCallBack zegoViewCallBack;

    private void getViewerList() {
        // Reset before each request so the flag turns true only after a valid reply. The robot
        // list is emptied so robots from an earlier load are not appended again.
        isgetViewerListFinished = false;
        if(roomUserRobot != null){
            roomUserRobot.clear();
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams mParams = new NSRequestParams();
        mParams.put("rid", roomId);
        mParams.put("os", "1");
        mParams.put("page", 0);

        UserBase userBase = NsApp.mUserBase;
        if (userBase != null) {
            mParams.put("token", userBase.getToken());
        }
        client.get("https://api.live-app.example/v2/room_userlist/getUserList", mParams, new BaseJsonHttpResponseHandler<MBUserBaseResult>() {
            @Override
            public MBUserBaseResult parseResponse(String json, boolean isFromCache) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MBUserBaseResult mUserBaseResult = null;
                try {
                    mUserBaseResult = gson.fromJson(json, MBUserBaseResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return mUserBaseResult;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MBUserBaseResult response) {
                // Only a non-null result with code 200 and a user array replaces the list. Any
                // other result, or a failure, leaves the previous viewers shown and
                // isgetViewerListFinished false.
                if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().getUser() != null) {
                    // The list is cleared and refilled in place, not replaced, because the adapter
                    // built at 162 keeps this same list and relies on notifyDataSetChanged to see
                    // new contents.
                    roomUser.clear();
                    roomUser.addAll(response.getData().getUser());
                    cleanMysteryMen();
                    isgetViewerListFinished = true;
                    // Robots are appended after cleanMysteryMen, so that call sees only the
                    // server's users, and they always sit after them in the list.
                    if(roomUserRobot != null && roomUserRobot.size() > 0) {
                        isAddRobot = true;
                        roomUser.addAll(roomUserRobot);
                    }
                    // Landscape shows the horizontal list and creates its adapter on first load.
                    // Portrait fills the auditorium view instead.
                    if (mIsLandScape) {
                        mViewerListHlv.setVisibility(View.VISIBLE);
                        if (mViewerAdapter == null) {
                            mViewerAdapter = new MBLiveViewerListAdapter(getContext(), roomUser);
                            mViewerListHlv.setAdapter(mViewerAdapter);
                        } else {
                            mViewerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mViewerListLav.fillDatas(roomUser);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonErrorResponse, MBUserBaseResult errorResponse) {
            }
        });
    }

    /**
     * Any open dialog is closed first. The gift manager is created on the first gift and reused
     * after that, and the counter goes up on every gift.
     */
    private void giveImmortaWater() {
        if (immortalWaterDialog != null && immortalWaterDialog.isShowing()) {
            immortalWaterDialog.cancel();
        }
        GiftInfo giftInfo = new GiftInfo();
        giftInfo.setGid(2000470);
        giftInfo.setName("神仙水");
        if (mbLiveGiftManager == null) {
            mbLiveGiftManager = new MbLiveGiftManager(getActivity(), rootView, roomInfo, giftnum_input_stub, this);
            mbLiveGiftManager.giveImmortaWater(giftInfo, "1");
            immortalWaterClike++;
        } else {
            mbLiveGiftManager.giveImmortaWater(giftInfo, "1");
            immortalWaterClike++;
        }
    }

    /**
     * Without a sofa manager this returns false and leaves isShowSeatView untouched.
     */
    private boolean goneSeat() {
        if (mLiveSofaManager == null) {
            return false;
        }
        isShowSeatView = false;
        return mLiveSofaManager.goneOccupySeatView();
    }

    /**
     * 4305 and 4301 get their own handling and 4301 opens the buy window. Every other non-200 code
     * shows the generic failure toast.
     */
    private void handleCode(String code, JSONObject json) {
        if ("200".equals(code)) {//ok
            Utils.MakeToast("购买成功");
            fetchAnchorInfo(roomId, true);
            //修改自己的余额和用贝数
            JSONArray jsonArray = json.optJSONArray("data");
            // Only the first element of data carries the new balances. An empty array skips the
            // update but still broadcasts.
            if (jsonArray.length() > 0) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (NsApp.mUserBase != null) {
                        // optLong gives 0 for a missing key, so a reply without money or tokencoin
                        // sets that balance to 0.
                        NsApp.mUserBase.setMoney(jsonObject.optLong("money"));
                        NsApp.mUserBase.setTokencoin(jsonObject.optLong("tokencoin"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Bundle data = new Bundle();
            data.putString("id", anchorInfo.getUid());
            AppBroadcastHelper.getInstance().sendBroadcast("act_guard_success", 1048581, data);
        } else if ("4305".equals(code)) {//已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高
            Utils.MakeToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
        } else if ("4301".equals(code)) {//余额不足
            MyDialogs.showBuyWindow(getActivity(), 0);
        } else {
            Utils.MakeToast("购买失败");
        }
    }

    private void hideBackGroundView() {
        hideView(mDanmuView);
        hideView(ns_groupgiftview);
    }

    private void hideFooterView() {
        if (mFooterView != null && mFooterView.getVisibility() == View.VISIBLE) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike the footer, which is set to GONE. Nothing
     * changes if the view is already hidden.
     */
    private void hideView(View view) {
        if (UIUtils.isViewVisible(view)) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * handler, mChatListLv and the views passed to the managers must already be assigned, since
     * this method uses them directly.
     */
    private void initData() {
        if (roomId != null && !roomId.equals("666"))
            fetchAnchorInfo(roomId, false);

        mRunwayManager = new RunwayManager(runwayTextView, getActivity(), this,roomType);
        mHeadlineManager = new HeadlineManager(getActivity(), headLineView, this);
        mEnterRoomEffectManager = new EnterRoomEffectManager(getActivity().getApplicationContext(), enterRoomAnimLayout);
        mBroadcastAnimManager = new BroadcastAnimManager(getActivity(), broadcastContentView, this,roomType);
        operationManager = new MBOperationManager(mIsLandScape);
        mChatAdapter = new MBChatAdapter(getActivity(), this, false,roomType);
        mChatListLv.setAdapter(mChatAdapter);
        mChatListLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mChatListLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the bottom releases the chat lock: firstVisibleItem 10 +
                // visibleItemCount 5 == totalItemCount 15. isHidingLockView keeps this from
                // calling hideLockView again on every scroll callback.
                if (isLock && (firstVisibleItem + visibleItemCount == totalItemCount) && !isHidingLockView) {
                    hideLockView();
                }
            }
        });
        handler.sendEmptyMessageDelayed(105, 1000);
        getViewerList();
        effectSettingManager = new EffectSettingManager(getActivity());
        initSystemMessage();
        handler.sendEmptyMessageDelayed(2000, 3000);
        zegoChatRoomWraper = MoreVoiceManager.getInstance();
        zegoChatRoomWraper.injectActivityContext(getActivity());
        zegoChatRoomWraper.setZegoViewCallBack(zegoViewCallBack);
        zegoChatRoomWraper.setOnZegoJoinRoomCallBack(new MoreVoiceManager.OnZegoJoinRoomCallBack() {
            @Override
            public void onJoinRoomFail(boolean isTimeOut) {
                if (isTimeOut) {
                    MyToast.MakeToast("进房超时，请重新进房");
                } else {
                    MyToast.MakeToast("进房失败，请重新进房");
                }
                finish();
            }
        });
    }

    private void initSystemMessage() {
        List<RoomSystemMessage> messages = NsApp.sgetRoomSystemMessageList();
        // Each system message becomes a chat entry with rid "0" by default. A URL containing
        // "http:" becomes an activity link. Otherwise a URL containing "/" has every slash removed
        // to give the rid, so "/12345" becomes "12345".
        for (RoomSystemMessage message : messages) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgId(-8);
            chatMessage.setContent(message.getTitle());
            chatMessage.setRid("0");
            if (!TextUtils.isEmpty(message.getUrl())) {
                if (message.getUrl().contains("http:")) {
                    chatMessage.setActivityUrl(message.getUrl());
                } else if (message.getUrl().contains("/")) {
                    chatMessage.setRid(message.getUrl().replace("/", ""));
                }
            }
            // The type holds the message id as a string.
            chatMessage.setType("" + message.getId());
            changeChatAdapter(chatMessage);
        }
    }

}
