/*
 * Builds and drives the voice-room area of a live room: type 18 inflates a single-voice layout
 * whose ViewPager shows a background image page, and type 19 inflates a multi-voice layout with
 * eight guest seats in a four-column grid, one host seat and one VIP seat. showAloeMic must run
 * first, because it inflates the views and creates the adapters that the later updates need. Mic
 * data arrives through refershMicListData: the parsed result is kept in dataBean and copied into
 * static ConnectVoiceInfo flags. fillVoiceList then maps it into MoreVoiceUserInfo entries for the
 * adapters and the static moreBeanArrayList, and refershHeartbeat picks the grab-hat or team-PK
 * manager by game id. VIP seat data takes a separate path from getVipSeat into loadData, and topic
 * or background changes go out through upDataLoad; seat taps are handed to the callbacks set by
 * the caller.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MoreVioiceRecycleAdapter;
import com.ixvavel.sixninexiu.adapter.VoiceUserPagerAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.VoiceData;
import com.ixvavel.sixninexiu.bean.VoiceMicListBean;
import com.ixvavel.sixninexiu.bean.VoiceTokenResult;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.ConstantsVoice;
import com.ixvavel.sixninexiu.common.MBLiveVoiceGrabHatManeger;
import com.ixvavel.sixninexiu.common.MBLiveVoiceTeamPKManeger;
import com.ixvavel.sixninexiu.common.MoreVoiceCompereManger;
import com.ixvavel.sixninexiu.common.MoreVoiceGuestAdapter;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.view.dialog.LiveMoreVoiceGuestDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that it can act as the click target of tv_title, the one id its
 * onClick handles; it opens the topic dialog.
 */
public class MBLiveVoiceManeger implements View.OnClickListener {

    /**
     * Set through setFragment; phizIvVisibility uses it only when it is an MBLiveChatFragment, to
     * reach that fragment's toolbar icons.
     */
    public Fragment mFragment;
    public Context mContext;

    /**
     * Cast from the constructor's root_layout; initAloeMicView and initMoreMicView empty it before
     * adding their layout, so it holds one voice layout at a time.
     */
    public RelativeLayout rootView;

    /**
     * Starts from the constructor argument and is set to true by fillVoiceList when the server
     * reports isManageHost == 1; no shown code sets it back to false. It decides whether the topic
     * dialog is editable and whether an empty host seat can be claimed.
     */
    public boolean isRoomAnchor;
    // 单人语音视图
    public View oneVoice;
    // 多人语音视图
    public View moreVoice;

    // 公告文字
    public TextView tv_title;
    // 主持人名字
    public TextView tv_compere_name;
    //主持位视图
    public FrameLayout gvVoiceCompere;
    //嘉宾头像列表
    public GridView gvVoiceGuest;
    // 播图图片资源
    public ViewPager aloneRootVP;

    /**
     * Used only by the single-voice layout; the code keeps page 0 for no background and page 1 for
     * a set background, pairing setBackground with setCurrentItem(1) and cancelBackground with
     * setCurrentItem(0).
     */
    public VoiceUserPagerAdapter voiceUserPagerAdapter;

    /**
     * Adapter for the eight guest seats in voiceGridview; the game managers also receive it, and
     * refershMicListData skips fillVoiceList while it is null.
     */
    public MoreVioiceRecycleAdapter moreVioiceBaseAdapter;
    public MoreVoiceCompereManger moreVoiceCompereManger;
    public MoreVoiceGuestAdapter moreVoiceGuestAdapter;

    /**
     * Root of the multi-voice layout; it stays null in single-voice mode, which makes
     * refershHeartbeat and the creat*Maneger methods return early.
     */
    public RelativeLayout mRlRoot;
    public RecyclerView voiceGridview;
    public RoomInfo roomInfo;


    /**
     * Created lazily on the first VIP seat tap; loadData with a type other than 0 pushes server
     * data into it.
     */
    public LiveMoreVoiceGuestDialog liveMoreVoiceGuestDialog;

    public View cv_title;

    public View offlineTV;

    /**
     * Replaced on every showAloeMic call before sttingAloeView hands it to the pager adapter, so
     * the adapter receives this instance when the single layout is inflated.
     */
    public AdapterCallBack adapterCallBack;

    /**
     * Last successful mic-list payload from refershMicListData; null until the first reply, and
     * the game managers are not created or updated while it is null.
     */
    public VoiceMicListBean.DataBean dataBean;
    // 观众推流回调
    public AudiencePushStreamingCallBack streamingCallBack;

    public MBLiveVoiceManegerAdapterCallBack mAdapterCallBack;


    /**
     * Last known background image URL. It is null at first, set to "" when the image is cancelled,
     * compared in initAloeMicData to detect a new image, and sent by upDataLoad as bgImg when no
     * new URL is given.
     */
    public String ImageUrl = null;

    /**
     * State icons handed to the grab-hat manager (mStateIv) and the team-PK manager
     * (mTeamStateIv).
     */
    public View mStateIv, mTeamStateIv;

    public MBLiveVoiceGrabHatManeger mMBLiveVoiceGrabHatManeger;
    public MBLiveVoiceTeamPKManeger mMBLiveVoiceTeamPKManeger;

    /**
     * Only stores references; no view is inflated until showAloeMic runs. root_layout must be a
     * RelativeLayout because of the cast, and isRoomAnchor is unboxed into the primitive field.
     */
    public MBLiveVoiceManeger(Context context, View root_layout, View stateIv, View teamStateIv, RoomInfo info, Boolean isRoomAnchor) {
        this.rootView = (RelativeLayout) root_layout;
        this.mStateIv = stateIv;
        this.mTeamStateIv = teamStateIv;
        this.mContext = context;
        this.roomInfo = info;
        this.isRoomAnchor = isRoomAnchor;
    }

    public final String TAG = MBLiveVoiceManeger.class.getSimpleName();

    /**
     * The code checks for 18, which selects the single-voice layout, and 19, which selects the
     * multi-voice layout.
     */
    public int mVoiceType;

    /**
     * 所有用户资源
     */
    public final static ArrayList<MoreVoiceUserInfo> moreBeanArrayList = new ArrayList<>();

    /**
     * Receives the nine raw mic beans after every fillVoiceList pass, nulls included.
     */
    public MBLiveRefershMicCallBack refershMicCallBack;

    public void setRefershMicCallBack(MBLiveRefershMicCallBack refershMicCallBack) {
        this.refershMicCallBack = refershMicCallBack;
    }

