package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PtrFrameLayoutTest {

    private PtrClassicFrameLayout frame;
    private ListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new PtrClassicFrameLayout(activity);
        list = new ListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        frame.addView(list);
        activity.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes++;
            }
        });
        frame.setLoadMoreEnable(true);
        frame.setOnLoadMoreListener(() -> loads++);
        idle(0);
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesOnceUntilComplete() {
        drag(frame, 100, 700);
        assertEquals(1, refreshes);
        assertEquals(frame.mHeaderView.getHeight(), list.getTop());

        drag(frame, 100, 700);
        assertEquals("no second refresh while one runs", 1, refreshes);

        frame.refreshComplete();
        idle(500);
        assertEquals(0, list.getTop());
        drag(frame, 100, 130);
        idle(500);
        assertEquals("a short pull does not refresh", 1, refreshes);
        drag(frame, 100, 700);
        assertEquals(2, refreshes);
    }

    @Test
    public void aListScrolledDownIsNotPulled() {
        scrollTo(30);
        drag(frame, 100, 700);
        assertEquals(0, refreshes);
    }

    @Test
    public void reachingTheEndLoadsMoreUntilThereIsNoMore() {
        scrollTo(59);
        assertEquals(1, loads);

        scrollTo(10);
        scrollTo(59);
        assertEquals("no new load before the last one completes", 1, loads);

        frame.loadMoreComplete(true);
        idle(0);
        assertEquals("a load that brought no rows is not repeated at once", 1, loads);
        scrollTo(10);
        scrollTo(59);
        assertEquals(2, loads);

        frame.loadMoreComplete(false);
        scrollTo(10);
        scrollTo(59);
        assertEquals(2, loads);
    }

    private void scrollTo(int position) {
        list.setSelection(position);
        idle(0);
    }

    public static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        idle(500);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
