package com.ixvavel.sixninexiu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateViewTest {

    @Test
    public void showsEachStateFromItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StateView stateView = new StateView(activity);
        activity.setContentView(stateView);

        stateView.showEmpty();
        TextView content = stateView.findViewById(R.id.tv_content);
        assertNotNull(content);
        assertEquals(activity.getString(R.string.sv_empty), content.getText().toString());
        assertEquals(View.VISIBLE, stateView.getVisibility());

        stateView.showLoading();
        TextView loading = stateView.findViewById(R.id.tv_loading);
        assertEquals(activity.getString(R.string.sv_loading), loading.getText().toString());
        assertEquals(View.GONE, ((View) content.getParent()).getVisibility());
    }
}