    public void setMBLiveVoiceManegerAdapterCallBack(MBLiveVoiceManegerAdapterCallBack adapterCallBack) {
        this.mAdapterCallBack = adapterCallBack;
    }

    // 显示麦上的用户信息
    public void showAloeMic(int type) {
        Log.i("LiveChatFragment", " 111111111111222222222222222222");
        // Without a context nothing can be inflated, so the call leaves every field untouched.
        if (mContext == null) {
            return;
        }
        // When the pager reports that the image was cancelled, ImageUrl becomes "" and
        // upDataLoad(null, false) sends bgImg "" with the current topic; on success the empty URL
        // together with justText false leads to cancelBackground.
        adapterCallBack = new AdapterCallBack() {

            @Override
            public void cancelShowImage() {
                ImageUrl = "";
                upDataLoad(null, false);
            }
        };
        mVoiceType = type;
        // A layout is inflated only when its view does not exist yet; a second call with the same
        // type only updates mVoiceType and the callback, and a type other than 18 or 19 inflates
        // nothing.
        if (!UIShowsUtils.viewIsExist(oneVoice) && mVoiceType == 18) {
            Log.i("LiveChatFragment", " 222222222222222");
            oneVoice = View.inflate(mContext, R.layout.mb_live_voice_aloe_layout, null);
            tv_title = (TextView) oneVoice.findViewById(R.id.tv_title);
            tv_title.setOnClickListener(this);
            Utils.setRollText(tv_title);
            cv_title = oneVoice.findViewById(R.id.cv_title);
            offlineTV = oneVoice.findViewById(R.id.tv_offline);
            initAloeMicView();
            // A room with status 0 is shown as offline to viewers, while the anchor always sees
            // the title so that they can still edit it.
            if (roomInfo.getStatus() == 0 && !isRoomAnchor) {
                showOffLine();
            } else {
                showOpenLive(cv_title, View.VISIBLE, offlineTV, View.GONE);
            }
        } else if (!UIShowsUtils.viewIsExist(moreVoice) && mVoiceType == 19) {
            Log.i("LiveChatFragment", " 33333333333333");
            moreVoice = View.inflate(mContext, R.layout.mb_live_voice_more_layout, null);
            tv_title = (TextView) moreVoice.findViewById(R.id.tv_title);
            tv_compere_name = (TextView) moreVoice.findViewById(R.id.tv_compere_name);
            tv_title.setOnClickListener(this);
            Utils.setRollText(tv_title);
            // Has to run before fillVoiceList below, because that method notifies
            // moreVoiceGuestAdapter without a null check and that adapter is created inside
            // initMoreMicView.
            initMoreMicView();
            cv_title = moreVoice.findViewById(R.id.cv_title);
            offlineTV = moreVoice.findViewById(R.id.tv_offline);
            // Only the multi-voice layout guards cv_title before choosing between the offline
            // label and the title.
            if (cv_title != null) {
                if (roomInfo.getStatus() == 0 && !isRoomAnchor) {
                    showOffLine();
                } else {
                    showOpenLive(cv_title, View.VISIBLE, offlineTV, View.GONE);
                }
            }

            //默认创建九麦数组
            VoiceMicListBean voiceMicListBean = new VoiceMicListBean();
            // A local variable that shadows the dataBean field, so the field stays null until real
            // server data arrives. All nine slots are null, so buildVoiceView returns null for
            // each and no seat entry is built; the call still clears moreBeanArrayList and fires
            // refershMicCallBack with isInitData false.
            VoiceMicListBean.DataBean dataBean = new VoiceMicListBean.DataBean();
            dataBean.setMic0(null);
            dataBean.setMic1(null);
            dataBean.setMic2(null);
            dataBean.setMic3(null);
            dataBean.setMic4(null);
            dataBean.setMic5(null);
            dataBean.setMic6(null);
            dataBean.setMic7(null);
            dataBean.setMic8(null);
            voiceMicListBean.setData(dataBean);
            fillVoiceList(voiceMicListBean,false);
            //首次初始化vip嘉宾坑位
            VoiceTokenResult tokenResult = new VoiceTokenResult();
            tokenResult.setCode(200);
            VoiceTokenResult.DataBean data = new VoiceTokenResult.DataBean();
            data.setMyMoney(0);
            data.setVipMoney(20000);
            data.setVipUid(0);
            data.setNickname("");
            data.setHeadimage("");
            data.setEndTime(0);
            tokenResult.setData(data);
            loadData(tokenResult,0);
        }
        Log.i("LiveChatFragment", " 444444444444444444444444444444444");
    }


    public void onDestroy() {

    }

    /**
     * aloneRootVP must be found before sttingAloeView, which passes it to the pager adapter and
     * sets that adapter on it.
     */
    private void initAloeMicView() {
        rootView.removeAllViews();
        rootView.addView(oneVoice);
        aloneRootVP = (ViewPager) oneVoice.findViewById(R.id.vp_alone_voice_root);
        sttingAloeView();
    }

