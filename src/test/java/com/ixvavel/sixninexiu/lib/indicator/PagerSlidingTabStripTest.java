package com.ixvavel.sixninexiu.lib.indicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    private static final String[] TITLES = {"关注", "热门", "交友"};

    @Test
    public void tabsFollowThePagerAndTurnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        activity.setContentView(root);
        strip.setViewPager(pager);
        strip.setTextColorResource(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
        final List<Integer> selected = new ArrayList<>();
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("热门", ((TextView) tabs.getChildAt(1)).getText().toString());
        int selectedColor = activity.getResources().getColor(R.color.public_selece_textcolor);
        int normalColor = activity.getResources().getColor(R.color.livehall_tab_text_unselected);
        assertEquals(selectedColor, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(selectedColor, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        assertEquals(normalColor, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());

        pager.setCurrentItem(1, false);
        assertEquals(selectedColor, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        assertEquals(normalColor, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        assertEquals(List.of(2, 1), selected);
    }
}
