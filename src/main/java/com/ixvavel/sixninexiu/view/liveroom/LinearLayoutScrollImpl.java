package com.ixvavel.sixninexiu.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout for the sofa seats row on the room's pager: while a finger is on it, the pager does not take the
 * gesture, so it scrolls itself instead of swiping the room's pages.
 */
public class LinearLayoutScrollImpl extends LinearLayout {

    public LinearLayoutScrollImpl(Context context) {
        super(context);
    }

    public LinearLayoutScrollImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            int action = event.getActionMasked();
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }
}
