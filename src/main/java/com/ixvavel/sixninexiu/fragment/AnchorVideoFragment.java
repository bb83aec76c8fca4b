/*
 * Shows two child pages of anchor videos, one audited and one unaudited, in a ViewPager under two
 * tab headers. The uid given through setFragment is handed to both child fragments when the view
 * is first built, so it must be set before the view is created. Taps on a tab header or its label
 * and swipes of the pager both end in setTabSelect, which recolors both labels and moves the
 * pager, so tabs and pages stay in step. The inflated root view is cached and reused when the view
 * is re-created, so setup happens once per fragment instance.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

public class AnchorVideoFragment extends BaseFragment implements View.OnClickListener {

    public String uid;

    public RelativeLayout tab_audit_state_rl, tab_unaudited_state_rl;

    public TextView tab_audit_state;
    public TextView tab_unaudited_state;

    public ViewPager voide_viewPager;

    public View rootView;

    @Override
    public String getFragmentTag() {
        return "主播视频";
    }

    private void initView(View rootView) {
        tab_audit_state_rl = (RelativeLayout) rootView.findViewById(R.id.tab_audit_state_rl);
        tab_unaudited_state_rl = (RelativeLayout) rootView.findViewById(R.id.tab_unaudited_state_rl);

        tab_audit_state = (TextView) rootView.findViewById(R.id.tab_audit_state);
        tab_unaudited_state = (TextView) rootView.findViewById(R.id.tab_unaudited_state);

        voide_viewPager = (ViewPager) rootView.findViewById(R.id.voide_viewPager);
        tab_audit_state_rl.setOnClickListener(this);
        tab_unaudited_state_rl.setOnClickListener(this);
        tab_audit_state.setOnClickListener(this);
        tab_unaudited_state.setOnClickListener(this);

        // The child fragments read uid at this moment, once per cached root view; a later
        // setFragment call only updates this.uid and is not passed on to them.
        AnchorAuditVideoFragment anchorAuditVideoFragment = new AnchorAuditVideoFragment();
        anchorAuditVideoFragment.setFragment(uid);
        fragements[0] = anchorAuditVideoFragment;

        AnchorUnauditVideoFragment anchorUnauditVideoFragment = new AnchorUnauditVideoFragment();
        anchorUnauditVideoFragment.setFragment(uid);
        fragements[1] = anchorUnauditVideoFragment;

        //Fragment-ViewPager适配器
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragements);
        // The child fragment manager is used because the two pages are nested inside this fragment
        // rather than in the activity.
        voide_viewPager.setAdapter(myPagerAdapter);

        //ViewPager滑动事件监听器
        voide_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab label colors in step when the user swipes to a page instead of
                // tapping a tab.
                setTabSelect(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Starts on index 0, the audited page, with its label colored as selected.
        setTabSelect(0);
    }

    /**
     * Index 0 holds the audited list and index 1 the unaudited list; setTabSelect and onClick use
     * these same indexes.
     */
    public Fragment[] fragements = new Fragment[2];

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public Fragment[] mFragements;

        public MyPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            mFragements = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragements[position];
        }

        @Override
        public int getCount() {
            // Counts the outer fragements array, which is the same array passed in as mFragements,
            // so the pager has two pages.
            return fragements.length;
        }

    }


    @Override
    public View inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the layout's root layout params are not resolved against a
        // container here.
        return inflater.inflate(R.layout.ns_anchorvideo_layout, null, false);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onReceive(String reqHost, int statusCode, Bundle bundle) {

    }

    @Override
    public boolean registerReceiver() {
        return false;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
    }

    @Override
    public void onClick(View v) {
        // The row layout and its text label both switch tabs, so a tap anywhere on the header has
        // the same effect.
        if (v.getId() == R.id.tab_audit_state_rl || v.getId() == R.id.tab_audit_state) {
            setTabSelect(0);
        } else if (v.getId() == R.id.tab_unaudited_state_rl || v.getId() == R.id.tab_unaudited_state) {
            setTabSelect(1);
        }

    }


    public void setFragment(String uid) {
        this.uid = uid;
    }

    public void setTabSelect(int pos) {
        // For pos 0, tab_audit_state gets livehall_tab_text_unselected and tab_unaudited_state
        // gets ns_live_hall_splite_line; for pos 1 the two colors swap.
        tab_audit_state.setTextColor(getResources().getColor(pos == 0 ? R.color.livehall_tab_text_unselected : R.color.ns_live_hall_splite_line));
        tab_unaudited_state.setTextColor(getResources().getColor(pos == 1 ? R.color.livehall_tab_text_unselected : R.color.ns_live_hall_splite_line));
        voide_viewPager.setCurrentItem(pos);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the cached view so initView, its listeners and the child fragments are created
        // only once per fragment instance.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view from its old container lets onCreateView return it again later
        // without it still having a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

}