    /**
     * Looks up the grid, host frame and VIP grid that settingMoreView immediately configures.
     */
    private void initMoreMicView() {
        rootView.removeAllViews();
        rootView.addView(moreVoice);
        mRlRoot = (RelativeLayout) moreVoice.findViewById(R.id.rl_root);
        voiceGridview = (RecyclerView) moreVoice.findViewById(R.id.live_voice_gridview);
        gvVoiceCompere = (FrameLayout) moreVoice.findViewById(R.id.gv_voice_compere);
        gvVoiceGuest = (GridView) moreVoice.findViewById(R.id.gv_voice_guest);
        settingMoreView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                showSescribeDaliog();
                break;

        }
    }


    /**
     * 话题弹窗布局
     */
    private void showSescribeDaliog() {
        // The dialog is shown before its window is set up, and the custom content view replaces
        // the AlertDialog body. The back key cannot dismiss it, but a touch outside can.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View v = LayoutInflater.from(mContext).inflate(R.layout.mblive_describe_dialog, null);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = NsApp.getScreenWidth(mContext);
        dialog.getWindow().setAttributes(params);
        window.setContentView(v);
        window.setGravity(Gravity.CENTER);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside this AlertDialog window bring up
        // the soft keyboard.
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText et_account_content = (EditText) v.findViewById(R.id.et_account_content);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_account_content);
        View cv_send = v.findViewById(R.id.cv_send);
        // The anchor sees an input prefilled with the current topic as hint; other users get a
        // read-only text with the input and send button hidden, and a statistics event is logged
        // for them.
        if (isRoomAnchor) {
            if (roomInfo != null && roomInfo.getRoomType() == 19) {
                ((TextView) v.findViewById(R.id.tv_des_title)).setText(roomInfo.getNickname() + "欢迎您");
            } else {
                ((TextView) v.findViewById(R.id.tv_des_title)).setText("输入话题");
            }
            UIShowsUtils.showsMeaneger(tvContent, View.INVISIBLE);
            et_account_content.setHint(tv_title.getText().toString());
        } else {
            if (roomInfo != null && roomInfo.getRoomType() == 19) {
                ((TextView) v.findViewById(R.id.tv_des_title)).setText(roomInfo.getNickname() + "欢迎您");
            } else {
                ((TextView) v.findViewById(R.id.tv_des_title)).setText("房间话题");
            }
            UIShowsUtils.showsMeaneger(et_account_content, View.INVISIBLE);
            UIShowsUtils.showsMeaneger(cv_send, View.INVISIBLE);
            tvContent.setText(tv_title.getText().toString());
            StatisticsUtil.onEvent("500034");
        }
        // Room type 19 raises the topic length limit to 500 characters; other room types keep the
        // layout's own limit.
        if (roomInfo.getRoomType() == 19) {
            et_account_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        }
        // An empty input is rejected with a toast. Otherwise tv_title is updated first, because
        // upDataLoad reads topicContent from it, and justText true keeps the background as it is
        // after the upload.
        cv_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_account_content.getText().toString())) {
                    MyToast.MakeToast("您输入的内容为空喔！");
                    return;
                }
                tv_title.setText(et_account_content.getText().toString());
                upDataLoad(null, true);
                dialog.cancel();
                StatisticsUtil.onEvent("500030");
            }
        });
    }


    private void sttingAloeView() {
        // Receives adapterCallBack, the ViewPager and cv_title, so the pager adapter can report
        // image cancellation and work with the title view.
        voiceUserPagerAdapter = new VoiceUserPagerAdapter(mContext, adapterCallBack, isRoomAnchor, roomInfo, aloneRootVP, cv_title);
        aloneRootVP.setAdapter(voiceUserPagerAdapter);
    }


    /**
     * Builds the multi-voice adapters and sizes the host and VIP slots to a quarter of the screen
     * width, matching the four-column guest grid.
     */
    private void settingMoreView() {
        moreVioiceBaseAdapter = new MoreVioiceRecycleAdapter(mContext);

        voiceGridview.setLayoutManager(new GridLayoutManager(mContext, 4));


        voiceGridview.setAdapter(moreVioiceBaseAdapter);

        ((DefaultItemAnimator) voiceGridview.getItemAnimator()).setSupportsChangeAnimations(false);
        moreVoiceCompereManger = new MoreVoiceCompereManger(mContext);
        moreVoiceCompereManger.refershView(gvVoiceCompere);
        moreVoiceGuestAdapter = new MoreVoiceGuestAdapter(mContext);
        gvVoiceGuest.setAdapter(moreVoiceGuestAdapter);
        // The cast requires these views to sit in a LinearLayout; the VIP slot is 80dp high and
        // the host slot 95dp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gvVoiceGuest.getLayoutParams();
        params.width = NsApp.getScreenWidth(mContext) / 4;
        params.height = Utils.dip2px(mContext, 80);
        gvVoiceGuest.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) gvVoiceCompere.getLayoutParams();
        params1.width = NsApp.getScreenWidth(mContext) / 4;
        params1.height = Utils.dip2px(mContext, 95);
        gvVoiceCompere.setLayoutParams(params1);

        moreVioiceBaseAdapter.setOnItemClickListener(new MoreVioiceRecycleAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (moreVioiceBaseAdapter == null) {
                    return;
                }
                MoreVoiceUserInfo info = moreVioiceBaseAdapter.getDatas().get(position);
                NSLog.e(TAG, "position" + position + info.toString() + " isCompere = " + RoomInfo.isCompere);
                // A non-host first scans the seats for their own uid, so the tap can be routed by
                // whether they already hold a mic; a host tapping an occupied seat gets the reward
                // dialog, and an empty seat does nothing for them.
                if (!RoomInfo.isCompere) {
                    boolean hasMic = false;
                    int itemPosition;
                    for (itemPosition = 0; itemPosition < moreVioiceBaseAdapter.getItemCount(); itemPosition++) {
                        if (CheckUtil.checkUidIsMe(moreVioiceBaseAdapter.getDatas().get(itemPosition).userId)) {
                            hasMic = true;
                            NSLog.e(TAG, "itemPosition" + itemPosition);
                            break;
                        }
                    }
                    onItemClickByHasStreaming(position, info, hasMic);
                } else {
                    if (info.userId != null) {
                        mAdapterCallBack.showRewardDialog(info);
                    }
                }
            }
        });

        /**
         * 点击主持位置的头像
         */
        gvVoiceCompere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreVioiceBaseAdapter == null) {
                    return;
                }
                // The host slot is always read from entry 0 of the compere manager.
                MoreVoiceUserInfo info = moreVoiceCompereManger.getDatas().get(0);
                NSLog.d(TAG, "-----gvVoiceCompere" + info);
                // An empty host seat can be claimed only by the anchor, who broadcasts a mic
                // operation with isHost 1 and micNum 0; other users get a toast, and an occupied
                // host seat opens the reward dialog.
                if (TextUtils.isEmpty(info.userId)) {
                    if (isRoomAnchor) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("isHost", 1);
                        bundle.putInt("micNum", 0);
                        AppBroadcastHelper.getInstance().sendBroadcast("action_more_voice_mic_operation_per", 1048581, bundle);
                    } else {
                        MyToast.showShort("只有房主或者主持人才能上主持位");
                    }
                } else {
                    mAdapterCallBack.showRewardDialog(info);
                }
            }
        });
        /**
         * 点击VIP位置进行上麦操作
         */
        gvVoiceGuest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoreVoiceUserInfo info = (MoreVoiceUserInfo) parent.getItemAtPosition(position);
                NSLog.d(TAG, "-----info = " + info);
                // A logged-out user is sent to login and no dialog opens.
                if (NsApp.mUserBase == null) {
                    Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                    return;
                }
                // The dialog is created once with a placeholder price of 20000 so that it has data
                // before the server answers; getVipSeat with type 1 then refreshes it through
                // loadData, or resets it to the placeholder on failure.
                if (liveMoreVoiceGuestDialog == null) {
                    liveMoreVoiceGuestDialog = new LiveMoreVoiceGuestDialog(mContext, roomInfo);
                    VoiceTokenResult tokenResult = new VoiceTokenResult();
                    VoiceTokenResult.DataBean data = new VoiceTokenResult.DataBean();
                    data.setVipMoney(20000);
                    tokenResult.setData(data);
                    liveMoreVoiceGuestDialog.setInfo(roomInfo, tokenResult);
                }
                if (!liveMoreVoiceGuestDialog.isShowing()) {
                    liveMoreVoiceGuestDialog.show();
                }
                getVipSeat(roomInfo.getRid() + "", "", 1);
            }
        });
    }


    /**
     * Sets two visibilities in one call; callers pass cv_title and offlineTV in either order to
     * swap which one shows.
     */
    private void showOpenLive(View v1, int visible1, View v2, int visible2) {
        v1.setVisibility(visible1);
        v2.setVisibility(visible2);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, but mContext must be an
     * Activity. The offline label replaces the title only in single-voice mode, while the pager is
     * reset to page 0 and its background cleared in either mode.
     */
    public void showOffLine() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (offlineTV != null && cv_title != null) {
                    if (mVoiceType == 18) {
                        showOpenLive(offlineTV, View.VISIBLE, cv_title, View.GONE);
                    }
                }
                if (voiceUserPagerAdapter != null) {
                    voiceUserPagerAdapter.cancelBackground();
                }
                if (aloneRootVP != null) {
                    aloneRootVP.setCurrentItem(0);
                }
            }
        });
    }

    /**
     * Unlike showOffLine it does not post to the UI thread, so callers must already be on it as
     * view changes require.
     */
    public void showOnLine() {
        if (offlineTV != null && cv_title != null) {
            showOpenLive(offlineTV, View.GONE, cv_title, View.VISIBLE);
        }
    }

    /**
     * Applies pushed single-voice data: it sets the topic, then shows or clears the background
     * page depending on bgImg.
     */
    public void initAloeMicData(VoiceData data) {
        if (data == null) {
            return;
        }
        UIShowsUtils.setText(tv_title, data.getTopicContent());
        if (!TextUtils.isEmpty(data.getBgImg()) && aloneRootVP != null) {
            // A new URL, such as ImageUrl "a" and bgImg "b", shows a toast, sets "b" as the
            // background and turns to page 1. When "b" arrives again it only turns to page 1, with
            // no toast.
            if (!TextUtils.equals(ImageUrl, data.getBgImg())) {
                if (isRoomAnchor) {
                    MyToast.MakeToast("操作成功");
                } else if (!TextUtils.equals(data.getBgImg(), NsApp.oldBgImg)) {
                    MyToast.MakeToast("主播添加了照片");
                }
                NsApp.oldBgImg = data.getBgImg();
                voiceUserPagerAdapter.setBackground(data.getBgImg());
                aloneRootVP.setCurrentItem(1);
            } else {
                aloneRootVP.setCurrentItem(1);
            }
        } else if (voiceUserPagerAdapter != null && aloneRootVP != null) {
            aloneRootVP.setCurrentItem(0);
            voiceUserPagerAdapter.cancelBackground();
        }
        // Recorded even when bgImg is empty or null, so the next comparison starts from this
        // value.
        ImageUrl = data.getBgImg();
    }

    /**
     * 填充数据
     *
     * @param response
     */
    private void fillVoiceList(VoiceMicListBean response, boolean isInitData) {

        // Clears the shared static list first, so a reply without data leaves it empty and
        // checkUidOnMic then finds nobody.
        moreBeanArrayList.clear();
        ArrayList<MicBean> micBeansCompe = new ArrayList<>();
        // Deliberately reads from the response, not the dataBean field, because showAloeMic passes
        // a local placeholder.
        VoiceMicListBean.DataBean dataBean = response.getData();
        if(dataBean == null){
            return;
        }
        // micBeansAll keeps server order mic0..mic8 for the callback. micBeansCompe holds
        // mic1..mic8 at indexes 0..7 with mic0 appended at index 8, so the loop index maps
        // straight to a guest seat position.
        ArrayList<MicBean> micBeansAll = new ArrayList<>();
        micBeansAll.add(dataBean.getMic0());
        micBeansCompe.add(dataBean.getMic1());
        micBeansCompe.add(dataBean.getMic2());
        micBeansCompe.add(dataBean.getMic3());
        micBeansCompe.add(dataBean.getMic4());
        micBeansCompe.add(dataBean.getMic5());
        micBeansCompe.add(dataBean.getMic6());
        micBeansCompe.add(dataBean.getMic7());
        micBeansCompe.add(dataBean.getMic8());
        micBeansAll.addAll(micBeansCompe);
        micBeansCompe.add(dataBean.getMic0());
        for (int i = 0; i < micBeansCompe.size(); i++) {
            // A null bean is skipped, so setUserListInfo is not called and the adapter keeps
            // whatever it already holds for that position. The index also numbers the fallback
            // name: mic1 at i = 0 is named as user 1.
            MoreVoiceUserInfo moreVoiceUserInfo = buildVoiceView(micBeansCompe.get(i), i);
            if (moreVoiceUserInfo == null) {
                continue;
            }

            // Indexes 0..7 are guest seats with isIdentity 0; index 8, which is mic0, goes to the
            // host slot with isIdentity 2.
            if (i < 8) {
                moreVoiceUserInfo.isIdentity = 0;
                if (moreVioiceBaseAdapter != null) {
                    moreVioiceBaseAdapter.setUserListInfo(moreVoiceUserInfo, i);
                }
            } else {
                moreVoiceUserInfo.isIdentity = 2;
                if (moreVoiceCompereManger != null) {
                    moreVoiceCompereManger.setUserListInfo(moreVoiceUserInfo,0);
                }
            }
            moreBeanArrayList.add(moreVoiceUserInfo);
        }
        if (refershMicCallBack != null) {
            refershMicCallBack.onRefersh(micBeansAll, dataBean.getMyRequsetStatus(),isInitData);
        }
        // A server-reported manage-host flag promotes this user to anchor rights for the host seat
        // and the topic dialog.
        if (dataBean.getIsManageHost() == 1) {
            isRoomAnchor = true;
        }
        NSLog.d(TAG, " isCompere = " + RoomInfo.isCompere);
        if (moreVioiceBaseAdapter != null) {
            moreVioiceBaseAdapter.notifyDataSetChanged();
        }
        // Not null-checked; it relies on settingMoreView having created this adapter together with
        // moreVioiceBaseAdapter, which the callers check.
        moreVoiceGuestAdapter.notifyDataSetChanged();
        // From mic0 it derives two static flags: isHostMicUser is true when anyone holds the host
        // seat, and isCompere is true when the current user holds it. The seat click handlers read
        // isCompere.
        if (dataBean.getMic0() != null) {
            if (!TextUtils.isEmpty(dataBean.getMic0().getUid())) {
                ConnectVoiceInfo.isHostMicUser = true;
            } else {
                ConnectVoiceInfo.isHostMicUser = false;
            }
            if (CheckUtil.checkUidIsMe(dataBean.getMic0().getUid())) {
                RoomInfo.isCompere = true;
            } else {
                RoomInfo.isCompere = false;
            }
            prepareCompereName(dataBean.getMic0().getNickname());
        }
    }

    /**
     * Renders the host label: an empty name becomes the off-mic text, and the prefix is prepended.
     * For "Tom" the result is "主持：Tom", with characters 0 to 2, "主持", colored.
     */
    private void prepareCompereName(String response) {
        NSLog.d(TAG, "------ myRequsetStatus = " + ConnectVoiceInfo.myRequsetStatus + "  response  = " + response);
        if (TextUtils.isEmpty(response)) {
            response = "主持已下麦";
        }
        response = "主持：" + response;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(response);
        if (mContext != null) {
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_fff112)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv_compere_name.setText(spannableString);
        // Showing the title here hides the offline label, so a mic refill that includes mic0
        // undoes an earlier offline state.
        showOpenLive(cv_title, View.VISIBLE, offlineTV, View.GONE);
    }


    private void audienceExchangeLocation(int position) {

    }

    /**
     * Converts one server bean into seat info, or returns null for an empty slot; the caller
     * overrides isIdentity afterwards.
     */
    private MoreVoiceUserInfo buildVoiceView(MicBean bean, int index) {

        if (bean != null) {
            phizIvVisibility(bean);
            MoreVoiceUserInfo moreVoiceUserInfo = new MoreVoiceUserInfo(0);
            moreVoiceUserInfo.userId = bean.getUid();
            if (!TextUtils.isEmpty(bean.getNickname())) {
                moreVoiceUserInfo.userName = bean.getNickname();
            } else {
                // A missing nickname falls back to the formatted string resource with index + 1,
                // so the seat at index 2 shows number 3.
                moreVoiceUserInfo.userName = String.format(mContext.getResources().getString(R.string.mb_voice_audience_user_name) ,index+1);
            }
            moreVoiceUserInfo.headImage = bean.getHeadimage();
            // An empty or null isQuiet is treated as "0" before parsing.
            moreVoiceUserInfo.isVoice = Integer.parseInt(!TextUtils.isEmpty(bean.getIsQuiet()) ? bean.getIsQuiet() : "0");
            moreVoiceUserInfo.setHeadimage(bean.getHeadimage());
            moreVoiceUserInfo.setMicNum(bean.getMicNum() + "");
            moreVoiceUserInfo.setConnectStatus(bean.getConnectStatus());
            moreVoiceUserInfo.setIsQuiet(Integer.parseInt(!TextUtils.isEmpty(bean.getIsQuiet()) ? bean.getIsQuiet() : "0"));
            moreVoiceUserInfo.setUid(bean.getUid());
            moreVoiceUserInfo.setWealth(bean.getWealth());
            if (!TextUtils.isEmpty(bean.getNickname())) {
                moreVoiceUserInfo.setNikename(bean.getNickname());
            } else {
                moreVoiceUserInfo.setNikename(String.format(mContext.getResources().getString(R.string.mb_voice_audience_user_name) ,index+1));
            }
            moreVoiceUserInfo.setNikename(moreVoiceUserInfo.userName);
            moreVoiceUserInfo.setCity(bean.getCity());
            moreVoiceUserInfo.setSetQuietUid(bean.getSetQuietUid());
            moreVoiceUserInfo.setIsStealth(bean.getIsStealth());
            moreVoiceUserInfo.setSex(bean.getSex());
            moreVoiceUserInfo.myMoney = bean.getGetMoney();
            moreVoiceUserInfo.isIdentity = 0;
            return moreVoiceUserInfo;
        }

        return null;
    }


    /**
     * Only shows icons, never hides them back: when the seat belongs to the logged-in user the
     * expression icon appears, and on mic 0 the music icon also appears while share and more are
     * hidden.
     */
    private void phizIvVisibility(MicBean bean) {
        if (NsApp.mUserBase != null) {
            if (TextUtils.equals(bean.getUid(), NsApp.mUserBase.getUid() + "")) {
                if (mFragment instanceof MBLiveChatFragment) {
                    UIUtils.showView(((MBLiveChatFragment) mFragment).mPhizIv);
                    if (bean.getMicNum() == 0) {
                        UIUtils.showView(((MBLiveChatFragment) mFragment).mMusicIv);
                        UIUtils.goneView(((MBLiveChatFragment) mFragment).mShareIv);
                        UIUtils.goneView(((MBLiveChatFragment) mFragment).mMoreFunIv);
                    }
                }
            }
        }
    }

    /**
     * Scans the static list shared by all instances; uids are compared as strings, so a null uid
     * matches an entry whose userId is null.
     */
    public static boolean checkUidOnMic(String uid) {
        if (moreBeanArrayList.size() > 0) {
            for (MoreVoiceUserInfo voiceUserInfo : moreBeanArrayList) {
                if (TextUtils.equals(voiceUserInfo.userId, uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the static list itself, so callers see each later clear and refill done by
     * fillVoiceList.
     */
    public List<MoreVoiceUserInfo> getMoreList() {
        return moreBeanArrayList;
    }

    /**
     * 更新麦上用户的SVGA特效
     *
     * @param message
     */
    public void updateUserMicSvg(ChatMessage message) {


        //主持头像特效
        if (moreVoiceCompereManger != null) {
            // The host slot is checked without returning, so a uid matching both the host and a
            // guest seat updates both; entry 0 of the compere manager must exist.
            if (TextUtils.equals(moreVoiceCompereManger.getDatas().get(0).userId, message.getUid() + "")) {
                moreVoiceCompereManger.setUserSVGAMic(0, message);
                NSLog.e(TAG, "updateUserMicSvg  itemPosition = " + 0);
            }
        }

        if (moreVioiceBaseAdapter == null) {
            return;
        }
        // Only the first guest seat whose userId equals the message uid string gets the effect.
        for (int itemPosition = 0; itemPosition < moreVioiceBaseAdapter.getItemCount(); itemPosition++) {
            if (TextUtils.equals(moreVioiceBaseAdapter.getDatas().get(itemPosition).userId, message.getUid() + "")) {
                moreVioiceBaseAdapter.setUserSVGAMic(itemPosition, message);
                NSLog.e(TAG, "updateUserMicSvg itemPosition = " + itemPosition);
                break;
            }
        }
    }

    /**
     * The same position index goes to both the compere manager and the guest adapter.
     */
    public void updateInMicUserMoney(int itemPosition, long getMoney) {
        if (moreVoiceCompereManger != null) {
            moreVoiceCompereManger.updateMicMoney(itemPosition, getMoney);
        }
        if (moreVioiceBaseAdapter != null) {
            moreVioiceBaseAdapter.updateMicMoney(itemPosition, getMoney);
        }
    }

    /**
     * 更新麦上的音量狂
     *
     * @param uid
     * @param valueSound
     */
    public void updateMicUserSound(long uid, int valueSound) {

        if (moreVoiceCompereManger != null) {
            moreVoiceCompereManger.updateMicSound(uid, valueSound);
        }

        if (moreVioiceBaseAdapter == null) {
            return;
        }

        moreVioiceBaseAdapter.updateMicSound(uid, valueSound);


    }

    public LiveMoreVoiceGuestDialog getliveMoreVoiceGuestPopup() {
        return liveMoreVoiceGuestDialog;
    }

    public MoreVioiceRecycleAdapter getMoreVioiceBaseAdapter() {
        return moreVioiceBaseAdapter;
    }

    public MoreVoiceGuestAdapter getMroeVoiceGuestAdapter() {
        return moreVoiceGuestAdapter;
    }

    public MoreVoiceCompereManger getMroeVoiceCompereAdapter() {
        return moreVoiceCompereManger;
    }

    public boolean isRoomAnchor() {
        return isRoomAnchor;
    }

    /**
     * Needs the multi-voice layout, mStateIv, a mic payload and the guest adapter before it starts
     * any game UI.
     */
    private void refershHeartbeat() {
        if (mContext == null || mRlRoot == null || mStateIv == null) {
            return;
        }
        if (dataBean == null || moreVioiceBaseAdapter == null) {
            return;
        }
        // Game id 1 drives the grab-hat manager and game id 2 the team-PK manager; any other id
        // changes nothing. Each manager is created once and then re-linked to the other through
        // setManeger, which may still be null.
        if (dataBean.getGameId() == 1) {
            if (dataBean.getGameInfo() == null) {
                return;
            }
            if (mMBLiveVoiceGrabHatManeger == null) {
                mMBLiveVoiceGrabHatManeger = new MBLiveVoiceGrabHatManeger(mContext, moreVioiceBaseAdapter, rootView, mRlRoot, mStateIv, roomInfo);
            }
            mMBLiveVoiceGrabHatManeger.setManeger(mMBLiveVoiceTeamPKManeger);
            mMBLiveVoiceGrabHatManeger.setDataBean(dataBean);
            mMBLiveVoiceGrabHatManeger.setHatData(dataBean.getGameInfo(), false);
            mMBLiveVoiceGrabHatManeger.setHeartbeat(dataBean.getGameInfo().getGameStatus());
            mMBLiveVoiceGrabHatManeger.setAdapterData(dataBean.getGameInfo().getHeartResult(), dataBean.getGameInfo().getUpdateTime(), false);
        } else if (dataBean.getGameId() == 2) {
            if (dataBean.getGameInfo() == null) {
                return;
            }
            if (mMBLiveVoiceTeamPKManeger == null) {
                mMBLiveVoiceTeamPKManeger = new MBLiveVoiceTeamPKManeger(mContext, moreVioiceBaseAdapter, rootView, mRlRoot, mTeamStateIv, roomInfo);
            }
            mMBLiveVoiceTeamPKManeger.setManeger(mMBLiveVoiceGrabHatManeger);
            mMBLiveVoiceTeamPKManeger.setDataBean(dataBean);
            mMBLiveVoiceTeamPKManeger.setGameInfoData(dataBean.getGameInfo(), false);
            mMBLiveVoiceTeamPKManeger.setTeamPk(dataBean.getGameInfo().getGameStatus());
        }
    }

    /**
     * Creates the grab-hat manager once and refreshes its dataBean on every call; it returns
     * without effect under the same conditions as refershHeartbeat.
     */
    public void creatGrabHatManeger() {
        if (mContext == null || mRlRoot == null || mStateIv == null) {
            return;
        }
        if (dataBean == null || moreVioiceBaseAdapter == null) {
            return;
        }
        if (mMBLiveVoiceGrabHatManeger == null) {
            mMBLiveVoiceGrabHatManeger = new MBLiveVoiceGrabHatManeger(mContext, moreVioiceBaseAdapter, rootView, mRlRoot, mStateIv, roomInfo);
        }
        mMBLiveVoiceGrabHatManeger.setDataBean(dataBean);
    }

    /**
     * Same as creatGrabHatManeger but does not require mStateIv, since the team-PK manager uses
     * mTeamStateIv.
     */
    public void creatTeamPKManeger() {
        if (mContext == null || mRlRoot == null) {
            return;
        }
        if (dataBean == null || moreVioiceBaseAdapter == null) {
            return;
        }
        if (mMBLiveVoiceTeamPKManeger == null) {
            mMBLiveVoiceTeamPKManeger = new MBLiveVoiceTeamPKManeger(mContext, moreVioiceBaseAdapter, rootView, mRlRoot, mTeamStateIv, roomInfo);
        }
        mMBLiveVoiceTeamPKManeger.setDataBean(dataBean);
    }

    public void getMicChatMsg(ChatMessage message) {
        // Both managers are ensured first, so a chat message reaches each one that could be
        // created.
        creatGrabHatManeger();
        creatTeamPKManeger();
        if (mMBLiveVoiceGrabHatManeger != null) {
            mMBLiveVoiceGrabHatManeger.getMicChatMsg(message);
        }
        if (mMBLiveVoiceTeamPKManeger != null) {
            mMBLiveVoiceTeamPKManeger.getMicChatMsg(message);
        }
    }


    /**
     * Stops pending handler work in whichever game managers exist.
     */
    public void removeHandler() {
        if (mMBLiveVoiceGrabHatManeger != null) {
            mMBLiveVoiceGrabHatManeger.removeHandler();
        }
        if (mMBLiveVoiceTeamPKManeger != null) {
            mMBLiveVoiceTeamPKManeger.removeHandler();
        }
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Starts the mic-list and VIP seat requests side by side; type 0 keeps loadData from touching
     * the dialog, and isInitData true is passed on to refershMicCallBack.
     */
    public void getMicListData(String rid) {
        refershMicListData(rid, true);
        getVipSeat(rid, "", 0);
    }

    /**
     * An empty rid sends no request. type is forwarded to loadData: 0 updates only the seat, and 1
     * also updates the dialog.
     */
    public void getVipSeat(String rid, String param, int type) {
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        instance.get(ConstantsVoice.getInstance().getLiveAudioRoomGetVipSeat(), params, new NSJsonResponseHandler<VoiceTokenResult>() {

            @Override
            public void onFailure(int statusCode, String msg) {
                // On failure an open dialog is reset to the 20000 placeholder, so it never keeps
                // stale holder data.
                if (liveMoreVoiceGuestDialog != null) {
                    VoiceTokenResult tokenResult = new VoiceTokenResult();
                    VoiceTokenResult.DataBean data = new VoiceTokenResult.DataBean();
                    data.setVipMoney(20000);
                    tokenResult.setData(data);
                    liveMoreVoiceGuestDialog.setInfo(roomInfo, tokenResult);
                }
                NSLog.i(TAG, "statusCode----" + statusCode + "----errorMsg----" + msg);
            }

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, VoiceTokenResult response) {
                NSLog.i(TAG + "rawJsonResponse----" + rawJsonResponse + "response----" + response + " type = " + type);
                loadData(response, type);
            }
        });
    }

    /**
     * Only a code-200 result updates the seat; otherwise it only notifies the guest adapter.
     */
    public void loadData(VoiceTokenResult response, int type) {
        if (response != null && response.getCode() == 200) {
            MoreVoiceUserInfo userInfo = new MoreVoiceUserInfo();
            // vipUid 0 means the seat is free, so userId stays null and seat taps treat it as
            // empty; the name and head image still come from the response.
            if (response.getData().getVipUid() == 0) {
                userInfo.userId = null;
                userInfo.userName = response.getData().getNickname();
                userInfo.headImage = response.getData().getHeadimage();
            } else {
                userInfo.userId = "" + response.getData().getVipUid();
                userInfo.userName = response.getData().getNickname();
                userInfo.headImage = response.getData().getHeadimage();
                userInfo.setIsStealth(response.getData().getIsStealth());
            }
            NSLog.d(TAG, "userId = " + userInfo.userId + " name = " + userInfo.userName + "    headImage =" + userInfo.headImage);
            if (moreVoiceGuestAdapter != null) {
                moreVoiceGuestAdapter.setUserInfo(userInfo, 0);
            }
            // For room type 19 with a logged-in user, it stores whether that user holds the VIP
            // seat. The strong flag is 1 when they can afford the seat and do not hold it: myMoney
            // 25000 against vipMoney 20000 with another holder gives 1, while myMoney 5000 gives
            // 0.
            if (roomInfo.getRoomType() == 19) {
                if (NsApp.mUserBase != null) {
                    if (CheckUtil.checkUidIsMe(response.getData().getVipUid())) {
                        NsApp.mUserBase.setIsVipSeat(1);
                    } else {
                        NsApp.mUserBase.setIsVipSeat(0);
                    }
                    if (response.getData() != null && response.getData().getMyMoney() >= response.getData().getVipMoney()) {
                        if (response.getData().getVipUid() != NsApp.mUserBase.getUid()) {
                            moreVoiceGuestAdapter.setUserStrong(1);
                        }
                    } else {
                        moreVoiceGuestAdapter.setUserStrong(0);
                    }
                }
            }
            if (type == 0) {
                //首次初始化
                return;
            }
            // Reached only with a non-zero type; the dialog must already exist, which the VIP tap
            // handler ensures before calling getVipSeat with type 1.
            liveMoreVoiceGuestDialog.setInfo(roomInfo, response);
        }
        if (moreVoiceGuestAdapter != null) {
            moreVoiceGuestAdapter.notifyDataSetChanged();
        }
    }

    /**
     * While team PK is not running, with no manager or static mStatus 0, the grab-hat details
     * dialog opens; otherwise the team-PK manager gets the grab-hat manager and shows its own
     * dialog.
     */
    public void startHeartbeat() {
        if (mMBLiveVoiceTeamPKManeger == null || MBLiveVoiceTeamPKManeger.mStatus == 0) {
            showHeartbeatDialog();
        } else {
            creatGrabHatManeger();
            mMBLiveVoiceTeamPKManeger.setManeger(mMBLiveVoiceGrabHatManeger);
            mMBLiveVoiceTeamPKManeger.showTeamPkDialog(0, 1);
        }
    }

    /**
     * The dialog opens only if creatGrabHatManeger could create the manager, which needs the multi
     * layout and mic data.
     */
    public void showHeartbeatDialog() {
        creatGrabHatManeger();
        if (mMBLiveVoiceGrabHatManeger != null) {
            mMBLiveVoiceGrabHatManeger.showDetailsDialog();
        }
    }

    /**
     * Mirror of startHeartbeat: team PK details open while grab-hat is idle; otherwise the
     * grab-hat manager is linked and shows its dialog.
     */
    public void startTeamPK() {
        if (mMBLiveVoiceGrabHatManeger == null || MBLiveVoiceGrabHatManeger.mStatus == 0) {
            showTeamPkDialog();
        } else {
            creatTeamPKManeger();
            mMBLiveVoiceGrabHatManeger.setManeger(mMBLiveVoiceTeamPKManeger);
            mMBLiveVoiceGrabHatManeger.showHeartDialog(1);
        }
    }

    public void showTeamPkDialog() {
        creatTeamPKManeger();
        if (mMBLiveVoiceTeamPKManeger != null) {
            mMBLiveVoiceTeamPKManeger.showDetailsDialog();
        }
    }

    /**
     * 上传接口
     */
    public void upDataLoad(final String ImgUrl, final boolean justText) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(ImgUrl)) {
            map.put("bgImg", "" + ImageUrl);
        } else {
            map.put("bgImg", "" + ImgUrl);

        }

        if (roomInfo.getRoomType() == 19) {
            map.put("rid", "" + roomInfo.getRid());
        }
        map.put("topicContent", "" + tv_title.getText().toString());


        MyInterWokes.postNetWokeSingle("https://api.voiceroom.example/live/roomlive/setRoomAudoData", new MyInterWokes.NetWokeCallBack() {
            @Override
            public <T> void succeed(T result, String message) {
                // Each callback dismisses the progress dialog that setBackground opened.
                MyInterWokes.dissmissDialog();
                MyToast.MakeToast("操作成功");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(ImgUrl)) {
                            if (!justText) {  //如果是修改了文字内容就不去操作图片
                                voiceUserPagerAdapter.cancelBackground();
                            }
                        } else {
                            ImageUrl = ImgUrl;
                            voiceUserPagerAdapter.setBackground(ImageUrl);
                            aloneRootVP.setCurrentItem(1);
                        }

                    }
                });
            }

            @Override
            public void defeated(int code, String message) {
                MyInterWokes.dissmissDialog();
                MyToast.MakeToast(message);
            }

            @Override
            public void error() {
                MyInterWokes.dissmissDialog();
            }
        }, map, null);
    }


    public void setAudiencePushStreamingCallBack(AudiencePushStreamingCallBack streamingCallBack) {
        this.streamingCallBack = streamingCallBack;
    }


    /**
     * 用户点击时对视图处理或对直播直播状态做处理
     *
     * @param position
     * @param info
     */
    private void onItemClickByHasStreaming(int position, final MoreVoiceUserInfo info, boolean hasStreaming) {
        if (hasStreaming) {
            if (info.userId == null) {
                audienceExchangeLocation(position);
                return;
            }
            if (CheckUtil.checkUidIsMe(info.userId)) {
                mAdapterCallBack.showAudienceDialog(info, position);

            } else {
                mAdapterCallBack.showRewardDialog(info);
                StatisticsUtil.onEvent("67773");
            }

            return;
        }
        if (NsApp.mUserBase != null && info.userId == null) {
            if (!RoomInfo.isCompere) {
                // The tapped position is used as the mic number for the push, and
                // streamingCallBack must have been set.
                streamingCallBack.audiencePushStreaming(NsApp.mUserBase, position);
            }
        } else {
            mAdapterCallBack.showRewardDialog(info);
            StatisticsUtil.onEvent("67773");
        }

    }


    /**
     * action receives the logged-in user object and micNum the tapped seat position.
     */
    public interface AudiencePushStreamingCallBack {
        <T> void audiencePushStreaming(T action, int micNum);
    }

    /**
     * micBeansAll holds mic0..mic8 in server order, including null entries.
     */
    public interface MBLiveRefershMicCallBack {
        <T> void onRefersh(ArrayList<MicBean> micBeansAll, int myRequsetStatus, boolean isInitData);
    }

    public interface MBLiveVoiceManegerAdapterCallBack {
        <T> void showAnchorDialog(T param);

        <T> void showRewardDialog(MoreVoiceUserInfo param);

        <T> void showAudienceDialog(T param, int micNum);
    }

    /**
     * 重新加载麦位数据
     *
     * @param rid
     */
    public void refershMicListData(String rid, boolean isInitData) {
        NSAsyncHttpClient nsAsyncHttpCilent = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        nsAsyncHttpCilent.setConnectTimeout(50000);
        nsAsyncHttpCilent.get(ConstantsVoice.getInstance().getLiveAudioRoomGetConnectData(), params, new BaseJsonHttpResponseHandler<VoiceMicListBean>() {
            @Override
            public VoiceMicListBean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                Gson gson = new GsonBuilder().create();
                VoiceMicListBean response = null;
                try {
                    response = gson.fromJson(rawJsonData, VoiceMicListBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VoiceMicListBean errorResponse) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VoiceMicListBean response) {
                NSLog.i(TAG, "rawJsonResponse----" + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() == 200) {
                        // Stored before anything else so the game managers work on this payload;
                        // the current user's request, mute, queue and reconnect states are copied
                        // into static ConnectVoiceInfo fields.
                        dataBean = response.getData();
                        if (dataBean != null) {
                            ConnectVoiceInfo.myRequsetStatus = dataBean.getMyRequsetStatus();
                            ConnectVoiceInfo.myMicVoiceStutus = dataBean.getMyQuietStatus();
                            ConnectVoiceInfo.myRequsetLianMaiNumber = dataBean.getRequestNum();
                            ConnectVoiceInfo.isRepeatConnect = dataBean.getIsRepeatConnect();
                        }
                        // The seats are refilled only in multi-voice mode, while refershHeartbeat
                        // runs for every 200 reply and applies its own guards.
                        if (moreVioiceBaseAdapter != null) {
                            fillVoiceList(response, isInitData);
                        }
                        refershHeartbeat();
                    } else {
                        MyToast.MakeToast(response.getMessage());
                    }

                }
            }
        });
    }


    /**
     * Restores the default welcome topic when the room has a nickname; otherwise the title stays
     * as it is.
     */
    public void resetTopic() {
        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getNickname())) {
            UIShowsUtils.setText(tv_title, "欢迎来到" + roomInfo.getNickname() + "的房间");
        }
    }

    /**
     * Uploads a local image first; on success its returned URL goes through upDataLoad on the UI
     * thread, and on failure the progress dialog is dismissed and a toast shown.
     */
    public void setBackground(String url) {
        MyInterWokes.startUploadPhoto(url, new MyInterWokes.UploadImageCallback() {
            @Override
            public void defeated(String message, final String token) {
                MyInterWokes.UIThrerd((Activity) mContext, new MyInterWokes.UICallback() {
                    @Override
                    public void uicallback() {
                        MyInterWokes.dissmissDialog();
                        MyToast.MakeToast("上传失败" + token);
                    }
                });

            }

            @Override
            public void succeeed(final String Rdurl) {
                MyInterWokes.UIThrerd((Activity) mContext, new MyInterWokes.UICallback() {
                    @Override
                    public void uicallback() {
                        upDataLoad(Rdurl, false);
                    }
                });
            }
        }, null);
        // The progress dialog is opened right after the upload is started and is closed by the
        // failure handler or by upDataLoad's callbacks.
        MyInterWokes.showProgressDialog(mContext, "图片上传中", true);
    }

    /**
     * Asks the server to move the logged-in user to micNum in this room; non-200 replies show the
     * server message, while parse errors and network failures show nothing.
     */
    private void swapUserInfo(int micNum) {
        if (NsApp.mUserBase == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid() + "");
        params.put("micNum", micNum);
        NSAsyncHttpClient.getInstance().post(ConstantsVoice.getInstance().getLiveAudioRoomChangeConnect(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                try {
                    Gson gson = new Gson();
                    BaseResultInfo response = gson.fromJson(rawJsonData, BaseResultInfo.class);
                    return response;
                } catch (Exception ex) {
                    NSLog.e(ex.toString());
                }
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                NSLog.i(TAG, "rawJsonResponse============" + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() != 200) {
                        MyToast.showShort(response.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

            }
        });

    }


    /**
     * Implemented in showAloeMic and handed to the pager adapter; cancelShowImage clears the
     * stored image and uploads the empty background.
     */
    public interface AdapterCallBack {

        void cancelShowImage();


    }
}
