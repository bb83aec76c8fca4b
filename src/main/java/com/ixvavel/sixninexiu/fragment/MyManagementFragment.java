/*
 * Hosts two tabs over a ViewPager: page 0 holds MyManagerRoomFragment and page 1 holds
 * MyManagerFragment. Each page can be reached by tapping its header or by swiping. setTabSelect is
 * the single point that recolours both header labels, sizes and shows the underline under the
 * chosen one, and moves the pager. That keeps header taps, swipes and the initial selection of
 * page 0 in step. The root view is inflated once and reused on later onCreateView calls.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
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

import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

public class MyManagementFragment extends BasePagerFragment {

    public View rootView;
    public RippleImageButton exitBtn;
    public TextView tittle;
    public TextView my_manager;
    public TextView my_manager_room;
    public View guard_me_line;
    public View my_guard_line;
    public RelativeLayout managerRoomLayout;
    public RelativeLayout managerLayout;
    public ViewPager viewPager;
    /**
     * Index of the selected tab, 0 or 1, written by setTabSelect.
     */
    public int currentIndex;
    public List<Fragment> fragmentList;
    public MyManagerFragment myManagerFragment;
    public MyManagerRoomFragment myManagerRoomFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached so the views, listeners and child fragments are built only once; later calls
        // return the same view.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.myguard_layout, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        // The ids carry guard names. my_manager_room is bound to tv_guard_me and underlined by
        // guard_me_line; my_manager is bound to tv_my_guard and underlined by my_guard_line.
        my_manager_room = (TextView) rootView.findViewById(R.id.tv_guard_me);
        my_manager = (TextView) rootView.findViewById(R.id.tv_my_guard);

        my_manager.setText("我管理的直播间");
        my_manager_room.setText("我的管理员");
        guard_me_line = rootView.findViewById(R.id.guard_me_line);
        my_guard_line = rootView.findViewById(R.id.my_guard_line);

        managerRoomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_guard_me);
        managerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_guard);
        viewPager = (ViewPager) rootView.findViewById(R.id.content_viewpager);
        exitBtn = (RippleImageButton) rootView.findViewById(R.id.left_btn);
        tittle = (TextView) rootView.findViewById(R.id.title);
        tittle.setText("管理");
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        managerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelect(0);
            }
        });
        managerRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelect(1);
            }
        });

        //管理员页面的ViewPager初始化
        fragmentList = new ArrayList<>();
        myManagerFragment = new MyManagerFragment();
        myManagerRoomFragment = new MyManagerRoomFragment();

        // Order matters because list index must equal the tab index used by setTabSelect. Index 0
        // is MyManagerRoomFragment under my_manager, and index 1 is MyManagerFragment under
        // my_manager_room.
        fragmentList.add(myManagerRoomFragment);
        fragmentList.add(myManagerFragment);
        // The child fragment manager ties the page fragments to this fragment rather than to its
        // activity.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {//页卡左右滑动
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe updates the headers through setTabSelect. Its setCurrentItem call then
                // asks for the page already current, so ViewPager does not call this listener
                // again and no loop forms.
                setTabSelect(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Selects tab 0 at start, so one label is coloured and one underline is visible before any
        // input.
        setTabSelect(0);
    }

    /**
     * 设置当前按钮的选中状态
     */
    public void setTabSelect(int index) {
        // Only one label gets the selected colour: my_manager for index 0, my_manager_room for
        // index 1. Any other index leaves both in the normal colour.
        my_manager.setTextColor(getResources().getColor(index == 0 ? R.color.public_selece_textcolor : R.color.live_tab_title_normal));
        my_manager_room.setTextColor(getResources().getColor(index == 1 ? R.color.public_selece_textcolor : R.color.live_tab_title_normal));
        currentIndex = index;
        calculateIndexLength(index);
        viewPager.setCurrentItem(index);
    }
    @SuppressLint("NewApi")
    public void calculateIndexLength(int position) {
        switch (position) {
            case 0:
                ViewGroup.LayoutParams mlayoutParams = my_guard_line.getLayoutParams();
                mlayoutParams.width = Utils.getTextViewLength(my_manager, my_manager.getText().toString()) + Utils
                        .dip2px(getActivity(), 8.0F);
                my_guard_line.setVisibility(View.VISIBLE);
                guard_me_line.setVisibility(View.INVISIBLE);
                my_guard_line.setLayoutParams(mlayoutParams);
                break;
            case 1:
                ViewGroup.LayoutParams layoutParams = guard_me_line.getLayoutParams();
                layoutParams.width = Utils.getTextViewLength(my_manager_room, my_manager_room.getText().toString()) + Utils
                        .dip2px(getActivity(), 8.0F);
                my_guard_line.setVisibility(View.INVISIBLE);
                guard_me_line.setVisibility(View.VISIBLE);
                guard_me_line.setLayoutParams(layoutParams);
                break;
        }

    }

    /**
     * Serves the fixed fragment list by position; getCount follows the list size, here two.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }
}
