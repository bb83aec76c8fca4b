package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;

/**
 * Moves and fades the like badge as the animator runs from 0 to 1. At 0.5 the badge sits offset/2
 * pixels up at half alpha. At 1 it is offset pixels up and fully transparent.
 */
public class BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BookBrowserFragment$IdeaAdapter$LikeClickListener likeClickListener;
    public final int offset;

    public BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeAnimUpdateListener(BookBrowserFragment$IdeaAdapter$LikeClickListener likeClickListener, int offset) {
        this.likeClickListener = likeClickListener;
        this.offset = offset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.likeClickListener.badgeView.setTranslationY((-this.offset) * ((Float) animation.getAnimatedValue()).floatValue());
        this.likeClickListener.badgeView.setAlpha(1.0f - ((Float) animation.getAnimatedValue()).floatValue());
    }
}
