package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

/**
 * Ends the refresh result's fade-out: with books changed (count above 0) edit mode is left.
 */
public class FadeOutListener implements Animation.AnimationListener {

    public BookShelfFragment fragment;
    public int count;

    public FadeOutListener(BookShelfFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (BookShelfFragment.getAnimatedView(fragment) != null) {
            BookShelfFragment.getAnimatedView(fragment).setVisibility(android.view.View.GONE);
        }
        if (count > 0) {
            BookShelfFragment.addShelfCallback(fragment, null);
        }
    }
}
