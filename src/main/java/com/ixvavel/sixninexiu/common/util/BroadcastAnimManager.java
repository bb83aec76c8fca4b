package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;

import java.util.ArrayDeque;

/**
 * Shows the site-wide broadcasts (chat message 12) one at a time in the room's broadcast line:
 * "sender: text" slides in from the right, stays, and slides out to the left; broadcasts that
 * arrive meanwhile wait in arrival order.
 */
public class BroadcastAnimManager {

    public Activity activity;
    public TextView contentView;
    public LiveBaseInterface baseInterface;
    public int roomType;
    public ArrayDeque<ChatMessage> msgQue = new ArrayDeque<>();
    public boolean isAnimPlaying;
    public AnimatorSet mAnimatorSet;

    public BroadcastAnimManager(Activity activity, View contentView, LiveBaseInterface baseInterface, int roomType) {
        this.activity = activity;
        this.contentView = (TextView) contentView;
        this.baseInterface = baseInterface;
        this.roomType = roomType;
        int screenWidth = NsApp.getScreenWidth(activity);
        ObjectAnimator in = ObjectAnimator.ofFloat(contentView, "translationX", screenWidth, 0f).setDuration(1000);
        ObjectAnimator stay = ObjectAnimator.ofFloat(contentView, "translationX", 0f, 0f).setDuration(5000);
        ObjectAnimator out = ObjectAnimator.ofFloat(contentView, "translationX", 0f, -screenWidth).setDuration(1000);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(in, stay, out);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BroadcastAnimManager.this.contentView.setVisibility(View.GONE);
                isAnimPlaying = false;
                showNext();
            }
        });
    }

    public void handleMessage(ChatMessage message) {
        if (message == null || contentView == null) {
            return;
        }
        msgQue.add(message);
        if (!isAnimPlaying) {
            showNext();
        }
    }

    private void showNext() {
        ChatMessage message = msgQue.pollFirst();
        if (message == null) {
            return;
        }
        contentView.setText(message.getNickname() + "：" + message.getContent());
        contentView.setVisibility(View.VISIBLE);
        isAnimPlaying = true;
        mAnimatorSet.start();
    }
}
