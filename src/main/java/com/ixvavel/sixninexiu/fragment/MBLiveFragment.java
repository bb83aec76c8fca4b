package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.EnterRoomCallBack;
import com.ixvavel.sixninexiu.common.util.MBPlayEndManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.lib.client.ChatClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The mobile live room's page, hosted by MBLiveRoomActivity in R.id.main. It enters the room
 * (RoomUtils.enterRoom), hands the room to its chat layer (MBLiveChatFragment, the second page of
 * its pager; the first, MBLiveEmptyFragment, clears the screen), joins the room's chat socket and
 * passes every frame to the chat layer, and drives the activity's players through the
 * act_mb_play_control / act_mb_pk_play_control broadcasts. Its drawer (the chat layer's "more") holds the
 * room's functions and lists the other live rooms;
 * its close button leaves the room.
 */
public class MBLiveFragment extends BasePagerFragment implements EnterRoomCallBack {

    /** Set while a room is switched in place, so the loading page is not shown again. */
    public static boolean isSwitched;

    public String roomId;
    public int roomType;
    public AnchorInfo mAnchorInfo;
    public RoomInfo roomInfo;
    public View rootView;
    public ViewPager mViewPager;
    public DrawerLayout mDrawerLayout;
    /** The end page, when the room was not live. */
    public MBPlayEndManager playEndManager;
    public ListView mMoreRoomLv;
    public ImageView mGiftTipIv;
    public View mCloseBtn;
    public MBLiveChatFragment chatFragment;
    public MBLiveEmptyFragment emptyFragment;
    public EffectSettingManager effectSettingManager;
    public ClientManager mClientManager;
    public boolean isPkViewShowing;
    public boolean isFinished;
    public List<AnchorInfo> mMoreRooms = new ArrayList<>();

    /** The chat socket's frames (ChatClient: 80000 a message, 80001 connected, 80002 connecting, 80004 lost). */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (chatFragment == null || isFinished) {
                return;
            }
            ChatMessage chatMessage = null;
            if (msg.what == ChatClient.CHAT_SERVER_CONNECT) {
                mClientManager.joinRoom();
            } else if (msg.what == ChatClient.CHAT_MESSAGE) {
                if (TextUtils.isEmpty((String) msg.obj)) {
                    return;
                }
                chatMessage = new ChatMessage();
                chatMessage.parseJson((String) msg.obj);
                // The user's own entry message confirms the join.
                if (chatMessage.getMsgId() == 1001 && NsApp.mUserBase != null && chatMessage.getUid() == NsApp.mUserBase.getUid()) {
                    chatFragment.onEnterRoom();
                }
            }
            chatFragment.handleMessage(msg, chatMessage);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAnchorInfo = (AnchorInfo) bundle.getSerializable("mb_anchor");
            roomId = bundle.getString("roomId");
            roomType = bundle.getInt("roomType");
        }
        if (TextUtils.isEmpty(roomId) && mAnchorInfo != null) {
            roomId = mAnchorInfo.getRid();
            roomType = mAnchorInfo.getRoomType();
        }
        effectSettingManager = new EffectSettingManager(getActivity());
        RoomUtils.IS_IN_LIVE_ROOM = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mb_liveroom_fragment, container, false);
            mDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.dl_mblive_room);
            mViewPager = (ViewPager) rootView.findViewById(R.id.vp_mblive_room);
            mMoreRoomLv = (ListView) rootView.findViewById(R.id.lv_mblive_more_room);
            mGiftTipIv = (ImageView) rootView.findViewById(R.id.iv_mblive_gift_tip);
            mCloseBtn = rootView.findViewById(R.id.iv_mblive_close);
            mCloseBtn.setOnClickListener(v -> finish());
            emptyFragment = new MBLiveEmptyFragment();
            emptyFragment.setMBLiveFragment(this);
            chatFragment = MBLiveChatFragment.newInstance(roomId, roomType);
            chatFragment.setMBLiveFragment(this);
            chatFragment.setViewPager(mViewPager);
            mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public Fragment getItem(int position) {
                    return position == 0 ? emptyFragment : chatFragment;
                }

                @Override
                public int getCount() {
                    return 2;
                }
            });
            mViewPager.setCurrentItem(1);
            mMoreRoomLv.setOnItemClickListener((parent, view, position, id) -> {
                AnchorInfo room = mMoreRooms.get(position);
                finish();
                Utils.openLiveRoom(NsApp.applicationContext, room);
            });
            // the drawer's functions are the chat layer's (recharge, shop, tasks, songs...)
            for (int id : MORE_FUNCTIONS) {
                rootView.findViewById(id).setOnClickListener(v -> {
                    mDrawerLayout.closeDrawer(Gravity.END);
                    chatFragment.handleClickListener(v.getId());
                });
            }
            RoomUtils.enterRoom(roomId, this);
        }
        return rootView;
    }

    @Override
    public void enterRoomSuccess(EnterRoomResultInfo resultInfo) {
        if (getActivity() == null || isFinished) {
            return;
        }
        roomInfo = resultInfo.getData();
        chatFragment.setEnterRoom(roomInfo);
        mClientManager = ClientManager.getInstance();
        mClientManager.init(NsApp.mUserBase, mHandler, roomInfo);
        mClientManager.connectToChatServer();
        // A room that is not live shows the end page with other rooms to go to.
        if (roomInfo.getStatus() != 1) {
            playEndManager = new MBPlayEndManager();
            playEndManager.showPlayEndPage(getActivity(), roomInfo, mAnchorInfo, this);
            return;
        }
        if (!TextUtils.isEmpty(roomInfo.getVideo_flow())) {
            Bundle bundle = new Bundle();
            bundle.putInt("act", MBLiveRoomActivity.MBLIVE_PLAYER_START);
            bundle.putString("url", (roomInfo.getVideo_domain() == null ? "" : roomInfo.getVideo_domain()) + roomInfo.getVideo_flow());
            AppBroadcastHelper.getInstance().sendBroadcast("act_mb_play_control", bundle);
        }
    }

    @Override
    public void enterRoomFailure(String code, String message) {
        MyToast.MakeToast(getActivity(), message);
        finish();
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("act_mb_play_status");
        intentFilter.addAction("action_show_mblive_close_btn");
        intentFilter.addAction("action_hide_mblive_close_btn");
    }

    /**
     * act 600: the picture is on, so the loading page goes. The close button hides while a panel
     * (input, lists) covers the room.
     */
    @Override
    public void onReceive(String action, int what, Bundle bundle) {
        if (mCloseBtn != null && ("action_show_mblive_close_btn".equals(action) || "action_hide_mblive_close_btn".equals(action))) {
            mCloseBtn.setVisibility("action_show_mblive_close_btn".equals(action) ? View.VISIBLE : View.GONE);
        }
        if ("act_mb_play_status".equals(action) && bundle != null && bundle.getInt("act") == 600
                && getActivity() instanceof MBLiveRoomActivity) {
            MBLiveRoomActivity activity = (MBLiveRoomActivity) getActivity();
            if (activity.mbLiveRoomManager != null) {
                activity.mbLiveRoomManager.dismissStatusViews();
            }
        }
    }

    /** showChat true turns to the chat page, false to the empty page (a clear screen). */
    public void checkHideScreen(boolean showChat) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(showChat ? 1 : 0);
        }
    }

    /** The dot that tells of free gifts to send. */
    public void notifyGiftTip(boolean isShow) {
        if (mGiftTipIv != null) {
            mGiftTipIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void playControl(int act, Bundle bundle) {
        bundle.putInt("act", act);
        AppBroadcastHelper.getInstance().sendBroadcast("act_mb_play_control", bundle);
    }

    private void pkPlayControl(int act, Bundle bundle) {
        bundle.putInt("pk_act", act);
        AppBroadcastHelper.getInstance().sendBroadcast("act_mb_pk_play_control", bundle);
    }

    /** The stream moved (another anchor took the room's stage): play the new one. */
    public void restPlayUrl(String rid, String videoLineDown, String playUrl, String videoLine) {
        Bundle bundle = new Bundle();
        bundle.putString("url", playUrl);
        playControl(MBLiveRoomActivity.MBLIVE_PLAYER_START, bundle);
    }

    public void switchVideoMode(boolean isFull, ImageView screenModIv, boolean hasAnima) {
        if (screenModIv != null) {
            screenModIv.setSelected(isFull);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("flag", isFull);
        bundle.putBoolean("hasAnima", hasAnima);
        playControl(MBLiveRoomActivity.MBLIVE_PLAYER_SWITCH_VIEW, bundle);
    }

    public void resetRadio(int roomType) {
        Bundle bundle = new Bundle();
        bundle.putInt("roomType", roomType);
        playControl(MBLiveRoomActivity.MBLIVE_PLAYER_RESET_ROOM_TYPE, bundle);
    }

    /** Lets the main player go without stopping the room (the stream moved away). */
    public void releaseWhithoutStopPlay() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("withOutStop", true);
        playControl(MBLiveRoomActivity.MBLIVE_PLAYER_PUASE, bundle);
    }

    public void showPKVideoView(PKAnchorInfo pkAnchorInfo, String url) {
        isPkViewShowing = true;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        pkPlayControl(MBLiveRoomActivity.MBLIVE_PK_PLAYER_START_PLAY, bundle);
    }

    public void hidePKVideoView(View pkUserVideoContainer) {
        isPkViewShowing = false;
        if (pkUserVideoContainer != null) {
            pkUserVideoContainer.setVisibility(View.GONE);
        }
        pkPlayControl(MBLiveRoomActivity.MBLIVE_PK_PLAYER_HIDE, new Bundle());
    }

    /** isClosed: the other anchor's sound is off. */
    public void changePKViewvoice(boolean isClosed) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isClosed", isClosed);
        pkPlayControl(MBLiveRoomActivity.MBLIVE_PK_PLAYER_CHANGE_VOICE, bundle);
    }

    public boolean getPkViewStatus() {
        return isPkViewShowing;
    }

    public EffectSettingManager getEffectSettingManager() {
        return effectSettingManager;
    }

    /** A voice live (天籁) has started in another room: offer to go there. */
    public void showTianlaiDialog(final String inRid) {
        if (getActivity() == null || TextUtils.isEmpty(inRid)) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage("天籁之音正在直播，是否前往收听？")
                .setNegativeButton("取消", null)
                .setPositiveButton("前往", (dialog, which) -> {
                    finish();
                    Utils.openLiveRoom(NsApp.applicationContext, 19, inRid, 1, "");
                })
                .show();
    }

    static final int[] MORE_FUNCTIONS = {R.id.live_more_charge, R.id.live_more_shop, R.id.live_more_task,
            R.id.live_more_song, R.id.live_more_broadcast, R.id.live_more_guard, R.id.live_more_service,
            R.id.ns_live_more_netchek};

    /** The "more" drawer: the room's functions, and the other live rooms, filled when it opens. */
    public void openOrCloseDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
            return;
        }
        mDrawerLayout.openDrawer(Gravity.END);
        NSRequestParams params = new NSRequestParams();
        params.put("page", 1);
        NSAsyncHttpClient.getInstance().get("https://api.liveshow.example/v2/main/getHotRoom", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JsonObject data = JsonParser.parseString(responseString).getAsJsonObject().getAsJsonObject("data");
                JsonArray hot = data == null ? null : data.getAsJsonArray("hot");
                if (hot == null || getActivity() == null) {
                    return;
                }
                mMoreRooms.clear();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < hot.size(); i++) {
                    AnchorInfo room = new Gson().fromJson(hot.get(i), AnchorInfo.class);
                    if (!TextUtils.equals(room.getRid(), roomId)) {
                        mMoreRooms.add(room);
                        names.add(room.getNickname());
                    }
                }
                mMoreRoomLv.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.mb_liveroom_more_room_item, names));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /** The activity hands results here (R.id.main); the chat layer asked for them (the screen capture). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatFragment != null) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Back first closes what the chat layer has open; the key is the room's otherwise. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (chatFragment != null && chatFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    /** Leaves the room: the chat socket closes, and the chat layer closes the activity (and its players). */
    public void finish() {
        if (isFinished) {
            return;
        }
        isFinished = true;
        if (mClientManager != null) {
            mClientManager.exit();
        }
        if (chatFragment != null && chatFragment.getActivity() != null) {
            chatFragment.finish();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
