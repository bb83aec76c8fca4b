package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The hall holds each of its tabs as a child fragment (LiveHallFragment's pager, with
 * getChildFragmentManager); this parent does the same for one tab, in an activity on screen.
 */
public class HallHost extends Fragment {

    public Fragment tab;
    /** The activity of the last show, to pause and resume it. */
    public static ActivityController<FragmentActivity> activity;

    public static <T extends Fragment> T show(T tab) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        HallHost host = new HallHost();
        host.tab = tab;
        activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        return tab;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(View.generateViewId());
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        getChildFragmentManager().beginTransaction().add(view.getId(), tab).commitNow();
    }
}
