package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;
import com.ixvavel.sixninexiu.view.XCDanmuView;
import com.ixvavel.sixninexiu.view.liveroom.ListViewScrollImpl;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAudiencePopup;

import java.util.ArrayList;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack,
        EasyPermissions.PermissionCallbacks, PKLiveFragemt, ActivityManagerUtils.ActivityManagerListener {
    public boolean isFloatViewShowing = false;
    public int mShowMorePopupWindowHeight;
    public int mShowMorePopupWindowWidth;
    public PopupWindow menuPopupWindow;
    public View mFooterView;
    public View rootView;
    public ImageView mGiftIv;
    public ImageView mPrivateChatIv, mMoreFunIv;
    public MoreVoiceManager zegoChatRoomWraper;
    public RoomInfo roomInfo;
    public AnchorInfo anchorInfo;
    public MBInputHelper mMBInputHelper;
    public ListViewScrollImpl mChatListLv;
    public MBChatAdapter mChatAdapter;
    public int roomType;
    public String roomId;
    public XCDanmuView mDanmuView;
    public FrameLayout ns_groupgiftview;
    public boolean mHasAddMsg;


    public int isHostStatus;//0:听主播说1:我是主播(主持人)
    public MBContentFloatManager mContentFltManager;

    public ViewStub mContentFloatStub;
    public boolean isGettShare;


    /**
     * Only INVISIBLE views are shown. A GONE view stays GONE.
     */
    private void showView(View view) {
        if (view != null) {
            if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }




    public MBOperationManager operationManager;


    public ArrayList<UserBase> roomUserRobot;

    private void switchPrivateChatIv(boolean hasNewStealthMsg) {
        if (mPrivateChatIv != null) {
            if (hasNewStealthMsg) {
                mPrivateChatIv.setImageResource(R.drawable.mb_live_btn_siliao_tip);
            } else {
                mPrivateChatIv.setImageResource(R.drawable.mb_live_btn_siliao_nomal);
            }
        }
    }

    private void switchMoreIv(boolean hasNewtask) {
        if (mMoreFunIv != null) {
            if (hasNewtask) {
                mMoreFunIv.setImageResource(R.drawable.mb_live_btn_more_tip);
            } else {
                mMoreFunIv.setImageResource(R.drawable.mb_live_btn_more_nomal);
            }
        }
    }

    private void switchGiftIv(boolean hasGift) {
        if (mGiftIv != null) {
            if (hasGift) {
                mGiftIv.setImageResource(R.drawable.mb_live_btn_gift_nomal_tip);
            } else {
                mGiftIv.setImageResource(R.drawable.mb_live_btn_gift_nomal_new);
            }
        }
    }


    /**
     * The float manager is created lazily and shared by the fans, audience and true-love views.
     * Landscape mode is read only when it is first created.
     */
    private void showFans() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        isFloatViewShowing = true;
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        Bundle bundle = new Bundle();
        bundle.putString("rid", roomId);
        mContentFltManager.showFloat(4, bundle);
    }



    public LiveMoreVoiceAudiencePopup liveMroeVoicePopup;
    public MBLiveVoiceManeger mbLiveVoiceManeger;
    public boolean mIsLandScape;

    private void showAudienceList() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        isFloatViewShowing = true;
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", roomInfo);
        bundle.putSerializable("anchorInfo", anchorInfo);
        bundle.putSerializable("roomUserRobot", roomUserRobot);
        mContentFltManager.showFloat(3, bundle);
    }


    /**
     * Only host status 0 and 1 act. A userMicNumReq of -1 means no seat was requested, so nothing
     * is sent.
     */
    private void startMicFun() {
        if (isHostStatus == 0) {
            if (!TextUtils.isEmpty(roomId) && userMicNumReq != -1) {
                requestUpMic(roomId, userMicNumReq);
            }
        } else if (isHostStatus == 1) {
            if (zegoChatRoomWraper != null && !TextUtils.isEmpty(roomId)) {
                zegoChatRoomWraper.setHostLive(roomId);
            }
        }
    }

    public int userMicNumReq;

    public String[] micPermissionList;

    /**
     * EasyPermissions calls this method again once every permission for request code 110 is
     * granted. The code here must match the one passed to requestPermissions, and the method must
     * stay argument-free.
     */
    @AfterPermissionGranted(110)
    private void toAccessMicPer() {
        if (!checkMicPermisson()) {
            EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_mic_permisson), 110, micPermissionList);
        } else {
            startMicFun();
        }
    }


    private void showMore() {
        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_car));
        } else {
            // Task status 1 clears the "new task" tip on the more button before the menu opens.
            if (NsApp.mUserBase.getTaskStatus() == 1) {
                switchMoreIv(false);
            }
            showDrawerMenu();
            // Room types 18 and 19 report to a different statistics event than all other rooms.
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51003");
            } else {
                StatisticsUtil.onEvent("90020");
            }
        }
    }


    /**
     * Returns silently unless the room has a non-empty share URL. The statistics event fires even
     * when isGettShare is false.
     */
    private void showShare() {
        if (roomInfo == null || roomInfo.getShare() == null || TextUtils.isEmpty(roomInfo.getShare().getUrl()) || getActivity() == null) {
            return;
        }
        if (isGettShare) {
            getShareRoomUrl();
        }
        if (roomType == 18 || roomType == 19) {
            StatisticsUtil.onEvent("51002");
        } else {
            StatisticsUtil.onEvent("90018");
        }
    }

    private void showAllMsg(ChatMessage chatMessage) {
        // Fall-through is deliberate: -33 and 1000 go straight to the adapter and return only when
        // it exists. With a null adapter they fall into the case 3 checks below.
        switch (chatMessage.getMsgId()) {
            case -33:
            case 1000:
                if (mChatAdapter != null) {
                    mChatAdapter.addChatMsg(chatMessage);
                    Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                    handlerFlyChatWord(chatMessage);
                    return;
                }
            // Case 3 updates the mic animation in room type 19 before the own-uid check, so the
            // sender's own messages still update it. Only after that does it drop messages this
            // user sent.
            case 3:
                if (roomType == 19) {
                    if (mbLiveVoiceManeger != null) {
                        mbLiveVoiceManeger.updateUserMicSvg(chatMessage);
                    }
                }
                if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMessage.getUid()) {
                    return;
                }
            case 1001:
                //隐身消息不显示在公聊中
                if (chatMessage.getStealthCard() == 1) {
                    return;
                }
            // Every id from here down only passes through. Any id not listed is dropped at
            // default.
            case -8:
            case -7:
            case -5:
            case -4:
            case -1:
            case 8:
            case 9:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 23:
            case 26:
            case 34:
            case 61:
            case 74:
            case 78:
            case 90:
            case 212:
            case 1008:
                break;
            default:
                return;
        }
        // 212 is let through the switch but is never shown.
        if (chatMessage.getMsgId() == 212) {
            return;
        }
        // Gift messages (id 8) with these gids never reach public chat.
        if (chatMessage.getMsgId() == 8) {
            if (chatMessage.getGid() == 2000084 ||
                    chatMessage.getGid() == 2000085 ||
                    chatMessage.getGid() == 2000086 ||
                    chatMessage.getGid() == 2000240
            ) {
                return;
            }
        }
        // Every id except -8 must carry a type of 1 to 6 when a type is set. An empty type passes.
        // Integer.valueOf throws NumberFormatException on a non-numeric type.
        if (chatMessage.getMsgId() != -8) {
            if (!TextUtils.isEmpty(chatMessage.getType())) {
                int type = Integer.valueOf(chatMessage.getType());
                if (type != 1 && type != 2 && type != 3
                        && type != 4 && type != 5 && type != 6) {
                    return;
                }
            }
        }
        // A null adapter is only rebuilt here. The message that triggered the rebuild is neither
        // cached nor flown.
        if (mChatAdapter == null) {
            NSLog.i("MBLiveChatFragment", "publicChatAdapter 被销毁");
            mChatAdapter = new MBChatAdapter(getActivity(), this, false, roomType);
            mChatAdapter.setRoomInfo(roomInfo);
        } else {
            // Marks that the cache holds new messages. This path does not scroll, unlike the
            // -33/1000 path above.
            mHasAddMsg = true;
            mChatAdapter.buildCacheChatList(chatMessage);
            handlerFlyChatWord(chatMessage);
        }
    }

    private void showOnlyChatMsg(ChatMessage chatMessage) {
        // Narrower filter than showAllMsg: only -33, 1000, 3, -4, -1 and 34 get past the switch.
        switch (chatMessage.getMsgId()) {
            case -33:
            case 1000:
                if (mChatAdapter != null) {
                    mChatAdapter.addChatMsg(chatMessage);
                    Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                    handlerFlyChatWord(chatMessage);
                    return;
                }
            // Here the own-uid check comes before the mic update, so in room type 19 this user's
            // own messages do not refresh the mic animation.
            case 3:
                if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMessage.getUid()) {
                    return;
                }
                if (roomType == 19) {
                    if (mbLiveVoiceManeger != null) {
                        mbLiveVoiceManeger.updateUserMicSvg(chatMessage);
                    }
                }
            case -4:
            case -1:
            case 34:
                break;
            default:
                return;
        }
        if (chatMessage.getMsgId() == 8) {
            if (chatMessage.getGid() == 2000084 ||
                    chatMessage.getGid() == 2000085 ||
                    chatMessage.getGid() == 2000086 ||
                    chatMessage.getGid() == 2000240
            ) {
                return;
            }
        }
        if (chatMessage.getMsgId() != -8) {
            if (!TextUtils.isEmpty(chatMessage.getType())) {
                int type = Integer.valueOf(chatMessage.getType());
                if (type != 1 && type != 2 && type != 3
                        && type != 4 && type != 5 && type != 6) {
                    return;
                }
            }
        }
        if (mChatAdapter == null) {
            NSLog.i("MBLiveChatFragment", "publicChatAdapter 被销毁");
            mChatAdapter = new MBChatAdapter(getActivity(), this, false, roomType);
            mChatAdapter.setRoomInfo(roomInfo);
        } else {
            mHasAddMsg = true;
            mChatAdapter.buildCacheChatList(chatMessage);
            handlerFlyChatWord(chatMessage);
        }
    }

    private void showTrueLoveFans() {
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        mContentFltManager.showFloat(5, null);
    }


    /**
     * The popup is built once and reused. Later calls only update its mic number. The mic list is
     * refreshed only if the popup actually ended up showing.
     */
    private void showAudienceDialogs(final int isMute) {
        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
            return;
        }
        if (liveMroeVoicePopup != null) {
            liveMroeVoicePopup.setMicNum(isMute);
        }
        if (liveMroeVoicePopup == null) {
            liveMroeVoicePopup = new LiveMoreVoiceAudiencePopup(getContext(), isMute, roomInfo);
        }
        liveMroeVoicePopup.showAndienceMicOptPop(rootView);
        if (liveMroeVoicePopup.isShowing()) {
            if (mbLiveVoiceManeger != null) {
                mbLiveVoiceManeger.refershMicListData(roomId, false);
            }
        }
    }

    private void updateLianMaiPop(int myRequsetStatus) {
        // The status is stored in a static field even when no popup exists yet.
        ConnectVoiceInfo.myRequsetStatus = myRequsetStatus;
        if (!CheckUtil.checkNullObject(liveMroeVoicePopup)) {
            liveMroeVoicePopup.updateLayoutStatus(myRequsetStatus, true);
        }
    }

    /**
     * The user must be logged in: NsApp.mUserBase is dereferenced without a null check. A null
     * userId is treated as "0". A non-numeric id makes Long.valueOf throw.
     */
    private void showAnchorDialogs(MoreVoiceUserInfo moreVoiceUserInfo) {
        if (moreVoiceUserInfo == null) {
            return;
        }
        String uid = moreVoiceUserInfo.userId == null ? "0" : moreVoiceUserInfo.userId;
        UserBase userBase = new UserBase(Long.valueOf(uid), moreVoiceUserInfo.userName);
        if (TextUtils.equals(NsApp.mUserBase.getIdentity(), "3")) {
            operationManager.showOperationDialog(getContext(), 8, 5, null, userBase, roomId,
                    "", null, null, null, this, roomType);
        } else {
            // Default status is 3, managers get 2, and the room's artist gets 1. The artist check
            // runs last, so it wins over manager level.
            int prsonStatus = 3;
            if (NsApp.mUserBase.getManagerLevel() > 0) {
                prsonStatus = 2;
            }
            if (NsApp.mUserBase.getUid() == roomInfo.getArtistuid()) {
                prsonStatus = 1;
            }
            operationManager.showOperationDialog(getContext(), prsonStatus, 5, null, userBase, roomId,
                    "", null, null, null, this, roomType);
        }
        if (operationManager != null) {
            operationManager.setRoomType(roomType);
        }
    }

    private void showAnchorInfo() {
        if (roomInfo == null || NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_sub));
            return;
        }
        int anchorId = 3;
        if (NsApp.mUserBase.getManagerLevel() > 0) {
            anchorId = 2;
        }
        // roomId must not be null here. Room "666" and room types 8 and 10 open dialog variant 6,
        // keyed by the voice mic room id instead of roomId.
        if (!roomId.equals("666") && roomInfo.getRoomType() != 8 && roomInfo.getRoomType() != 10) {
            operationManager.showOperationDialog(getActivity(), anchorId, 4, roomInfo, null,
                    roomId, "", null, anchorInfo, null, this, 1);
        } else {
            operationManager.showOperationDialog(getActivity(), anchorId, 6, roomInfo,
                    null, roomInfo.getVoiceMicInfo().getMicRid() + "", "",
                    null, anchorInfo, null, this, 1);
        }
    }


    private void showBackGroundView() {
        showView(mDanmuView);
        showView(ns_groupgiftview);

    }


    private void showFooterView() {
        if (mFooterView != null) {
            // The footer is shown only when it was GONE. When it is shown, the float click
            // background is hidden too.
            if (mFooterView.getVisibility() == View.GONE) {
                mFooterView.setVisibility(View.VISIBLE);
                showOrDismissFloatClickBg(false);
            }
        }
    }

    //打开长按菜单条
    private void showLongClickMenu(View parent) {
        // The popup and its listeners are built once. Later calls only toggle it.
        if (menuPopupWindow == null) {
            View root_ppw = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_menu_popup_view, null, false);
            menuPopupWindow = new PopupWindow(root_ppw, 300, 280);
            // Without a background drawable, older Android versions do not dismiss the popup on an
            // outside touch, even with setOutsideTouchable(true).
            menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            menuPopupWindow.setOutsideTouchable(true);
            menuPopupWindow.setTouchable(true);
            //获取布局宽、高用于修正偏移
            root_ppw.measure(0, 0);
            mShowMorePopupWindowWidth = root_ppw.getMeasuredWidth();
            mShowMorePopupWindowHeight = root_ppw.getMeasuredHeight();
            // Each menu item dismisses the menu before the login check, so the menu closes even
            // when the user is sent to log in.
            root_ppw.findViewById(R.id.tv_doutu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent("921001");
                    menuPopupWindow.dismiss();
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                        return;
                    }
                    switchFooter(true, true);
                    mMBInputHelper.toPanel(3);
                }
            });
            root_ppw.findViewById(R.id.tv_vip_face).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopupWindow.dismiss();
                    StatisticsUtil.onEvent("921002");
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                        return;
                    }
                    switchFooter(true, true);
                    mMBInputHelper.toPanel(1);
                }
            });
            root_ppw.findViewById(R.id.tv_caitiao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent("921003 ");
                    menuPopupWindow.dismiss();
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                        return;
                    }
                    switchFooter(true, true);
                    mMBInputHelper.toPanel(2);
                }
            });
        }
        if (menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
        } else {
            // The offset is the measured size divided by 5dp in pixels. For example, a 300 px
            // width at density 3 gives dip2px = 15, so x = 20 px.
            menuPopupWindow.showAsDropDown(parent, mShowMorePopupWindowWidth / Utils.dip2px(NsApp.applicationContext, 5), mShowMorePopupWindowHeight / Utils.dip2px(NsApp.applicationContext, 5));
        }
    }
}
