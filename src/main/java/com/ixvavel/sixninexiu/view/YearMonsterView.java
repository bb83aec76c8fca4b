/*
 * Plays a monster animation from SVGA assets. startPlay picks a state, loadMonsterAnim decodes the
 * matching asset and starts it, and each finished run except the dead clip posts message 110 so
 * play() loads the next idle clip. The idle loop alternates between the stay clip and the
 * M_ZHUANGBI clip by the parity of the play counter. A hit resets the counter so the loop resumes
 * with the stay clip, and the dead clip stops the loop and clears its last frame. lastStatus, the
 * counter and the throttle time are shared by startPlay, the SVGA callbacks and the handler.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;
import com.opensource.svgaplayer.SVGACallback;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class YearMonsterView extends FrameLayout {

    public static final int M_CLEAR = 0;
    public static final int M_ENTER = 1;
    public static final int M_STAY = 2;
    public static final int M_ZHUANGBI = 3;
    public static final int M_HIT = 4;
    public static final int M_DEAD = 5;
    /**
     * State of the last clip loaded; startPlay ignores a request equal to it.
     */
    public int lastStatus = 0;

    public Context mContext;
    public SVGAImageView monsterView;
    public SVGAParser mParser;
    public SVGAParser bloodParser;
    /**
     * Counter whose parity picks the next idle clip.
     */
    public long play =0;
    public long lastPlayTime =0;


    public YearMonsterView(@NonNull Context context) {
        super(context);
        init(context);
    }
    public YearMonsterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YearMonsterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mParser = new SVGAParser(mContext);
        bloodParser = new SVGAParser(mContext);
        LayoutInflater.from(mContext).inflate(R.layout.ns_year_monster_layout, this, true);
        monsterView = (SVGAImageView) findViewById(R.id.il_gift_second_effect);
    }

    /**
     * Returns true, so the caller drops the request, when less than 3000 ms have passed since the
     * last accepted call; only accepted calls move lastPlayTime. E.g. accepted at 0, a call at
     * 2500 is dropped, and one at 3200 is accepted and becomes the new reference.
     */
    private boolean isPeriod(){
        boolean result = false;

        long nowPlayTime = System.currentTimeMillis();

        long diff = nowPlayTime -lastPlayTime;
        if(0 < diff && diff <3000){
            result = true;
        }else{
            lastPlayTime = nowPlayTime;
        }
        return result;
    }

    /**
     * M_CLEAR and unknown values give an empty name, which loadMonsterAnim treats as nothing to
     * load.
     */
    private String getAnimName(int status) {
        String name = "";
        switch (status) {
            case M_CLEAR:
                name = "";
                break;
            case M_ENTER:
                name = "monster_01.svga";
                break;
            case M_STAY:
                name = "monster_02.svga";
                break;
            case M_ZHUANGBI:
                name = "monster_03.svga";
                break;
            case M_HIT:
                name = "monster_04.svga";
                break;
            case M_DEAD:
                name = "monster_05.svga";
                break;
        }
        return name;
    }


    private void loadMonsterAnim(int status) {
        String name = getAnimName(status);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Set before decoding finishes, so a repeat of this state during decoding is already
        // ignored by startPlay.
        lastStatus = status;

        //type: 0:清除动画  1:进场  2:驻足   3:反击  4:受击  5:死亡
        Log.e("RRRRRR", " loadMonsterAnim  ==  "+status);
        mParser.decodeFromAssets(name, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                monsterView.setVideoItem(svgaVideoEntity);
                // Only the dead clip clears the view when it stops; others keep their last frame
                // until the next clip replaces it.
                if (status == M_DEAD) {
                    monsterView.setClearsAfterStop(true);
                } else {
                    monsterView.setClearsAfterStop(false);
                }
                monsterView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        Log.e("RRRRRRR", "onFinished");
                        if (status == M_DEAD) {  //播放了死亡动画需要清除 所有出场动画
                            handler.removeMessages(110);
                        }else if(status ==M_HIT){
                            // After a hit the counter restarts at 0, so the loop continues with
                            // the stay clip.
                            play =0;
                            handler.sendEmptyMessage(110);
                        }
                        else {
                            handler.sendEmptyMessage(110);
                        }
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onStep(int frame, double percentage) {
                    }
                });
                monsterView.startAnimation();
            }

            @Override
            public void onError() {
                // On a decode failure no clip starts and no 110 message is sent, so the idle loop
                // stays stopped until startPlay is called again.
                monsterView.setTag(R.id.tag_svg_loading, false);
            }
        });
    }


    private void play() {
        Log.e("RRRRRR", " PlayTask = "+play);
        // Even counts play the stay clip and odd counts the M_ZHUANGBI clip: 0 stay, 1 M_ZHUANGBI,
        // 2 stay.
        if (play % 2 == 0) {
            loadMonsterAnim(M_STAY);
        } else {
            loadMonsterAnim(M_ZHUANGBI);
        }
        play++;
    }

    /**
     * Stops and clears the clip, drops queued loop messages and resets the counter; lastStatus is
     * kept, so a later startPlay with that same state is ignored.
     */
    public void release(){
        if (monsterView != null){
            monsterView.pauseAnimation();
            monsterView.stopAnimation(true);
        }
        if (handler != null){
            handler.removeMessages(110);
            handler.removeCallbacksAndMessages(null);
        }
        play = 0;
    }


    public Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 110){
                play();
            }
        }
    };

    /**
     * M_CLEAR and M_DEAD bypass the throttle. M_CLEAR stops the clip and the loop without changing
     * lastStatus; any other state loads only if it differs from lastStatus. Before loading, it
     * pauses a running clip and drops a queued loop step so two clips do not chain. E.g. two hits
     * before the loop runs again: the second equals lastStatus and is ignored.
     */
    public void startPlay(int status){
        if (status != M_CLEAR && status != M_DEAD && isPeriod()){  // 防止点击太快
            return;
        }

        if (status == M_CLEAR){
            monsterView.stopAnimation();
            handler.removeMessages(110);
        }else if (status != lastStatus){
            if (monsterView.isAnimating()){  //有动画正在播放
                monsterView.pauseAnimation();
            }
            handler.removeMessages(110);
            loadMonsterAnim(status);
        }
    }


}
