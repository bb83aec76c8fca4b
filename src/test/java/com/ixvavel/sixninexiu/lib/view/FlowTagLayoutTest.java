package com.ixvavel.sixninexiu.lib.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixvavel.sixninexiu.adapter.TagAdapter;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.FlowTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowTagLayoutTest {

    @Test
    public void showsTheAdaptersWordsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowTagLayout layout = new FlowTagLayout(activity);
        activity.setContentView(layout);
        TagAdapter<String> adapter = new TagAdapter<>(activity);
        layout.setAdapter(adapter);
        final List<String> tapped = new ArrayList<>();
        layout.setOnTagClickListener((parent, view, position) -> tapped.add(parent.getAdapter().getItem(position).toString()));

        adapter.clearAndAddAll(Arrays.asList("主播好", "来了", "666"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, layout.getChildCount());

        layout.getChildAt(1).performClick();
        adapter.clearAndAddAll(Arrays.asList("欢迎"));
        layout.getChildAt(0).performClick();

        assertEquals(Arrays.asList("来了", "欢迎"), tapped);
    }
}
