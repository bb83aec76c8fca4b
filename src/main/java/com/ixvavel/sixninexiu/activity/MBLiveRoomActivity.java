/*
 * Runs a live-room screen. It puts the fragment class passed in the intent into the main container
 * and reads the anchor from the "bundle" extra. Unless the room type is 19, it builds a row
 * holding a main IjkVideoView and a hidden second player, then starts the stream. After setup, app
 * broadcasts drive playback: "act_mb_play_control" codes control the main player,
 * "act_mb_pk_play_control" codes control the second one, and "act_mb_play_state" mutes or unmutes
 * both. Player callbacks go back out as "act_mb_play_status" broadcasts. The broadcast handler,
 * startPlayUrl and switchVideoMode share roomType, radio, mRtmpUrl and currentRtmpUrl, while
 * mVideoView and videoLinear are static fields shared by every instance.
 */
package com.ixvavel.sixninexiu.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;

import com.fenlato.widget.media.IjkVideoView;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.MBLiveRoomManager;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.NotificationExtend;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.StatusBarUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * MB直播间类 容器，主要用于管理房间
 */

@SuppressLint("NewApi")
public class MBLiveRoomActivity extends BaseActivity implements View.OnClickListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {

    /**
     * Intent extra key whose Serializable value is a Fragment class; setContentView creates that
     * class and places it in R.id.main.
     */
    public static final String CLASSFRAMENT = "CLASSFRAMENT";
    public static final String TAG = MBLiveRoomActivity.class.getSimpleName();

    /**
     * URL most recently handed to the main player; startPlayUrl compares it with mRtmpUrl so that
     * it returns early when the same stream is already playing.
     */
    public String currentRtmpUrl;
    public boolean isStopPlay = true;
    /**
     * Static, so every instance of this activity sees the same player; stopPlay(true) and the two
     * reset methods null or replace it.
     */
    public static IjkVideoView mVideoView;
    public FrameLayout mVideoParentView;
    /**
     * Height-to-width ratio of the main player in non-full mode, where the height is screen width
     * times radio, for example 1080 px × 3/4 = 810 px; resetRadio sets it, and switchVideoMode
     * with flag false puts it back to 3/4.
     */
    public float radio = 3 / 4f;
    /**
     * mRtmpUrl is the URL the next startPlayUrl call plays; mVideoFllow is the stream name that
     * initRtmpUrl appends to mVideoDomain.
     */
    public String mRtmpUrl, roomId, mVideoFllow, mVideoDomain;
    public AnchorInfo mMBAnchor;
    public boolean isAudioMode = false;
    public MBLiveRoomManager mbLiveRoomManager;
    public NotificationExtend notification;

    /**
     * roomType is the current room type; changedRoomType is the type that onInfo last fitted the
     * layout to at buffering start, and a mismatch between the two makes it fit the layout again.
     */
    public int roomType, changedRoomType = 0;
    /**
     * Portrait size of the main player, saved when a type 5 room turns to landscape and restored
     * when it turns back to portrait.
     */
    public int screenCacheWidth, screenCacheHeight;

