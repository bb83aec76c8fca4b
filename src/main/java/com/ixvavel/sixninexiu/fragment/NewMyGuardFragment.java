/*
 * Builds a two-tab guard screen: a ViewPager shows MyGuardFragment at index 0 and GuardMeFragment
 * at index 1, with a clickable title and underline for each tab above it. onCreateView inflates
 * the layout once and hands it to initViews, which binds the views, creates both child fragments
 * and wires the listeners. Tab clicks and page swipes both go through setTabSelect, so title
 * colours, underline, currentIndex and the shown page change together. The back button finishes
 * the host activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护类Fragment
 */
public class NewMyGuardFragment extends BasePagerFragment {

    public ViewPager viewPager;
    public RelativeLayout myGuardLayout, guardMeLayout;
    public TextView tv_my_guard, tv_guard_me;
    public View my_guard_line, guard_me_line;
    /**
     * Holds the child fragments in page order; the list index is the tab position that
     * setTabSelect and the adapter use.
     */
    public List<Fragment> fragmentList;
    public MyGuardFragment myGuardFragment;
    public GuardMeFragment guardMeFragment;
    /**
     * Last position passed to setTabSelect; not updated by any other path.
     */
    public int currentIndex;
    public RippleImageButton exitBtn;

    /**
     * Cached inflated layout, so a later onCreateView call returns the same views instead of
     * inflating again.
     */
    public View rootView;
    public TextView tittle;

    private void initViews(View rootView) {

        tv_guard_me = (TextView) rootView.findViewById(R.id.tv_guard_me);
        tv_my_guard = (TextView) rootView.findViewById(R.id.tv_my_guard);
        guard_me_line = rootView.findViewById(R.id.guard_me_line);
        my_guard_line = rootView.findViewById(R.id.my_guard_line);
        guardMeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_guard_me);
        myGuardLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_guard);
        viewPager = (ViewPager) rootView.findViewById(R.id.content_viewpager);
        exitBtn = (RippleImageButton) rootView.findViewById(R.id.left_btn);
        tittle = (TextView) rootView.findViewById(R.id.title);
        tittle.setText("守护");
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null while the fragment is detached, so the guard stops a click
                // at that moment from throwing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        myGuardLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelect(0);
            }
        });
        guardMeLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelect(1);
            }
        });

        fragmentList = new ArrayList<Fragment>();
        myGuardFragment = new MyGuardFragment();
        guardMeFragment = new GuardMeFragment();
        fragmentList.add(myGuardFragment);
        fragmentList.add(guardMeFragment);
        // The adapter uses the child fragment manager, so the pages belong to this fragment rather
        // than to the host activity.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // A swipe to a page reuses the tab-click path, so the title colours and underline
                // follow the page.
                setTabSelect(arg0);
            }

        });
        // Starts on the first tab; this must run after the adapter is set, because setTabSelect
        // moves the pager.
        setTabSelect(0);
    }

    /**
     * 各选项下划线长度计算 需要动态化
     */
    @SuppressLint("NewApi")
    public void calculateIndexLength(int index) {
        // Only 0 and 1 have an underline; any other index changes no line.
        switch (index) {
            case 0:
                ViewGroup.LayoutParams lp1 = my_guard_line.getLayoutParams();
                // The line width is the measured width of the title text plus the value
                // Utils.dip2px returns for 8.0, so the underline grows with the text and stays a
                // little wider.
                lp1.width = Utils.getTextViewLength(tv_my_guard, tv_my_guard.getText().toString()) + Utils.dip2px(getActivity(), 8.0F);
                my_guard_line.setVisibility(View.VISIBLE);
                guard_me_line.setVisibility(View.INVISIBLE);
                // The width edited on lp1 is applied by passing the params back to the view.
                my_guard_line.setLayoutParams(lp1);
                break;
            case 1:
                ViewGroup.LayoutParams lp2 = guard_me_line.getLayoutParams();
                lp2.width = Utils.getTextViewLength(tv_guard_me, tv_guard_me.getText().toString()) + Utils.dip2px(getActivity(), 8.0F);
                my_guard_line.setVisibility(View.INVISIBLE);
                guard_me_line.setVisibility(View.VISIBLE);
                guard_me_line.setLayoutParams(lp2);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews runs only on the first call; later calls reuse the cached rootView with its
        // child fragments and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.myguard_layout, container,
                    false);
            initViews(rootView);
        }
        return rootView;
    }

    public void setTabSelect(int position) {
        // getResources() needs the fragment attached to a context, so this is only reached from
        // view setup or listeners.
        int selectColor = getResources().getColor(
                R.color.public_selece_textcolor);
        int unselectColor = getResources().getColor(
                R.color.live_tab_title_normal);
        // Exactly one title takes the selected colour for position 0 or 1; any other value greys
        // both.
        tv_my_guard.setTextColor(position == 0 ? selectColor
                : unselectColor);
        tv_guard_me.setTextColor(position == 1 ? selectColor
                : unselectColor);
        currentIndex = position;
        calculateIndexLength(currentIndex);
        // Moving the pager last keeps it in step when a tab title was clicked rather than swiped.
        viewPager.setCurrentItem(currentIndex);

    }

    /**
     * Serves fragments straight from the shared list, so the page count and order are those of
     * fragmentList.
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
        public Fragment getItem(int position) {
            // The position must be within the list bounds; otherwise the list throws
            // IndexOutOfBoundsException.
            return fragments.get(position);
        }

    }


}
