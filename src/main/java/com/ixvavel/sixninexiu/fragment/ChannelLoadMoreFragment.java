/*
 * Shows a tabbed pager of eight TypePageFragment pages, with a tab strip and a back button, and
 * opens at a page taken from the channelType argument. onCreateView reads and remaps that argument
 * once, builds the pager adapter, binds the tab strip to the pager, then selects the starting
 * page. TypePagerAdapter creates a new TypePageFragment for each position and passes it the
 * matching entry of types as a string argument. TITLES and types are parallel arrays read by the
 * same index.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;

public class ChannelLoadMoreFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    // 标签指示器
    public PagerSlidingTabStrip indicator;
    public TypePagerAdapter adapter;
    public ViewPager viewPager;
    public View left_btn;
    public int channelType;
    /**
     * Sent to pages by position, in parallel with TITLES. Position 1 sends "3", and position 4
     * sends "16".
     */
    public String[] types = {"0", "3", "1", "2", "16", "17", "4", "15"};


    /**
     * Does nothing before onCreateView has created the pager.
     */
    public void changePage(int i) {
        if (viewPager != null) {
            viewPager.setCurrentItem(i);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            // Arguments must hold an int channelType. The value 7 becomes page 0, and any other
            // value n becomes n+1. A 2 opens page 3, and a 7 opens page 0.
            channelType = getArguments().getInt("channelType");
            if (channelType == 7) channelType = 0;
            else channelType += 1;
            // Inflated with a null parent, so the cached view can later join whichever container
            // asks for it.
            rootView = inflater.inflate(R.layout.ns_channel_moretype, null);
            // 返回键
            left_btn = rootView.findViewById(R.id.left_btn);
            // viewpager
            viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
            // indicator
            indicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.moretab_indicator);
            // 初始化viewpager
            adapter = new TypePagerAdapter(getChildFragmentManager());
            // setAdapter comes before indicator.setViewPager, because the strip reads its tab
            // titles from the adapter.
            viewPager.setAdapter(adapter);
            // 初始化indicator
            indicator.setViewPager(viewPager);
            indicator.setUnderlineColor(getResources().getColor(R.color.transparent));// 下表高亮颜色
            indicator.setTextColorResource(R.color.public_selece_textcolor, R.color.white);// 文本颜色
            indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));// 文本大小
            indicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
            // The listener's callbacks are empty, so page changes cause no extra work here.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageSelected(int arg0) {


                }
            });
            // 返回键监听
            left_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the hosting activity. The check skips this once the fragment is no
                    // longer attached.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

            // Only 0 to 7 move the pager. Any other value leaves it on the first
            // page, where setAdapter placed it.
            switch (channelType) {
                case 0:
                    viewPager.setCurrentItem(0);
                    break;
                case 1:
                    viewPager.setCurrentItem(1);
                    break;
                case 2:
                    viewPager.setCurrentItem(2);
                    break;
                case 3:
                    viewPager.setCurrentItem(3);
                    break;
                case 4:
                    viewPager.setCurrentItem(4);
                    break;
                case 5:
                    viewPager.setCurrentItem(5);
                    break;
                case 6:
                    viewPager.setCurrentItem(6);
                    break;
                case 7:
                    viewPager.setCurrentItem(7);
                    break;
            }

        }
        return rootView;
    }


    @Override
    public void onClick(View v) {


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view so a later onCreateView can reuse it in a new container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    /**
     * FragmentStatePagerAdapter may destroy pages that are off screen and call getItem again, so
     * each page's settings must come from its arguments.
     */
    public class TypePagerAdapter extends FragmentStatePagerAdapter {
        public String[] TITLES = new String[]{"广场", "好声音", "脱口秀", "舞蹈", "PK", "新人", "特色", "乐器"};

        public TypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public String[] getTITLES() {
            // Returns the adapter's own array, so changes made through it alter the tab titles.
            return this.TITLES;
        }

        @Override
        public int getCount() {
            // The page count comes from TITLES, so types needs at least as many entries, or
            // getItem indexes past its end. Both arrays hold 8 entries.
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment nextTypeFragment;
            nextTypeFragment = new TypePageFragment();
            Bundle bundle = new Bundle();
            // Pages receive channelType as a String, while this fragment reads its own channelType
            // as an int.
            bundle.putString("channelType", types[position]);
            nextTypeFragment.setArguments(bundle);
            return nextTypeFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