    /**
     * Creates the fragment through its no-argument constructor and passes it the same "bundle"
     * extra as arguments. commitAllowingStateLoss lets the replace go through even after state has
     * been saved. If the class can't be created, the stack trace is printed and the container
     * stays empty.
     */
    private void changeFragment(Class<? extends Fragment> cla) {
        try {
            Fragment fragment = cla.newInstance();
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main, fragment);
            transaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Horizontal row that holds both players, each with weight 1, so the two split the width
     * equally while the second player is visible.
     */
    public static LinearLayout videoLinear;
    /**
     * Values of the "act" key in "act_mb_play_control" broadcasts, handled in onReceive; RETRY is
     * only logged.
     */
    public static final int
            MBLIVE_PLAYER_START = 123321,                     //开始
            MBLIVE_PLAYER_PUASE = 123322,                     //暂停
            MBLIVE_PLAYER_END = 123323,                       //结束
            MBLIVE_PLAYER_RETRY = 123324,                     //重试
            MBLIVE_PLAYER_RESET = 123325,                     //重置
            MBLIVE_PLAYER_SWITCH_VIEW = 123326,               //切换模式
            MBLIVE_PLAYER_SWITCH_URL = 123327,                //切换地址
            MBLIVE_PLAYER_RESET_ROOM_TYPE = 123328;           //重置房间类型

    /**
     * Holds -1 until getVideoViewYPos reads a positive screen position.
     */
    public int firstVideoYpos = -1;  //initial y position of videoview

    /**
     * Reads the main player's on-screen y once and caches it; any cached value below 1 counts as
     * unknown and is read again. Once a positive value is cached it is returned even if the view
     * later moves. While the player is null or not yet laid out, the result is -1.
     */
    public int getVideoViewYPos() {
        if (mVideoView != null && firstVideoYpos < 1) {
            int[] location = new int[2];
            mVideoView.getLocationOnScreen(location);
            if (location[1] > 0) {
                firstVideoYpos = location[1];
            }
        }
        return firstVideoYpos;
    }

    /**
     * When flow is empty, the stream name falls back to roomId, or keeps its old value if roomId
     * is empty too. The URL is domain and name joined with no separator, so "A/" plus "b" gives
     * "A/b". Setting currentRtmpUrl here as well makes a later startPlayUrl treat this URL as
     * already current.
     */
    public void initRtmpUrl(String domain, String flow) {
        if (TextUtils.isEmpty(flow)) {
            if (!TextUtils.isEmpty(roomId)) {
                mVideoFllow = roomId;
            }
        } else {
            mVideoFllow = flow;
        }
        mRtmpUrl = domain + mVideoFllow;
        currentRtmpUrl = mRtmpUrl;
    }

    /**
     * Must run before startPlayUrl, which finishes the activity if mVideoView is null. It empties
     * the R.id.ijk_videoview container, then adds the main player first (index 0) and the second
     * player after it. Only the info, error and completion listeners are registered on the
     * players.
     */
    public void initVideoView() {
        mVideoParentView = (FrameLayout) findViewById(R.id.ijk_videoview);
        mVideoParentView.removeAllViews();
        videoLinear = new LinearLayout(this);
        videoLinear.setOrientation(LinearLayout.HORIZONTAL);
        videoLinear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoView = new IjkVideoView(MBLiveRoomActivity.this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        videoLinear.addView(mVideoView);
        initPKVideoView();
        mVideoParentView.addView(videoLinear);
    }

    /**
     * Values of the "pk_act" key in "act_mb_pk_play_control" broadcasts.
     */
    public static final int MBLIVE_PK_PLAYER_SHOW = 123432,            //显示PK视频
            MBLIVE_PK_PLAYER_HIDE = 123433,                            //隐藏PK视频
            MBLIVE_PK_PLAYER_START_PLAY = 123435,                      //pk单独播放
            MBLIVE_PK_PLAYER_START_STOP = 123436,                      //pk停止
            MBLIVE_PK_PLAYER_CHANGE_VOICE = 123437;       //静音

    /**
     * Second player beside the main one; it starts hidden and is muted whenever
     * PK_PLAYER_START_PLAY starts it.
     */
    public IjkVideoView mPKVideoView;

    /**
     * Needs videoLinear to exist already. It is added after the main player so it sits to its
     * right, and it gets the same listeners, so onInfo and onError must tell the two players apart
     * by the IMediaPlayer argument.
     */
    private void initPKVideoView() {
        mPKVideoView = new IjkVideoView(MBLiveRoomActivity.this);
        mPKVideoView.setOnInfoListener(this);
        mPKVideoView.setOnErrorListener(this);
        mPKVideoView.setOnCompletionListener(this);
        mPKVideoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mPKVideoView.setVisibility(View.GONE);
        videoLinear.addView(mPKVideoView);
    }


    @Override
    public void setContentView() {
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, and KEEP_SCREEN_ON stops
        // the screen from sleeping while the room is open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ns_liveroom);
        // The layout must already be inflated here, since setBar and resetRadio look up views in
        // it.
        setBar();
        initWindow();
        Intent intent = getIntent();
        // The fragment is added before the anchor is read, and it gets the whole "bundle" extra as
        // its arguments.
        if (intent.getSerializableExtra(CLASSFRAMENT) != null) {
            changeFragment((Class<? extends Fragment>) intent.getSerializableExtra(CLASSFRAMENT));
        }

        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            mMBAnchor = (AnchorInfo) bundle.getSerializable("mb_anchor");
            if (mMBAnchor != null) {
                // The rid is joined with an empty string to turn it into the room id string that
                // initRtmpUrl can fall back to.
                roomId = mMBAnchor.getRid() + "";
                mVideoFllow = mMBAnchor.getVideo_flow();
                mVideoDomain = mMBAnchor.getVideo_domain();
                // resetRadio runs before roomType is assigned; for types 18 and 19 it swaps
                // background images instead of changing the ratio.
                resetRadio(mMBAnchor.getRoomType());
                roomType = mMBAnchor.getRoomType();
                changedRoomType = mMBAnchor.getRoomType();
            }
        }
        RelativeLayout rl_loading = findViewById(R.id.rl_loading);
        // The manager is created once, with the anchor (which may be null) and the loading layout.
        if (mbLiveRoomManager == null) {
            mbLiveRoomManager = new MBLiveRoomManager(MBLiveRoomActivity.this, mMBAnchor, rl_loading);
        }
        // Room type 19 gets no players at all; startPlayUrl, onReceive and onInfo also return
        // early for that type.
        if (roomType != 19) {
            initVideoView();
            // Playback starts only when both domain and flow are known; otherwise the room waits
            // for a START broadcast carrying a URL.
            if (!TextUtils.isEmpty(mVideoDomain) && !TextUtils.isEmpty(mVideoFllow)) {
                initRtmpUrl(mVideoDomain, mVideoFllow);
                // With flag false, switchVideoMode uses a 3/4 ratio and sets the non-full height
                // and top margin before the stream starts.
                switchVideoMode(false, false);
                startPlayUrl();
                Log.e(TAG, "setContentView startPlayUrl");
            }
        }
        // Receivers are registered last, after the player exists, because the volume handler and
        // onReceive work on it.
        settings();
    }

    private void initWindow() {
    }

    /**
     * Receives system broadcasts. A home-key press, when no game is running and an anchor is
     * known, shows a notification for the anchor and moves the task to the back. Volume changes
     * are passed on through AppBroadcastHelper.
     */
    public BroadcastReceiver mLiveRoomReceiver = new BroadcastReceiver() {
        public String SYSTEM_REASON = "reason";
        public String SYSTEM_HOME_KEY = "homekey";
        public String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is never null here, because the receiver is registered only with filters
            // that name an action.
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    if (!Utils.isGameRunning()) {
                        if (mMBAnchor != null) {
                            notification = new NotificationExtend(MBLiveRoomActivity.this);
                            notification.showNotification(mMBAnchor);
                            // Any exception from moveTaskToBack is swallowed, so the keyboard is
                            // still hidden afterwards.
                            try {
                                moveTaskToBack(true);
                            } catch (Exception e) {
                            }
                            Utils.hiddenKeyBoard(context);
                        }
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表

                }
            } else if("android.media.VOLUME_CHANGED_ACTION".equals(action)){
                // Passes the system volume change on as an app broadcast under the same action
                // name.
                AppBroadcastHelper.getInstance().sendBroadcast("android.media.VOLUME_CHANGED_ACTION");
            }
        }
    };

    /**
     * 设置头部（沉浸式）
     */
    private void setBar() {
        // Makes the status bar see-through with dark icons, then sizes the tv_bar spacer to the
        // status bar height so content starts below it.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        StatusBarUtil.setDarkMode(this);
        TextView tv_bar = (TextView) findViewById(R.id.tv_bar);
        tv_bar.setHeight(NsApp.getStatusBarHeight(this));
        // The spacer is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tv_bar.setVisibility(View.VISIBLE);
        }
    }

    private void settings() {
        // Home-key detection through ACTION_CLOSE_SYSTEM_DIALOGS is registered only up to API 23;
        // the volume action is registered on every version.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
            registerReceiver(mLiveRoomReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        registerReceiver(mLiveRoomReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    @Override
    public void onClick(View view) {
        // Only left_btn is handled; it closes the room.
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // After super.finish, it clears the in-room flag, stops the main player and nulls it
        // (destroy flag true), and releases the voice data.
        super.finish();
        RoomUtils.IS_IN_LIVE_ROOM = false;
        stopPlay(true);
        MoreVoiceManager.getInstance().releaseData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Passes the permission result on as an "action_more_voice_micper" broadcast, with the
        // request code, the permissions and the grant results copied into a Bundle.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putStringArray("permissions", permissions);
        bundle.putIntArray("grantResults", grantResults);
        AppBroadcastHelper.getInstance().sendBroadcast("action_more_voice_micper", bundle);
    }

    @Override
    public boolean registerReceiver() {
        // Returns true. The app broadcasts handled here come in through the setBroadcastFilter and
        // onReceive(String, int, Bundle) overrides below.
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // Adds four actions. "enter_voice_room" has no branch in onReceive below, so only
        // super.onReceive sees it.
        intentFilter.addAction("act_mb_play_control");
        intentFilter.addAction("act_mb_pk_play_control");
        intentFilter.addAction("enter_voice_room");
        intentFilter.addAction("act_mb_play_state");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        // super.onReceive runs first, for every action, even for room type 19 before the early
        // return.
        super.onReceive(action, resultCode, data);
        if (roomType == 19) {
            return;
        }
        if ("act_mb_play_control".equals(action)) {
            if (data != null) {
                // A missing "act" reads as 0, which matches no case, so nothing happens.
                int act = data.getInt("act");
                switch (act) {
                    case MBLIVE_PLAYER_RESET://重置
                        Log.e(TAG, "action == " + action + "   act == " + act + " 重置");
                        // Both branches replace the main player with a new one that keeps the old
                        // layout params; the new player is not started.
                        boolean isFull = data.getBoolean("isFull");
                        if (data.getBoolean("isVideoLine", false)) {
                            resetVideoLineView(isFull);
                        } else {
                            resetVideoView(isFull);
                        }
                        break;
                    case MBLIVE_PLAYER_END://停止播放
                        // Stops the main player; "destroy" also nulls it, and "isRemove" clears
                        // the player's child views when it still exists.
                        boolean isDestory = data.getBoolean("destroy", false);
                        boolean isRemove = data.getBoolean("isRemove", false);
                        Log.e(TAG, "action == " + action + "   act == " + act + " 停止 destroy =" + isDestory + " remove = " + isRemove);
                        stopPlay(isDestory);
                        if (isRemove) {
                            if (mVideoView != null) {
                                mVideoView.removeAllViews();
                            }
                        }
                        break;
                    case MBLIVE_PLAYER_PUASE://暂停
                        // isPause is set before pausing, so errors raised by the pause or release
                        // return in onError without sending the 601 status.
                        isPause = true;
                        Log.e(TAG, "action == " + action + "   act == " + act + " 暂停");
                        // "withOutStop" pauses and releases the player but keeps its instance;
                        // otherwise both players are only paused.
                        if (data != null && data.getBoolean("withOutStop")) {
                            releaseWhithoutStopPlay();
                        } else {
                            pausePlay();
                        }
                        break;
                    case MBLIVE_PLAYER_RETRY://重试
                        Log.e(TAG, "action == " + action + "   act == " + act + " 重试");
                        break;
                    case MBLIVE_PLAYER_START://开始
                        // Clears isPause so errors are reported again. The URL defaults to empty,
                        // and with an empty URL startPlayUrl shows a toast and finishes the
                        // activity.
                        isPause = false;
                        mRtmpUrl = data.getString("url", "");
                        Log.e(TAG, "action == " + action + "   act == " + act + " 播放 " + mRtmpUrl);
                        startPlayUrl();
                        break;
                    case MBLIVE_PLAYER_SWITCH_VIEW:
                        switchVideoMode(data.getBoolean("flag"), data.getBoolean("hasAnima"));
                        break;
                    case MBLIVE_PLAYER_SWITCH_URL://替换url
                        // The URL is only stored here; it is used by the next START broadcast or
                        // the next startPlayUrl call.
                        String url = data.getString("url", "");
                        Log.e(TAG, "action == " + action + "   act == " + act + " 重置url = " + url);
                        mRtmpUrl = url;
                        break;
                    case MBLIVE_PLAYER_RESET_ROOM_TYPE:
                        // changedRoomType is not updated here, so the next buffering start in
                        // onInfo sees a mismatch and fits the layout again.
                        int roomT = data.getInt("roomType", 0);
                        resetRadio(roomT);
                        roomType = roomT;
                        Log.e(TAG, "action == " + action + "   act == " + act + " 重置房间类型 " + roomT);
                        switchVideoMode(false, false);
                        break;
                }
            }
        } else if ("act_mb_pk_play_control".equals(action)) {
            if (data != null) {
                switch (data.getInt("pk_act")) {
                    case MBLIVE_PK_PLAYER_SHOW:

                        // Only makes the second player visible; it does not start it.
                        if (mPKVideoView != null) {
                            mPKVideoView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MBLIVE_PK_PLAYER_HIDE:
                        // Stops and hides the second player but keeps its instance for a later
                        // start.
                        if (mPKVideoView != null) {
                            mPKVideoView.stop();
                            mPKVideoView.setVisibility(View.GONE);
                        }
                        break;
                    case MBLIVE_PK_PLAYER_START_PLAY:
                        String pk_url = data.getString("url");
                        // With no second player, this returns from onReceive entirely instead of
                        // breaking.
                        if (mPKVideoView == null) {
                            return;
                        }
                        // Any stream already playing is stopped first, and the new one starts
                        // muted at volume 0. filterUrl leaves the URL as it is here, because room
                        // type 19 returned earlier.
                        if (mPKVideoView.isPlaying()) {
                            mPKVideoView.stop();
                        }
                        mPKVideoView.setVisibility(View.VISIBLE);
                        mPKVideoView.setVolume(0, 0);
                        mPKVideoView.setVideoPath(filterUrl(pk_url));
                        mPKVideoView.start();
                        break;
                    case MBLIVE_PK_PLAYER_START_STOP:
                        if (mPKVideoView != null) {
                            // Stops and hides the second player and drops the reference. Its view
                            // stays in videoLinear, and every later PK command does nothing until
                            // initVideoView makes a new one.
                            mPKVideoView.stop();
                            mPKVideoView.setVisibility(View.GONE);
                            mPKVideoView = null;
                        }
                        break;
                    case MBLIVE_PK_PLAYER_CHANGE_VOICE://静音
                        // Mute state changes only while the second player is playing; a stopped
                        // player keeps its volume.
                        boolean isClosed = data.getBoolean("isClosed", false);
                        if (mPKVideoView != null && mPKVideoView.isPlaying()) {
                            if (isClosed) {
                                mPKVideoView.setVolume(0, 0);
                            } else {
                                mPKVideoView.setVolume(1f, 1f);
                            }
                        }
                        break;
                }
            }
        } else if ("act_mb_play_state".equals(action)) {
            if (data != null) {
                // "is_play" becomes volume 1 or 0 on both channels of whichever players are
                // playing.
                int isPlay = data.getBoolean("is_play") ? 1 : 0;
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.setVolume(isPlay, isPlay);
                }
                if (mPKVideoView != null && mPKVideoView.isPlaying()) {
                    mPKVideoView.setVolume(isPlay, isPlay);
                }
            }
        }
    }

    /**
     * Maps a room type to the video ratio. Types 0, 7, 8 and 10 give 0.75 and type 5 gives 0.5625
     * (9/16); types 18 and 19 keep the ratio and switch the background instead; any other type
     * gives 1. The background swap removes mb_live_half_bg from its parent, so on a second call
     * imageView is null and the swap is skipped.
     */
    public void resetRadio(int roomType) {
        switch (roomType) {
            case 0:
            case 7:
            case 8:
            case 10:
                radio = 3 / 4f;
                break;

            case 5:
                radio = 9 / 16f;
                break;
            case 18:
            case 19:
                ImageView imageView = (ImageView) findViewById(R.id.mb_live_half_bg);
                ImageView bgView = (ImageView) findViewById(R.id.mb_more_mic_bg);
                if (imageView != null && bgView != null) {
                    ViewGroup parent = (ViewGroup) imageView.getParent();
                    parent.removeView(imageView);
                    bgView.setVisibility(View.VISIBLE);
                    bgView.setImageResource(R.drawable.mb_live_voice_screen_bg);
                }
                break;
            default:
                radio = 1;
                break;
        }
    }

    /**
     * True after a PAUSE broadcast and false after START; onError checks it to hold back error
     * status while paused.
     */
    public boolean isPause = false;

    /**
     * Pauses only the players that are playing, so it is harmless when neither is.
     */
    public void pausePlay() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            NSLog.i("PhoneStatReceiver", "播放过程来电话，暂停播放");
            mVideoView.pause();
        }
        if (mPKVideoView != null && mPKVideoView.isPlaying()) {
            mPKVideoView.pause();
        }
    }

    /**
     * Pauses and releases the main player's media but keeps mVideoView non-null, so a later START
     * can set a new path on the same view.
     */
    public void releaseWhithoutStopPlay() {
        if (mVideoView == null) {
            return;
        }
        mVideoView.pause();
        mVideoView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent was already checked for null above, and bundle is non-null past the early
        // return below.
        if (intent == null) {
            return;
        }
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras().getBundle("bundle");
            if (bundle == null) {
                return;
            }
            // A new room opens only when the intent does not come from home and pushAppstatus is
            // not "offline". The local roomType shadows the field, which is why this.roomType is
            // used below.
            boolean ishome = bundle.getBoolean("ishome");
            int roomType = bundle.getInt("roomType");
            String pushAppstatus = bundle.getString("pushAppstatus");
            if (bundle != null && !ishome && !TextUtils.equals(pushAppstatus, "offline")) {
                // Anchor fields are updated for types 1 to 4 and for any type that is not a
                // multi-voice room.
                if (roomType == 1 || roomType == 3 || roomType == 4 || roomType == 2 || !RoomUtils.isMoreVoiceRoom(roomType)) {
                    mMBAnchor = (AnchorInfo) bundle.getSerializable("mb_anchor");
                    if (mMBAnchor != null) {
                        roomId = mMBAnchor.getRid() + "";
                        mVideoFllow = mMBAnchor.getVideo_flow();
                        mVideoDomain = mMBAnchor.getVideo_domain();
                        resetRadio(mMBAnchor.getRoomType());
                        this.roomType = mMBAnchor.getRoomType();
                        changedRoomType = mMBAnchor.getRoomType();
                    }
                }
                // The current fragment and this activity are both finished, and then the same
                // intent is started, so the new room opens in a fresh activity.
                MBLiveFragment fragemnt = (MBLiveFragment) getSupportFragmentManager().findFragmentById(R.id.main);
                fragemnt.finish();
                finish();
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to the MBLiveFragment in R.id.main. If it is missing or the cast or call
        // throws, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
            try {
                if (fragment != null) {
                    return ((MBLiveFragment) fragment).onKeyDown(keyCode, event);
                }
                return super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the system receiver registered in settings and removes the manager's
        // handlers.
        unregisterReceiver(mLiveRoomReceiver);
        if (mbLiveRoomManager != null) {
            mbLiveRoomManager.removeHandler();
        }
        // videoLinear is static, so it is cleared only if this instance created it; a newer
        // instance's row is left alone.
        if (videoLinear != null && videoLinear.getContext() == this) {
            videoLinear = null;
        }
        // The second player is stopped and dropped here. The main player was already handled in
        // finish.
        if (mPKVideoView != null) {
            mPKVideoView.stop();
            mPKVideoView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results on to the fragment in R.id.main without calling super.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    // 竖屏房间旋转时切换全屏尺寸，回到竖屏时恢复缓存的尺寸
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only room type 5 changes the player size on rotation; every other type keeps its layout.
        super.onConfigurationChanged(newConfig);
        if (roomType != 5) {
            return;
        }
        int orientation = newConfig.orientation;
        // Restores the portrait size saved on the way to landscape, with the usual top margin.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mVideoView != null) {
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                lp.width = screenCacheWidth;
                lp.height = screenCacheHeight;
                float margin_top = getResources().getDimension(R.dimen.mb_live_video_margin_top);
                mVideoView.setY(margin_top);
                mVideoView.setLayoutParams(lp);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && mVideoView != null) {
            // Saves the portrait size, then sets the width to the screen height and the height to
            // the screen width as NsApp reports them; for example, 1080 and 2340 give a 2340 ×
            // 1080 player placed at y 0.
            int screenHeight = NsApp.getScreenHeight(this);
            int screenWidth = NsApp.getScreenWidth(this);
            NsApp.getStatusBarHeight(this);
            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
            screenCacheWidth = lp.width;
            screenCacheHeight = lp.height;
            lp.width = screenHeight;
            lp.height = screenWidth;
            mVideoView.setY(0);
            mVideoView.setLayoutParams(lp);
        }
    }

    //视频播放调用
    public void startPlayUrl() {
        // Steps: log the statistics event; finish on an empty URL or a null player; return if the
        // same URL is already playing; otherwise set the path (adding the audio-only flag in audio
        // mode) and start.
        if (roomType == 19) {
            return;
        }
        StatisticsUtil.onEvent("8802");
        // An empty URL shows a toast and closes the room, so callers must set mRtmpUrl before
        // calling.
        if (TextUtils.isEmpty(mRtmpUrl)) {
            MyToast.MakeToast(this, "播放地址数据异常!");
            finish();
            return;
        }
        if (mVideoView == null) {
            // No toast is shown while the activity is already finishing.
            if (!isFinishing()) {
                MyToast.MakeToast(this, "播放器异常!");
            }
            finish();
            return;
        }
        // If the same URL is playing, nothing happens. If a different one is playing, the player
        // is paused and then given the new path below.
        if (mVideoView.isPlaying()) {
            if (!TextUtils.equals(currentRtmpUrl, mRtmpUrl)) {
                currentRtmpUrl = mRtmpUrl;
                mVideoView.pause();
            } else {
                return;
            }
        } else {
            if (!TextUtils.equals(currentRtmpUrl, mRtmpUrl)) {
                currentRtmpUrl = mRtmpUrl;
            }
        }
        if (!TextUtils.isEmpty(mRtmpUrl)) {
            NSLog.e("--mRtmpUrl---" + mRtmpUrl);
            // Audio mode adds "only-audio=1" after "&" if the URL already has a query, or after
            // "?" if it has none; for example "s?a=1" becomes "s?a=1&only-audio=1".
            if (isAudioMode) {
                StringBuffer sb = new StringBuffer(mRtmpUrl);
                if (mRtmpUrl.contains("?")) {
                    sb.append("&");
                } else {
                    sb.append("?");
                }
                String url = sb.append("only-audio=1").toString();
                mVideoView.setVideoPath(filterUrl(url));
            } else {
                mVideoView.setVideoPath(filterUrl(mRtmpUrl));
            }
        } else {
            NSLog.e("--mRtmpUrl---" + mRtmpUrl);
            if (isAudioMode) {
                StringBuffer sb = new StringBuffer(mRtmpUrl);
                if (mRtmpUrl.contains("?")) {
                    sb.append("&");
                } else {
                    sb.append("?");
                }
                String url = sb.append("only-audio=1").toString();
                mVideoView.setVideoPath(filterUrl(url));
            } else {
                mVideoView.setVideoPath(filterUrl(mRtmpUrl));
            }
        }
        mVideoView.start();
    }

    /**
     * For room type 19 it cuts everything from the first "?", so "s?k=v" becomes "s". Other types,
     * and empty or query-free URLs, come back unchanged.
     */
    private String filterUrl(String url) {
        if (roomType == 19 && !TextUtils.isEmpty(url) && url.contains("?")) {
            return url.substring(0, url.indexOf("?"));
        } else {
            return url;
        }
    }

    //停止
    public void stopPlay(boolean isDestory) {
        Log.e(TAG, "stopPlay mVideoView== null?" + (mVideoView == null));
        // The in-room flag is cleared even when there is no player.
        RoomUtils.IS_IN_LIVE_ROOM = false;
        if (mVideoView != null) {
            Log.e(TAG, "stopPlay mVideoView==" + (mVideoView != null) + "isPlaying ==" + mVideoView.isPlaying());
            if (mVideoView.isPlaying()) {
                Log.e(TAG, "停止播放");
                mVideoView.stop();
            }
            // Destroy stops and nulls the static player. After that, startPlayUrl finishes the
            // activity and the reset methods do nothing, until initVideoView builds a new player.
            if (isDestory) {
                mVideoView.stop();
                mVideoView = null;
                Log.e(TAG, "播放器销毁");
            }
        }
    }

    /**
     * Replaces the main player with a new, unstarted instance that reuses the old layout params
     * and the same listeners, placed at the top margin. Inserting it at index 0 keeps it to the
     * left of the second player. Because it is not playing, a following startPlayUrl sets the path
     * even when the URL has not changed.
     */
    private void resetVideoView(boolean isFull) {
        if (mVideoView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        videoLinear.removeView(mVideoView);
        mVideoView.stop();
        mVideoView = null;
        mVideoView = new com.fenlato.widget.media.IjkVideoView(MBLiveRoomActivity.this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setLayoutParams(lp);
        float margin_top = getResources().getDimension(R.dimen.mb_live_video_margin_top);
        mVideoView.setY(margin_top);
        videoLinear.addView(mVideoView, 0);
    }

    /**
     * Same replacement as resetVideoView, except that a null player is skipped with a guard
     * instead of an early return.
     */
    private void resetVideoLineView(boolean isFull) {
        if (mVideoView != null) {
            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
            videoLinear.removeView(mVideoView);
            mVideoView.stop();
            mVideoView = null;
            mVideoView = new com.fenlato.widget.media.IjkVideoView(MBLiveRoomActivity.this);
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnErrorListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setLayoutParams(lp);
            float margin_top = getResources().getDimension(R.dimen.mb_live_video_margin_top);
            mVideoView.setY(margin_top);
            videoLinear.addView(mVideoView, 0);
        }
    }

    /**
     * flag true makes the main player full screen height at y 0; flag false makes it screen width
     * times radio high at the top margin. statu is always 0 and adds nothing. The second player is
     * resized at once, with no animation, using the same rule.
     */
    public void switchVideoMode(boolean flag, boolean animated) {
        if (mVideoView == null) {
            return;
        }
        // Non-full mode always uses 3/4, even over a ratio that resetRadio set; full mode leaves
        // radio as it is.
        if (!flag) {
            radio = 3 / 4f;
        }
        int height = NsApp.getScreenHeight(MBLiveRoomActivity.this);
        int statu = 0;
        int width = NsApp.getScreenWidth(MBLiveRoomActivity.this);
        Log.e(TAG, "radio ==" + radio);
        float margin_top = getResources().getDimension(R.dimen.mb_live_video_margin_top);
        if (animated) {
            // Runs over 240 ms with a decelerating curve, counting from 1 to 100; the count is
            // read as a percentage of the move.
            ValueAnimator mAnimator = ValueAnimator.ofInt(1, 100);
            mAnimator.setInterpolator(new DecelerateInterpolator());
            mAnimator.setDuration(240);
            int temp = height;
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mVideoView != null) {
                        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                        int targetHeight = (int) animation.getAnimatedValue();
                        if (flag) {
                            // Going to full, the height moves from the non-full height toward the
                            // screen height. With a 1080 px width, a 0.75 ratio and a 2340 px
                            // height, step 50 gives 2340 − (2340 − 810) × 0.5 = 1575, and y slides
                            // from the margin to 0.
                            lp.height = (int) ((temp + statu) - ((temp + statu) - width * radio) * (100 - targetHeight) / 100.0f);
                            mVideoView.setLayoutParams(lp);
                            mVideoView.setY(margin_top - ((targetHeight) * margin_top) / 100);
                        } else {
                            // Going back to non-full is the same path in reverse: at step 100 the
                            // height is 2340 − 1530 = 810 and y has reached the margin.
                            lp.height = (int) ((temp + statu) - (((temp + statu) - width * radio) * (targetHeight)) / 100f);
                            mVideoView.setLayoutParams(lp);
                            mVideoView.setY(((targetHeight) * margin_top) / 100);
                        }
                    }
                }
            });
            // The lifecycle listener is empty, so nothing runs when the animation ends.
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mAnimator.start();
        } else {
            // Without animation, the height and y are set in one step.
            if (mVideoView != null) {
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                if (flag) {
                    lp.height = (height + statu);
                    mVideoView.setLayoutParams(lp);
                    mVideoView.setY(0);
                } else {
                    lp.height = (int) (width * radio);
                    mVideoView.setLayoutParams(lp);
                    mVideoView.setY(margin_top);
                }
            }
        }
        if(mPKVideoView != null){
            ViewGroup.LayoutParams lp = mPKVideoView.getLayoutParams();
            if (flag) {
                lp.height = (height + statu);
                mPKVideoView.setLayoutParams(lp);
                mPKVideoView.setY(0);
            } else {
                lp.height = (int) (width * radio);
                mPKVideoView.setLayoutParams(lp);
                mPKVideoView.setY(margin_top);
            }
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        NSLog.e(TAG, "onPrepared");
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        NSLog.e(TAG, "onCompletion");
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        NSLog.e(TAG, "onError what = " + what + " extra = " + extra);
        if (isPause) {
            return false;
        }
        NSLog.e(TAG, "onError what = ");
        Bundle bundle = new Bundle();
        bundle.putInt("act", 601);
        AppBroadcastHelper.getInstance().sendBroadcast("act_mb_play_status", bundle);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Both players share this listener; room type 19 returns before any event is handled.
        Log.e(TAG, "what  == " + what + "  IMediaPlayer  == " + mp.toString() + "  extra = " + extra);
        if (roomType == 19) {
            return false;
        }
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.e(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.e(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                Log.e(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                break;
            // Sends the "enter_voice_room_michael_success" broadcast when audio starts rendering.
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                Log.e(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                AppBroadcastHelper.getInstance().sendBroadcast("enter_voice_room_michael_success");
                break;
            // An 800×600 stream with a ratio other than 3/4 forces the type 0 layout and sets
            // changedRoomType to 0. Otherwise, if roomType no longer matches changedRoomType, the
            // layout is fitted again to roomType.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.e(TAG, "MEDIA_INFO_BUFFERING_START:");
                // 缓冲开始时按视频尺寸或房间类型适配视频模式
                if(mp.getVideoHeight()==600&&mp.getVideoWidth()==800&&radio!=3/4f){
                    changedRoomType = 0;
                    resetRadio(changedRoomType);
                    switchVideoMode(false, false);
                    Log.e(TAG, "MEDIA_INFO_BUFFERING_START ==" + radio);
                }else if (roomType != changedRoomType) {
                    changedRoomType = roomType;
                    resetRadio(changedRoomType);
                    switchVideoMode(false, false);
                    Log.e(TAG, "MEDIA_INFO_BUFFERING_START ==  roomType!=changedRoomType " + radio + " roomtype=" + roomType + " change=" + changedRoomType);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.e(TAG, "MEDIA_INFO_BUFFERING_END:");
                break;
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                Log.e(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.e(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.e(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                break;
            // Sends act 600 for every first video frame. It also sends act 700 on
            // "act_mb_pk_status_control" when the frame comes from the second player, found by
            // comparing the callback's player with the second player's IMediaPlayer.
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.e(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING_START:");
                Bundle bundle = new Bundle();
                bundle.putInt("act", 600);
                AppBroadcastHelper.getInstance().sendBroadcast("act_mb_play_status", bundle);
                if (mPKVideoView != null && mPKVideoView.getIMediaPlayer() != null && mp.equals(mPKVideoView.getIMediaPlayer())) {
                    Bundle bundle_ = new Bundle();
                    bundle_.putInt("act", 700);
                    AppBroadcastHelper.getInstance().sendBroadcast("act_mb_pk_status_control", bundle_);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.e(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            default:
                break;
        }
        return false;
    }


}
