/*
 * Manages background music for a live room. It keeps a saved play list in selectMusic and plays
 * tracks through the Agora RtcEngine audio-mixing calls, with a bottom panel for play/pause,
 * previous, next, mode and volume. A second dialog lists local audio from MediaStore or from a
 * recursive file scan, lets the user add, remove or search tracks by title, and saves the list
 * when it closes. Engine state callbacks set isPlaying, and a 1-second handler tick repaints the
 * play button from it. When a track ends on its own, the next one is posted through the handler
 * according to PlayMode; stops issued here set mixingStopRequested so they do not advance the
 * list.
 */
package com.ixvavel.sixninexiu.common;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.MusicsAdapter;
import com.ixvavel.sixninexiu.adapter.SelectMusicAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.AdapterClickCallBack;
import com.ixvavel.sixninexiu.common.util.AnimatorUtils;
import com.ixvavel.sixninexiu.common.util.BaseManagerBroadcasterListener;
import com.ixvavel.sixninexiu.common.util.Music;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.NotitySettingManager;
import com.ixvavel.sixninexiu.lib.view.IndicatorSeekBarNew;
import com.ixvavel.sixninexiu.thirdfunc.agora.AgoraManager;
import com.ixvavel.sixninexiu.thirdfunc.agora.AudioListener;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MBPlayAgoraMusicManeger extends BaseManagerBroadcasterListener implements View.OnClickListener {

    public static final String TAG = MBPlayAgoraMusicManeger.class.getSimpleName();
    /**
     * The handler is built with the no-argument Handler constructor, so it runs on the looper of
     * the thread that creates the manager. Message 1 is a tick that reschedules itself every
     * second. DELETETHESONG (1001, the same value as SCAN_MUSIC) starts a scan thread.
     * ADJUSTVOLUME shares 1002 with STOP_SCAN_MUSIC, so the delayed message that scanMusic posts
     * lands in that case and closes the scan dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETETHESONG:
                    // The cancel flag is cleared so the new walk does not stop at once. The new
                    // MyThread captures the old scanThread while it is being built and joins it
                    // before scanning.
                    isStopScan = false;
                    scanThread = new MyThread();
                    scanThread.start();
                    break;
                case ADJUSTVOLUME:
                    if (scanDialog != null) {
                        if (scanDialog.isShowing()) {
                            scanDialog.cancel();
                            MyToast.MakeToast(mContext, "扫描完成");
                        }
                    }
                    break;
                case 1:
                    if (handler != null) {
                        // Rescheduling comes first, so the tick keeps running until release()
                        // removes pending messages and nulls the handler.
                        handler.sendEmptyMessageDelayed(1, 1000);
                        // State 1 shows the pause image. States 0 and 2 both pass 0, so a paused
                        // track shows the play image.
                        if (isPlaying == 1) {
                            setMusicContent(1);
                        } else {
                            setMusicContent(0);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 顺序播放，列表循环
     */
    public static final int ORDER = 0;
    /**
     * 随机播放
     */
    public static final int RANDOM = 1;
    /**
     * 单曲循环
     */
    public static final int SINGLECYCLE = 2;

    /**
     * Created on first use by randomPlay.
     */
    public Random random;
    /**
     * Guard so the engine settings in initAgoraAudio are applied only once per manager.
     */
    public boolean initAgoraAudio;

    /**
     * These codes travel under the "musicState" key of the Bundles that selectPlayMode dispatches
     * on.
     */
    public static final int STARTMUSICPLAY = 101;//播放音乐
    public static final int STOPMUSICPLAY = 102;//停止播放
    public static final int NEXTMUSICPLAY = 202;//切换下一首
    public static final int ONMUSICPLAY = 201;
    public static final int DELETETHESONG = 1001;

    /**
     * These are equal to DELETETHESONG and ADJUSTVOLUME, so either name reaches the same handler
     * case.
     */
    public final  int SCAN_MUSIC = 1001;
    public final  int STOP_SCAN_MUSIC = 1002;
    public static final int ADJUSTVOLUME = 1002;
    /**
     * Set by the scan dialog's cancel button and checked by scanMusic at each directory, so a
     * running walk unwinds.
     */
    public boolean isStopScan = false;
    /**
     * Volatile so the scan thread sees each new assignment; a walk whose thread is no longer
     * scanThread stops at its next directory.
     */
    private volatile Thread scanThread;
    /**
     * 0x400 * 256 = 262144 bytes; scanMusic skips files of this size or smaller.
     */
    public int miniLenth = 0x400 * 256;

    /**
     * All tracks offered in the add dialog. They are loaded from MediaStore the first time the
     * dialog opens, and each file scan appends to them.
     */
    public ArrayList<Music> tMusics;
    /**
     * The tracks from tMusics whose titles matched the last search. The add dialog indexes into it
     * while a search is shown.
     */
    public ArrayList<Music> senrchMusics;
    /**
     * URLs of the list last passed to setSelects, refreshed only when that list and selectMusic
     * are both non-empty.
     */
    public ArrayList<String> musicURLs;
    /**
     * Paths already read by getMusicMessage, so repeated scans do not add the same file twice.
     */
    public ArrayList<String> currentMusciList;
    public MediaMetadataRetriever mmr;
    public AlertDialog dialog;
    public View rl_volume_control;
    public MusicsAdapter musicsAdapter;
    public AlertDialog scanningMusicDialog;
    public View rl_play_music;
    public View add_music_title;
    public View slectRootView;
    public AlertDialog scanDialog;
    public View iv_music_single_cycle;
    public View iv_play_middle_bt;
    public SelectMusicAdapter selectMusicAdapter;

    /**
     * Loaded from NotitySettingManager in the constructor and saved again after each add, removal
     * or dialog close.
     */
    public ArrayList<Music> selectMusic;//当前直播间播放列表

    public boolean isInitAgora = false;

    public int isPlaying = 0;//0停止播放，1开始播放,2正在暂停
    /**
     * Set before each stopAudioMixing issued by this class, so the 713 callback that follows is
     * not taken as a finished track. Volatile because the engine callback reads it on another
     * thread.
     */
    private volatile boolean mixingStopRequested = false;

    /**
     * Index of the current track in selectMusic. startMusicPlay and scanningMusic treat -1 as
     * "none".
     */
    public int startPosition = 0;

    /**
     * Read from preferences in the constructor and again when the panel is built. It picks the
     * loop count passed to startAudioMixing and what follows a finished track.
     */
    public int PlayMode = ORDER;//播放的模式

    public RtcEngine mRtcEngine;

    /**
     * Seek bar value from 0 to 100; it starts the volume bar at 50 until the user moves it.
     */
    public int volume = 50;

    public Activity mContext;
    public NotitySettingManager mNotitySettingManager;

    /**
     * The engine is not fetched here; initZegoMediaPlayer does that when the panel first opens.
     */
    public MBPlayAgoraMusicManeger(Activity mContext) {
        this.mContext = mContext;
        this.selectMusic = new ArrayList<>();
        this.tMusics = new ArrayList<>();
        this.senrchMusics = new ArrayList<>();
        this.musicURLs = new ArrayList<>();
        this.currentMusciList = new ArrayList<>();
        mNotitySettingManager = new NotitySettingManager(mContext);
        ArrayList<Music> musicSelects = mNotitySettingManager.getMusicSelects();
        selectMusic.clear();
        if (musicSelects != null && musicSelects.size() > 0) {
            selectMusic.addAll(musicSelects);
        }
        this.PlayMode = AppCnfSpHelper.getInstance().getVoiceBGMPlayMode();
        isRturn =0;
        if (handler != null){
            handler.sendEmptyMessageDelayed(1,1000);
        }
    }

    public int isRturn  = 0;
    /**
     * The value 1 is the handler's tick message and also a selectPlayMode case that plays a random
     * track.
     */
    public final int UPDATAMUSICSTATE = 1;

    /**
     * Fetches the shared engine, installs the mixing listener and applies one-time settings.
     * showMusicPanel calls it while mRtcEngine is null.
     */
    public void initZegoMediaPlayer() {
        mRtcEngine = AgoraManager.getInstance().getRtcEngine();
        // Maps the engine's mixing states to isPlaying: 710 → 1, 711 → 2, 713 → 0. After a 713
        // that no stop call in this class asked for, the next track is posted to the handler, so
        // list changes and adapter updates run on the handler's looper.
        AgoraManager.getInstance().setAudioListener(new AudioListener() {
            @Override
            public void onAudioMixingStateChanged(final int stateCode, int errorCode) {
                if (stateCode == 710) {
                    // A fresh start drops any stop request left over, so a later natural finish
                    // does advance.
                    mixingStopRequested = false;
                    setPlayStatus(1);
                    NSLog.e("Builder", "onAudioMixingStateChanged: 开始播放");
                } else if (stateCode == 711) { //暂停
                    setPlayStatus(2);
                } else if (stateCode == 713) {//播放完成自动播放下一首。
                    setPlayStatus(0);
                    NSLog.e("Builder", "onAudioMixingStateChanged: 2019/11/26====" + Thread.currentThread().getId());
                    // A stop issued by this class is consumed here and does not start another
                    // track.
                    if (mixingStopRequested) {
                        mixingStopRequested = false;
                        return;
                    }
                    // The field is read once because release() may null it while the callback is
                    // running.
                    final Handler h = handler;
                    if (h == null) {
                        return;
                    }
                    // SINGLECYCLE falls to default: its mix was started with loop count -1, so
                    // nothing is posted.
                    switch (getPlayMode()) {
                        case ORDER:
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    nextMusicPlay();
                                    updateStatus();
                                }
                            });
                            break;
                        case RANDOM:
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    randomPlay();
                                    updateStatus();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        initAgoraAudio();
        isInitAgora = true;
    }


    /**
     * Does nothing without an engine. Otherwise it asks for volume reports every 1000 ms
     * (smoothing 3, voice detection on) and sets the mixing volume to 35 on Agora's 0–100 scale.
     */
    private void initAgoraAudio() {
        if (mRtcEngine == null){
            return;
        }
        if (!initAgoraAudio) {
            mRtcEngine.enableAudioVolumeIndication(1000, 3, true);
            mRtcEngine.adjustAudioMixingVolume(35);
            initAgoraAudio = true;
        }
    }


    /**
     * Moves startPosition forward with wrap-around and starts that file. With 3 tracks, index 1
     * goes to 2 and index 2 goes to 0. A missing file is removed and the list saved, and nothing
     * plays on this call.
     */
    public void nextMusicPlay() {
        if (selectMusic.size() == 0) {
            return;
        }
        String url;
        // An index at or past the last slot wraps to 0; this also covers a startPosition left too
        // large after a removal.
        if (startPosition >= selectMusic.size() - 1) {
            startPosition = 0;
            url = selectMusic.get(startPosition).getUrl();
        } else {
            startPosition += 1;
            url = selectMusic.get(startPosition).getUrl();
        }

        if (fileIsExists(url)) {

            NSLog.e(TAG, "play == " + url);
            if (mRtcEngine != null) {
                // Here SINGLECYCLE loops forever (-1). Every other mode plays once
                // (1).
                int i = mRtcEngine.startAudioMixing(url, false,false,PlayMode==SINGLECYCLE?-1:1);
                NSLog.d(TAG,"startAudioMixing  i = "+i);
            }
        } else {
            MyToast.MakeToast(NsApp.applicationContext, "音乐文件已经被删除掉了！");
            // The removed slot now holds the next track, and startPosition stays pointing at it.
            selectMusic.remove(startPosition);
            mNotitySettingManager.seveMusicSelects(selectMusic);
            if (musicsAdapter != null) {
                musicsAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Builds the panel dialog on the first call and only reshows it after that, so the views and
     * listeners bound here belong to that first dialog.
     */
    public void showMusicPanel() {
        if (mRtcEngine == null) {
            initZegoMediaPlayer();
        }

        if (dialog == null) {

            dialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
            dialog.show();

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);

            android.view.Window window = dialog.getWindow();
            slectRootView = LayoutInflater.from(mContext).inflate(R.layout.mb_live_play_music, null);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The panel spans the full screen width.
            lp.width = NsApp.getScreenWidth(mContext);
            dialog.getWindow().setAttributes(lp);
            window.setContentView(slectRootView);
            window.setWindowAnimations(R.style.bottomAnimation);
            window.setGravity(Gravity.BOTTOM);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for this window's
            // inputs.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            rl_volume_control = slectRootView.findViewById(R.id.rl_volume_control);
            add_music_title = slectRootView.findViewById(R.id.add_music_title);
            rl_play_music = slectRootView.findViewById(R.id.rl_play_music);

            //音量控制
            slectRootView.findViewById(R.id.iv_control_the_volume).setOnClickListener(this);
            slectRootView.findViewById(R.id.add_music).setOnClickListener(this);
            add_music_title.setOnClickListener(this);
            initSelectList();
            UIShowsUtils.showsMeaneger(add_music_title, rl_play_music, View.VISIBLE);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            slectRootView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            });
            settingControl(slectRootView.findViewById(R.id.live_play_console));
            // The saved mode is reloaded, then sttingPlayPattern shows its icon and steps PlayMode
            // on; see the example there.
            PlayMode = AppCnfSpHelper.getInstance().getVoiceBGMPlayMode();
            sttingPlayPattern();//设置播放模式
        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Wires the transport buttons to onClick and the volume bar. Each progress change is routed
     * through selectPlayMode as ADJUSTVOLUME.
     */
    private void settingControl(View view) {
        iv_music_single_cycle = view.findViewById(R.id.iv_music_single_cycle);
        iv_play_middle_bt = view.findViewById(R.id.iv_play_middle_bt);
        view.findViewById(R.id.iv_music_single_cycle).setOnClickListener(this);
        view.findViewById(R.id.iv_play_last_bt).setOnClickListener(this);
        view.findViewById(R.id.iv_play_middle_bt).setOnClickListener(this);
        view.findViewById(R.id.iv_play_next_bt).setOnClickListener(this);
        IndicatorSeekBarNew isbn = view.findViewById(R.id.beauty_progress);
        isbn.getSeekBar().setMax(100);

        isbn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Volume goes through the same dispatcher as the buttons, which also refreshes the
                // play-list highlight.
                Bundle bundle = new Bundle();
                bundle.putInt("musicState", ADJUSTVOLUME);
                bundle.putInt("adjustvolume", i);
                selectPlayMode(bundle);
                volume = i;
                NSLog.e(TAG, "onProgressChanged =" + volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        isbn.getSeekBar().setProgress(volume);

    }

    /**
     * Rebuilds the play-list adapter over selectMusic. If scanningMusic saved the playing track's
     * URL in musicUrl, its new index becomes startPosition. This is needed because added tracks go
     * in at index 0 and shift the others.
     */
    private void initSelectList() {
        if (slectRootView == null) {
            return;
        }
        UIShowsUtils.showsMeaneger(add_music_title, View.VISIBLE);
        ListView lv_music = slectRootView.findViewById(R.id.lv_music);
        selectMusicAdapter = new SelectMusicAdapter(mContext, selectMusic, new AdapterClickCallBack() {
            @Override
            public void clickItem(int index) {
                sttingMusicPlay(index);

            }

            @Override
            public void deleteitemClick(int index) {
                // Any delete stops the current mix first. The stop is flagged so the 713 callback
                // does not start another track.
                if (mRtcEngine != null) {
                    mixingStopRequested = true;
                    int i = mRtcEngine.stopAudioMixing();
                    NSLog.e(TAG, "stopAudioMixing  i = " + i);
                }
                // Guards against an index the list no longer has.
                if (selectMusic.size() <= index) {
                    return;
                }
                selectMusic.remove(index);
                selectMusicAdapter.notifyDataSetChanged();
                mNotitySettingManager.seveMusicSelects(selectMusic);
            }

            @Override
            public void additemClick(int postion) {

            }
        }, lv_music);
        lv_music.setAdapter(selectMusicAdapter);
        if (!TextUtils.isEmpty(musicUrl)) {

            if (selectMusic != null && selectMusic.size() > 0) {
                for (int i = 0; i < selectMusic.size(); i++) {
                    if (selectMusic.get(i).getUrl().equals(musicUrl)) {
                        startPosition = i;
                        // Clearing musicUrl on a match stops later rebuilds from moving the
                        // highlight back to this track.
                        musicUrl = null;
                        selectMusicAdapter.inThePlay(startPosition);
                    }
                }
            }
        }
    }


    /**
     * Moves the list highlight to startPosition. It runs after every selectPlayMode action and
     * after each auto-advanced track.
     */
    public void updateStatus() {

        if (null != selectMusicAdapter) {

            selectMusicAdapter.inThePlay(startPosition);

        }
    }

    /**
     * 1 shows the pause image and 0 the play image; any other value leaves the button as it is.
     */
    private void setMusicContent(int isPlay) {

        if (iv_play_middle_bt == null) {
            return;
        }

        if (isPlay == 1) {//开始播放
            iv_play_middle_bt.setBackgroundResource(R.drawable.miusic_stop_paly);
        } else if (isPlay == 0) {

            iv_play_middle_bt.setBackgroundResource(R.drawable.play_music_btn_middle);

        }
    }


    /**
     * Saves the current PlayMode, shows the icon for the following mode and advances PlayMode to
     * it. Example: saved ORDER shows the shuffle icon and leaves RANDOM in memory, while
     * preferences still hold ORDER until the next tap saves RANDOM.
     */
    private void sttingPlayPattern() {

        AppCnfSpHelper.getInstance().setVoiceBGMPlayMode(PlayMode);
        switch (PlayMode) {

            case ORDER://列表循环
                iv_music_single_cycle.setBackgroundResource(R.drawable.music_shuffle_play);
                PlayMode = RANDOM;//随机播放
                break;
            case RANDOM://随机播放
                iv_music_single_cycle.setBackgroundResource(R.drawable.music_single_cycle);
                PlayMode = SINGLECYCLE;// 单曲播放
                break;
            case SINGLECYCLE:
                iv_music_single_cycle.setBackgroundResource(R.drawable.music_play_order);
                PlayMode = ORDER;//顺序播放
                break;

        }
    }

    /**
     * Dismisses the dialog without dropping it, so showMusicPanel can show it again.
     */
    public void hideMisicPanel() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Plays startPosition again, resuming instead if isPlaying is 2. iv_play_middle_bt must
     * already exist, so the panel has to have been built first.
     */
    public void reStartMusic() {
        isRturn = 1;
        startMusicPlay(startPosition);
        iv_play_middle_bt.setBackgroundResource(R.drawable.miusic_stop_paly);
    }

    /**
     * Every click first hides the volume row, even when Utils.isNotClickable then makes the click
     * return early.
     */
    @Override
    public void onClick(View v) {

        UIShowsUtils.showsMeaneger(rl_volume_control, View.INVISIBLE);

        if (Utils.isNotClickable()) {
            return;
        }

        int vId = v.getId();
        if (vId == R.id.add_music) {
            scanningMusic();

        } else if (vId == R.id.dismiss_view || vId == R.id.tv_runking_rule) {
            // Both ids belong to the add dialog that scanningMusic builds and stores in
            // scanningMusicDialog.
            scanningMusicDialog.cancel();
        } else if (vId == R.id.add_music_title) {
            scanningMusic();
        } else if (vId == R.id.iv_music_single_cycle) {//播放模式
            sttingPlayPattern();

        } else if (vId == R.id.iv_play_last_bt) {
            Bundle bundle = new Bundle();
            bundle.putInt("musicState", ONMUSICPLAY);
            selectPlayMode(bundle);

        } else if (vId == R.id.iv_play_middle_bt) {//播放和停止播放
            if (selectMusic == null || selectMusic.size() <= 0) {
                MyToast.MakeToast(mContext, "当前播放列表为空");
                return;
            }
            iv_play_middle_bt.setBackgroundResource(R.drawable.miusic_stop_paly);
            // States 0 (stopped) and 2 (paused) ask to play startPosition, and startMusicPlay
            // resumes when paused. State 1 asks to stop, which stopMusicPlay turns into a pause.
            switch (isPlaying) {
                case 0:
                case 2:
                    iv_play_middle_bt.setBackgroundResource(R.drawable.miusic_stop_paly);
                    Bundle bundle0 = new Bundle();
                    bundle0.putInt("musicState", STARTMUSICPLAY);
                    bundle0.putInt("musicNum", startPosition);
                    selectPlayMode(bundle0);

                    break;
                case 1:
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("musicState", STOPMUSICPLAY);
                    selectPlayMode(bundle1);
                    iv_play_middle_bt.setBackgroundResource(R.drawable.play_music_btn_middle);
                    break;
            }

        } else if (vId == R.id.iv_play_next_bt) {
            Bundle bundle = new Bundle();
            bundle.putInt("musicState", NEXTMUSICPLAY);
            selectPlayMode(bundle);

        } else if (vId == R.id.iv_control_the_volume) {
            UIShowsUtils.showsMeaneger(rl_volume_control, 100);

        } else if (vId == R.id.iv_scan) {
            showScanDialog();
        }
    }


    /**
     * Shows a spinner dialog and posts DELETETHESONG 500 ms later, so the handler starts a scan
     * thread. Pending copies are removed first, so quick repeated taps start only one scan.
     */
    private void showScanDialog() {
        scanDialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        scanDialog.show();
        scanDialog.setCancelable(false);
        scanDialog.setCanceledOnTouchOutside(true);
        Window window = scanDialog.getWindow();
        View settingView = LayoutInflater.from(mContext).inflate(R.layout.music_scan_dialog, null);
        WindowManager.LayoutParams lp = scanDialog.getWindow().getAttributes();
        lp.width = NsApp.getScreenWidth(mContext);
        scanDialog.getWindow().setAttributes(lp);
        window.setContentView(settingView);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View ptr_classic_header_rotate_view = settingView.findViewById(R.id.ptr_classic_header_rotate_view);
        settingView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the running walk unwind at its next directory; the next scan clears the
                // flag when it starts.
                isStopScan = true;
                if (scanDialog.isShowing()) {
                    scanDialog.cancel();
                }
            }
        });
        ObjectAnimator objectAnimator = AnimatorUtils.rota(ptr_classic_header_rotate_view);
        scanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the rotation once the dialog closes by any path.
                objectAnimator.cancel();
            }
        });


        if (handler != null) {
            handler.removeMessages(DELETETHESONG);
            handler.sendEmptyMessageDelayed(DELETETHESONG, 500);
        }
    }

    /**
     * 停止播放
     */
    private void stopMusicPlay(int index) {
        // While a track plays this only pauses, and the 711 callback then sets isPlaying to 2 so a
        // later play resumes. In any other state it stops the mix, flagged so no next track
        // follows.
        if (mRtcEngine != null) {
            if (isPlaying == 1) {
                mRtcEngine.pauseAudioMixing();
                return;
            }
            mixingStopRequested = true;
            mRtcEngine.stopAudioMixing();
            NSLog.e(TAG, "stop play == stopMusicPlay");
        }
    }

    /**
     * Clamps the index: one equal to the list size becomes the last track, and a larger one
     * becomes 0. With 4 tracks, 4 → 3 and 7 → 0. If isPlaying is 2, the paused mix resumes instead
     * of loading the index. Otherwise the file starts, looping forever only in SINGLECYCLE.
     */
    private void startMusicPlay(int index) {
        if (index == -1 || selectMusic.size() == 0) {
            return;
        }
        if (selectMusic.size() == index) {
            index -= 1;
        } else if (selectMusic.size() < index) {
            index = 0;
        }

        // Recorded before the file check, so a missing-file removal uses the same index.
        startPosition = index;

        if (selectMusic.get(index) == null) {
            return;
        }

        if (fileIsExists(selectMusic.get(index).getUrl())) {
            if (mRtcEngine != null) {
                if (isPlaying == 2) {
                    int count = mRtcEngine.resumeAudioMixing();
                    NSLog.e(TAG, " resumeAudioMixing   i  = " + count);
                } else {
                    int j = mRtcEngine.startAudioMixing(selectMusic.get(index).getUrl(), false,false,PlayMode==SINGLECYCLE?-1:1);
                    NSLog.e(TAG, "startAudioMixing   i = "+j+"        play == " + selectMusic.get(index).getUrl());
                }

            }
        } else {
            MyToast.MakeToast(NsApp.applicationContext, "音乐文件已经被删除掉了！");
            selectMusic.remove(startPosition);
            mNotitySettingManager.seveMusicSelects(selectMusic);
            if (musicsAdapter != null) {
                musicsAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Removes from selectMusic the entries whose URL matches the tapped row. The size test shows
     * which list the position refers to. Example: with 10 tracks in tMusics and 3 rows shown, 3 <
     * 9, so a search is active and senrchMusics is used; otherwise tMusics is used.
     */
    private void deleteMusicProject(int position) {

        if (musicsAdapter.getMusics().size() < tMusics.size() - 1) {
            for (int j = 0; j < selectMusic.size(); j++) {
                if (senrchMusics.get(position).getUrl().equals(selectMusic.get(j).getUrl())) {
                    selectMusic.remove(j);
                }
            }
        } else {

            if (selectMusic.size() > 0) {
                for (int j = 0; j < selectMusic.size(); j++) {
                    if (tMusics.get(position).getUrl().equals(selectMusic.get(j).getUrl())) {
                        selectMusic.remove(j);
                    }
                }
            } else {
                MyToast.MakeToast(mContext, "列表中没有歌曲了");
            }
        }

        if (selectMusicAdapter != null) {
            // The refresh of the play-list adapter is posted through the handler instead of
            // running inline.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    selectMusicAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Saves the playing track's URL so initSelectList can find it again after additions, then
     * builds a new add dialog on every call. tMusics is loaded from MediaStore only when empty, so
     * later scans add to it rather than reloading.
     */
    public void scanningMusic() {
        if (startPosition != -1) {
            // The bounds check keeps a stale startPosition from throwing.
            if (selectMusic.size() > 0 && startPosition < selectMusic.size()) {
                musicUrl = selectMusic.get(startPosition).getUrl();
            }
        }

        scanningMusicDialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        scanningMusicDialog.show();
        scanningMusicDialog.setCancelable(false);
        scanningMusicDialog.setCanceledOnTouchOutside(true);
        Window window = scanningMusicDialog.getWindow();
        View settingView = LayoutInflater.from(mContext).inflate(R.layout.mb_live_scann_music, null);
        WindowManager.LayoutParams lp = scanningMusicDialog.getWindow().getAttributes();
        lp.width = NsApp.getScreenWidth(mContext);
        scanningMusicDialog.getWindow().setAttributes(lp);
        window.setContentView(settingView);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        settingView.findViewById(R.id.tv_runking_rule).setOnClickListener(this);
        settingView.findViewById(R.id.dismiss_view).setOnClickListener(this);
        ListView lv_scann_music = settingView.findViewById(R.id.lv_scann_music);
        if (null == tMusics || tMusics.size() == 0) {
            tMusics.addAll(getMusic());
        }
        settingView.findViewById(R.id.iv_scan).setOnClickListener(this);
        // setSelects marks tracks already in the play list before the adapter shows them.
        setData(lv_scann_music, setSelects(tMusics));

        final View search_edit_layout = settingView.findViewById(R.id.search_edit_layout);

        settingView.findViewById(R.id.iv_hall_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                search_edit_layout.setVisibility(View.VISIBLE);

            }
        });

        search_edit_layout.findViewById(R.id.cacle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                search_edit_layout.setVisibility(View.INVISIBLE);
                // Closing the search restores the full list only if a search had found results.
                if (senrchMusics.size() > 0) {
                    ArrayList<Music> tMusic = (ArrayList<Music>) setSelects(tMusics);
                    musicsAdapter.setSearchItems(tMusic);
                }


            }
        });

        settingView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (scanningMusicDialog.isShowing()) {
                    scanningMusicDialog.cancel();
                }
            }
        });
        showSearch(search_edit_layout);
    }


    /**
     * Creates the add-dialog adapter. The dialog's dismiss listener saves selectMusic and rebuilds
     * the play list, hiding the player area when the list is empty.
     */
    private void setData(ListView lv_scann_music, List<Music> tMusic) {
        musicsAdapter = new MusicsAdapter(mContext, tMusic, new AdapterClickCallBack() {
            @Override
            public void clickItem(int p) {


            }

            @Override
            public void additemClick(int p) {
                // Same test as deleteMusicProject: fewer rows than tMusics.size() - 1 means p
                // indexes the search results. The track goes in at index 0, which shifts the
                // playing track's index until initSelectList finds it again.
                if (musicsAdapter.getMusics().size() < tMusics.size() - 1) {
                    selectMusic.add(0, senrchMusics.get(p));
                } else {
                    selectMusic.add(0, tMusics.get(p));
                }

                musicsAdapter.notifyDataSetChanged();
                if (null != selectMusicAdapter) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            selectMusicAdapter.notifyDataSetChanged();

                        }
                    });
                }
            }

            @Override
            public void deleteitemClick(int position) {
                deleteMusicProject(position);
            }
        });

        lv_scann_music.setAdapter(musicsAdapter);
        scanningMusicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Saved on every close, whatever was added or removed.
                mNotitySettingManager.seveMusicSelects(selectMusic);
                if (selectMusic == null || selectMusic.size() <= 0) {
                    UIShowsUtils.showsMeaneger(rl_play_music, View.INVISIBLE);
                } else {
                    UIShowsUtils.showsMeaneger(rl_play_music, View.VISIBLE);
                    initSelectList();
                }


            }
        });
    }


    /**
     * The first Enter key-down hides the keyboard and runs the search. Only that down event
     * returns true, so it is consumed; other keys pass through.
     */
    private void showSearch(final View view) {

        final EditText search_input = view.findViewById(R.id.search_input);
        search_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    Editable text = search_input.getText();
                    if (TextUtils.isEmpty(text)) {
                        MyToast.MakeToast(mContext, "您没有输入关键字");
                    } else {
                        startSearch(text.toString());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Two tracks are equal when their URLs match; the result is false if either is null.
     */
    private boolean isEquality(Music music1, Music music2) {

        return music1 != null && music2 != null && music1.getUrl().equals(music2.getUrl());
    }


    /**
     * Case-sensitive substring match on titles through indexOf, rebuilding senrchMusics each time.
     * When nothing matches, the adapter keeps showing its previous items.
     */
    private void startSearch(String title) {
        if (tMusics != null && tMusics.size() > 0) {

            senrchMusics.clear();
            for (int j = 0; j < tMusics.size(); j++) {

                if (tMusics.get(j).getTitle().indexOf(title) != -1) {
                    senrchMusics.add(tMusics.get(j));
                }
            }
            if (senrchMusics.size() > 0) {
                ArrayList<Music> tMusic = (ArrayList<Music>) setSelects(senrchMusics);
                musicsAdapter.setSearchItems(tMusic);
            } else {
                MyToast.MakeToast(mContext, "没有搜索到相关的曲目");
            }

        } else {
            MyToast.MakeToast(mContext, "当前列表为空");
        }
    }


    /**
     * Marks one newly read track if its URL is already in the play list.
     */
    private Music setSelect(Music tMusic) {
        if (selectMusic != null && selectMusic.size() > 0) {
            for (int j = 0; j < selectMusic.size(); j++) {
                if (isEquality(selectMusic.get(j), tMusic)) {
                    tMusic.setSelect(true);
                }
            }
        }
        return tMusic;
    }

    /**
     * Sets the select flag on each track whose URL is in selectMusic. It only sets flags to true
     * and never clears them. It compares every pair, so the work is play-list size times track
     * count.
     */
    private List<Music> setSelects(List<Music> tMusic) {
        if (selectMusic != null && selectMusic.size() > 0 && tMusic.size() > 0) {
            for (int j = 0; j < selectMusic.size(); j++) {
                for (int i = 0; i < tMusic.size(); i++) {
                    if (isEquality(selectMusic.get(j), tMusic.get(i))) {
                        tMusic.get(i).setSelect(true);
                    }
                }
            }
            musicURLs.clear();
            for (int k = 0; k < tMusic.size(); k++) {

                String url = tMusic.get(k).getUrl();
                musicURLs.add(url);
            }
        }

        return tMusic;
    }

    /**
     * Called from the engine's callback thread; the handler tick reads the value to pick the
     * button image.
     */
    public void setPlayStatus(int is) {
        isPlaying = is;
    }

    public int currentIndex = 0;

    public float vomule = 0.5F;


    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        super.onReceive(action, code, bundle);
    }

    /**
     * Dispatches on "musicState"; a missing key reads as 0. Example: a bundle with ADJUSTVOLUME
     * and adjustvolume 70 calls adjustVolume(70), and a STARTMUSICPLAY bundle without musicNum
     * plays track 0. updateStatus runs after every case.
     */
    private void selectPlayMode(Bundle bundle) {
        int musicNum;
        int musicState = bundle.getInt("musicState",0);
        musicNum = bundle.getInt("musicNum");
       int adjustvolume = bundle.getInt("adjustvolume");
        switch (musicState) {
            case STARTMUSICPLAY://播放

                startMusicPlay(musicNum);
                break;
            case NEXTMUSICPLAY://切换下一首

                nextMusicPlay();

                break;
            case STOPMUSICPLAY://停止播放

                stopMusicPlay(musicNum);
                break;
            case ONMUSICPLAY://上一首播放

                OnMusicPlay();
                break;
            case DELETETHESONG:

                stopMusicPlay(musicNum);
                break;
            case ADJUSTVOLUME://调节音量

                adjustVolume(adjustvolume);
                break;
            case UPDATAMUSICSTATE:
                randomPlay();
                break;
        }

        updateStatus();
    }

    /**
     * Changes only the local playout volume of the mix. An UnsatisfiedLinkError from the native
     * layer is printed instead of crashing.
     */
    private void adjustVolume(int adjustvolumne) {
        int i = 0;
        if (mRtcEngine != null) {

            try {
                i = mRtcEngine.adjustAudioMixingPlayoutVolume(adjustvolumne);
                NSLog.e(TAG, "i =   " + i + "    adjustVolume =  " + adjustvolumne);
            } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                unsatisfiedLinkError.printStackTrace();
            }
        }
    }

    /**
     * 随机播放
     */
    public void randomPlay() {

        int index=0;
        if (selectMusic.size() > 1){
            if (random == null) {
                random = new Random();
            }
            index = random.nextInt(selectMusic.size());
        }
        startMusicPlay(index);
    }


    /**
     * 播放上一首
     */
    private void OnMusicPlay() {

        if (selectMusic.size() <= 0) {
            return;
        }

        String url;
        if (startPosition == 0 || startPosition > selectMusic.size()) {
            url = selectMusic.get(selectMusic.size() - 1).getUrl();
            startPosition = selectMusic.size() - 1;

        } else {

            url = selectMusic.get(startPosition - 1).getUrl();
            startPosition -= 1;
        }

        if (fileIsExists(url)) {
            if (mRtcEngine != null) {
                int value = mRtcEngine.startAudioMixing(url, false, false, PlayMode == SINGLECYCLE?-1:1);
                NSLog.d(TAG, "startAudioMixing      i   = " + value);
            }
        } else {
            MyToast.MakeToast(NsApp.applicationContext, "音乐文件已经被删除掉了！");
            selectMusic.remove(startPosition);
            mNotitySettingManager.seveMusicSelects(selectMusic);
            if (musicsAdapter != null) {
                musicsAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Tapping a different row forces isPlaying to 0, so startMusicPlay loads that file instead of
     * resuming the old one. Tapping the current row toggles between play and pause.
     */
    private void sttingMusicPlay(int position) {
        if (startPosition != position && selectMusic.size() > position) {
            this.isPlaying = 0;

            Bundle  bundle = new Bundle();
            bundle.putInt("musicState", STARTMUSICPLAY);
            bundle.putInt("musicNum", position);
            bundle.putString("musicName", selectMusic.get(position).getTitle());
            selectPlayMode(bundle);
            startPosition = position;
            selectMusicAdapter.inThePlay(position);
        } else {

            if (isPlaying == 0 || isPlaying == 2) {
                Bundle bundle = new Bundle();
                bundle.putInt("musicState", STARTMUSICPLAY);
                bundle.putInt("musicNum", startPosition);
                selectPlayMode(bundle);
            } else {

                Bundle bundle = new Bundle();
                bundle.putInt("musicNum", position);
                bundle.putInt("musicState", STOPMUSICPLAY);
                selectPlayMode(bundle);
            }
        }

    }

    /**
     * Runs on the scan thread. It reads the title and artist tags, and without a title it uses the
     * file name up to ".mp3" (so "/a/song.mp3" becomes "song"). The Music object is then handed to
     * the UI thread.
     */
    private void getMusicMessage(String url) {
        currentMusciList.add(url);
        String title = "未知歌曲";
        String artist = "未知艺术家";
        // One retriever is reused for every file in the scan.
        if (mmr == null) {
            mmr = new MediaMetadataRetriever();
        }
        try {
            mmr.setDataSource(url);
            title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(title)) {
            File mFile = new File(url);
            title = mFile.getName().substring(0, mFile.getName().indexOf(".mp3"));
        }

        if (TextUtils.isEmpty(artist)) {
            artist = "未知艺术家";
        }
        Music music = new Music();
        music.setUrl(url);
        music.setTitle(title);
        music.setArtist(artist);
        Music setSelect = setSelect(music);

        // tMusics and the adapter are changed only on the UI thread, while currentMusciList is
        // changed on the scan thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tMusics.add(setSelect);
                if (musicsAdapter != null) {
                    musicsAdapter.addItem(setSelect);
                }
            }
        });
    }

    /**
     * 扫描音乐
     */

    private void scanMusic(File file) {
        // Depth-first walk that keeps directories and names ending in ".mp3". It stops at any
        // level once isStopScan is set or a newer thread has become scanThread. After each listed
        // directory it pushes STOP_SCAN_MUSIC 2 s ahead, so the dialog closes about 2 s after the
        // last directory.
        if(isStopScan || Thread.currentThread() != scanThread) return;
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File fileFilter) {
                if (fileFilter.isDirectory()) {
                    return true;
                }
                return fileFilter.getName().endsWith(".mp3");
            }
        });
        if (null != files) {
            for (File jfile : files) {
                if (jfile.isFile()) {
                    // Skips paths already read by an earlier or overlapping scan, and files below
                    // the size floor.
                    if (!currentMusciList.contains(jfile.getAbsolutePath()) && jfile.length()> miniLenth){
                        NSLog.e("打印大小-"+jfile.length());
                        getMusicMessage(jfile.toString());
                    }
                } else {
                    scanMusic(jfile);
                }
                NSLog.e("循环扫描------");
            }
            Handler h = handler;
            if (h != null) {
                h.removeMessages(STOP_SCAN_MUSIC);
                h.sendEmptyMessageDelayed(STOP_SCAN_MUSIC,2000);
            }
        }
    }

    /**
     * previous is read while the handler builds this thread, before scanThread is reassigned, so
     * it holds the prior scan. Joining it makes scans run one at a time; the prior walk ends early
     * because it is no longer scanThread.
     */
    public class MyThread extends Thread {

        private Thread previous = scanThread;

        @Override
        public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        // If interrupted while waiting, this scan gives up without walking.
                        return;
                    }
                    previous = null;
                }
                scanMusic(new File(musicScanPath));
        }
    }

    public final String musicScanPath = "/storage/emulated/0";

    /**
     * Returns false for a missing path or for any exception from File, such as the
     * NullPointerException that new File(null) throws.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                NSLog.e("音乐文件已经不存在！");
                return false;
            }

        } catch (Exception e) {
            NSLog.e("音乐文件已经不存在！");
            return false;
        }
        return true;
    }

    /**
     * Stop used from outside the panel. It is flagged so no next track starts, and the button
     * shows the play image if the panel exists.
     */
    public void stopMusic() {
        isRturn = 1;
        mixingStopRequested = true;
        if (mRtcEngine != null) {
            int i = mRtcEngine.stopAudioMixing();
            NSLog.e(TAG, " stopAudioMixing   i  = " + i);
        }
        if (iv_play_middle_bt != null) {
            iv_play_middle_bt.setBackgroundResource(R.drawable.play_music_btn_middle);
        }
    }

    public String musicUrl;

    /**
     * 获取音乐列表
     */
    public List<Music> getMusic() {
        List<Music> musicList = new ArrayList<Music>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                null, MediaStore.Audio.AudioColumns.TITLE_KEY);

        if (cursor.moveToFirst()) {
            for (int j = 0; j < cursor.getCount(); j++) {
                Music music = new Music();
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE));
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC));
                if (isMusic != 0 && duration / (30 * 1000) >= 1) {
                    music.setId(id);
                    music.setTitle(title);
                    music.setArtist(artist);
                    music.setDuration(duration);
                    music.setSize(size);
                    music.setUrl(url);
                    music.setAlbum(album);
                    music.setAlbum_id(albumId);
                    musicList.add(music);
                }
                // The cursor moves on for every row, whether it is kept or not.
                cursor.moveToNext();

            }

        }
        cursor.close();

        return musicList;
    }

    public int getPlayMode() {
        return PlayMode;
    }

    @Override
    public boolean registerReceiver() {
        // Returns true, so unregisterReceiver always unregisters the receiver.
        return true;
    }

    /**
     * The flag is set before stopAudioMixing so its 713 callback queues nothing. The handler is
     * cleared and nulled last, which ends the tick and pending scan messages, and callbacks that
     * read the field then find null.
     */
    public void release(){
        mixingStopRequested = true;

        if (mRtcEngine != null) {
            int i = mRtcEngine.stopAudioMixing();
            NSLog.e(TAG, "stopAudioMixing  i = " + i);
            mRtcEngine = null;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void unregisterReceiver() {
        if (registerReceiver()) {
            AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
        }

    }


    /**
     * Adds three app actions to the base filter. onReceive here only calls the base class.
     */
    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("replace_the_songs");
        filter.addAction("update_playback_jacket");
        filter.addAction("updata_list_music");
    }



}
