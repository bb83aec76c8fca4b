/*
 * Plays an SVGA entrance animation on one SVGAImageView when a chat message announces a room
 * entry, overlaying a welcome text with the sender's nickname. startAnimator puts the message in
 * mStringList, and parseSVGA takes the head of that list. parseSVGA loads the file named after the
 * message's special id, either from BigResourcesDownManage's local copy or, if none exists, from a
 * URL, and passes the result to parseCompletion. parseCompletion sets the text on the animation
 * and starts playback. onFinished in the view callback, or a parse error, drops the head and moves
 * on to the next message or stops. After each startAnimator call, the list holds only the newest
 * message.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADynamicEntity;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.BigResourcesDownManage;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;

public class SvgaEnterRoomFlyingUtil {
    public static final String TAG = SvgaEnterRoomFlyingUtil.class.getSimpleName();

    public Context mContext;
    public SVGAImageView mSvgaImage;
    public ArrayList<ChatMessage> mStringList;
    public SVGAParser mSVGAParser;
    public static SvgaEnterRoomFlyingUtil instance;
    /**
     * The message now being loaded. It is set before the asynchronous parse so that onComplete can
     * read it later.
     */
    public ChatMessage chatMessage;

    public SvgaEnterRoomFlyingUtil(Context context, SVGAImageView svgaImageView) {
        mContext = context;
        mSvgaImage = svgaImageView;
        initAnimator();
    }

    /**
     * The arguments are used only when the instance is created. Later calls get back the context
     * and view from the first call, until onRelease.
     */
    public static SvgaEnterRoomFlyingUtil getInstance(Context context, SVGAImageView svgaImageView) {
        if (instance == null) {
            instance = new SvgaEnterRoomFlyingUtil(context, svgaImageView);
        }
        return instance;
    }

    /**
     * SVGA解析回调
     */
    public SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {

        @Override
        public void onError() {
            NSLog.d(TAG, "startAnimator  onError");
            // A failed load drops the head. parseSVGA then either plays the next entry or, when
            // the list is empty, calls stopSVGA.
            if (mStringList.size() > 0) {
                mStringList.remove(0);
                parseSVGA();
            } else {
                stopSVGA();
            }
        }

        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
            // A completion that arrives with no current message is ignored.
            if (chatMessage == null) {
                return;
            }
            NSLog.d(TAG, "startAnimator  onComplete");
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            TextPaint textPaint = new TextPaint();
            // 22 is in raw pixels; it is not scaled by screen density.
            textPaint.setTextSize(22);
            textPaint.setFakeBoldText(true);
            textPaint.setColor(Color.parseColor("#FFFFFF"));
            String imageName = "";
            // The special id picks which image key in the animation is replaced by the text. Ids
            // not listed leave the key empty.
            if (TextUtils.equals(chatMessage.getSpecialId(), "2000561") || TextUtils.equals(chatMessage.getSpecialId(), "2000560")) {
                imageName = "Bitmap3";
            } else if (TextUtils.equals(chatMessage.getSpecialId(), "2000559") || TextUtils.equals(chatMessage.getSpecialId(), "2000558")) {
                imageName = "Bitmap2";
            } else if (TextUtils.equals(chatMessage.getSpecialId(), "2000557") || TextUtils.equals(chatMessage.getSpecialId(), "2000556")) {
                imageName = "Bitmap3";
            } else if (TextUtils.equals(chatMessage.getSpecialId(), "2000555")) {
                imageName = "Bitmap1";
            }
            // A stealth card value of 1 hides the nickname behind a fixed anonymous greeting.
            if (chatMessage.getStealthCard() == 1) {
                dynamicEntity.setDynamicText("欢迎 神秘人 王者归来", textPaint, imageName);
            } else {
                dynamicEntity.setDynamicText("欢迎 " + chatMessage.getNickname() + " 王者归来", textPaint, imageName);
            }
            mSvgaImage.setVideoItem(videoItem, dynamicEntity);
            mSvgaImage.startAnimation();
        }
    };

    private void parseSVGA() {
        // Always works on index 0. An empty or missing list goes straight to stopSVGA.
        if (mStringList != null && mStringList.size() > 0) {
            chatMessage = mStringList.get(0);
        } else {
            stopSVGA();
            return;
        }
        if (chatMessage == null) {
            return;
        }
        // A message with an empty, "null" or "0" special id loads nothing and stays at the head of
        // the list.
        if (TextUtils.isEmpty(chatMessage.getSpecialId()) || TextUtils.equals(chatMessage.getSpecialId(), "null") || TextUtils.equals(chatMessage.getSpecialId(), "0")) {
            NSLog.d("svg不存在");
            return;
        }
        NSLog.d(TAG, "startAnimator  parseSVGA  = " + chatMessage.toString());
        if (mSvgaImage != null) mSvgaImage.setVisibility(View.VISIBLE);
        try {
            // For special id "7" the name is enterroom_localtycoon_7.svga. The same name serves as
            // the local lookup key and as the last part of the download URL.
            String filePathName = "enterroom_localtycoon_" + chatMessage.getSpecialId() + ".svga";
            FileInputStream mFileInput = BigResourcesDownManage.Companion.get().getSvga(filePathName);
            if (mFileInput == null) {
                mSVGAParser.decodeFromURL(new URL("https://img.live.example/resource/mobile/activeSvga/" + filePathName), parseCompletion);
            } else {
                mSVGAParser.decodeFromInputStream(mFileInput, filePathName, parseCompletion, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initAnimator() {
        mSVGAParser = new SVGAParser(mContext);
        mStringList = new ArrayList<>();
        mSvgaImage.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                NSLog.d(TAG, "onFinished  size = " + mStringList.size());
                if (mStringList != null && mStringList.size() > 0) {
                    // Removes the entry that just played before checking whether another is
                    // waiting.
                    mStringList.remove(0);
                    if (mStringList != null && mStringList.size() > 0) {
                        parseSVGA();
                    } else {
                        stopSVGA();
                    }
                } else {
                    stopSVGA();
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {
                // Hands off to stopSVGA, which halts playback only when the list is empty.
                stopSVGA();
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });

    }

    /**
     * Clears only the static reference. The view callback set in initAnimator still points at this
     * object.
     */
    public void onRelease() {
        instance = null;
    }


    public void startAnimator(ChatMessage message) {
        NSLog.d(TAG, "startAnimator");
        if (mStringList != null && mSVGAParser != null && mSvgaImage != null) {
            NSLog.d(TAG, "startAnimator  add");
            mStringList.add(message);
            // A single entry starts playback at once. A larger list is cut back to just this
            // message, which then restarts the animation.
            if (mStringList.size() == 1) {
                parseSVGA();
            } else if (mStringList.size() > 1) {
                mStringList.clear();
                mStringList.add(message);
                parseSVGA();
            }
        }
    }

    public void stopSVGA() {
        if (mStringList == null) return;
        if (mSVGAParser == null) return;
        if (mSvgaImage == null) return;
        // mSvgaImage.stopAnimation() is called only when nothing is left in the list and mSvgaImage.isAnimating() is
        // true.
        if (mSvgaImage.isAnimating() && mStringList.size() == 0) {
            mSvgaImage.stopAnimation();
        }
    }

}
