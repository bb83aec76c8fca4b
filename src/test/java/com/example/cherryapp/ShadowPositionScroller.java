package com.example.cherryapp;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.widget.AbsListView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Ends a list's smooth scroll that no longer moves. AbsListView's position scroller runs once a
 * frame and posts itself again until the row it was sent to shows; when the list stops short of
 * that row it keeps posting, which a device does unseen. Robolectric runs each frame at once and
 * moves its clock on with it, so there that loop never lets ShadowLooper.idle() return and the test
 * hangs (seen in the voice rooms, whose chat list at 360x800dp is one row tall). After 600 frames in
 * which the list's rows did not move, the scroller is stopped. Registered in robolectric.properties.
 */
@Implements(className = "android.widget.AbsListView$PositionScroller", isInAndroidSdk = false)
public class ShadowPositionScroller {

    @RealObject
    private Object scroller;
    private String lastSeen;
    private int stillFrames;

    @Implementation
    protected void run() {
        PositionScrollerReflector real = reflector(PositionScrollerReflector.class, scroller);
        AbsListView list = real.getList();
        View first = list.getChildAt(0);
        String seen = list.getFirstVisiblePosition() + "/" + list.getChildCount() + "/" + (first == null ? 0 : first.getTop());
        stillFrames = seen.equals(lastSeen) ? stillFrames + 1 : 0;
        lastSeen = seen;
        if (stillFrames >= 600) {
            stillFrames = 0;
            real.stop();
            return;
        }
        real.run();
    }

    @ForType(className = "android.widget.AbsListView$PositionScroller")
    interface PositionScrollerReflector {

        @Accessor("this$0")
        AbsListView getList();

        @Direct
        void run();

        void stop();
    }
}
