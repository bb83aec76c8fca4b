/*
 * Shop screen: the title bar's back button finishes the activity, and a ViewPager under a tab
 * strip holds five pages in the order of TITLES. onCreateView creates each page fragment once,
 * reusing existing fields, and adds them to fragmentList in that same order, which the adapter
 * indexes by position. The activity's intent extras may carry toPage, and the whole extras bundle
 * is passed to the noble page as its arguments. onResume switches to toPage after 400 ms and then
 * clears it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 *
 */

public class ShopFragment extends BaseFragment {
    public TextView title;
    public ViewPager viewPager;
    public PagerSlidingTabStrip indicator;
    public TypePagerAdapter adapter;
    public List<Fragment> fragmentList;
    public ShopPropFragment shopPropFragment;
    public ShopNobelFragment shopNobelFragment;
    public ShopCarFragment shopCarFragment;
    public ShopSuperAccountFragment shopSuperAccountFragment;
    public ShopVIPFragment vipFragment;
    /**
     * Page to open on resume; 0 means stay on the first page.
     */
    public int toPage;

    /**
     * Back finishes the hosting activity, and the divider under the title is hidden.
     */
    private void initTitl(View view) {
        title = (TextView) view.findViewById(R.id.title);
        title.setText("商城");
        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        view.findViewById(R.id.title_bottom_splite_view).setVisibility(View.GONE);
    }

    @Override
    public String getFragmentTag() {
        return "";
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.shop_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BaseFragment's onCreateView supplies the view from inflate (shop_layout).
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initTitl(view);
        viewPager = (ViewPager) view.findViewById(R.id.shop_viewPager);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.shop_moretab_indicator);
        // getItem reads fragmentList, so the list built further down must hold all five pages
        // before the pager first asks for one.
        adapter = new TypePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With five pages, a limit of 5 keeps every page alive once created, so a tab such as the
        // car list keeps its loaded data across switches.
        viewPager.setOffscreenPageLimit(5);
        indicator.setViewPager(viewPager);
        indicator.setTextColorResource(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
        indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
        indicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Intent in = null;
        if(getActivity() != null)
            in = getActivity().getIntent();
        Bundle bun = in.getExtras();

        // Page fragments are created only when their field is null, so a second onCreateView on
        // the same instance reuses them and only rebuilds the list.
        fragmentList = new ArrayList<>();
        if(vipFragment == null)
            vipFragment = new ShopVIPFragment();
        fragmentList.add(vipFragment);
        if(shopNobelFragment == null)
            shopNobelFragment = new ShopNobelFragment();
        // getInt defaults to 0 when the key is absent, which leaves the pager on the first page.
        if (bun != null) {
            toPage = bun.getInt("toPage", 0);
            // The noble page receives the whole extras bundle as its arguments, not only toPage.
            shopNobelFragment.setArguments(bun);
        }
        fragmentList.add(shopNobelFragment);
        if(shopCarFragment == null)
            shopCarFragment = new ShopCarFragment();
        fragmentList.add(shopCarFragment);
        if(shopPropFragment == null)
            shopPropFragment = new ShopPropFragment();
        fragmentList.add(shopPropFragment);
        if(shopSuperAccountFragment == null)
            shopSuperAccountFragment = new ShopSuperAccountFragment();
        fragmentList.add(shopSuperAccountFragment);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 400 ms delay lets the pager settle before switching; for toPage 2 the car page
        // (index 2) is shown.
        if (toPage != 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(toPage);
                    // Resetting to 0 means later resumes do not jump again.
                    toPage = 0;
                }
            }, 400);
        }
    }

    /**
     * Titles and fragmentList share positions; getCount comes from TITLES, so both must hold five
     * entries.
     */
    public class TypePagerAdapter extends FragmentStatePagerAdapter {
        public String[] TITLES = {"VIP", "守护", "座驾", "道具", "靓号"};

        public TypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 4 return the fragment at the same index in fragmentList; any other
            // position returns null.
            Fragment fg = null;
            switch (position) {
                case 0:
                    fg = fragmentList.get(0);
                    break;
                case 1:
                    fg = fragmentList.get(1);
                    break;
                case 2:
                    fg = fragmentList.get(2);
                    break;
                case 3:
                    fg = fragmentList.get(3);
                    break;
                case 4:
                    fg = fragmentList.get(4);
                    break;

            }
            return fg;
        }

        public String[] getTITLES() {
            return TITLES;
        }

    }

}
