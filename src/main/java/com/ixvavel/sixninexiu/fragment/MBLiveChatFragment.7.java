package com.ixvavel.sixninexiu.fragment;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VoiceTokenResult;
import com.ixvavel.sixninexiu.common.MBPlayAgoraMusicManeger;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RenewGuardDialog;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.UIUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.MoreVoiceRoomCloseDialog;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAudiencePopup;

import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Chat fragment of a live room: forwards PK, gift-target and permission calls, and turns mic-seat
 * messages into UI and voice-engine updates.
 */
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, LiveBaseInterface , MBLivePKPopupUtils.OnPkEndCallBack,
        EasyPermissions.PermissionCallbacks, PKLiveFragemt, ActivityManagerUtils.ActivityManagerListener {

    public MBLiveFragment mMBLiveFragment;

    public MBPlayAgoraMusicManeger mbPlayAgoraMusicManeger;   //声网播放音乐工具

    public MBLivePKManager mbLivePkManage;

    public int roomType;

    public String roomId;

    public MBLiveLatelyUserManager mbLatelyUserManager;

    public boolean qulifyTaskNotify;//是否去做任务

    public MBLiveVoiceManeger mbLiveVoiceManeger;


    public LiveMoreVoiceAudiencePopup liveMroeVoicePopup;

    public RoomInfo roomInfo;

    public TalkUtil talkUtil;

    public ImageView rl_lianmai_content;

    public String[] micPermissionList;  //当下需要获取的权限数组

    public boolean mIsLandScape;

    public MoreVoiceManager zegoChatRoomWraper;


    public View mPhizIv;
    public View mMusicIv;
    public View mShareIv;
    public ImageView mMoreFunIv;
    public ImageView mScreenShotIv;
    public String screenShotFileName; // 截屏图片文件名;

    @Override
    public void addToData(UserBase userBase) {
        setSendGiftObject(userBase);
    }

    public void changePKvoice(boolean userChange) {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.changePKViewvoice(userChange);
        }
    }


    /**
     * talkUtil is updated only when it exists. The gift target is set in both cases.
     */
    @Override
    public void addToSendGiftData(UserBase userBase) {
        if (talkUtil != null)
            talkUtil.addToData(userBase);
        setSendGiftObject(userBase);
    }

    /**
     * Returns false while detached. micPermissionList must be assigned before this is called.
     */
    public boolean checkMicPermisson() {
        if (getActivity() == null)
            return false;
        return EasyPermissions.hasPermissions(getActivity(), micPermissionList);
    }

    public void endAllPkStuff() {
        if (mbLivePkManage != null)
            mbLivePkManage.handlePkViewOnEnd();
    }

    public void cleanPkVideoData() {
        if (mbLivePkManage != null)
            mbLivePkManage.cleanSelectVideoData();
    }

    /**
     * The button is disabled before the capture request, so repeat taps cannot start another one
     * meanwhile. The name is "screenshot_" plus the current milliseconds plus ".png".
     * mScreenShotIv must already be bound, because it is not null-checked.
     */
    public void doScreenShort(boolean qulifyTaskNotify) {
        this.qulifyTaskNotify = qulifyTaskNotify;
        mScreenShotIv.setEnabled(false);
        screenShotFileName = "screenshot_" + System.currentTimeMillis() + ".png";
        requestScreenShot();
    }

    public void doUnAttTask(RoomInfo data, String followUids) {
        doUnAttTask(data, followUids, false);
    }

    /**
     * Index i of each list is the price for the i-th plan of 1, 3, 6 or 12 months. Each entry is
     * the monthly price times the months. For example, 299000*3 = 897000 and 499000*12 = 5988000.
     */
    public void dredgeGuard() {
        final ArrayList<Integer> common = new ArrayList<>();
        common.add(299000);
        common.add(897000);
        common.add(1794000);
        common.add(3588000);

        final ArrayList<Integer> diamond = new ArrayList<>();
        diamond.add(499000);
        diamond.add(1497000);
        diamond.add(2994000);
        diamond.add(5988000);

        new RenewGuardDialog(getActivity(), mIsLandScape, common, diamond, "普通守护", "钻石守护",true, RenewGuardDialog.UNLOCK_DIRET) {

            @Override
            public void goPay(final int tag, final int select) {
                int num = 0;
                // Maps months 1/3/6/12 to list index 0..3. Any other value keeps index 0, but the
                // label still shows the given month count.
                switch (select){
                    case 1:
                        num = 0;
                        break;
                    case 3:
                        num = 1;
                        break;
                    case 6:
                        num = 2;
                        break;
                    case 12:
                        num = 3;
                        break;
                }
                // If tag is neither 0 nor 1, price stays the bare index and defend stays null.
                int price = num;
                String defend = null;
                if (tag == 0){
                    price = common.get(num);
                    defend = "normal";
                }else if(tag == 1) {
                    price = diamond.get(num);
                    defend = "diamond";
                }
                // The label is price/months. For example, tag 1 with select 6 gives "2994000/6个月".
                StringBuffer stringBuffer = new StringBuffer().append( price + "/" + select + "个月");

                // roomInfo must be non-null by the time a plan is chosen.
                Utils.remindShopUserDialog(MBLiveChatFragment.this.getActivity(), MBLiveChatFragment.this.mIsLandScape, null, MBLiveChatFragment.this.roomInfo.getNickname(), stringBuffer.toString(), defend, null, new Utils.CustomDialogListenner() {
                    @Override
                    public void confirm(String str) {
                        // The purchase is sent with tag and select only, not with the price shown.
                        MBLiveChatFragment.this.buyNobelTask(tag, select);
                    }

                    @Override
                    public void cancle() {

                    }
                });
            }
        };

    }

    /**
     * Handles one mic-seat event by its type code. Only types 1, 5, 15 and 21 leave updata true,
     * so only they refetch the mic list at the end. Unknown types change nothing and do not
     * refetch.
     */
    private void updateMoreMicView(ChatMessage message) {
        ConnectVoiceInfo connectVoiceInfo = message.getVoiceLianMaiInfo();
        // Messages without voice info are ignored.
        if (connectVoiceInfo == null) return;

        boolean updata = true;

        switch (connectVoiceInfo.type) {
            case 0:  //上麦
                // This counter is static, so it is shared by every instance. It is incremented for
                // every type 0 event, whatever the viewer's role, and only the host's branch
                // decrements it.
                ConnectVoiceInfo.myRequsetLianMaiNumber++;
                if (RoomInfo.isCompere) {
                    if (rl_lianmai_content != null)
                        rl_lianmai_content.setVisibility(View.VISIBLE);
                }
                updata = false;
                break;
            case 1:  //上麦请求回复
                if (connectVoiceInfo.actRes == 6) {
                    // Only the requester sees the headset reminder, and only when roomType is 19
                    // and no wired headset is detected.
                    if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                        if(getActivity()!=null){
                            // getActivity() can be null once the fragment is detached, so the
                            // system service is looked up only while attached.
                            AudioManager audioManager=(AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                            if(roomType== 19&&!audioManager.isWiredHeadsetOn()){
                                MyToast.makeToastCenter(NsApp.applicationContext,"连麦成功，请佩戴耳机");
                            }
                        }
                        updateLianMaiPop(2);
                    }
                    if (RoomInfo.isCompere) {
                        resetLianMaiNumber();
                    }

                    if(mbLatelyUserManager!=null){  //添加最近上麦
                        mbLatelyUserManager.checkLatelyUser(message);
                    }
                } else {
                    if (RoomInfo.isCompere) {
                        // For the host, actRes 2 and 7 both drop the applicant from the pending
                        // list. Only 7 also shows a toast with the mic number.
                        if (connectVoiceInfo.actRes == 2 || connectVoiceInfo.actRes == 7) {
                            cancelApplyLianMai(connectVoiceInfo.srcuid);
                        }
                        if(connectVoiceInfo.actRes == 7){
                            MyToast.showShort(connectVoiceInfo.srcMicNum + "号麦，上麦失败了");
                        }
                    } else if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                        ConnectVoiceInfo.myRequsetStatus = 0;
                        updateLianMaiPop(0);
                    }
                }
                break;
            case 2: //上麦连麦超时
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)){
                    updateLianMaiPop(0);
                    MyToast.showShort("申请上麦超时");
                }
                updata = false;
                if (RoomInfo.isCompere) {
                    cancelApplyLianMai(connectVoiceInfo.srcuid);
                }
                break;
            case 3: //离开麦序
                if (RoomInfo.isCompere) {
                    cancelApplyLianMai(connectVoiceInfo.srcuid);
                    // The decrement is skipped at zero, so this path never drives the counter
                    // negative. The indicator hides once it reaches zero or below.
                    if (ConnectVoiceInfo.myRequsetLianMaiNumber != 0)
                        ConnectVoiceInfo.myRequsetLianMaiNumber--;
                    if(ConnectVoiceInfo.myRequsetLianMaiNumber <= 0){
                       if (rl_lianmai_content != null)
                           rl_lianmai_content.setVisibility(View.GONE);
                    }
                }
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                    updateLianMaiPop(0);
                }
                updata = false;
                break;
            // On room close, the guest seats are reloaded from a locally built result rather than
            // a server reply. It uses VIP uid 0, empty head and name, vipMoney 200*100 = 20000 and
            // code 200.
            case 5: //聊天室被关闭
                showVoiceOffLine();
                if (mbLiveVoiceManeger != null) {
                    mbLiveVoiceManeger.resetTopic();
                    // This is 1 whenever the guest popup object exists, even if it is not
                    // currently showing.
                    int isMicShowing = mbLiveVoiceManeger.getliveMoreVoiceGuestPopup() != null ? 1 : 0;
                    int uid = 0;
                    //添加VVIPuid
                    VoiceTokenResult voiceTokenResult = new VoiceTokenResult();
                    VoiceTokenResult.DataBean value = new VoiceTokenResult.DataBean();
                    value.setVipUid(uid);
                    value.setHeadimage("");
                    value.setNickname("");
                    value.setVipMoney(200*100);
                    voiceTokenResult.setData(value);
                    voiceTokenResult.setCode(200);
                    mbLiveVoiceManeger.loadData(voiceTokenResult, isMicShowing);
                }
                UIUtils.goneView(mPhizIv);
                UIUtils.goneView(mMusicIv);
                UIUtils.showView(mMoreFunIv);
                UIUtils.goneView(mShareIv);
                resetLianMaiNumber();
                if (mbLatelyUserManager != null) {
                    UserBase userBase = new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
                    userBase.setHeadimage120(roomInfo.getHeadimage());
                    userBase.setWealthlevel(Utils.getUserLevel(roomInfo.getWealth()));
                    userBase.setHeadframe(roomInfo.getHeadframe());
                }
                updateLianMaiPop(0);
                if(zegoChatRoomWraper!=null){
                    zegoChatRoomWraper.setCurrentOptMicNum(-1);
                }
                if(getActivity()!=null){
                    MoreVoiceRoomCloseDialog moreVoiceRoomCloseDialog=new MoreVoiceRoomCloseDialog(getActivity());
                    moreVoiceRoomCloseDialog.show();
                    // Any button type on the close dialog finishes the screen.
                    moreVoiceRoomCloseDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                        @Override
                        public void onClickType(int type) {
                            finish();
                        }
                    });
                }
                if (zegoChatRoomWraper != null) {
                    if (zegoChatRoomWraper.getSoundLine() == 1) {
                        if (mbPlayAgoraMusicManeger != null) {
                            mbPlayAgoraMusicManeger.stopMusic();
                        }
                        zegoChatRoomWraper.downMic(1);
                    }
                }
                break;
            case 6:  //打开或者关闭语音权限
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                    if (connectVoiceInfo.actRes == 2) {
                        MyToast.showShort(connectVoiceInfo.srcMicNum + "号麦位麦克风关闭失败，请重试!");
                    } else {
                        if (connectVoiceInfo.actType == 1) {
                            MyToast.showShort(R.string.mb_voice_tips_close_voice);
                        } else {
                            MyToast.showShort("您已被主播禁止发言");
                        }
                        if (liveMroeVoicePopup != null) {
                            liveMroeVoicePopup.setQuiteUid(connectVoiceInfo.type);
                        }
                    }
                }
                // Sound state is updated for every viewer, not only the affected user. Case 6
                // writes 1 and case 7 writes 0 for srcuid.
                if (connectVoiceInfo.actRes == 1) {
                    if (mbLiveVoiceManeger != null) {
                        mbLiveVoiceManeger.updateMicUserSound(connectVoiceInfo.srcuid, 1);
                    }
                }
                updata = false;
                break;
            case 7://关闭或打开 用户的麦克风
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                    if (connectVoiceInfo.actRes == 2) {
                        MyToast.showShort(connectVoiceInfo.srcMicNum + "号麦位麦克风打开失败，请重试!");
                    } else {
                        if (connectVoiceInfo.actType == 1) {
                            MyToast.showShort("麦克风打开");
                        } else {
                            MyToast.showShort("您已被主播恢复发言");
                        }
                        if (liveMroeVoicePopup != null) {
                            liveMroeVoicePopup.setQuiteUid(connectVoiceInfo.type);
                        }
                    }
                }
                if (connectVoiceInfo.actRes == 1) {
                    if (mbLiveVoiceManeger != null) {
                        mbLiveVoiceManeger.updateMicUserSound(connectVoiceInfo.srcuid, 0);
                    }
                }
                updata = false;
                break;
            case 10: //更新自己本麦位贡献值
                if(mbLiveVoiceManeger!=null){
                    mbLiveVoiceManeger.updateInMicUserMoney(connectVoiceInfo.dstuid,connectVoiceInfo.dstMoney);
                }
                updata = false;
                break;
            case 11://语音强度
                // Only whether srcuid is the current user is passed to the adapter; the level
                // itself is not.
                if(mbLiveVoiceManeger!=null&&mbLiveVoiceManeger.getMroeVoiceGuestAdapter()!=null){
                    if(CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)){  //自己
                        mbLiveVoiceManeger.getMroeVoiceGuestAdapter().setUserStrong(1);
                    }else{
                        mbLiveVoiceManeger.getMroeVoiceGuestAdapter().setUserStrong(0);
                    }
                }
                updata = false;
                break;
            // Types 12 and 13 run the same refetch: VIP seats for roomId with an empty second
            // argument, and 1 only while the guest popup is showing.
            case 12:
                if(mbLiveVoiceManeger!=null){
                    boolean popupShow = CheckUtil.checkDialogShowing(mbLiveVoiceManeger.getliveMoreVoiceGuestPopup());
                    mbLiveVoiceManeger.getVipSeat(roomId,"",popupShow?1:0);
                }
                updata = false;
                break;
            case 13:
                if(mbLiveVoiceManeger!=null){
                    boolean popupShow = CheckUtil.checkDialogShowing(mbLiveVoiceManeger.getliveMoreVoiceGuestPopup());
                    mbLiveVoiceManeger.getVipSeat(roomId,"",popupShow?1:0);
                }
                updata = false;
                break;
            case 15: //语音流断开重连
                // Needs a non-empty content. Any such message is toasted, but only one containing
                // that exact phrase resets a non-host's popup.
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid) && !CheckUtil.checkNullString(connectVoiceInfo.content)) {
                    if (connectVoiceInfo.content.contains("可重新申请上麦语音流异常") && !RoomInfo.isCompere)
                        updateLianMaiPop(0);
                    MyToast.MakeToast(connectVoiceInfo.content);
                }
                break;
            case 21: //踢麦
                // Counts are reset only when the kick targets mic 0 and srcuid is the current
                // user.
                if (connectVoiceInfo.srcMicNum == 0 && CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)){
                    resetLianMaiNumber();
                }
                cancelApplyLianMai(connectVoiceInfo.srcuid);
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                    // The kicked current user's static request counter is zeroed outright instead
                    // of decremented.
                    ConnectVoiceInfo.myRequsetLianMaiNumber = 0;
                    if (RoomInfo.isCompere) {
                        // The host is told of a successful kick only when dstuid is set and
                        // differs from srcuid.
                        if (connectVoiceInfo.dstuid != 0 && connectVoiceInfo.dstuid != connectVoiceInfo.srcuid)
                            MyToast.showShort("成功把用户抱下麦");
                    } else {
                        if (connectVoiceInfo.dstuid != connectVoiceInfo.srcuid)
                            MyToast.showShort("主持人把你抱下麦啦，先收听吧");
                    }
                    UIUtils.goneView(mPhizIv);
                    UIUtils.goneView(mMusicIv);
                    UIUtils.showView(mMoreFunIv);
                    UIUtils.goneView(mShareIv);
                    if (zegoChatRoomWraper != null) {
                        if (zegoChatRoomWraper.getSoundLine() == 1) {
                            if (mbPlayAgoraMusicManeger != null) {
                                mbPlayAgoraMusicManeger.stopMusic();
                            }
                        }
                    }

                    // Only the host runs the heartbeat, so only the host stops it.
                    if (RoomInfo.isCompere) {
                        if (zegoChatRoomWraper!=null){
                            zegoChatRoomWraper.stopHostHeart();
                        }
                    }

                    if(zegoChatRoomWraper!=null){
                        // -1 clears the mic currently being operated on.
                        zegoChatRoomWraper.setCurrentOptMicNum(-1);
                        if (zegoChatRoomWraper.getSoundLine() == 1) {
                            zegoChatRoomWraper.downMic(1);
                        }
                    }
                    updateLianMaiPop(0);
                }
                break;
            default:
                updata = false;
                break;
        }

        // The mic list is refetched only when roomId is non-empty.
        if (updata && mbLiveVoiceManeger != null && !TextUtils.isEmpty(roomId))
            mbLiveVoiceManeger.refershMicListData(roomId,false);

    }

    public void changeChatAdapter(ChatMessage ChatMessage){
        showAllMsg(ChatMessage);
    }

}
