package com.torbedor.iReader.read.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeAnimEndListener extends AnimatorListenerAdapter {
    public final BookBrowserFragment$IdeaAdapter$LikeClickListener likeClickListener;

    public BookBrowserFragment$IdeaAdapter$LikeClickListener$LikeAnimEndListener(BookBrowserFragment$IdeaAdapter$LikeClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hides the badge once the rise finishes (4 is View.INVISIBLE). onClick makes it visible
        // again on the next like.
        this.likeClickListener.badgeView.setVisibility(4);
    }
}
