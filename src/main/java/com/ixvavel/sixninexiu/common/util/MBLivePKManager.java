/*
 * Coordinates the PK battle display of a live room. The constructor hides the PK view, requests
 * the room's PK state and schedules a delayed airdrop check. PK data from that request or from
 * showPKAnchorInfo goes through setPKData. setPKData broadcasts the sticker, watermark and screen
 * cut events, then picks a PKBaseListener by data type, reusing the current one when its category
 * code in nowPK matches. Most public methods forward to that current listener when it exists, and
 * the result popups go through one shared MBLivePKPopupUtils built with the room info.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResponse;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserRewardBean;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.PKBaseListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

public class MBLivePKManager {
    public Activity activity;
    public View viewStub;
    public View pkViewStub;
    public Fragment parentFragment;
    public RoomInfo roomInfo;
    public View rootView;
    public PKBaseListener showpkrankresult;
    /**
     * Category of the current showpkrankresult: 1001 game (types 9, 10), 1002 rank (6), 1003 camp
     * (31, 32), 1004 live (3), and 0 before any PK data.
     */
    public int nowPK =  0;
    public LiveUtil liveUtil;
    /**
     * Copied together with showDan onto the popups just before a type "6" qualifying result is
     * shown.
     */
    public boolean isDanChange = false;

    public int showDan = 0;
    //消除重复调用
    public Boolean isInitPKView = false;
    /**
     * Shared with the game, live and camp PK managers, which receive it in their constructors.
     */
    public MBLivePKPopupUtils mMBLivePKPopupUtils;
    /**
     * What 101 and 102 do depends on the message code; messages are posted with a 3 second delay
     * by the constructor, setPKData and initShowPKView.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //初始化pk消息，防止条信息没收到
            switch (msg.what){
                // Message 101 re-enters initShowPKView. Because that method posts 101 again while
                // no listener exists, it retries every 3 seconds until one is set.
                case 101:
                    initShowPKView();
                    break;
                case 102:
                    // an airdrop that the room's info gives empty or not as a number is none
                    String airdropValue = roomInfo.getAirdrop();
                    // Only strings of 1 to 9 digits are parsed, so Integer.parseInt cannot
                    // overflow. For example, "45" gives 45, while null, "", "-3" and "1234567890"
                    // give 0.
                    int airdrop = airdropValue != null && airdropValue.matches("\\d{1,9}") ? Integer.parseInt(airdropValue) : 0;
                    NSLog.e("打印空投剩余时间"+airdrop);
                    if(airdrop<6)return;
                    break;
            }
        }
    };


    public MBLivePKManager(Activity activity, View viewStub, View pkViewStub, Fragment parentFragment, RoomInfo roomInfo, View rootView, LiveUtil liveUtil) {
        this.liveUtil = liveUtil;
        this.activity = activity;
        this.roomInfo = roomInfo;
        this.pkViewStub = pkViewStub;
        this.viewStub = viewStub;
        this.rootView = rootView;
        this.parentFragment = parentFragment;
        // Stays hidden until a PK listener shows it or hidePKAnchorInfo hides it again.
        pkViewStub.setVisibility(View.INVISIBLE);
        getPkData();
        mMBLivePKPopupUtils = new MBLivePKPopupUtils(this.activity,roomInfo);
        //初始化是否开始空投
        handler.sendEmptyMessageDelayed(102,3 * 1000);
    }

    /**
     * Types other than 3, 6, 9, 10, 31 and 32 get only the broadcasts. For example, type 6
     * arriving while nowPK is 1001 builds a new RankPKManager, sets 1002, forwards the message and
     * posts 101 for 3 seconds later.
     */
    private void setPKData(Message msg) {
        PKData obj = (PKData) msg.obj;
        if(obj == null)return;
        pkInitBroadcast(obj);
        if (obj.getType() == 10 || obj.getType() == 9){
            //刚开始初始化视图
            if(showpkrankresult==null || nowPK != 1001){
                showpkrankresult = new GamePKManager(activity,viewStub,parentFragment,roomInfo,rootView,mMBLivePKPopupUtils);
            }
            nowPK = 1001;
            showpkrankresult.setPKData(msg);
            loginEvenWheat(obj);
        }else if (obj.getType() == 3){
            if(showpkrankresult==null || nowPK != 1004){
                showpkrankresult = new LivePKManager(activity,parentFragment,pkViewStub,roomInfo,rootView,mMBLivePKPopupUtils);
            }
            nowPK = 1004;
            showpkrankresult.setPKData(msg);
        }else if (obj.getType() == 6){
            if(showpkrankresult==null || nowPK != 1002){
                showpkrankresult = new RankPKManager(activity,parentFragment,roomInfo,rootView,viewStub);
            }
            nowPK = 1002;
            showpkrankresult.setPKData(msg);
            // Only the first initShowPKView that finds a listener forwards to it, because
            // isInitPKView then stays true.
            handler.sendEmptyMessageDelayed(101,3 * 1000);//3秒防止有信息没收到
            loginEvenWheat(obj);
        }else if (obj.getType() == 31 || obj.getType() == 32){
            if(showpkrankresult==null || nowPK != 1003){
                showpkrankresult = new CampGamePKManager(activity,viewStub,parentFragment,roomInfo,rootView,mMBLivePKPopupUtils);
            }
            nowPK = 1003;
            showpkrankresult.setPKData(msg);
            loginEvenWheat(obj);
        }
    }


    public void getPkData(){
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid",roomInfo.getRid());
        // Plain HTTP request. The response goes to setPKData directly, not through the handler,
        // and null data passes through because setPKData returns on a null obj.
        client.get("http://api.live-host.example/v2/room_live/getRoomPkState",params,new BaseJsonHttpResponseHandler<PKResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, PKResponse response) {
                // The message only carries the data to setPKData; it is never sent.
                Message msg = new Handler().obtainMessage();
                if (response == null ) return;
                PKData obj = response.getData();
                // When a PK is active, its status goes to an MBLiveChatFragment parent. Data that
                // lists fewer than two users is then dropped, but a null user list still passes.
                if(obj != null && obj.is_pk != 0){
                    if (parentFragment != null && parentFragment instanceof MBLiveChatFragment) {
                        ((MBLiveChatFragment) parentFragment).setPKStatus(obj.is_pk);
                    }
                    if (obj.getUser() != null && obj.getUser().size() < 2) return;
                }
                msg.obj = obj;
                if (obj != null) {
                    Log.e("RRRRRR","pk type = " + obj.getType());
                }
                NSLog.e("打印PK进房数据"+rawJsonData);
                msg.what = 1;
                setPKData(msg);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKResponse errorResponse) {

            }

            @Override
            public PKResponse parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                NSLog.e("打印PK初始化数据"+rawJsonData);
                Gson gson = new GsonBuilder().create();
                PKResponse response = null;
                try {
                    response = gson.fromJson(rawJsonData, PKResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return null;
                }
                return response;
            }
        });
    }

    public void cleanSelectVideoData() {
        if (showpkrankresult != null) showpkrankresult.cleanSelectVideoData();
    }

    public Boolean isEnterRoomPK(){
        if (showpkrankresult != null) return showpkrankresult.isEnterRoomPK();
        return false;
    }
    
    public void hidePkInfoRoot() {
        if(showpkrankresult!=null){
            showpkrankresult.hidePkInfoRoot();
        }
    }

    public void handlePkViewOnEnd() {
        if(showpkrankresult != null) {
            showpkrankresult.handlePkViewOnEnd();
        }
    }

    /**
     * Broadcasts room id, stream id and os for the first listed user whose uid differs from the
     * logged in user's. With users [self, B, C], only B is announced. Nothing is sent when no one
     * is logged in or the list is null or empty.
     */
    public void loginEvenWheat(PKData obj){
        //登入视频流,当前用户不登陆流
        if(obj.getUser() != null && obj.getUser().size() > 0){
            if (NsApp.mUserBase != null){
                for (int i = 0; i < obj.getUser().size(); i++) {
                    if(NsApp.mUserBase.getUid() != obj.getUser().get(i).getUid()){
                        Bundle bundle = new Bundle();
                        bundle.putString("roomid",obj.getUser().get(i).getRoomId());
                        bundle.putString("streamid",obj.getUser().get(i).getStreamId());
                        bundle.putString("os",obj.getUser().get(i).getOs());
                        AppBroadcastHelper.getInstance().sendBroadcast("pk_video_screen_control",bundle);
                        Log.e("RRRRRR","i =" + i + " uid=" + obj.getUser().get(i).getUid() + "streamid =" + obj.getUser().get(i).getStreamId());
                        break;
                    }
                }
            }
        }
    }
    //开启pk的广播
    public void pkInitBroadcast(PKData obj){
        //开启水印图层
        if(obj.getIs_sticker() == 1 && obj.getIs_pk() == 0 ){
            // The watermark layer is shown only when the sticker flag is 1 and no PK is active.
            // The three checks in this method are independent, so more than one broadcast can go
            // out.
            AppBroadcastHelper.getInstance().sendBroadcast("pk_immortal_water_visible");
        }

        //有贴纸数据
        if(obj.getSticker_data() != null){
            // The sticker status, end time and id are sent as strings under the keys the effects
            // receiver reads.
            Bundle mBundle = new Bundle();
            mBundle.putString("status" ,obj.getSticker_data().getStatus() );
            mBundle.putString("endtime" ,obj.getSticker_data().getEndTime() );
            mBundle.putString("stickerid" ,obj.getSticker_data().getStickerId() );
            NSLog.e("pk","pkInitBroadcast + " + obj.getSticker_data().getStatus());
            AppBroadcastHelper.getInstance().sendBroadcast("ar_special_effects",mBundle);
        }
        //剪切屏幕
            if (obj.getIs_pk() == 1) {
                // Sent whenever a PK is active, whatever the data type.
                AppBroadcastHelper.getInstance().sendBroadcast("cut_screen_type");
            }
    }

    public void updataPkAnchorValue(String receiveUser, String value,UserRewardBean userRewardBean) {
        if (showpkrankresult != null) showpkrankresult.updataPkAnchorValue(receiveUser,value,userRewardBean);
    }

    //更新pk赛程剩余时间
    public void updataPKRemainTime(int seconds) {
        if(showpkrankresult!=null){
            showpkrankresult.updataPKRemainTime(seconds);
        }
    }

    /**
     * With a listener, only the first call forwards, and the flag is then set. Without one,
     * message 101 is posted to try again in 3 seconds.
     */
    public void initShowPKView() {
        if(showpkrankresult!=null){
            if(!isInitPKView){
                showpkrankresult.initShowPKView();
            }
            isInitPKView = true;
        }else {
            handler.sendEmptyMessageDelayed(101,3 * 1000);//3秒防止有信息没收到
        }
    }

    public void showGamePKRankResult(PKResult ranLPKResultt) {
        if(showpkrankresult!=null){
            showpkrankresult.showPKRankResult(ranLPKResultt);
        }
    }

    public void showPKAnchorInfo(PKData obj) {
        // Takes the same path as the room PK state response, but uses data already in hand instead
        // of a network request.
        Message msg = new Handler().obtainMessage();
        msg.obj = obj;
        msg.what = 1;
        setPKData(msg);
    }

    public void hidePKAnchorInfo() {
        // Hides only the view handed in as pkViewStub, which the live type 3 manager uses; the
        // other managers' views are left as they are.
        pkViewStub.setVisibility(View.INVISIBLE);
    }

    public void upDataPKResult(String msg) {
        mMBLivePKPopupUtils.upDataPKResult(msg);
    }

    public void showPkAnchorPunishment() {
        mMBLivePKPopupUtils.showPkAnchorPunishment();
    }

    public void showPkEndResule(ChatMessage msg,int isPKAnchor) {
        mMBLivePKPopupUtils.showPkEndResule(msg,isPKAnchor);
    }

    public void showQualifyingPkEndResule(ChatMessage mChatMessage, Fragment mParentFragment) {
        if(mChatMessage.getType().equals("6")){
            // For type "6", mParentFragment must implement OnPkEndCallBack, or the cast throws
            // ClassCastException.
            // the room flags a rise of the user's dan here (message 81); the result window's back reads it from the popups
            mMBLivePKPopupUtils.isDanChange = isDanChange;
            mMBLivePKPopupUtils.showDan = showDan;
            mMBLivePKPopupUtils.showQualifyingPkEndResule(mChatMessage, (MBLivePKPopupUtils.OnPkEndCallBack) mParentFragment);
        }else {
            // For other types, only an MBLiveChatFragment parent is handled. The user counts as a
            // PK anchor when any result entry's rid, compared as a string, equals the logged in
            // user's rid. For example, rid "123" among the results gives pkType 1, and no match
            // gives 0.
            boolean isPkAnchor = false;
            if(mParentFragment instanceof MBLiveChatFragment){
                for (int i = 0;i < mChatMessage.getPkresult().getPkresult().size();i++){
                    if(NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getRid())){
                        if (TextUtils.equals(mChatMessage.getPkresult().getPkresult().get(i).getRid() + "",NsApp.mUserBase.getRid())){
                            isPkAnchor = true;
                            break;
                        }
                    }
                }
                int pkType ;
                pkType = isPkAnchor ? 1 : 0;
                showPkEndResule(mChatMessage,pkType);
            }
        }
    }
}
