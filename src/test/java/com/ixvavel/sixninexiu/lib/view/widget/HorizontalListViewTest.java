package com.ixvavel.sixninexiu.lib.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sideways row: a drag scrolls it within its content and a tap clicks the item under the finger. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    @Test
    public void aDragScrollsTheRowAndATapClicksTheItemUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListView row = new HorizontalListView(activity);
        activity.setContentView(row, new FrameLayout.LayoutParams(300, 80));
        row.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("0", "1", "2", "3", "4")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = new TextView(getContext());
                item.setText(getItem(position));
                item.setWidth(100);
                return item;
            }
        });
        final List<Integer> clicked = new ArrayList<>();
        row.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        shadowOf(Looper.getMainLooper()).idle();

        touch(row, 250, 250, 250); // a tap on the third item
        touch(row, 290, 40, 40); // a drag of 250 px: past the end, so the row stops 200 px on
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-200, row.getChildAt(0).getLeft());
        touch(row, 10, 10, 10); // now the first item in view is the third one

        assertEquals(Arrays.asList(2, 2), clicked);
    }

    /** Finger down at x0, moved to x1 in 10 steps, up at x2. */
    static void touch(View view, float x0, float x1, float x2) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, 40, 0));
        for (int i = 1; i <= 10 && x1 != x0; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x2, 40, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
