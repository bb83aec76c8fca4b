package com.ixvavel.sixninexiu.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its listener where it stands: at the left end, at the right
 * end, or (onNormal) holding content that needs no scrolling.
 */
public class FullScreenGiftScroller extends HorizontalScrollView {

    public interface onBorderListenner {
        void onLeftBorder();

        void onNormal();

        void onRightBorder();
    }

    private onBorderListenner mListenner;

    public FullScreenGiftScroller(Context context) {
        super(context);
    }

    public FullScreenGiftScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListenner(onBorderListenner listenner) {
        mListenner = listenner;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        notifyBorder();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyBorder();
    }

    private void notifyBorder() {
        View child = getChildAt(0);
        if (mListenner == null || child == null) {
            return;
        }
        int maxScroll = child.getWidth() - getWidth();
        if (maxScroll <= 0) {
            mListenner.onNormal();
        } else if (getScrollX() <= 0) {
            mListenner.onLeftBorder();
        } else if (getScrollX() >= maxScroll) {
            mListenner.onRightBorder();
        }
    }
}
